/*
 * Collects a group-purchase form and posts it to a server: text fields, a category, a car model,
 * join start and end dates, a delivery window, a minimum participant count and up to four photos.
 * The category, car model and photos come back from child activities through onActivityResult,
 * keyed by request code. The dates come from picker dialogs that check them against today and
 * against the chosen start. The top right button runs add(), which stops unless checkNull()
 * passes, Base64-encodes each chosen photo and sends everything with the phone number that
 * getUserInfo() loaded in onCreate. A 405 reply opens login, and a successful login result submits
 * the form again.
 */
package com.aldevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.bean.IdAndText;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Base64Coder;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.FileOrByteHZ;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in fields: the picture paths and the str_ ids are filled only by
 * onActivityResult and read by checkNull() and add().
 */
@SuppressLint("DefaultLocale")
public class FaqiQungouActivity extends Activity {

	private static final String TAG = "AddCarActivity";

	/**
	 * 顶部栏
	 */
	private View top_panel;
	/**
	 * The left button closes the screen and the right one (labelled for publishing) submits, both
	 * routed through clickListener.
	 */
	private Button left_button, right_button;
	private TextView top_title;

	/** 弹出进度条 */
	private Dialog dialog = null;
	/** dialog alert */
	private Dialog dialogg = null;

	/**
	 * The button captions double as form values: checkNull treats the placeholder captions as not
	 * picked, and add() sends the captions themselves as the join times.
	 */
	private Button btn_startDate;
	private Button btn_endDate;

	/**
	 * The minimum participant count can be typed in or stepped by the plus and minus handlers,
	 * which read it through parseCount.
	 */
	private EditText et_zssxrs;
	private EditText et_qgbt, et_cpmc, et_ppxh, et_ggms, et_zytd, et_scckj;
	private TextView tv_sslx;
	private TextView tv_sycx;
	private TextView tv_fbdwdq;

	int carIdd = -1;
	/**
	 * Start date in year-month-day form without zero padding; while it is empty, endDate refuses
	 * to open its picker.
	 */
	public String str_begin = "";
	public String str_end = "";
	public String weekDate = "";
	/** 日历 */
	Calendar calendar = null;

	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	/**
	 * Each slot holds a picked image path, and an empty string marks an unused slot, which
	 * checkNull and add test by length.
	 */
	private String picPath1 = "";
	private String picPath2 = "";
	private String picPath3 = "";
	private String picPath4 = "";

	/**
	 * Ids returned by the category and car-model screens, sent unchanged and still empty if never
	 * chosen, since checkNull checks the visible text instead.
	 */
	private String str_productId = "";
	private String str_carId = "";
	private String str_carBrandId = "";
	private String str_carName = "";

	private Spinner sp_fhsj;
	private ArrayAdapter<IdAndText> zjAdapter = null;
	List<IdAndText> zjList = null;
	/**
	 * Id of the selected delivery option, for example "7" for the 7-day entry; it stays empty
	 * until the spinner listener first runs.
	 */
	private String str_fhsj = "";

	// 存储的用户手机号、密码和登录信息
	private String mobilee, pwddd, loginsuccessinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView adds the content, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_faqi_qungou);

		// Captured once, so both date pickers open on the day the screen was created.
		calendar = Calendar.getInstance();
		// Loads the stored phone number that add() sends as the sponsor, with an empty string if
		// none is stored.
		getUserInfo();
		initView();

	}

	protected void initView() {
		this.top_panel = findViewById(R.id.faqi_qungou_panel_top);
		this.left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		this.left_button.setOnClickListener(clickListener);
		this.left_button.setText("");
		this.right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		this.right_button.setText("发布");
		this.right_button.setOnClickListener(clickListener);

		this.top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		this.top_title.setText("发起群购");

		btn_startDate = (Button) findViewById(R.id.faqi_qungou_btn_start_date);
		btn_endDate = (Button) findViewById(R.id.faqi_qungou_btn_end_date);

		et_zssxrs = (EditText) findViewById(R.id.faqi_qungou_et_zssxrs);
		et_qgbt = (EditText) findViewById(R.id.faqi_qungou_et_qgbt);
		et_cpmc = (EditText) findViewById(R.id.faqi_qungou_et_cpmc);
		et_ppxh = (EditText) findViewById(R.id.faqi_qungou_et_ppxh);
		et_ggms = (EditText) findViewById(R.id.faqi_qungou_et_ggms);
		et_zytd = (EditText) findViewById(R.id.faqi_qungou_et_zytd);
		et_scckj = (EditText) findViewById(R.id.faqi_qungou_et_scckj);

		tv_sslx = (TextView) findViewById(R.id.faqi_qungou_tv_sslx);
		tv_sycx = (TextView) findViewById(R.id.faqi_qungou_tv_sycx);
		tv_fbdwdq = (TextView) findViewById(R.id.faqi_qungou_tv_fbdwdq);

		img1 = (ImageView) findViewById(R.id.faqi_qungou_img1);
		img2 = (ImageView) findViewById(R.id.faqi_qungou_img2);
		img3 = (ImageView) findViewById(R.id.faqi_qungou_img3);
		img4 = (ImageView) findViewById(R.id.faqi_qungou_img4);
		
		// Clears the shared category fields so a request-11 result cannot show a category left
		// over from an earlier screen.
		CansTantString.PRODUCTID = "";
		CansTantString.PRODUCTNAME = "";

		sp_fhsj = (Spinner) findViewById(R.id.faqi_qungou_sp_fhsj);
		// Each id is the delivery window in days, and it is the id, not the label, that reaches
		// the server.
		zjList = new ArrayList<IdAndText>();
		zjList.add(new IdAndText("3", "3天以内"));
		zjList.add(new IdAndText("5", "5天以内"));
		zjList.add(new IdAndText("7", "7天以内"));
		zjList.add(new IdAndText("10", "10天以内"));
		zjList.add(new IdAndText("15", "15天以内"));
		zjList.add(new IdAndText("30", "30天以内"));

		zjAdapter = new ArrayAdapter<IdAndText>(this, android.R.layout.simple_spinner_item, zjList);
		zjAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_fhsj.setAdapter(zjAdapter);

		sp_fhsj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Reads the item from the spinner rather than from the position argument, and
				// keeps only the id in str_fhsj.
				String id = ((IdAndText) sp_fhsj.getSelectedItem()).getId();
				String text = ((IdAndText) sp_fhsj.getSelectedItem()).getText();
				Log.i(TAG, "id11:" + id + ",text11:" + text);
				str_fhsj = id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Checks the fields in a fixed order and toasts only the first problem found, returning true
	 * only when every check passes.
	 */
	public boolean checkNull() {
		boolean flag = false;

		if (et_qgbt.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入群购标题");
		} else if (et_cpmc.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入产品名称");
		} else if (tv_sslx.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请选择所属类型");
		} else if (et_ppxh.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入品牌型号");
		} else if (tv_sycx.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请选择适用车型");
		} else if (et_ggms.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入规格描述");
		} else if (et_zytd.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入主要特点");
		} else if (et_scckj.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入市场参考价");
		} else if (et_zssxrs.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入最低生效人数");
		} else if (btn_startDate.getText().toString().trim().equals("开始时间")) {
			Util.displayToast(this, "请选择开始时间");
		} else if (btn_endDate.getText().toString().trim().equals("结束时间")) {
			Util.displayToast(this, "请选择结束时间");
		} else if (picPath1.length() == 0 && picPath2.length() == 0 && picPath3.length() == 0 && picPath4.length() == 0) {
			Util.displayToast(this, "最低上传一张照片");
		} else {
			flag = true;

		}
		return flag;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				add();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Request code 11 is matched in onActivityResult together with result code 11.
	 */
	public void sslxClick(View view) {
		Intent intent = new Intent(this, QungouSelectProductActivity.class);
		startActivityForResult(intent, 11);
	}

	/**
	 * Request code 123 is matched in onActivityResult together with result code 22, which returns
	 * brand and model extras.
	 */
	public void sycxClick(View view) {
		Intent intent = new Intent(this, BrandPinpaiTwoActivity.class);
		startActivityForResult(intent, 123);
	}

	public void fbdwdqClick(View view) {

	}

	/**
	 * Empty or non-numeric text, including numbers too large for an int, counts as 0, so the step
	 * handlers never throw on bad input.
	 */
	private int parseCount(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Decrements only while the count is above 1, so it never goes below 1; with "1", empty or
	 * non-numeric text it shows a toast and leaves the text unchanged.
	 */
	public void jianshaoClick(View view) {
		String bx_count = et_zssxrs.getText().toString().trim();
		int count = parseCount(bx_count);
		if (count > 1) {
			count -= 1;
			et_zssxrs.setText(count + "");
		} else {
			Util.displayToast(this, "最低生效人数不能为0");
		}
	}

	/**
	 * Starts from 0 when the text is empty or not a number, so one press turns empty text into
	 * "1".
	 */
	public void zengjiClick(View view) {
		String bx_count = et_zssxrs.getText().toString().trim();
		int count = parseCount(bx_count);
		count += 1;
		et_zssxrs.setText(count + "");
	}

	/**
	 * Opens a date picker and accepts the date only when its difference from today is zero or
	 * more; otherwise the caption and str_begin keep their previous values.
	 */
	public void beginDate(View v) {
		DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, so monthOfYear 2 with dayOfMonth 5 ends in
				// "-3-5", with no zero padding.
				String bgDate = new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();
				Log.i(TAG, "开始日期：" + bgDate);
				int a = Util.getDifferDays(Util.GetNowDatee(), bgDate);
				Log.i(TAG, "跟今天的时间差:" + a);
				if (a >= 0) {
					str_begin = bgDate;
					btn_startDate.setText(str_begin);
				} else {
					Util.displayToast(FaqiQungouActivity.this, "请选择不小于今天的日期！");
				}

			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();

	}

	/**
	 * Requires a start date first and accepts an end date whose difference from str_begin is zero
	 * or more, so the end may fall on the start day.
	 */
	public void endDate(View v) {
		if ("".equals(str_begin)) {
			Log.i(TAG, "str_begin:" + str_begin);
			Util.displayToast(this, "请先选择开始日期！");
		} else {
			DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String edDate = new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();
					Log.i(TAG, "结束日期：" + edDate);
					int a = Util.getDifferDays(str_begin, edDate);
					Log.i(TAG, "跟去程的时间差:" + a);
					if (a >= 0) {
						str_end = edDate;
						btn_endDate.setText(str_end);
					} else {
						Util.displayToast(FaqiQungouActivity.this, "请选择不晚于去程的日期！");
						// Resetting the caption to the placeholder makes checkNull reject the form
						// until a valid end date is picked.
						btn_endDate.setText("结束时间");
					}

				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			datePicker.show();
		}
	}

	/**
	 * Does the same as zengjiClick; both exist so either handler can be bound to the plus control.
	 */
	public void zengjia(View v) {
		String bx_count = et_zssxrs.getText().toString().trim();
		int count = parseCount(bx_count);
		count += 1;
		et_zssxrs.setText(count + "");
	}

	/**
	 * Like jianshaoClick, but at a count of 1 or below it does nothing instead of showing a toast.
	 */
	public void jianshao(View v) {
		String bx_count = et_zssxrs.getText().toString().trim();
		int count = parseCount(bx_count);
		if (count > 1) {
			count -= 1;
			et_zssxrs.setText(count + "");
		}
	}

	/**
	 * Runs only when checkNull passes, shows a loading dialog that the response callbacks close,
	 * then builds and posts the form.
	 */
	public void add() {
		if (checkNull()) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();

			RequestParams params = new RequestParams();
			// 手机号,发起者的手机号
			params.put("phone", mobilee);
			params.put("title", et_qgbt.getText().toString().trim());
			params.put("productName", et_cpmc.getText().toString().trim());
			params.put("productCategoryID", str_productId);
			params.put("productBrand", et_ppxh.getText().toString().trim());
			params.put("carID", str_carId);
			params.put("carBrandID", str_carBrandId);
			params.put("carName", str_carName);
			params.put("parameters", et_ggms.getText().toString().trim());
			params.put("features", et_zytd.getText().toString().trim());
			params.put("retailPrice", et_scckj.getText().toString().trim());
			params.put("quoteThreshold", et_zssxrs.getText().toString().trim());
			// The captions are sent rather than str_begin and str_end; after checkNull passes,
			// each holds a date set by its picker.
			params.put("jionStartTime", btn_startDate.getText().toString().trim());
			params.put("jionEndTime", btn_endDate.getText().toString().trim());
			params.put("deliveryTime", str_fhsj);

			// Empty slots still send both keys with empty values, so the server always receives
			// all four name and data pairs.
			if (picPath1.length() == 0) {
				params.put("fileName1", "");
				params.put("fileData1", "");
			} else {
				Log.i(TAG, "picPath1:" + picPath1 + "****" + picPath1.substring(picPath1.lastIndexOf("/"), picPath1.length()));
				// The whole original file is read and Base64-encoded; the half-size preview
				// decoded in onActivityResult is not what gets uploaded.
				byte[] b = FileOrByteHZ.getBytes(picPath1);
				String tp = new String(Base64Coder.encode(b));
				Log.i(TAG, "tp:" + tp);
				// The substring starts at the last slash, so "/a/b/x.jpg" sends "/x.jpg" with its
				// leading slash.
				params.put("fileName1", picPath1.substring(picPath1.lastIndexOf("/"), picPath1.length()));
				params.put("fileData1", tp);
			}

			if (picPath2.length() == 0) {
				params.put("fileName2", "");
				params.put("fileData2", "");
			} else {
				Log.i(TAG, "picPath2:" + picPath2 + "****" + picPath2.substring(picPath2.lastIndexOf("/"), picPath2.length()));
				byte[] b = FileOrByteHZ.getBytes(picPath2);
				String tp = new String(Base64Coder.encode(b));
				Log.i(TAG, "tp:" + tp);
				params.put("fileName2", picPath2.substring(picPath2.lastIndexOf("/"), picPath2.length()));
				params.put("fileData2", tp);
			}

			if (picPath3.length() == 0) {
				params.put("fileName3", "");
				params.put("fileData3", "");
			} else {
				Log.i(TAG, "picPath3:" + picPath3 + "****" + picPath3.substring(picPath3.lastIndexOf("/"), picPath3.length()));
				byte[] b = FileOrByteHZ.getBytes(picPath3);
				String tp = new String(Base64Coder.encode(b));
				Log.i(TAG, "tp:" + tp);
				params.put("fileName3", picPath3.substring(picPath3.lastIndexOf("/"), picPath3.length()));
				params.put("fileData3", tp);
			}

			if (picPath4.length() == 0) {
				params.put("fileName4", "");
				params.put("fileData4", "");
			} else {
				Log.i(TAG, "picPath4:" + picPath4 + "****" + picPath4.substring(picPath4.lastIndexOf("/"), picPath4.length()));
				byte[] b = FileOrByteHZ.getBytes(picPath4);
				String tp = new String(Base64Coder.encode(b));
				Log.i(TAG, "tp:" + tp);
				params.put("fileName4", picPath4.substring(picPath4.lastIndexOf("/"), picPath4.length()));
				params.put("fileData4", tp);
			}

			chlient.chlientPost("http://api.grouporder.example:1753/Shop/GroupPurchasesEngine.asmx/ReqGroupPurchasesSponsor", params, this, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "fabu：" + response);
					// The loading dialog is closed before parsing so it does not stay up whatever
					// the status turns out to be.
					dialogDismiss();

					JSONObject json;
					try {
						json = new JSONObject(response);
						String status = json.optString("status");
						String message = json.optString("message");
						// Status "200" shows the server message in a dialog whose close button
						// finishes this screen.
						if ("200".equals(status)) {
							dialogg = Util.showDialog(FaqiQungouActivity.this, "提示", message, "关闭", "", false, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}
							}, null);
							dialogg.show();
						} else if ("405".equals(status)) {
							Util.displayToast(FaqiQungouActivity.this, message);
							Intent intent = new Intent(FaqiQungouActivity.this, LoginActivity.class);
							startActivityForResult(intent, 40);
						} else {
							Util.displayToast(FaqiQungouActivity.this, message);
						}

					} catch (JSONException e) {
						// A reply that is not valid JSON ends with a format-error toast.
						dialogDismiss();
						e.printStackTrace();
						Util.displayToast(FaqiQungouActivity.this, "数据格式有误！");
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Network or server failures close the loading dialog and show the no-network
					// string resource.
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(FaqiQungouActivity.this, R.string.netNull);
				}
			});
		}
	}

	/**
	 * Request codes 0 to 3 pick the photo slots 1 to 4, and onActivityResult accepts a slot only
	 * with result code 1 and a "picPath" extra.
	 */
	public void selectPic1(View view) {

		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 0);
	}

	public void selectPic2(View view) {
		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 1);
	}

	public void selectPic3(View view) {
		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 2);
	}

	public void selectPic4(View view) {
		Intent intent = new Intent(this, SelectImgActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * Each branch requires both the expected request code and the expected result code, so a
	 * cancelled or unmatched result changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		if (requestCode == 0 && resultCode == 1) {

			picPath1 = data.getExtras().getString("picPath");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and height for the preview, so a 4000x3000
			// image becomes 2000x1500 with a quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath1, options);
			img1.setImageBitmap(bm);

		} else if (requestCode == 1 && resultCode == 1) {

			picPath2 = data.getExtras().getString("picPath");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath2, options);
			img2.setImageBitmap(bm);

		} else if (requestCode == 2 && resultCode == 1) {

			picPath3 = data.getExtras().getString("picPath");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath3, options);
			img3.setImageBitmap(bm);

		} else if (requestCode == 3 && resultCode == 1) {

			picPath4 = data.getExtras().getString("picPath");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath4, options);
			img4.setImageBitmap(bm);

		} else if (11 == requestCode && 11 == resultCode) {
			Log.i(TAG, "id:" + CansTantString.PRODUCTID + "," + CansTantString.PRODUCTNAME);
			// The category id and name are read from the shared static fields, not from the result
			// intent.
			str_productId = CansTantString.PRODUCTID;
			tv_sslx.setText(CansTantString.PRODUCTNAME);
		} else if (40 == requestCode && 1 == resultCode) {
			// 登录后重新发布
			add();
		} else if (123 == requestCode && 22 == resultCode) {
			// 品牌车型
			String pinpaiid = data.getExtras().getString("pinpaiid");
			String pinpainame = data.getExtras().getString("pinpainame");
			String chexingid = data.getExtras().getString("chexingid");
			String chexingname = data.getExtras().getString("chexingname");
			Log.i(TAG, "pinpaiid:" + pinpaiid + "#pinpainame:" + pinpainame + " chexingid:" + chexingid + "#chexingname:" + chexingname);
			// The model id is stored as carID and the brand id as carBrandID, while the visible
			// text shows "brand model".
			str_carId = chexingid;
			str_carBrandId = pinpaiid;
			str_carName = chexingname;
			tv_sycx.setText(new StringBuilder().append(pinpainame).append(" ").append(chexingname).toString());
		}

	}

	// 获取存储的用户账号信息
	public void getUserInfo() {
		// Reads the private "login" preferences, and each missing key becomes an empty string.
		SharedPreferences pres = this.getSharedPreferences("login", MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	/**
	 * Checking for null and for a showing dialog makes calls before the dialog exists, or after it
	 * has closed, do nothing.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
		// Reports the resume to the statistics service after the framework's own onResume, and
		// onPause below mirrors it.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
