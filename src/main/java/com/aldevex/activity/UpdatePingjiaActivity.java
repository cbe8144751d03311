/*
 * Lets the user revise an existing review of an order. The order id, three numeric scores and the
 * review text arrive as Intent extras and are shown as three rows of five image buttons, each row
 * with a level label, plus a text field; the result is posted back to the comment endpoint.
 * onCreate must run initView, whose ScoreButton step looks up the buttons and labels, before
 * SetScoreButton, because SetScoreButton writes to those views. The click listeners and
 * SetScoreButton share showScores, which holds the score last shown in each row and is what the
 * submit handler sends.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务评价
 */
public class UpdatePingjiaActivity extends Activity {

	private static final String TAG = "UpdatePingjiaActivity";

	private View sr_panel_top;// 界面顶部

	private Button left_button;// 返回键
	private Button right_button;// 右侧按钮

	private TextView top_title;// 标题

	private TextView sr_xjb_level;// 性价比
	private TextView sr_futd_level;// 服务态度
	private TextView sr_czgf_level;// 车主共鸣

	/**
	 * Filled by ScoreButton from the matching id array, with index i holding the button for score
	 * i+1; all entries are null until initView runs.
	 */
	private ImageButton[] sr_xjb_score = new ImageButton[5];// 性价比评分
	private int[] sr_xjb_scoreR = { R.id.sr_xjb_score1, R.id.sr_xjb_score2,
			R.id.sr_xjb_score3, R.id.sr_xjb_score4, R.id.sr_xjb_score5 };

	private ImageButton[] sr_fwtd_score = new ImageButton[5];// 服务态度评分
	private int[] sr_fwtd_scoreR = { R.id.sr_fwtd_score1, R.id.sr_fwtd_score2,
			R.id.sr_fwtd_score3, R.id.sr_fwtd_score4, R.id.sr_fwtd_score5 };

	private ImageButton[] sr_czgf_score = new ImageButton[5];// 车主共鸣评分
	private int[] sr_czgf_scoreR = { R.id.sr_czgf_score1, R.id.sr_czgf_score2,
			R.id.sr_czgf_score3, R.id.sr_czgf_score4, R.id.sr_czgf_score5 };

	private String serviceScore;
	private String priceScore;
	private String qualityScore = "";
	private String content = "";

	/**
	 * Current scores as strings: index 0 is sent as priceScore, 1 as qualityScore and 2 as
	 * serviceScore. The defaults are overwritten in onCreate before any view shows them.
	 */
	private String[] showScores = { "3", "3", "3" };
	/**
	 * Indexed by button position, so a lit button j shows SelectedImages[j] and an unlit one shows
	 * noSelectedImages[j]; both arrays need five entries, one per button.
	 */
	private int[] SelectedImages = { R.drawable.score_b1, R.drawable.score_b2,
			R.drawable.score_b3, R.drawable.score_b4, R.drawable.score_b5 };
	private int[] noSelectedImages = { R.drawable.score_1, R.drawable.score_2,
			R.drawable.score_3, R.drawable.score_4, R.drawable.score_5 };

	/**
	 * Replaced by a new loading dialog on each submit click; dialogDismiss only closes the one
	 * stored last.
	 */
	private Dialog dialog = null; // 可复用的

	private Button sr_bt;
	private TextView contentTV;

	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_pingjia);

		/* 得到 orderId 、 serviceScore */
		orderId = getIntent().getExtras().getString("orderId");
		// The three score extras must hold integer text, since SetScoreButton parses them with
		// Integer.parseInt, which throws NumberFormatException otherwise.
		serviceScore = getIntent().getExtras().getString("serviceScore");
		priceScore = getIntent().getExtras().getString("priceScore");
		qualityScore = getIntent().getExtras().getString("qualityScore");
		content = getIntent().getExtras().getString("content");

		// Seeds showScores so that submitting without touching any row resends the received
		// scores; SetScoreButton then rewrites them from the parsed integers, so "04" becomes "4".
		showScores[0] = priceScore;
		showScores[1] = qualityScore;
		showScores[2] = serviceScore;

		Log.i(TAG, "1 #" + priceScore + "  ," + qualityScore + "  ,"
				+ serviceScore);
		Log.i(TAG, "2 #" + showScores[0] + "  ," + showScores[1] + "  ,"
				+ showScores[2]);

		// Must precede SetScoreButton and the setText below, both of which use the views that
		// initView looks up.
		this.initView();

		SetScoreButton(priceScore, qualityScore, serviceScore);

		contentTV.setText(content);
	}

	/**
	 * 初始化界面
	 */
	protected void initView() {
		// 界面顶部
		sr_panel_top = (View) findViewById(R.id.shop_reqiew_panel_top);
		// The header is an included panel, so its back, right and title views are looked up inside
		// it; the back button gets the shared clickListener, which finishes the activity.
		left_button = (Button) sr_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) sr_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) sr_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("修改评价");
		// 界面顶部------
		ScoreButton();

		contentTV = (TextView) findViewById(R.id.shop_rewiew_content);

		sr_bt = (Button) findViewById(R.id.sr_bt);

		sr_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shown before the request is sent and closed by dialogDismiss in each callback
				// below.
				dialog = Util.createLoadingDialog(UpdatePingjiaActivity.this,
						"请稍候。。。");
				dialog.show();

				// The text is read at click time, so any edits to the prefilled content are sent.
				String contentText = contentTV.getText().toString();

				RequestParams params = new RequestParams();

				params.put("orderId", orderId);
				params.put("priceScore", showScores[0]);
				params.put("qualityScore", showScores[1]);
				params.put("serviceScore", showScores[2]);
				params.put("content", contentText);

				Log.i(TAG, showScores[0] + "," + showScores[1] + ","
						+ showScores[2]);

				// Posts orderId, the three scores from showScores and the text; the handler below
				// receives the reply.
				chlient.chlientPost("http://app.example/api/comment/comment",
						params,
						UpdatePingjiaActivity.this, new AsyncHttpResponseHandler() {
							public void onSuccess(String response) {
								// Closes the dialog first; the later dialogDismiss calls then find
								// it not showing and do nothing.
								dialogDismiss();

								Log.i(TAG, "发布评论：" + response);
								try {
									final JSONObject json = new JSONObject(
											response);
									final String status = json
											.optString("status");
									final String message = json
											.optString("message");
									// Only a status of "200" closes this screen. Any other status,
									// including a missing one (optString gives ""), keeps the
									// screen open and toasts the server message.
									if ("200".equals(status)) {
										// 成功处理
										UpdatePingjiaActivity.this.finish();
										dialogDismiss();
										Util.displayToast(
												UpdatePingjiaActivity.this, message);
									} else {
										dialogDismiss();
										Util.displayToast(
												UpdatePingjiaActivity.this, message);
									}
								} catch (JSONException e) {
									// A reply that is not a JSON object lands here and leaves the
									// screen open.
									e.printStackTrace();
									dialogDismiss();
									Util.displayToast(
											UpdatePingjiaActivity.this, "数据格式有误!");
								}
							}

							// Network or server failure: toasts the netNull string resource and
							// logs the error together with the response body.
							public void onFailure(Throwable error,
									String content) {
								dialogDismiss();
								Util.displayToast(UpdatePingjiaActivity.this,
										R.string.netNull);
								Log.e(TAG,
										"服务器连接失败!" + error.toString() + "###"
												+ content);
							}
						});

			}
		});
	}

	/**
	 * 初始化评分等级
	 * 
	 * @param sc1
	 * @param sc2
	 * @param sc3
	 */
	protected void SetScoreButton(String sc1, String sc2, String sc3) {
		// Each argument must be integer text; for example, "4" gives nowButton 3 for that row.
		int i_sc1 = Integer.parseInt(sc1);
		int i_sc2 = Integer.parseInt(sc2);
		int i_sc3 = Integer.parseInt(sc3);

		// 性价比
		int nowButton = i_sc1 - 1;
		// Trace for a score of 4: j 0 to 3 get SelectedImages, j 4 gets noSelectedImages[4], the
		// label becomes "很好" and showScores[0] becomes "4". A score of 0 or less lights no button
		// and gives "差"; a score of 5 or more lights every button and gives "非常好", and the number
		// itself is stored.
		for (int j = 0; j < sr_xjb_score.length; j++) {
			if (j <= nowButton)
				sr_xjb_score[j].setImageResource(SelectedImages[j]);
			else
				sr_xjb_score[j].setImageResource(noSelectedImages[j]);
			// 评级文本
			String s = "";
			// The thresholds map nowButton 0 to 差, 1 to 一般, 2 to 好, 3 to 很好 and anything higher to
			// 非常好; the same chain appears in every row and every listener.
			if (nowButton < 1)
				s = "差";
			else if (nowButton < 2)
				s = "一般";
			else if (nowButton < 3)
				s = "好";
			else if (nowButton < 4)
				s = "很好";
			else
				s = "非常好";
			sr_xjb_level.setText(s);
			// 选择几颗星
			this.showScores[0] = "" + (nowButton + 1);
		}
		// 服务态度
		nowButton = i_sc2 - 1;
		// Same steps for the second row, driven by sc2 (the qualityScore extra) and stored in
		// showScores[1].
		for (int j = 0; j < sr_fwtd_score.length; j++) {
			if (j <= nowButton)
				sr_fwtd_score[j].setImageResource(SelectedImages[j]);
			else
				sr_fwtd_score[j].setImageResource(noSelectedImages[j]);
			// 评级文本
			String s = "";
			if (nowButton < 1)
				s = "差";
			else if (nowButton < 2)
				s = "一般";
			else if (nowButton < 3)
				s = "好";
			else if (nowButton < 4)
				s = "很好";
			else
				s = "非常好";
			sr_futd_level.setText(s);
			// 选择几颗星
			this.showScores[1] = "" + (nowButton + 1);
		}
		// 车主共鸣
		nowButton = i_sc3 - 1;
		// Third row, driven by sc3 (the serviceScore extra) and stored in showScores[2].
		for (int j = 0; j < sr_czgf_score.length; j++) {
			if (j <= nowButton)
				sr_czgf_score[j].setImageResource(SelectedImages[j]);
			else
				sr_czgf_score[j].setImageResource(noSelectedImages[j]);
			// 评级文本
			String s = "";
			if (nowButton < 1)
				s = "差";
			else if (nowButton < 2)
				s = "一般";
			else if (nowButton < 3)
				s = "好";
			else if (nowButton < 4)
				s = "很好";
			else
				s = "非常好";
			sr_czgf_level.setText(s);
			// 选择几颗星
			this.showScores[2] = "" + (nowButton + 1);
		}
	}

	/**
	 * 初始化评分按钮
	 */
	protected void ScoreButton() {
		// 评级文本
		sr_xjb_level = (TextView) findViewById(R.id.sr_xjb_level);
		sr_futd_level = (TextView) findViewById(R.id.sr_fwtd_level);
		sr_czgf_level = (TextView) findViewById(R.id.sr_czgf_level);
		// 每个评分按钮点亮它及其左侧的按钮
		for (int i = 0; i < sr_xjb_score.length; i++) {
			// A final copy of the loop index, so each listener keeps its own button position after
			// the loop ends.
			final int nowButton = i;
			// 性价比界面
			sr_xjb_score[i] = (ImageButton) findViewById(sr_xjb_scoreR[i]);
			// Clicking button i lights buttons 0 to i in this row, sets the label and stores i+1
			// in showScores[0]; for example, the third button stores "3" and shows "好".
			sr_xjb_score[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 性价比
					for (int j = 0; j < sr_xjb_score.length; j++) {
						if (j <= nowButton)
							sr_xjb_score[j].setImageResource(SelectedImages[j]);
						else
							sr_xjb_score[j]
									.setImageResource(noSelectedImages[j]);
						// 评级文本
						String s = "";
						if (nowButton < 1)
							s = "差";
						else if (nowButton < 2)
							s = "一般";
						else if (nowButton < 3)
							s = "好";
						else if (nowButton < 4)
							s = "很好";
						else
							s = "非常好";
						sr_xjb_level.setText(s);
						// 选择几颗星
						showScores[0] = "" + (nowButton + 1);
					}
				}
			});
			// 服务态度界面
			sr_fwtd_score[i] = (ImageButton) findViewById(sr_fwtd_scoreR[i]);
			// Same behavior for the second row, writing showScores[1].
			sr_fwtd_score[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 服务态度
					for (int j = 0; j < sr_fwtd_score.length; j++) {
						if (j <= nowButton)
							sr_fwtd_score[j]
									.setImageResource(SelectedImages[j]);
						else
							sr_fwtd_score[j]
									.setImageResource(noSelectedImages[j]);
						// 评级文本
						String s = "";
						if (nowButton < 1)
							s = "差";
						else if (nowButton < 2)
							s = "一般";
						else if (nowButton < 3)
							s = "好";
						else if (nowButton < 4)
							s = "很好";
						else
							s = "非常好";
						sr_futd_level.setText(s);
						// 选择几颗星
						showScores[1] = "" + (nowButton + 1);
					}
				}
			});
			// 车主共鸣界面
			sr_czgf_score[i] = (ImageButton) findViewById(sr_czgf_scoreR[i]);
			// Same behavior for the third row, writing showScores[2].
			sr_czgf_score[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 车主共鸣
					for (int j = 0; j < sr_czgf_score.length; j++) {
						if (j <= nowButton)
							sr_czgf_score[j]
									.setImageResource(SelectedImages[j]);
						else
							sr_czgf_score[j]
									.setImageResource(noSelectedImages[j]);
						// 评级文本
						String s = "";
						if (nowButton < 1)
							s = "差";
						else if (nowButton < 2)
							s = "一般";
						else if (nowButton < 3)
							s = "好";
						else if (nowButton < 4)
							s = "很好";
						else
							s = "非常好";
						sr_czgf_level.setText(s);
						// 选择几颗星
						showScores[2] = "" + (nowButton + 1);
					}
				}
			});
		}
	}

	/**
	 * 自定义onClickListener
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// Only the header's back button is handled; any other id falls to default and does
		// nothing.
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
	 * Does nothing when no dialog has been created yet or the current one is already closed, so
	 * the callbacks can call it more than once.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
