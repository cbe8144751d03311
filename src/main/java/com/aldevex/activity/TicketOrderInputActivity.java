/*
 * Collects a flight-ticket order and submits it: the passengers picked on another screen, an
 * insurance count, a contact phone and a way to receive the itinerary. It shows a price breakdown
 * built from numeric strings in static Conf fields (fare, airport fee, fuel, insurance and
 * cashback, with first-leg and second-leg variants). initView, the plus and minus buttons and the
 * passenger result each re-parse those strings and scale them by the passenger count held in the
 * list view. A popup chooses the delivery type and may open a sub-screen whose result fills the
 * postal fields through onActivityResult. tijiao validates with check, posts the form, then
 * compares the server's Price with the locally computed allPrice before opening the payment
 * screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevex.adatper.CityQuyulistAdapter;
import com.aldevex.adatper.TicketOrderinputListAdapter;
import com.aldevex.bean.IdAndText;
import com.aldevex.bean.TicketPerson;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Conf;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机票订单填写页面
 *
 */
public class TicketOrderInputActivity extends Activity {

	private static final String TAG = "TicketOrderInputActivity";
	/**
	 * Shared by the loading dialog, the call prompt and the price-difference prompt; dialogDismiss
	 * closes whichever was assigned last.
	 */
	private Dialog dialog = null;
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	private ListView listView;
	/**
	 * Rebuilt each time passengers come back from the selection screen.
	 */
	TicketOrderinputListAdapter ticketOrderinputListAdapter=null;
	/**
	 * Comma-joined passenger ids sent as ByerID; it stays empty until request 1 returns result 1.
	 */
	private String personId="";
	private EditText et_phone;
	private EditText et_bxsl;
	private TextView tv_fx_price;
	private TextView tv_bx_price;
	private TextView tv_ry_price;
	private TextView tv_jj_price;
	private TextView tv_jp_price;
	private TextView tv_all_price;
	private TextView tv_bx_info;
	private TextView tv_bx_shuoming;
	private TextView xxccdd;
	
	/**
	 * Loaded as per-unit prices from Conf, then overwritten with per-passenger totals by each
	 * recalculation; allPrice keeps the last total, which is later compared with the server price.
	 */
	int bxPrice=0;
	int jipiaoprice=0;
	int jijianprice=0;
	int ranyouprice=0;
	int allPrice=0;
	 /**
	  * Second-leg counterparts; every total adds them whatever the flight type.
	  */
	 int jipiaopricetwo=0;
     int jijianpricetwo=0;
     int ranyoupricetwo=0;
     
     private TextView phone;
 	private TextView www;
 	
 	private LinearLayout llay_xcd;//行程点！
 	private PopupWindow mPopWin;//打印方式
 	private LinearLayout yewuLayout;
 	private ListView hkList;
 	
 	/**
 	 * Holds one of the yewuzhi values and is sent as DistributionType; "-1" is the default,
 	 * no-itinerary choice.
 	 */
 	private String xcd_type="-1";//行程点类型
 	/**
 	 * The postal fields are set only by the results of requests 10 and 112, and are sent as they
 	 * are otherwise.
 	 */
 	private String postName="";//邮寄列表点击传的“收件人”
 	private String postAdd="";
 	private String postMobile="";
 	private TextView tv_xcd_txt;
 	/**
 	 * Its measured size sets the popup's width and height.
 	 */
 	private RelativeLayout rlayAll;//整个布局！
 	
 	/**
 	 * Labels that line up by index with yewuzhi; showPopXcd pairs them by position, so both arrays
 	 * must keep the same length and order.
 	 */
 	private String[] yewu={
 			"不需要行程单",
 			"机场打印行程单",
 			"门市自取",
 			"邮寄行程单",
 			"同城送票(郑州市内)"
 	};
 	
 	/**
 	 * Values matched by the popup's click handler and stored in xcd_type.
 	 */
 	private String[] yewuzhi={
 			"-1",
 			"0",
 			"1",
 			"2",
 			"10"
 	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_order_input);
		// Must run before initView, which copies mobilee into the phone field.
		getUserInfo();
		initView();
	}
	
	//请选择行程单
	public void xcdClick(View view) {
		// Depends on rlayAll, so it works only after initView has run; the popup spans the full
		// width and 40% of the height.
		showPopXcd(rlayAll.getWidth(),rlayAll.getHeight());
	}
	
	protected void initView() {
		
		// Falls back to the "baoxianinfo" preference when Conf has no insurance price; the
		// parseInt below needs a numeric string here.
		if("".equals(Conf.BAOXIANPRICE)||Conf.BAOXIANPRICE.length()==0){
			Conf.BAOXIANPRICE=getSharedPreferences("ticket", MODE_PRIVATE).getString("baoxianinfo","");
		}
		
		top_panel = findViewById(R.id.ticket_order_input_top_panel);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("订单填写");

		listView = (ListView) findViewById(R.id.ticket_order_input_listview);
		
		et_phone = (EditText) findViewById(R.id.ticket_order_input_tv_phone);
		et_phone.setText(mobilee);
		
		et_bxsl = (EditText) findViewById(R.id.ticket_order_input_et_bxSl); 
		
		tv_bx_info = (TextView) findViewById(R.id.ticket_order_input_tv_bx_info);
		
		//判断是单程还是往返
		if("0".equals(Conf.HANGBANLEIXING)){
			// No adapter is set yet, so the count is 0 until passengers are chosen; "0" means
			// one-way and "1" round trip.
			tv_bx_info.setText("¥"+Conf.BAOXIANPRICE+"/份(全程1航段，每段"+Conf.BAOXIANPRICE+"元，共"+listView.getCount()+"人。)");
		}else if("1".equals(Conf.HANGBANLEIXING)){
			tv_bx_info.setText("¥"+Conf.BAOXIANPRICE+"/份(全程2航段，每段"+Conf.BAOXIANPRICE+"元，共"+listView.getCount()+"人。)");
		}
		 
		tv_jp_price = (TextView) findViewById(R.id.ticket_order_input_tv_jp_price);//机票钱
		tv_jj_price = (TextView) findViewById(R.id.ticket_order_input_tv_jj_price);//机建钱
		tv_ry_price = (TextView) findViewById(R.id.ticket_order_input_tv_ry_price);//燃油钱
		tv_fx_price = (TextView) findViewById(R.id.ticket_order_input_tv_fx_price);//返现

		// Cashback is shown as the plain sum of both legs here; onActivityResult later multiplies
		// it by the passenger count.
		int fxone=Integer.parseInt(Conf.FANXIANPRICE);
        int fxtwo=Integer.parseInt(Conf.FANXIANPRICETWO);
        int fxall=fxone+fxtwo;
		tv_fx_price.setText("¥"+fxall);
		
		// The first display is for one passenger with one insurance unit; e.g. fare 500, airport
		// fee 50, fuel 20, insurance 30 and a zero second leg give a total of 600.
		bxPrice=Integer.parseInt(Conf.BAOXIANPRICE);
		tv_bx_price = (TextView) findViewById(R.id.ticket_order_input_tv_bx_price);//保险总钱
		tv_bx_price.setText("¥"+bxPrice);//保险单价
		tv_all_price = (TextView) findViewById(R.id.ticket_order_input_tv_all_price);//总钱
		
		 jipiaoprice=Integer.parseInt(Conf.JIPIAOPRICE);
         jijianprice=Integer.parseInt(Conf.JIJIANPRICE);
         ranyouprice=Integer.parseInt(Conf.RANYOUPRICE);
         jipiaopricetwo=Integer.parseInt(Conf.JIPIAOPRICETWO);
         jijianpricetwo=Integer.parseInt(Conf.JIJIANPRICETWO);
         ranyoupricetwo=Integer.parseInt(Conf.RANYOUPRICETWO);
         
         allPrice=jipiaoprice+jijianprice+ranyouprice+bxPrice+jipiaopricetwo+jijianpricetwo+ranyoupricetwo;
		tv_all_price.setText("¥"+allPrice);
		
		int jpp=jipiaoprice+jipiaopricetwo;
		int jjp=jijianprice+jijianpricetwo;
		int ryp=ranyouprice+ranyoupricetwo;
		tv_jp_price.setText("¥"+jpp);
		tv_jj_price.setText("¥"+jjp);
		tv_ry_price.setText("¥"+ryp);
		
		//保险说明文字
		tv_bx_shuoming = (TextView) findViewById(R.id.ticket_order_input_tv_bx_shuoming);
		// Makes links in the text clickable; the underline and blue color give it a link look.
		tv_bx_shuoming.setMovementMethod(LinkMovementMethod.getInstance());
		tv_bx_shuoming.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_bx_shuoming.setTextColor(Color.BLUE);
		
		llay_xcd=(LinearLayout)findViewById(R.id.ps_center_lay1);
		tv_xcd_txt=(TextView) findViewById(R.id.ticket_order_input_tv_xcd_txt);
		rlayAll=(RelativeLayout)findViewById(R.id.ticket_order_input_rlay_all);
		xxccdd=(TextView) findViewById(R.id.ticket_order_input_tv_xxccdd);
	}
	
	/**
	 * Shows the insurance text stored under "baoxiansm" in a one-button dialog; it uses dialogg so
	 * it does not replace the shared dialog.
	 */
	public void bxShuoMing(View v){
		String strBxsm=getSharedPreferences("ticket", MODE_PRIVATE).getString("baoxiansm","");
		dialogg = Util.showDialog(this, "保险说明", strBxsm, "关闭", null, false, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogg.dismiss();
			}
		}, null);
		dialogg.show();
	}
	
	/**
	 * Top bar: the left button closes the screen; the right button asks for confirmation before
	 * placing a customer-service call.
	 */
	private OnClickListener clickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				dialog = Util.showDialog(TicketOrderInputActivity.this, "提示", "拨打客服电话--5550100？", "确定", "取消",false, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
						Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
						startActivity(mIntent);
					}
				},new OnClickListener() {
					@Override
					public void onClick(View v){
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			}
		}
	};
	/* 
	 * 选择乘机人
	 */
	public void selectPerson(View view) {
		// Request code 1; onActivityResult rebuilds the passenger list only when the result code
		// is also 1.
		Intent intent = new Intent(this, TicketSelectPersonActivity.class);
		startActivityForResult(intent, 1);
	}
	
	  /*
	 　* 保险数量加
	   */
	 public void zengjia(View view){
		 String bx_count=et_bxsl.getText().toString().trim();
		 // parseCount turns empty or non-numeric text into 0, so pressing plus on such text gives
		 // 1.
		 int count=parseCount(bx_count);
		 count=count+1;
		 et_bxsl.setText(""+count);
		 
		 // Re-parsed from Conf every time because the last recalculation left multiplied totals in
		 // these fields; reusing them would compound the totals.
		 bxPrice=Integer.parseInt(Conf.BAOXIANPRICE);
		 jipiaoprice=Integer.parseInt(Conf.JIPIAOPRICE);
         jijianprice=Integer.parseInt(Conf.JIJIANPRICE);
         ranyouprice=Integer.parseInt(Conf.RANYOUPRICE);
         jipiaopricetwo=Integer.parseInt(Conf.JIPIAOPRICETWO);
         jijianpricetwo=Integer.parseInt(Conf.JIJIANPRICETWO);
         ranyoupricetwo=Integer.parseInt(Conf.RANYOUPRICETWO);
         
         int bx_pr=0;
         // With no passengers, insurance is unit times count and fares stay per person. Otherwise
         // one-way is unit × count × passengers and round trip doubles that for two legs, e.g. 30
         // × 1 × 2 × 2 = 120. Any other flight type leaves insurance at 0.
         if(listView.getCount()==0){
        	 bx_pr=bxPrice*count;
         }else{
        	 //判断是单程还是往返
     		if("0".equals(Conf.HANGBANLEIXING)){
     			bx_pr=bxPrice*count*listView.getCount();
     		}else if("1".equals(Conf.HANGBANLEIXING)){
     			bx_pr=bxPrice*count*listView.getCount()*2;
     		}
     		
     		// Each fare component is scaled by the passenger count, e.g. fare 500 for 2 passengers
     		// becomes 1000.
     		jipiaoprice=jipiaoprice*listView.getCount();
            jijianprice=jijianprice*listView.getCount();
            ranyouprice=ranyouprice*listView.getCount();
            jipiaopricetwo=jipiaopricetwo*listView.getCount();
            jijianpricetwo=jijianpricetwo*listView.getCount();
            ranyoupricetwo=ranyoupricetwo*listView.getCount();
         }
          tv_bx_price.setText("¥"+bx_pr);
			// Example: 2 one-way passengers, fare 500, fee 50, fuel 20, a zero second leg and 1
			// insurance unit of 30 give 1000+100+40+60 = 1200.
			allPrice=jipiaoprice+jijianprice+ranyouprice+bx_pr+jipiaopricetwo+jijianpricetwo+ranyoupricetwo;
			tv_all_price.setText("¥"+allPrice);
			
			int jp=jipiaoprice+jipiaopricetwo;
			int jj=jijianprice+jijianpricetwo;
			int ry=ranyouprice+ranyoupricetwo;
			
			tv_jp_price.setText("¥"+jp);
			tv_jj_price.setText("¥"+jj);
			tv_ry_price.setText("¥"+ry);
			
	 }
	 
	 /*
	 　* 保险数量减
	  */
	 public void jianshao(View view){
		 String bx_count=et_bxsl.getText().toString().trim();
		 int count=parseCount(bx_count);
		 // Acts only when the count is above 0, so the field never goes negative; at 0 neither the
		 // text nor the prices change.
		 if(count>0){
			 count=count-1;
			 et_bxsl.setText(""+count);
			 
			 bxPrice=Integer.parseInt(Conf.BAOXIANPRICE);
			 jipiaoprice=Integer.parseInt(Conf.JIPIAOPRICE);
	         jijianprice=Integer.parseInt(Conf.JIJIANPRICE);
	         ranyouprice=Integer.parseInt(Conf.RANYOUPRICE);
	         jipiaopricetwo=Integer.parseInt(Conf.JIPIAOPRICETWO);
	         jijianpricetwo=Integer.parseInt(Conf.JIJIANPRICETWO);
	         ranyoupricetwo=Integer.parseInt(Conf.RANYOUPRICETWO);
	         
	         int bx_pr=0;
	         if(listView.getCount()==0){
	        	 bx_pr=bxPrice*count;
	         }else{
	        	 //判断是单程还是往返
	     		if("0".equals(Conf.HANGBANLEIXING)){
	     			bx_pr=bxPrice*count*listView.getCount();
	     		}else if("1".equals(Conf.HANGBANLEIXING)){
	     			bx_pr=bxPrice*count*listView.getCount()*2;
	     		}
	     		
	     		jipiaoprice=jipiaoprice*listView.getCount();
	            jijianprice=jijianprice*listView.getCount();
	            ranyouprice=ranyouprice*listView.getCount();
	            jipiaopricetwo=jipiaopricetwo*listView.getCount();
	            jijianpricetwo=jijianpricetwo*listView.getCount();
	            ranyoupricetwo=ranyoupricetwo*listView.getCount();
	         }
				tv_bx_price.setText("¥"+bx_pr);
				allPrice=jipiaoprice+jijianprice+ranyouprice+bx_pr+jipiaopricetwo+jijianpricetwo+ranyoupricetwo;
				tv_all_price.setText("¥"+allPrice);
				
				int jp=jipiaoprice+jipiaopricetwo;
				int jj=jijianprice+jijianpricetwo;
				int ry=ranyouprice+ranyoupricetwo;
				
				tv_jp_price.setText("¥"+jp);
				tv_jj_price.setText("¥"+jj);
				tv_ry_price.setText("¥"+ry);
		 }
	 }
	 
	 /*
	 　* 提交订单
	  */
	 public void tijiaodingdan(View view){
		 tijiao();
	 }
	 
	/**
	 * City code returned by the airport-print screen (request 101), sent as City.
	 */
	String citySzmsss="";
	 
	 /**
	  * Reads the flight data from Conf, validates the form, posts the order and routes the reply
	  * to payment, login or a toast.
	  */
	 public void tijiao(){
		 
	   int listViewCount=listView.getCount();
	   Log.i(TAG, "乘机人数量："+listViewCount);
	   
	   String HANGBANLEIXING=Conf.HANGBANLEIXING;
	  	String FROMCITYSZM=Conf.FROMCITYSZM;
	  	String TOCITYSZM=Conf.TOCITYSZM;
	    String FROMDATE=Conf.FROMDATE;
	    String HANGBANEZM=Conf.HANGBANEZM;
	    String HANGBANHM=Conf.HANGBANHM;
	    String CANGWEIDAIMA=Conf.CANGWEIDAIMA;

		String s = Conf.BAOXIANPRICE;
		// Nothing is sent and no loading dialog appears unless check passes.
		if (check()) {
			//显示进度条
    	    dialog = Util.createLoadingDialog(this,"请稍候。。。");
     	    dialog.show();
     	    
     	    RequestParams params = new RequestParams();
    	    
    	    String fromSzm="";
    	    String toSzm="";
    	    String fromDate="";
    	    String hbfly="";
    	    String cw="";
    	    
    		// A round trip joins both legs with commas, and the return leg swaps the cities: from
    		// "AAA" to "BBB" becomes FromCity "AAA,BBB" and EndCity "BBB,AAA". Any other type
    		// leaves these fields empty.
    		if("0".equals(HANGBANLEIXING)){
    			 fromSzm=FROMCITYSZM;
    			 toSzm=TOCITYSZM;
    			 fromDate=FROMDATE;
    			 hbfly=HANGBANHM;
    			 cw=CANGWEIDAIMA;
    		}else if("1".equals(HANGBANLEIXING)){
    			fromSzm=FROMCITYSZM+","+Conf.TOCITYSZM;
    			toSzm=TOCITYSZM+","+Conf.FROMCITYSZM;
    			fromDate=FROMDATE+","+Conf.STARTDATE;
    			hbfly=HANGBANHM+","+Conf.ONEHANGBANHM;
    			cw=CANGWEIDAIMA+","+Conf.CANGWEIDAIMATWO;
    		}
    		
    		params.put("FlightType",HANGBANLEIXING);
    	    params.put("FromCity",fromSzm); 
    	    params.put("EndCity", toSzm); 
    	    params.put("FromDate", fromDate); 
    	    params.put("AirLine", ""); 
    	    params.put("FlightNo", hbfly); 
    	    params.put("CabinCode", cw); 
    	    
    	    //乘机人ID
    	    params.put("ByerID",personId); 
    	    //保险份数
    	    params.put("SafeNum", et_bxsl.getText().toString().trim()); 
    	    //保险金额
    	    params.put("SafeMoney", ""+Conf.BAOXIANPRICE);  
    	    //联系手机
    	    params.put("ContactMobile", et_phone.getText().toString().trim()); 
    	    
    	    // Delivery type and the postal or pickup details gathered from the itinerary
    	    // sub-screens.
    	    params.put("DistributionType", xcd_type); 
    	    params.put("PostName", postName); 
    	    params.put("City", citySzmsss); 
    	    params.put("Address", postAdd); 
    	    params.put("Mobile", postMobile); 
    	    Log.i(TAG, "FlightType："+HANGBANLEIXING+" #"+"SafeNum："+et_bxsl.getText().toString().trim()+" #"+
					"SafeMoney："+Conf.BAOXIANPRICE+" #"+"ContactMobile："+et_phone.getText().toString().trim()+" #"+"ByerID："+personId+" #"+
					"City："+citySzmsss+" #"+"FromCity："+fromSzm+" #"+"EndCity："+toSzm+" #"+"FromDate："+fromDate+" #"+"AirLine："+HANGBANEZM+" #"+"FlightNo："+hbfly+" #"+"CabinCode："+cw+" #"
	   						+"DistributionType："+xcd_type+" #"+"PostName："+postName+" #"+"Address："+postAdd+" #"+"Mobile："+postMobile);
    	  
    	    // Posts asynchronously; the handler callbacks below run after the server replies.
    	    chlient.chlientPost("http://api.ticketsvc.example:1753/FlightsNew/51BOOKServers.asmx/AppCreateOrder", params,this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
			        // The loading dialog is closed first so the shared dialog field can hold a
			        // price prompt.
			        dialogDismiss();
			        Log.i(TAG, "获取机票生成订单号："+ response);
					try {
						final JSONObject json = new JSONObject(response);
						String status = json.optString("status");
						String message = json.optString("message");
						// "200" means the order was created, "405" sends the user to log in, and
						// any other status shows the server message.
						if ("200".equals(status)) {
							
							//服务器端价格
							 final int price=json.optInt("Price");
							 Log.i(TAG, "订单价格比较："+allPrice+"服务端:"+price);
							 
							// Matching prices go straight to payment with the local total;
							// otherwise the user must confirm, and payment uses the server price.
							// Both paths use request 10000.
							if(allPrice==price){
								Intent intent = new Intent(TicketOrderInputActivity.this, TicketSelectPayActivity.class);
								intent.putExtra("orderId", ""+json.optString("OrderID"));
								intent.putExtra("subject", ""+json.optString("FlightsContent"));
								intent.putExtra("body", ""+json.optString("OrderContent"));
								intent.putExtra("price", ""+ allPrice);
								startActivityForResult(intent, 10000);
							}else{
								dialog = Util.showDialog(TicketOrderInputActivity.this, "提示", "由于航空公司优惠政策，实际票价为： "+price+" 元。", "继续支付","取消支付",false, new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										
										Intent intent = new Intent(TicketOrderInputActivity.this, TicketSelectPayActivity.class);
										intent.putExtra("orderId", ""+json.optString("OrderID"));
										intent.putExtra("subject", ""+json.optString("FlightsContent"));
										intent.putExtra("body", ""+json.optString("OrderContent"));
										intent.putExtra("price", ""+ price);
										startActivityForResult(intent, 10000);//跳转到支付页面
									}
								},new OnClickListener() {
									@Override
									public void onClick(View v){
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						}else if ("405".equals(status)) {
							dialogDismiss();
							Intent intent = new Intent(TicketOrderInputActivity.this, LoginActivity.class);
							startActivityForResult(intent,10);
						}else {
							Util.displayToast(TicketOrderInputActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(TicketOrderInputActivity.this, "数据格式有误!");
						dialogDismiss();
					}
				}
				@Override
				public void onFailure(Throwable error,
						String content) {
					// A connection failure is only logged; the user sees the loading dialog close
					// and gets no message.
					Log.e(TAG, "服务器连接失败!" + error.toString()+"###"+content);
					dialogDismiss();
				}
			});
		}
	}
	 
	 /**
	  * The passenger check runs before the phone check, so only the first failure is shown.
	  */
	 public Boolean check(){
	 	Boolean b = true;
		if (listView.getCount()==0) {
			Util.displayToast(this, "请选择乘机人！");
			b = false;
		}else if (et_phone.getText().toString().trim().length() == 0) {
			Util.displayToast(this, "请填写联系人电话！");
			b = false;
		}
		return b;
	}
	
	public void showPopXcd(int width,int height)
	{  
	    // Builds a fresh layout and list each time; each IdAndText carries its index as id and its
	    // yewuzhi value as typeId.
	    yewuLayout=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		hkList=(ListView)yewuLayout.findViewById(R.id.pop_select_listview);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		for(int i=0;i<yewu.length;i++)
		{
			IdAndText idAndText = new IdAndText();
			idAndText.setId(i+"");
			idAndText.setText(yewu[i]);
			idAndText.setTypeId(yewuzhi[i]);
			cityLList.add(idAndText);
		}
		CityQuyulistAdapter city=new CityQuyulistAdapter(TicketOrderInputActivity.this, cityLList, false);
		hkList.setAdapter(city);
		// Focusable, and given a background drawable so that touching outside closes it.
		mPopWin = new PopupWindow(yewuLayout,width,height*4/10, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());  
		mPopWin.showAsDropDown(this.llay_xcd, 5, 1);
		mPopWin.update();
			hkList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					closePopWin();//关闭popwin
					IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText()+",zhi:"+idAndTextt.getTypeId());
					
					// Each branch sets xcd_type; the xxccdd view is shown only for the
					// no-itinerary choice and hidden for every other one.
					int type=Integer.parseInt(idAndTextt.getTypeId());
					tv_xcd_txt.setText(idAndTextt.getText());
					
					if(type==-1){
						//不需要行程单
						xcd_type="-1";
						
						xxccdd.setVisibility(View.VISIBLE);
					}else if(type==0){
						//机场打印行程单
						xcd_type="0";

						// Airport printing: result 101 returns the citySzm value stored in
						// citySzmsss.
						Intent intent = new Intent(TicketOrderInputActivity.this, Ticket_qu_xcdActivity.class);
						intent.putExtra("flag", true);
						intent.putExtra("id", "0");
						startActivityForResult(intent, 101);

						xxccdd.setVisibility(View.GONE);
					}else if(type==1){
						//门市自取
						xcd_type="1";

						Intent intent = new Intent(TicketOrderInputActivity.this, Ticket_qu_xcdActivity.class);
						intent.putExtra("flag", false);
						intent.putExtra("id", "1");
						// Store pickup starts without a result request, so no data comes back from
						// it.
						startActivity(intent);
						xxccdd.setVisibility(View.GONE);
					}else if(type==2){
						// 邮寄行程单
						xcd_type="2";
						
						// Mail: result 10 fills the name, address and mobile fields.
						Intent intent = new Intent(TicketOrderInputActivity.this, Ticket_yj_xcdActivity.class);
						startActivityForResult(intent, 10);
						xxccdd.setVisibility(View.GONE);
					}else if(type==10){
						//同城送票
						xcd_type="10";
						
						// Same-city delivery: result 10 fills only the name and address;
						// postMobile keeps its earlier value.
						Intent intent = new Intent(TicketOrderInputActivity.this, Ticket_tcsp_Activity.class);
						startActivityForResult(intent, 112);
						xxccdd.setVisibility(View.GONE);
					} 
				}
				
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Passengers come from the static Conf.ticketPersons list filled by the selection screen,
		// not from the intent.
		if (1 == requestCode && 1 == resultCode) {
			Log.i(TAG, "乘机人数量："+Conf.ticketPersons.size());
			
			personId="";
			for(TicketPerson tic:Conf.ticketPersons){
				Log.i(TAG, "id:"+tic.getId()+","+tic.getPassengerName()+","+tic.getCertNo()+","+tic.getCertType());
				personId=personId+tic.getId()+",";
			}
			// Drops the trailing comma, e.g. ids 7 and 9 give "7,9," then "7,9".
			personId=personId.substring(0,personId.length()-1);
			Log.i(TAG, "personId:"+personId);
			
			ticketOrderinputListAdapter=new TicketOrderinputListAdapter(this,Conf.ticketPersons,listView);
			listView.setAdapter(ticketOrderinputListAdapter);
			// Must follow setAdapter, since the height is measured from the new adapter's rows.
			setListViewHeightBasedOnChildren(listView);
			
			
			
			String bx_count=et_bxsl.getText().toString().trim();
			 int count=parseCount(bx_count);
			 // Normalizes the field, e.g. empty text becomes "0".
			 et_bxsl.setText(""+count);
			 
			 // Same recalculation as the plus and minus buttons, followed by refreshing the
			 // insurance text and the cashback.
			 bxPrice=Integer.parseInt(Conf.BAOXIANPRICE);
			 jipiaoprice=Integer.parseInt(Conf.JIPIAOPRICE);
	         jijianprice=Integer.parseInt(Conf.JIJIANPRICE);
	         ranyouprice=Integer.parseInt(Conf.RANYOUPRICE);
	         jipiaopricetwo=Integer.parseInt(Conf.JIPIAOPRICETWO);
	         jijianpricetwo=Integer.parseInt(Conf.JIJIANPRICETWO);
	         ranyoupricetwo=Integer.parseInt(Conf.RANYOUPRICETWO);
	         
	         int bx_pr=0;
	         if(listView.getCount()==0){
	        	 bx_pr=bxPrice*count;
	         }else{
	        	 //判断是单程还是往返
	     		if("0".equals(Conf.HANGBANLEIXING)){
	     			bx_pr=bxPrice*count*listView.getCount();
	     		}else if("1".equals(Conf.HANGBANLEIXING)){
	     			bx_pr=bxPrice*count*listView.getCount()*2;
	     		}
	     		
	     		jipiaoprice=jipiaoprice*listView.getCount();
	            jijianprice=jijianprice*listView.getCount();
	            ranyouprice=ranyouprice*listView.getCount();
	            jipiaopricetwo=jipiaopricetwo*listView.getCount();
	            jijianpricetwo=jijianpricetwo*listView.getCount();
	            ranyoupricetwo=ranyoupricetwo*listView.getCount();
	         }
	          
				tv_bx_price.setText("¥"+bx_pr);
				
				//保险说明
				
				if("0".equals(Conf.HANGBANLEIXING)){
					tv_bx_info.setText("¥"+Conf.BAOXIANPRICE+"/份(全程1航段，每段"+Conf.BAOXIANPRICE+"元，共"+listView.getCount()+"人。)");
				}else if("1".equals(Conf.HANGBANLEIXING)){
					tv_bx_info.setText("¥"+Conf.BAOXIANPRICE+"/份(全程2航段，每段"+Conf.BAOXIANPRICE+"元，共"+listView.getCount()+"人。)");
				}
				
				allPrice=jipiaoprice+jijianprice+ranyouprice+bx_pr+jipiaopricetwo+jijianpricetwo+ranyoupricetwo;
				tv_all_price.setText("¥"+allPrice);
				
				int jp=jipiaoprice+jipiaopricetwo;
				int jj=jijianprice+jijianpricetwo;
				int ry=ranyouprice+ranyoupricetwo;
				
				tv_jp_price.setText("¥"+jp);
				tv_jj_price.setText("¥"+jj);
				tv_ry_price.setText("¥"+ry);
				
				//返现
				int fxone=Integer.parseInt(Conf.FANXIANPRICE);
		        int fxtwo=Integer.parseInt(Conf.FANXIANPRICETWO);
		        int fxall=fxone+fxtwo;
		        // Cashback covers both legs for every passenger, e.g. 10+10 for 2 passengers shows
		        // 40.
		        int fx= fxall*listView.getCount();
				tv_fx_price.setText("¥"+fx);
		} else if(10 == requestCode && 10 == resultCode){
			postName = data.getExtras().getString("name");
			postAdd = data.getExtras().getString("add");
			postMobile = data.getExtras().getString("mobile");
		}else if (112 == requestCode && 10 == resultCode) {
			
			postName = data.getExtras().getString("name");
			postAdd = data.getExtras().getString("add");
			
		} 
		else if(10000 == requestCode && 10000 == resultCode){
			// After payment completes, result 10000 passes back to this screen's caller and the
			// screen closes.
			setResult(10000);
			finish();
		}else if(10 == requestCode && 1 == resultCode){
			tijiao();
		}else if(101 == requestCode && 101 == resultCode){
			citySzmsss = data.getExtras().getString("citySzm");
			Log.i(TAG, "citySzmsss:" + citySzmsss);
		}
	}

	/**
	 * 对于多种控件对一个listview进行控制时，动态设置listview的高度来达到最佳的效果
	 * 此处对于乘机人来讲
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 乘机人
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		// Measures each row with unspecified size specs, then adds one divider between each pair
		// of rows; e.g. 3 rows of 100px with 2px dividers give 304px.
		if (listAdapter != null) {
			Log.i(TAG, "listAdapter.getCount():"+listAdapter.getCount());
			int totalHeight = 0;
			int len=listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Returns 0 for empty, non-numeric or out-of-int-range text; a typed negative number comes
	 * back as it is.
	 */
	private static int parseCount(String s){
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Used only by the insurance description dialog.
	 */
	private Dialog dialogg = null;
	public void dialogDismiss(){
		// Guards against no dialog, or one that is already closed.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * 关闭pop窗口
	 */
	private void closePopWin() {
		// Safe to call before any popup exists or after it has closed.
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}
	
	/*
	 * 获取个人信息
	 */
	private String mobilee="";
	/**
	 * The "phone" value from the "login" preferences pre-fills the contact field; it is empty if
	 * none is saved.
	 */
	public void getUserInfo(){
		mobilee=getSharedPreferences("login", MODE_PRIVATE).getString("phone","");
	}
	
}
