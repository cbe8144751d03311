/*
 * Lets the user rate an order on three five-step scales and submit the ratings with a comment
 * text. onCreate reads the "jybh" extra, and initView builds the top bar. It then calls
 * ScoreButton to wire the three rows of image buttons, pre-fills contentTV and hooks the submit
 * button. Each rating click recolours its row, sets the row's level label, its showScores entry
 * and its note, then rebuilds contentTV from all three notes. Submit posts showScores and the
 * current contentTV text, with jybh as orderId. On status "200" it sets result 89 and finishes.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsListRewiewMyActivity extends Activity {

	private static final String TAG = "MerchantsListRewiewMyActivity";
	private Button left_button,right_button,sr_bt;		// 左右按钮
	private TextView top_title;						// 顶部标题
	private View sr_panel_top;						// 页首面板
	private TextView sr_xjb_level,sr_futd_level,sr_czgf_level,contentTV;
	/**
	 * Each row keeps a button array filled in ScoreButton and a parallel array of the layout ids
	 * used to find them, index 0 being the lowest score.
	 */
	private ImageButton[] sr_xjb_score = new ImageButton[5];
	private int[] sr_xjb_scoreR = new int[] {R.id.sr_xjb_score1,R.id.sr_xjb_score2,R.id.sr_xjb_score3,
			R.id.sr_xjb_score4,R.id.sr_xjb_score5};

	private ImageButton[] sr_fwtd_score = new ImageButton[5];
	private int[] sr_fwtd_scoreR = new int[] {R.id.sr_fwtd_score1,R.id.sr_fwtd_score2,R.id.sr_fwtd_score3,
			R.id.sr_fwtd_score4,R.id.sr_fwtd_score5};

	private ImageButton[] sr_czgf_score = new ImageButton[5];
	private int[] sr_czgf_scoreR = new int[] {R.id.sr_czgf_score1,R.id.sr_czgf_score2,R.id.sr_czgf_score3,
			R.id.sr_czgf_score4,R.id.sr_czgf_score5};

	/**
	 * Score per row sent on submit, written as row number, dash, buttons lit; every row starts at
	 * 3.
	 */
	private String[] showScores = new String[]{"1-3","2-3","3-3"};

	/**
	 * Indexed by button position: buttons at or below the clicked one get SelectedImages, the rest
	 * get noSelectedImages.
	 */
	private int[] SelectedImages = new int[] {R.drawable.score_b1,R.drawable.score_b2,R.drawable.score_b3,
			R.drawable.score_b4,R.drawable.score_b5};
	private int[] noSelectedImages = new int[] {R.drawable.score_1,R.drawable.score_2,R.drawable.score_3,
			R.drawable.score_4,R.drawable.score_5};
	private Dialog dialog = null;
	/**
	 * Order number from the launching intent, sent as orderId.
	 */
	private String jybh="";
	/**
	 * Each default note uses "好", the same word the third button (index 2) gives, so the first
	 * text matches the default "x-3" scores.
	 */
	private  String xjbNote="性价比好！";
	private  String fwtdNote="服务态度好！";
	private  String czgfNote="操作规范好！";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchants_list_rewiew_my);
		// The intent must carry extras, or this lookup fails.
		jybh=getIntent().getExtras().getString("jybh");

		initView();
	}

	/** 初始化界面控件 */
	protected void initView() {
		// 获取界面控件
		sr_panel_top = findViewById(R.id.shop_reqiew_panel_top);
		left_button = (Button) sr_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) sr_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) sr_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("我的评价");
		// The listeners wired here read contentTV only when clicked, after it has been assigned
		// below.
		ScoreButton();
		contentTV = (TextView) findViewById(R.id.shop_rewiew_content);
		contentTV.setText("这家店"+xjbNote+fwtdNote+czgfNote);
		sr_bt=(Button) findViewById(R.id.sr_bt);
		sr_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = Util.createLoadingDialog(
						MerchantsListRewiewMyActivity.this,"请稍候。。。");
				dialog.show();
				// Sends whatever contentTV shows at submit time, which each rating click rewrites.
				String contentText=contentTV.getText().toString();
				com.aldevex.http.RequestParams params = new com.aldevex.http.RequestParams();
				params.put("orderId", jybh);
				// Sent as-is, for example "1-4" after the fourth button of the first row was
				// clicked.
				params.put("priceScore",showScores[0]);
				params.put("qualityScore",showScores[1]);
				params.put("serviceScore",showScores[2]);
				params.put("content", contentText);

				chlient.chlientPost("http://app.carservice.example/api/comment/comment", params,
						MerchantsListRewiewMyActivity.this,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								dialogDismiss();
								Log.i(TAG, "发布评论：" + content);
								try {
									JSONObject json = new JSONObject(content);
									String status = json.optString("status");
									String message = json.optString("message");

									// 若获取数据成功，则更新至客户端（回调状态为 200）
									if ("200".equals(status)) {
										// Result code 89 is returned to the launching activity
										// before finishing; the toast still uses this activity as
										// its context.
										setResult(89);
										MerchantsListRewiewMyActivity.this.finish();
										dialogDismiss();
										Util.displayToast(MerchantsListRewiewMyActivity.this, message);
									}
										else {
										dialogDismiss();
										Util.displayToast(MerchantsListRewiewMyActivity.this, message);
									}

									// JSON数据解析异常
								} catch (JSONException e) {
									e.printStackTrace();
									dialogDismiss();
									Util.displayToast(MerchantsListRewiewMyActivity.this,
											"数据格式有误!");
								}
							}

							// 请求服务器连接失败
							public void onFailure(Throwable error, String content) {
								dialogDismiss();
								Util.displayToast(MerchantsListRewiewMyActivity.this,
										R.string.netNull);
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
										+ content);
							}
						});
			}
		});
	}

	/** 点击左按钮的监听器 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Wires the 15 rating buttons, five per row, with one listener each. Every listener updates
	 * only its own row's images, label, showScores entry and note, but rebuilds contentTV from all
	 * three notes.
	 */
	protected void ScoreButton() {
		sr_xjb_level =(TextView) findViewById(R.id.sr_xjb_level);
		sr_futd_level =(TextView) findViewById(R.id.sr_fwtd_level);
		sr_czgf_level =(TextView) findViewById(R.id.sr_czgf_level);

		for (int j = 0; j < sr_xjb_score.length; j++) {
			// Copied into a final local so each listener keeps its own index; the loop variable is
			// reused and is shadowed inside the listeners.
			final int nowButton=j;
			sr_xjb_score[j] = (ImageButton) findViewById(sr_xjb_scoreR[j]);
			sr_xjb_score[j]
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v){
							// Images depend on j, while the label, score and note depend only on
							// nowButton, so repeating them on each pass gives the same final
							// state.
							for (int j = 0; j < sr_xjb_score.length; j++) {
								//按钮选中
								if (j <= nowButton) {
									sr_xjb_score[j].setImageResource(SelectedImages[j]);
								}
								//未按钮选中
								else {
									sr_xjb_score[j].setImageResource(noSelectedImages[j]);
								}
								//当前点击的 按钮索引
								String s;
								// Maps button index 0 to 4 onto five level words; for example,
								// index 3 gives "很好".
								if(nowButton <1){
									s="差";
								}else if(nowButton <2){
									s="一般";
								}else if(nowButton <3){
									s="好";
								}else if(nowButton <4){
									s="很好";
								}else{s="非常好";}
								sr_xjb_level.setText(s);
								// For example, index 3 gives "1-" + 4 = "1-4".
								showScores[0]="1-"+(nowButton+1);
								xjbNote = "性价比"+s+"！";
								// Built from all three notes, so the other rows' choices are kept.
								contentTV.setText("这家店"+xjbNote+fwtdNote+czgfNote);
							}
						}
					});

			// Same pattern for the second row, which writes showScores[1] with prefix "2-",
			// fwtdNote and sr_futd_level.
			sr_fwtd_score[j] = (ImageButton) findViewById(sr_fwtd_scoreR[j]);
			sr_fwtd_score[j]
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v){
							for (int j = 0; j < sr_fwtd_score.length; j++) {
								//按钮选中
								if (j <= nowButton) {
									sr_fwtd_score[j].setImageResource(SelectedImages[j]);
								}
								//未按钮选中
								else {
									sr_fwtd_score[j].setImageResource(noSelectedImages[j]);
								}
								//当前点击的 按钮索引
								String s;
								if(nowButton <1){
									s="差";
								}else if(nowButton <2){
									s="一般";
								}else if(nowButton <3){
									s="好";
								}else if(nowButton <4){
									s="很好";
								}else{s="非常好";}
								sr_futd_level.setText(s);
								showScores[1]="2-"+(nowButton+1);
								fwtdNote = "服务态度"+s+"！";
								contentTV.setText("这家店"+xjbNote+fwtdNote+czgfNote);
							}
						}
					});

			// Same pattern for the third row, which writes showScores[2] with prefix "3-" and
			// czgfNote.
			sr_czgf_score[j] = (ImageButton) findViewById(sr_czgf_scoreR[j]);
			sr_czgf_score[j]
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v){
							for (int j = 0; j < sr_czgf_score.length; j++) {
								//按钮选中
								if (j <= nowButton) {
									sr_czgf_score[j].setImageResource(SelectedImages[j]);
								}
								//未按钮选中
								else {
									sr_czgf_score[j].setImageResource(noSelectedImages[j]);
								}
								//当前点击的 按钮索引
								String s;
								if(nowButton <1){
									s="差";
								}else if(nowButton <2){
									s="一般";
								}else if(nowButton <3){
									s="好";
								}else if(nowButton <4){
									s="很好";
								}else{s="非常好";}
								sr_czgf_level.setText(s);
								showScores[2]="3-"+(nowButton+1);
								czgfNote = "操作规范"+s+"！";
								contentTV.setText("这家店"+xjbNote+fwtdNote+czgfNote);
							}
						}
					});
		}
	}
	//取消中间对话窗
	public void dialogDismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
