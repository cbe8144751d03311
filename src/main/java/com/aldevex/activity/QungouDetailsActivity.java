/*
 * Shows one group-purchase activity, chosen by the "id" intent extra, and lets the user favorite
 * it, join it with a quantity, share it and open its quotes. onCreate reads the stored login
 * phone, binds the views, then posts a detail request. That request's success handler fills the
 * text fields, the credit-level icons, the image carousel, a gallery of other groups and the quote
 * list, and stores groupStatus, strFavor and the product name for later clicks. The favorite and
 * join requests each put their loading spinner in the shared dialog field, which dialogDismiss
 * closes. A join answered with status 405 opens login with request code 202, and onActivityResult
 * then reloads the phone and resends the join with the last counttt.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.QungouDetailDqbjAdapter;
import com.aldevex.adatper.QungouDetailGrallyAdapter;
import com.aldevex.bean.City;
import com.aldevex.bean.Qungou;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.ReadImageFromAssets;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

public class QungouDetailsActivity extends Activity {

	private static final String TAG = "QungouDetailsActivity";
	
	private String loginsuccessinfo="";
	/**
	 * Replaced in onCreate by the "id" extra, which is null when the extra is absent. It is sent
	 * as originateId or strOriginateID in every request and passed on to the activities this
	 * screen opens.
	 */
	private String id = "";//群购活动ID
	/**
	 * Filled by getUserInfo from the "login" preferences, and "" when a key is not stored. mobilee
	 * is sent as the phone parameter in all three requests.
	 */
	private String mobilee,pwddd;
	/**
	 * Shared loading spinner. Each request assigns a new dialog here, so dialogDismiss only closes
	 * the one created most recently.
	 */
	private Dialog dialog = null;

	private View sd_panel_top;
	private Button left_button;
	private Button right_button;
	private TextView top_title;//标题

	private TextView tv_cpmc;//产品名称
	private TextView tv_fqr;//发起人
	private TextView tv_price;//价格
	private TextView tv_sycx;//适用车型
	private TextView tv_sysj;//剩余时间
	private TextView tv_bmrs;//报名人数

	ScrollImage scrollImage;//焦点广告图
	/**
	 * listpic and listTitle are passed together to scrollImage. The code always builds them with
	 * one entry per image so that their lengths match.
	 */
	List<String> listpic, listTitle;
	List<String> listUrl = null;
	private LinearLayout rLayout;
	private LinearLayout llay_bottom;

	private TextView tv_ms_cpms;//产品描述
	private TextView tv_ms_ppxh;//品牌型号
	private TextView tv_ms_ggms;//规格描述
	private TextView tv_ms_zytd;//主要特点

	MovieLayout movieLayout = null;

	private TextView tv_shoucang;//收藏
	private ImageView img_shoucang;//收藏图片

	private ImageView img_cpms_ic;//产品描述三角
	private ImageView img_dqbj_ic;//当前报价三角
	private ImageView img_dj1,img_dj2,img_dj3,img_dj4,img_dj5;//等级图标
	private ImageView img_brand;//汽车品牌

	private LinearLayout llay_cpms;//产品描述控件
	private LinearLayout llay_dqbj;//当前报价控件
	private ListView listview_dqbj;//当前报价列表
	QungouDetailGrallyAdapter qungouDetailGrallyAdapter = null;
	/**
	 * Both flags being true means the section is collapsed, so the next click expands it.
	 */
	private boolean bool_cpms_ic = true;
	private boolean bool_dqbj_ic = true;

	QungouDetailDqbjAdapter qungouDetailDqbjAdapter = null;

	private Button btn_baoming;
	
	/**
	 * Status code returned by the detail request; baomingClick chooses its action from it. It
	 * stays "" until the detail loads, so a join tap before then does nothing.
	 */
	private String groupStatus="";//群组活动状态
	
	private String favoriteStatus = "";//收藏状态0-表示未收藏，1-表示已收藏
	/**
	 * The action the next favorite tap will send: "1" means favorite and "2" means unfavorite. It
	 * stays "" until the detail loads, or if favoriteStatus is neither "0" nor "1", and while it
	 * is "" shouCangClick sends nothing.
	 */
	private String strFavor = "";//收藏操作：1、收藏；2、取消收藏
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_qungou_detail);

		// This order matters. getUserInfo must run before initData, which sends mobilee, and
		// initView must run before initData because its response handler writes to the views bound
		// there.
		id = getIntent().getStringExtra("id");
		Log.i(TAG, "id:" + id);
		getUserInfo();
		initView();
		initData();

	}

	/**
	 * Starts at -1 and is also -1 when the response has no creditPointsLevel. Only values 0 to 10
	 * change the icons.
	 */
	private int creditPointsLevel = -1;//发起人信誉等级

	protected void initView() {
		sd_panel_top = (View) findViewById(R.id.qungou_detail_panel_top);
		left_button = (Button) sd_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		// Both top buttons share clickListener, which tells them apart by view id.
		left_button.setOnClickListener(clickListener);// 返回
		right_button = (Button) sd_panel_top.findViewById(R.id.btn_top_right);
		right_button.setText("分享");
		right_button.setOnClickListener(clickListener);

		top_title = (TextView) sd_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("群购详情");

		tv_cpmc = (TextView) findViewById(R.id.qungou_detail_tv_cpmc);
		tv_fqr = (TextView) findViewById(R.id.qungou_detail_tv_fqr);
		tv_price = (TextView) findViewById(R.id.qungou_detail_tv_price);
		tv_sycx = (TextView) findViewById(R.id.qungou_detail_tv_sycx);
		tv_sysj = (TextView) findViewById(R.id.qungou_detail_tv_sysj);
		tv_bmrs = (TextView) findViewById(R.id.qungou_detail_tv_bmrs);
		scrollImage = (ScrollImage) findViewById(R.id.qungou_detail_simage);

		rLayout = (LinearLayout) findViewById(R.id.qungou_detail_llay);
		// Both panels stay hidden until a status 200 detail response makes them visible, so an
		// empty layout is never shown while loading.
		rLayout.setVisibility(View.GONE);
		
		llay_bottom = (LinearLayout) findViewById(R.id.qungou_detail_llay_bottom);
		llay_bottom.setVisibility(View.GONE);

		movieLayout = (MovieLayout) findViewById(R.id.movieLayout);

		tv_ms_cpms = (TextView) findViewById(R.id.qungou_detail_tv_ms_cpmc);
		tv_ms_ppxh = (TextView) findViewById(R.id.qungou_detail_tv_ms_ppxh);
		tv_ms_ggms = (TextView) findViewById(R.id.qungou_detail_tv_ms_ggms);
		tv_ms_zytd = (TextView) findViewById(R.id.qungou_detail_tv_ms_zytd);

		tv_shoucang = (TextView) findViewById(R.id.qungou_detail_tv_shoucang);//收藏
		img_shoucang = (ImageView) findViewById(R.id.qungou_detail_img_shoucang);

		img_cpms_ic = (ImageView) findViewById(R.id.qungou_detail_img_cpms_ic);
		img_dqbj_ic = (ImageView) findViewById(R.id.qungou_detail_img_dqbj_ic);
		img_dj1 = (ImageView) findViewById(R.id.qungou_detail_img_dj1);
		img_dj2 = (ImageView) findViewById(R.id.qungou_detail_img_dj2);
		img_dj3 = (ImageView) findViewById(R.id.qungou_detail_img_dj3);
		img_dj4 = (ImageView) findViewById(R.id.qungou_detail_img_dj4);
		img_dj5 = (ImageView) findViewById(R.id.qungou_detail_img_dj5);
		img_brand = (ImageView) findViewById(R.id.qungou_detail_img_brand_img);

		llay_cpms = (LinearLayout) findViewById(R.id.qungou_detail_cpms_llay);
		llay_dqbj = (LinearLayout) findViewById(R.id.qungou_detail_dqbj_llay);
		listview_dqbj = (ListView) findViewById(R.id.qungou_detail_dqbj_listview);

		btn_baoming = (Button) findViewById(R.id.qungou_detail_btn_baoming);
		
       // Each row holds a Qungou built from quoteData. The tap opens the quote detail screen with
       // that row's product id as "id" and this group's id as "qgid".
       listview_dqbj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Qungou qungou2 = (Qungou) parent.getItemAtPosition(position);
				
				Intent intent = new Intent(QungouDetailsActivity.this,QungouBaojiaDetailsActivity.class);
				intent.putExtra("id", ""+qungou2.getProductId());
				intent.putExtra("qgid", ""+id);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Posts the group id and phone for the detail request. On status 200 it fills every section of
	 * the screen; on any other status, or on a network failure, it shows a message and closes the
	 * screen.
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("originateId", id);
		params.put("phone", mobilee);
		chlient.chlientPost("http://api.shop.example:1753/Shop/GroupPurchasesEngine.asmx/GetGroupPurchasesDetails", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						// Dismissed first so the spinner closes even when the parsing below
						// throws.
						dialogDismiss();
						Log.i(TAG, "群购详情返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");
							if (status == 200) {
								rLayout.setVisibility(View.VISIBLE);
								llay_bottom.setVisibility(View.VISIBLE);
								//是否已收藏
								favoriteStatus = json.optString("favoriteStatus");
								Log.i(TAG, "scfh:"+favoriteStatus);
								// "0" shows the outline icon and sets the next action to favorite.
								// "1" shows the filled icon and sets the next action to
								// unfavorite. Any other value leaves strFavor unchanged.
								if(favoriteStatus.equals("0")){
									img_shoucang.setImageResource(R.drawable.qg_sc);
									tv_shoucang.setText("收藏");
									strFavor = "1";
								}else if(favoriteStatus.equals("1")){
									img_shoucang.setImageResource(R.drawable.qg_sc_b);
									tv_shoucang.setText("已收藏");
									strFavor = "2";
								}
								
								groupStatus = json.optString("groupStatus");
								
								String strAction = json.optString("strAction");
								Log.i(TAG, "btnText:" + strAction);
								// The join button's label comes straight from the server's
								// strAction, so it tracks groupStatus without any client-side
								// mapping.
								btn_baoming.setText(strAction);
								
								// Level 0 shows a single qg_mai_xy3 icon. Levels 1 to 5 show that
								// many qg_mai_xy1 icons, and levels 6 to 10 show level minus 5
								// qg_mai_xy2 icons, so 8 shows three. Any other value leaves the
								// five icons as the layout set them.
								creditPointsLevel = json.optInt("creditPointsLevel", -1);
								Log.i(TAG, "发起人信誉："+creditPointsLevel);
								if(creditPointsLevel == 0){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.GONE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy3);
								}else if(creditPointsLevel == 1){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.GONE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy1);
								}else if(creditPointsLevel == 2){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy1);
									img_dj2.setImageResource(R.drawable.qg_mai_xy1);
								}else if(creditPointsLevel == 3){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy1);
									img_dj2.setImageResource(R.drawable.qg_mai_xy1);
									img_dj3.setImageResource(R.drawable.qg_mai_xy1);
								}else if(creditPointsLevel == 4){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy1);
									img_dj2.setImageResource(R.drawable.qg_mai_xy1);
									img_dj3.setImageResource(R.drawable.qg_mai_xy1);
									img_dj4.setImageResource(R.drawable.qg_mai_xy1);
								}else if(creditPointsLevel == 5){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.VISIBLE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy1);
									img_dj2.setImageResource(R.drawable.qg_mai_xy1);
									img_dj3.setImageResource(R.drawable.qg_mai_xy1);
									img_dj4.setImageResource(R.drawable.qg_mai_xy1);
									img_dj5.setImageResource(R.drawable.qg_mai_xy1);
								}else if(creditPointsLevel == 6){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.GONE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy2);
								}else if(creditPointsLevel == 7){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.GONE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy2);
									img_dj2.setImageResource(R.drawable.qg_mai_xy2);
								}else if(creditPointsLevel == 8){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.GONE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy2);
									img_dj2.setImageResource(R.drawable.qg_mai_xy2);
									img_dj3.setImageResource(R.drawable.qg_mai_xy2);
								}else if(creditPointsLevel == 9){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.GONE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy2);
									img_dj2.setImageResource(R.drawable.qg_mai_xy2);
									img_dj3.setImageResource(R.drawable.qg_mai_xy2);
									img_dj4.setImageResource(R.drawable.qg_mai_xy2);
								}else if(creditPointsLevel == 10){
									img_dj1.setVisibility(View.VISIBLE);
									img_dj2.setVisibility(View.VISIBLE);
									img_dj3.setVisibility(View.VISIBLE);
									img_dj4.setVisibility(View.VISIBLE);
									img_dj5.setVisibility(View.VISIBLE);
									img_dj1.setImageResource(R.drawable.qg_mai_xy2);
									img_dj2.setImageResource(R.drawable.qg_mai_xy2);
									img_dj3.setImageResource(R.drawable.qg_mai_xy2);
									img_dj4.setImageResource(R.drawable.qg_mai_xy2);
									img_dj5.setImageResource(R.drawable.qg_mai_xy2);
								}
								
								tv_cpmc.setText(json.optString("title"));
								// Kept in a field because the share button and the join success
								// dialog build their share text from it.
								str_productname = json.optString("productName");
								tv_fqr.setText("发起人：" + json.optString("nickName"));
								String minRankPrice = json.optString("minRankPrice");
								String maxRankPrice = json.optString("maxRankPrice");
								// Both bounds are needed: "100" and "200" display as "100--200".
								// If either is empty, the no-quote text is shown instead.
								if((!"".equals(minRankPrice))&&(!"".equals(maxRankPrice))){
									tv_price.setText(minRankPrice+"--"+maxRankPrice);
								}else{
									tv_price.setText("暂无报价");
								}
								
								tv_sycx.setText(json.optString("carName"));
								String carBrand = json.optString("myCarBrandID");
								Log.i(TAG, "carBrand:"+carBrand);
								// Loads the brand logo from the assets path
								// brand_images/<myCarBrandID>.jpg.
								img_brand.setImageBitmap(ReadImageFromAssets.getFromAssetsImag("brand_images/"+carBrand+".jpg", QungouDetailsActivity.this));
								Date dateDate = Util.GetDate();
								Long long1 = dateDate.getTime();
								String str1 = json.optString("originateTime");
								Date dateDate1 = Util.StringToDat(str1);
								Long long2 = dateDate1.getTime();
								// Milliseconds from now until originateTime, split into whole days
								// and the hours left over. For example, 1 day 5 hours 30 minutes
								// is 106,200,000 ms, which gives tian 1 and xiaoshi 19,800,000 /
								// 3,600,000 = 5, shown as 1 day 5 hours.
								Long chae = long2 - long1;
								Long tian = chae / (24 * 60 * 60 * 1000);
								Long tianpinluo = tian * 24 * 60 * 60 * 1000;
								Long xiaoshi = (chae - tianpinluo) / (60 * 60 * 1000);
								// Long division truncates toward zero. A time 5 hours past gives
								// tian 0 and xiaoshi -5 and clears the text, while one 30 minutes
								// past gives 0 and 0 and still shows the countdown as zero days
								// zero hours.
								if (tian >= 0 && xiaoshi >= 0) {
									tv_sysj.setText("报名仅剩" + tian + "天" + xiaoshi + "小时");
								} else {
									tv_sysj.setText("");
								}
								tv_bmrs.setText(json.optString("currentJoinCount"));

								tv_ms_cpms.setText(json.optString("productName")); // 产品名称
								tv_ms_ppxh.setText(json.optString("productBrand")); // 品牌型号
								tv_ms_ggms.setText(json.optString("parameters")); // 规格
								tv_ms_zytd.setText(json.optString("features")); // 主要特点

								// 图片
								JSONArray picjson = json.optJSONArray("imageData");
								// With no images, each of the three lists gets exactly one ""
								// entry, so the carousel gets one blank slot instead of an empty
								// list.
								if (picjson.length() == 0) {
									listpic = new ArrayList<String>();
									listTitle = new ArrayList<String>();
									listUrl = new ArrayList<String>();
									for (int i = 0; i < 1; i++) {
										listpic.add("");
									}
									for (int i = 0; i < listpic.size(); i++) {
										listTitle.add("");
									}
									for (int i = 0; i < listpic.size(); i++) {
										listUrl.add("");
									}
									scrollImage.setBitmapList(listpic, listTitle);
									scrollImage.start(3000);// 广告滚动设置
								} else {
									listpic = new ArrayList<String>();
									listTitle = new ArrayList<String>();
									listUrl = new ArrayList<String>();
									for (int i = 0; i < picjson.length(); i++) {
										JSONObject jj = picjson.getJSONObject(i);
										Log.i(TAG,"pic:"+jj.optString("ImageURL"));
										// ImageURL is a server-relative path, so the host prefix
										// is added before the carousel loads it.
										listpic.add("http://api.shop.example:1753"+jj.optString("ImageURL"));
										listTitle.add("");
										listUrl.add("");
									}
									scrollImage.setBitmapList(listpic, listTitle);
									scrollImage.start(3000);// 广告滚动设置
								}

								// Other groups are carried in City objects whose fields are
								// reused: id holds OriginateID, cityid holds Title, cid holds
								// QuantityCount and name holds ThumbnailImage. The gallery adapter
								// must read them back from those same fields.
								List<City> list1 = new ArrayList<City>();
								JSONArray array = json.optJSONArray("otherGroupData");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									City c = new City();
									c.setId(jsonObject.optInt("OriginateID")); // OriginateID
									c.setCityid(jsonObject.optString("Title")); // Title
									c.setCid(jsonObject.optString("QuantityCount"));// QuantityCount
									c.setName(jsonObject.optString("ThumbnailImage")); // ThumbnailImage
									list1.add(c);
								}
								qungouDetailGrallyAdapter = new QungouDetailGrallyAdapter(QungouDetailsActivity.this,list1,movieLayout);
								movieLayout.setAdapter(qungouDetailGrallyAdapter);

								//当前报价列表
								JSONArray array2 = json.optJSONArray("quoteData");
								List<Qungou> list2 = new ArrayList<Qungou>();
								if (array2.length() > 0) {
									for (int i = 0; i < array2.length(); i++) {
										JSONObject jsonObject2 = array2.getJSONObject(i);
										Qungou q = new Qungou();
										q.setProductId(jsonObject2.optInt("ProductID"));
										// OriginateID here is the 1-based position in the quote
										// list, not a server id, so the third quote gets 3.
										q.setOriginateID(i + 1);
										q.setSupplierName(jsonObject2.optString("SupplierName"));
										q.setCurrentPrice(jsonObject2.optDouble("CurrentPrice"));
										list2.add(q);
									}

									qungouDetailDqbjAdapter = new QungouDetailDqbjAdapter(QungouDetailsActivity.this,list2, listview_dqbj);
									listview_dqbj.setAdapter(qungouDetailDqbjAdapter);
									// The list is resized to the full height of its rows, so it
									// shows every quote without scrolling inside the page. This
									// runs only when there is at least one quote.
									setListViewHeightBasedOnChildren(listview_dqbj);
								} else {
									List<Qungou> lis = new ArrayList<Qungou>();
									// With no quotes the adapter still gets an empty list, so the
									// ListView has a non-null adapter.
									qungouDetailDqbjAdapter = new QungouDetailDqbjAdapter(QungouDetailsActivity.this,lis, listview_dqbj);
									listview_dqbj.setAdapter(qungouDetailDqbjAdapter);
								}
							} else {
								// Any status other than 200 shows the server's message and closes
								// the screen.
								Util.displayToast(QungouDetailsActivity.this, message);
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(QungouDetailsActivity.this, "数据格式有误!");
							dialogDismiss();
						}
					}

					// When the connection fails, the screen shows the no-network message and
					// closes.
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(QungouDetailsActivity.this, R.string.netNull);
						finish();
					}
				});

	}
    
	//收藏按钮点击
	public void shouCangClick(View v){
		Log.i(TAG, "djsc:"+strFavor);
		// Sends the action stored in strFavor; this is a no-op until the detail response has set
		// it.
		if(!"".equals(strFavor)){
			shouCangPost(strFavor);
		}
		
	}
	

	//产品描述点击
	public void cpmsClick(View v) {
		// Toggles the product description panel and swaps the arrow between its down and side
		// forms.
		if (bool_cpms_ic) {
			llay_cpms.setVisibility(View.VISIBLE);
			img_cpms_ic.setImageResource(R.drawable.down);
			bool_cpms_ic = false;
		} else {
			llay_cpms.setVisibility(View.GONE);
			img_cpms_ic.setImageResource(R.drawable.ic_arrow);
			bool_cpms_ic = true;
		}
	}

	//当前报价点击
	public void dqbjClick(View v) {
		openDqbj();
	}

	//当前报价列表打开
	public void openDqbj() {
		// Toggles the quote panel on the same pattern as cpmsClick, tracking state in
		// bool_dqbj_ic.
		if (bool_dqbj_ic) {
			llay_dqbj.setVisibility(View.VISIBLE);
			img_dqbj_ic.setImageResource(R.drawable.down);
			bool_dqbj_ic = false;
		} else {
			llay_dqbj.setVisibility(View.GONE);
			img_dqbj_ic.setImageResource(R.drawable.ic_arrow);
			bool_dqbj_ic = true;
		}
	}
	
	//报名点击
	public void baomingClick(View v){
		// Status "1" opens the quantity dialog. Status "3" resets the flag first, so openDqbj
		// always expands the quote list and never collapses it. The listed statuses open the
		// request screen with this group's id, and any other status does nothing.
		if("1".equals(groupStatus)){
			showBaoming();
		}else if("3".equals(groupStatus)){
			bool_dqbj_ic = true;
			openDqbj();
		}else if("5".equals(groupStatus) || "7".equals(groupStatus) || "8".equals(groupStatus) || "9".equals(groupStatus) || 
				"-103".equals(groupStatus) || "-104".equals(groupStatus) || "-105".equals(groupStatus) || "-106".equals(groupStatus)){
			Intent intent = new Intent(this,QungouZBRequestActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

	//收藏
	public void shouCangPost(final String excuteType) {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", mobilee);
		params.put("excuteType", excuteType);//1、收藏
		Log.i(TAG, "qqexcuteType:"+excuteType);
		params.put("strOriginateID", id);

		chlient.chlientPost("http://api.shop.example:1753/shop/PersonalCenterEngine.asmx/ReqGroupFavoriteExcute", params, new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "群购详情返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");
							if (status == 200) {
								Util.displayToast(QungouDetailsActivity.this, message);
								if(excuteType.equals("1")){
									img_shoucang.setImageResource(R.drawable.qg_sc_b);
									tv_shoucang.setText("已收藏");
									strFavor = "2";
								}else if(excuteType.equals("2")){
									img_shoucang.setImageResource(R.drawable.qg_sc);
									tv_shoucang.setText("收藏");
									strFavor = "1";
								}
								
							}else if(status == 405){
								Intent intent = new Intent(QungouDetailsActivity.this,LoginActivity.class);
				    			startActivityForResult(intent, 1);
							}else {
								Util.displayToast(QungouDetailsActivity.this, message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(QungouDetailsActivity.this, "数据格式有误!");
							dialogDismiss();
						}
					}

					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(QungouDetailsActivity.this, R.string.netNull);
					}
				});

	}
	

	// 报名对话框
	public void showBaoming() {
		// This local dialog shadows the field, so dialogDismiss never closes the quantity dialog.
		final Dialog dialog = new Dialog(this, R.style.ImageTishi);
		dialog.setContentView(R.layout.qungou_baoming_dialog);

		final EditText editText = (EditText) dialog.findViewById(R.id.qungou_baoming_dialog_et_count);
		Button btn_zengjia = (Button) dialog.findViewById(R.id.qungou_baoming_dialog_btn_zengjia);
		Button btn_jianshao = (Button) dialog.findViewById(R.id.qungou_baoming_dialog_btn_jianshao);
		Button btn_quButton = (Button) dialog.findViewById(R.id.qungou_baoming_dialog_btn_queding);
		Button custem_dialog_cancel = (Button) dialog.findViewById(R.id.qungou_baoming_dialog_btn_cancel);
		
		btn_zengjia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Text that is empty or not a number parses as 0, so the plus button then
						// shows 1.
						String bx_count = editText.getText().toString().trim();
						int count = parseCount(bx_count);
						count = count+1;
						counttt = count;
						editText.setText(""+count);
					}
				});
		btn_jianshao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String bx_count = editText.getText().toString().trim();
						int count = parseCount(bx_count);
						// Only counts above 1 are decreased, which keeps the quantity at 1 or
						// more.
						if(count > 1){
							count = count-1;
							counttt = count;
							editText.setText(""+count);
						}else{
							Util.displayToast(QungouDetailsActivity.this, "数量不能为0");
						}
					}
				});
		btn_quButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirmation rejects counts below 1, including text that is not a
						// number. The value is stored in counttt before posting, so a retry after
						// login resends the same quantity.
						int count = parseCount(editText.getText().toString().trim());
						if(count < 1){
							Util.displayToast(QungouDetailsActivity.this, "数量不能为0");
							return;
						}
						counttt = count;
						dialog.dismiss();
						baomingPost(""+counttt);
					}
				});
		custem_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Last confirmed or stepped quantity, starting at 1. It is resent when login returns with
	 * request code 202.
	 */
	int counttt = 1;

	/**
	 * Returns 0 for empty, non-numeric or out-of-int-range text. For example, "3" gives 3, ""
	 * gives 0 and "-2" gives -2.
	 */
	private int parseCount(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 报名
	public void baomingPost(String count) {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", mobilee);
		params.put("originateId", id);
		params.put("quantity", count);

		chlient.chlientPost("http://api.shop.example:1753/shop/GroupPurchasesEngine.asmx/ReqGroupPurchasesJoin", params,
						new AsyncHttpResponseHandler() {
							public void onSuccess(String response) {
								dialogDismiss();
								Log.i(TAG, "群购详情返回：" + response);
								try {
									JSONObject json = new JSONObject(response);
									int status = json.optInt("status");
									String message = json.optString("message");
									if (status == 200) {
										showBaomingChenggong(str_productname,message);
									}else if(status == 405){// 未登录
										Intent intent = new Intent(QungouDetailsActivity.this,LoginActivity.class);
						    			startActivityForResult(intent, 202);
									}else {
										Util.displayToast(QungouDetailsActivity.this, message);
										dialogDismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(QungouDetailsActivity.this, "数据格式有误!");
									dialogDismiss();
								}
							}

							public void onFailure(Throwable error, String content) {
								dialogDismiss();
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
										+ content);
								Util.displayToast(QungouDetailsActivity.this, R.string.netNull);
							}
						});

	}

	// 报名成功对话框
	public void showBaomingChenggong(final String strCpmc, String content) {
		// Local dialog, separate from the spinner field. It shows the server's message and offers
		// to share the stored product name.
		final Dialog dialog = new Dialog(QungouDetailsActivity.this,
				R.style.ImageTishi);
		dialog.setContentView(R.layout.qungou_baoming_chenggong_dialog);

		Button btn_fenxiang = (Button) dialog
				.findViewById(R.id.qungou_baoming_chenggong_btn_fenxiang);
		Button btn_baoming = (Button) dialog
				.findViewById(R.id.qungou_baoming_chenggong_btn_baoming);
		TextView tv_text =  (TextView) dialog
				.findViewById(R.id.qungou_baoming_chenggong_tv_text);
		tv_text.setText(content);

		btn_fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本

				intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				intent.putExtra(Intent.EXTRA_TEXT, "我参加了一个【"+strCpmc+"】的群购活动，人越多越便宜，快来报名吧！请下载登录“车主宝贝”参与群购【http://www.shop.example/app】");
				// Puts the chooser in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
		btn_baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Stays "" until the detail response sets it, so sharing before then puts an empty name inside
	 * the brackets.
	 */
	private String str_productname="";//分享文字中的产品名称
	
	// 分享等
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本

				intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				intent.putExtra(Intent.EXTRA_TEXT, "我参加了一个【"+str_productname+"】的群购活动，人越多越便宜，快来报名吧！请下载登录“车主宝贝”参与群购【http://www.shop.example/app】");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Measures each row with unspecified size (measure(0, 0)), adds up the heights and adds one
	 * divider between each pair of rows. For example, three 60 px rows with a 2 px divider give
	 * 180 + 2 × 2 = 184.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// A list with no adapter has no rows to measure, so its height is left alone.
		if (listAdapter == null) {
			return;
		}
		Log.i(TAG, "listAdapter.getCount():"+listAdapter.getCount());
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Result 100 for request 99 is passed up to this screen's caller, and this screen closes.
		if (99 == requestCode && 100 == resultCode) {
			setResult(100, null);
			finish();
		}else if (1 == requestCode && 1 == resultCode) { // 登录跳转
			
		}else if (202 == requestCode && 1 == resultCode) { // 报名登录跳转
			getUserInfo();
			baomingPost(counttt+"");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks for null and for showing, so it is harmless to call twice, as the error paths do
	 * after the first dismiss.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume below so the StatService analytics library can time how long this
		// page is open.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Reads from the private "login" preferences; each missing key becomes "".
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo=pres.getString("loginsuccessinfo", "");
	}
}
