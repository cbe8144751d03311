/*
 * Shows a prize wheel: it loads the activity rules from the lottery service, and on a tap by a
 * logged-in user it posts a draw request. It then spins the wheel image by an amount chosen from
 * the server's reply and shows the result in a dialog. The wheel is drawn through `matrix`, while
 * `matrixDoo` keeps the centred rest pose that `clearMatrix` restores after each result. Taps are
 * blocked from the request until the spin ends or the request fails. Users who are not logged in
 * go to `LoginActivity` first.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 
 * 摇奖
 * 
 */
public class LotteryActivity extends Activity implements View.OnClickListener {

	private ImageView imageViewMain, imageBackGround;

	float[] matrixAr = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
	/**
	 * `matrix` is the transform currently drawn, and spin rotations pile up on it; `matrixDoo`
	 * only ever receives the centring translation. Both are static, so `onCreate` resets them for
	 * each new instance.
	 */
	private static Matrix matrix;
	private static Matrix matrixDoo;
	private static Bitmap imageOriginal, imageScaled;

	/**
	 * Both stay 0 until the first layout pass that measures the view, and that zero check gates
	 * the one-time scaling below.
	 */
	private int dialerHeight, dialerWidth;
	private static final String TAG = LotteryActivity.class.getSimpleName();

	private Button btn_top_left, btn_top_right;
	private TextView tv_top_center;

	/**
	 * Phone number read from the "login" preferences and sent as the "phone" parameter of a draw;
	 * it is empty when none is saved.
	 */
	public String mobilee;

	/** 规则 **/
	public String rules;
	/** 中奖 **/
	public String result;
	public LinearLayout mainlayout, layoutpro;

	private Button show_Prize, prize_intro;

	/** 获取后台数据 **/
	private Dialog showdialog;

	/**
	 * Filled from the draw reply and read by `FlingRunnable` only once the spin stops.
	 */
	public String status = "";// 抽奖状态
	public String message;// 状态信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery_activity);

		mainlayout = (LinearLayout) findViewById(R.id.LotteryActivity);

		initView();
		getUserInfo();
		initData();

		// The decoded wheel bitmap is kept in a static field and reused by later instances, while
		// the matrices are reset so no leftover rotation carries over.
		if (imageOriginal == null) {
			imageOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.zhuanpan);
		}
		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}
		if (matrixDoo == null) {
			matrixDoo = new Matrix();
		} else {
			matrixDoo.reset();
		}

		quadrantTouched = new boolean[5];

		imageBackGround = (ImageView) findViewById(R.id.backGround);
		imageViewMain = (ImageView) findViewById(R.id.imageViewMain);

		/** 点击抽奖 **/
		imageBackGround.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "----------onClick----------------");
				/** 判断是否登陆 **/
				if (CansTantString.LOGINFLAG) {

					// Disabled before the request so repeated taps cannot start several draws; it
					// is re-enabled on network failure, on a parse error, or when the spin ends.
					imageBackGround.setClickable(false);
					imageBackGround.setEnabled(false);
					imageBackGround.setFocusable(false);
					doLottery();

				} else {// 如果未登陆，则跳转到登录页面
					// Request code 0 is checked in `onActivityResult`.
					Intent intent = new Intent(LotteryActivity.this, LoginActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});

		imageViewMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener runs on every layout pass, so this check limits scaling and
				// centring to the first pass with a measured size.
				if (dialerHeight == 0 || dialerWidth == 0) {
					dialerHeight = imageViewMain.getHeight();
					dialerWidth = imageViewMain.getWidth();
					Matrix resize = new Matrix();
					// Both axes use the smaller view side, so the wheel stays round and fits. For
					// example, a 600x800 view and a 400x400 image give a scale of 1.5, a 600x600
					// wheel, dx = 0 and dy = 100.
					resize.postScale((float) Math.min(dialerWidth, dialerHeight) / (float) imageOriginal.getWidth(),
							(float) Math.min(dialerWidth, dialerHeight) / (float) imageOriginal.getHeight());
					imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(),
							imageOriginal.getHeight(), resize, false);

					float dx = (dialerWidth / 2 - imageScaled.getWidth() / 2);
					float dy = (dialerHeight / 2 - imageScaled.getHeight() / 2);
					// Both matrices get the same offset so that `clearMatrix` brings the wheel
					// back to this centred pose.
					matrix.postTranslate(dx, dy);
					matrixDoo.postTranslate(dx, dy);
					imageViewMain.setImageBitmap(imageScaled);
					imageViewMain.setImageMatrix(matrix);

				}
			}
		});
	}

	public void initView() {
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_right = (Button) findViewById(R.id.btn_top_right);
		show_Prize = (Button) findViewById(R.id.show_Prize);
		prize_intro = (Button) findViewById(R.id.prize_intro);
		btn_top_left.setOnClickListener(this);
		btn_top_right.setOnClickListener(this);
		prize_intro.setOnClickListener(this);

		tv_top_center.setText("抽奖");
		btn_top_left.setText("");
		btn_top_right.setText("我的中奖");
	}

	private boolean[] quadrantTouched;

	private void rotateDialer(float degrees) {
		// The pivot is the view centre, and `postRotate` adds to earlier rotations instead of
		// replacing them.
		matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);
		imageViewMain.setImageMatrix(matrix);

	}

	private void clearMatrix() {
		matrix.set(matrixDoo);
		imageViewMain.setImageMatrix(matrix);
	}

	/** 弹出提示框 **/
	public Dialog dialog;

	/** 抽奖 **/
	public void doLottery() {
		final RequestParams params = new RequestParams();
		// Stored in the shared `showdialog` field, which `dialogDismiss` closes in either
		// callback.
		showdialog = Util.createLoadingDialog(this, "请稍候。。。");
		if (showdialog != null && !showdialog.isShowing()) {
			showdialog.show();
		}
		params.put("a", "Prizing");
		params.put("sysId", "YOUR_SYS_ID");
		params.put("phone", mobilee);
		params.put("sourceType", "0");
		chlient.chlientPost("http://lottery.example/lucky/PrizeInfo.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final String content) {
				dialogDismiss();
				Log.i(TAG, "抽奖返回：" + content);
				// An empty body is ignored once the loading dialog is closed.
				if (content.length() != 0) {
					try {
						JSONObject json = new JSONObject(content);
						// Kept in fields because the result dialog is built later, when the fling
						// finishes.
						status = json.optString("status");
						message = json.optString("message");
						result = json.optString("prizeLevelName");

						int displaynum = json.optInt("dispalyNum");
						Log.i(TAG, "----------displayNum------------" + displaynum + "-------");

						// Each value starts a fling with a fixed initial velocity, which sets how
						// far the wheel turns and so where it stops. Value 0 passes 4, which is
						// not above 5, so the wheel does not turn and the result dialog opens at
						// once. Values outside 0–8 post no fling.
						switch (displaynum) {
						case 0:
							imageViewMain.post(new FlingRunnable(4));
							break;
						case 1:
							imageViewMain.post(new FlingRunnable(6858));
							break;
						case 2:
							imageViewMain.post(new FlingRunnable(8335.105f));
							break;
						case 3:
							imageViewMain.post(new FlingRunnable(8124.0903f));
							break;
						case 4:
							imageViewMain.post(new FlingRunnable(7913.075f));
							break;
						case 5:
							imageViewMain.post(new FlingRunnable(7702.0605f));
							break;
						case 6:
							imageViewMain.post(new FlingRunnable(7491.0454f));
							break;
						case 7:
							imageViewMain.post(new FlingRunnable(7280.0303f));
							break;
						case 8:
							imageViewMain.post(new FlingRunnable(7069.015f));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(LotteryActivity.this, "数据格式有误!");
						imageBackGround.setClickable(true);
						imageBackGround.setEnabled(true);
					}
				}
			}
			@Override
			public void onFailure(final Throwable error, final String content) {
				Util.displayToast(LotteryActivity.this, R.string.netNull);
				Log.e(TAG, "获取抽奖连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				imageBackGround.setClickable(true);
				imageBackGround.setEnabled(true);
			}
		});
	}

	/** 获取抽奖规则 **/
	public void initData() {
		showdialog = Util.createLoadingDialog(this, "请稍候。。。");
		if (showdialog != null && !showdialog.isShowing()) {
			showdialog.show();
		}
		final RequestParams params = new RequestParams();
		params.put("a", "GetAward");
		params.put("sysId", "YOUR_SYS_ID");
		// Same endpoint as the draw, but "GetAward" returns the rules text instead of a draw.
		chlient.chlientPost("http://lottery.example/lucky/PrizeInfo.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final String content) {
				Log.i(TAG, "" + content);
				dialogDismiss();

				if (content.length() != 0) {
					try {
						JSONObject json = new JSONObject(content);
						String status = json.optString("status");// 获取后台服务返回的抽奖规则的状态信息
						String message = json.optString("message");// 获取后台服务的提示信息
						// Rules are stored only for status "200"; for any other status the server
						// message is shown as a toast.
						if ("200".equals(status)) {
							if (json != null && !json.equals("")) {
								rules = json.optString("activityRules");
							}
						} else {
							Util.displayToast(LotteryActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(LotteryActivity.this, "数据格式有误!");
					}

				}
			}
			@Override
			public void onFailure(final Throwable error, final String content) {
				dialogDismiss();
				Util.displayToast(LotteryActivity.this, R.string.netNull);
				Log.e(TAG, "获取抽奖规则失败!" + error.toString() + "###" + content);
				// A failed rules load closes the page.
				finish();
			}
		});
	}

	/**
	 * 判断是否弹窗
	 * */
	public void dialogDismiss() {
		// Checking `isShowing` makes a call with no visible dialog do nothing.
		if (showdialog != null && showdialog.isShowing()) {
			showdialog.dismiss();
		}
	}

	/**
	 * 奖品信息事件
	 */
	public void show_Prize(View v) {
		Intent intent = new Intent();
		intent.setClass(this, PrizeListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.prize_intro:
			// `rules` is still null if the rules request has not succeeded.
			intent.putExtra("rules", rules);
			intent.setClass(this, ActivityRules.class);
			startActivity(intent);
			break;

		case R.id.btn_top_left:
			finish();
			break;
		case R.id.btn_top_right:
			if (CansTantString.LOGINFLAG) {
				intent.setClass(LotteryActivity.this, MyPrizeListActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Result code 1 from the login screen counts as a successful login, so the phone number is
		// read again.
		if (requestCode == 0 && 1 == resultCode) {
			getUserInfo();
			
			imageBackGround.setClickable(false);
			imageBackGround.setEnabled(false);
			imageBackGround.setFocusable(false);

			// A worker thread waits one second and then re-enables the wheel through
			// `runOnUiThread`, because views may only be changed on the UI thread.
			Thread thread = new Thread(){
				public void run() {
					try {
						sleep(1000);
						runOnUiThread(new Runnable() {
							public void run() {
								imageBackGround.setClickable(true);
								imageBackGround.setEnabled(true);
								imageBackGround.setFocusable(true);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			};
			thread.start();
		}
	}

	/**
	 * A {@link Runnable} that can be used to perform the fling gesture action.
	 * This runnable will slow down the fling gesture each time it posts itself
	 * to execute.
	 */
	private class FlingRunnable implements Runnable {
		/**
		 * Scaled so that one frame turns velocity / 75 degrees.
		 */
		private float velocity;

		public FlingRunnable(float velocity) {
			this.velocity = velocity;
		}

		public void run() {
			// Each frame turns velocity / 75 degrees and then divides velocity by 1.0666 until it
			// is at most 5. For example, 6858 turns 91.44° on the first frame and leaves about
			// 6430 for the next one.
			if (Math.abs(velocity) > 5) {
				rotateDialer(velocity / 75);
				velocity /= 1.0666F;
				// Re-posting itself queues the next frame on the UI thread, which gives the spin
				// its frame-by-frame pace.
				imageViewMain.post(this);
			} else {
				Log.i(TAG, "statuss:" + status);
				/** 显示中奖信息 **/
				if ("200".equals(status)) {
					dialog = Util.showDialog(LotteryActivity.this, "提示", message, "领奖", "暂不领奖", false,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									dialog.cancel();

									// The wheel is reset here, before the next spin, because
									// rotations pile up on `matrix`.
									clearMatrix();
									Intent intent = new Intent();
									intent.setClass(LotteryActivity.this, MyPrizeListActivity.class);
									startActivity(intent);
								}
							},

							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									dialog.cancel();
									clearMatrix();
								}
							});
					dialog.show();
				} else if ("470".equals(status)) {
					dialog = Util.showDialog(LotteryActivity.this, "提示", message, "确定", null, false,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									dialog.cancel();
									clearMatrix();
									finish();
								}
							}, null);
					dialog.show();
				} else {
					dialog = Util.showDialog(LotteryActivity.this, "提示", message, "确定", null, false,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									dialog.cancel();
									clearMatrix();
								}
							}, null);
					dialog.show();
				}
				// The wheel is re-enabled once the spin stops, whatever status came back.
				imageBackGround.setClickable(true);
				imageBackGround.setEnabled(true);
				imageBackGround.setFocusable(true);

			}
		}
	}

	public void getUserInfo() {
		mobilee = getSharedPreferences("login", Activity.MODE_PRIVATE).getString("phone", "");
	}

	/**
	 * 监听返回键
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back always closes the page and returns true so the key is consumed here; other keys
		// keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
