/*
 * Form screen for adding a car or editing one passed in as a serialized "Car" extra, chosen by the
 * boolean "flag" extra. The input fields and the state fields carFlag, str_sw, str_pp_name,
 * str_pp_img and ucid are packed into RequestParams and posted with chlient.chlientPost to an add,
 * edit or delete endpoint. Each handler reads the JSON "status": 200 shows the message and
 * finishes, and other codes show the message or open LoginActivity with a request code.
 * onActivityResult reruns the matching request after login and takes the brand picker's choice
 * from shared static fields. The single dialog field holds whichever confirm or loading dialog was
 * created last.
 */
package com.aldevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.bean.Car;
import com.aldevex.customview.MySlipSwitch;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改车辆信息：车牌信息、车架号、车辆型号、车险到期时间
 */
public class AddCarActivity extends Activity {
	private static final String TAG ="AddCarActivity";
	
	//车辆类型，默认小车
	private String carFlag="02";
	//上方头部
	private View top_panel;

	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	// 车牌编号
	private EditText car_num;
	// 车架号
	private EditText chejiahao;
	//选择车型
	private Button btn_select_cl;
	// 车险到期时间
	private EditText et_chexian_shijian;
	// 添加车辆
	private Button btn;
	
	private Button btn_left, btn_right;

	private Button btn_del;
	/**
	 * Each confirm or loading dialog is assigned here, replacing the previous reference, so
	 * dialogDismiss only closes the most recent one.
	 */
	private Dialog dialog = null;
	private MySlipSwitch mySlipSwitch;
	/**
	 * Set in onCreate from the intent; initView and add_car branch on it, with true meaning edit
	 * mode.
	 */
	boolean flag = false;
	
	// 更新时的车辆id
	private String ucid = "";
		
	/**
	 * Stays null until onActivityResult fills it from the brand picker; update() reads the button
	 * text instead, so only addCarPost sends this value.
	 */
	private String str_pp_name; // 品牌名
	private String str_pp_img = ""; // 品牌图片路径
	/**
	 * Captured when onCreate runs, so selectDate always opens the picker on that day.
	 */
	Calendar calendar = null;
	
	/**
	 * Reminder flag as text, sent as "txbj"; the switch listener sets "0" or "1", and edit mode
	 * copies the car's txbj number.
	 */
	private String str_sw = "0"; // 默认是关
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_car);
		calendar=Calendar.getInstance();
		//flag为true时修改车辆，否则添加车辆
		flag=getIntent().getBooleanExtra("flag", false);
		initView();
	}
	
	/**左侧按钮点击*/
	public void leftClick(View view){
		left();
	}
	
	/**
	 * Marks the small-car button as selected and sets carFlag to "02"; initView also calls it when
	 * an edited car's hpzl is "02".
	 */
	public void left(){
		//改变按钮背景和文字颜色
		btn_left.setBackgroundResource(R.drawable.left_p);
		btn_right.setBackgroundResource(R.drawable.right_n);
		btn_left.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		btn_right.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		//小型车-》02
		carFlag="02";
	}
	
	/**右侧按钮点击*/
	public void rightClick(View view){
		right();
	}
	
	/**
	 * Mirror of left(): the large-car button is selected and carFlag becomes "01".
	 */
	public void right(){
		btn_left.setBackgroundResource(R.drawable.left_n);
		btn_right.setBackgroundResource(R.drawable.right_p);
		btn_left.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_right.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		//大型车-》01
		carFlag="01";
	}
	
	/**
	 * 初始化视图：添加，修改，删除3个按钮
	 * 修改时显示车牌信息，车架号
	 */
	protected void initView() {
		top_panel=findViewById(R.id.add_car_panel_top);
		left_button=(Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		// 删除车辆
		right_button=(Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		
		top_title=(TextView) top_panel.findViewById(R.id.tv_top_center);
		
		car_num = (EditText) findViewById(R.id.add_car_ed_car_num);
		// Runs before any text is set, so it only positions the cursor after the layout's initial
		// text.
		car_num.setSelection(car_num.length());// 将光标移至文字末尾
		// 设置字母的大小写输入问题
		car_num.addTextChangedListener(new TextWatcher() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The listener removes itself before calling setText, because setText fires
				// onTextChanged again and would loop forever; it is re-added afterwards.
				car_num.removeTextChangedListener(this);
				car_num.setText(s.toString().toUpperCase());
				// The cursor is moved to the end, so typing "b" after "A1" gives "A1B" with the
				// cursor at 3, and an edit in the middle also sends the cursor to the end.
				car_num.setSelection(s.toString().length());
				car_num.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		
		chejiahao = (EditText) findViewById(R.id.add_car_ed_chejiahao);
		btn_select_cl = (Button) findViewById(R.id.add_car_btn_chexing);
		et_chexian_shijian = (EditText) findViewById(R.id.add_car_et_chexian);
		// 添加车辆按钮
		btn = (Button) findViewById(R.id.add_car_btn_addCar);
		//删除按钮
		btn_del = (Button) findViewById(R.id.add_car_btn_delCar);
		btn_del.setVisibility(View.GONE);
		//提醒开关
		mySlipSwitch = (MySlipSwitch) findViewById(R.id.add_car_myslipswitch);

		mySlipSwitch.setImageResource(R.drawable.kai, R.drawable.guan,
				R.drawable.yuan);
		mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// add_car checks for "0" to decide whether the car can be added without logging in
				// first.
				if (isSwitchOn) {
					str_sw = "1";
				} else {
					str_sw = "0";
				}
			}
		});
		//大小车
		btn_left=(Button) findViewById(R.id.add_car_btn_left);
		btn_right=(Button) findViewById(R.id.add_car_btn_right);
 
		//修改车辆
		if (flag) {
			top_title.setText("修改车辆");
			btn.setText("确定修改");
			right_button.setVisibility(View.VISIBLE);
			right_button.setText("删除");
			// In edit mode deletion goes through the top-right button, so the bottom delete button
			// stays hidden.
			btn_del.setVisibility(View.GONE);
			// The intent must carry a "Car" in edit mode, because its getters are called right
			// away; its id becomes ucid for update and delete.
			Car car = (Car) getIntent().getSerializableExtra("Car");
			Log.i(TAG, "点击:"+car.getId() + "  @" + car.getPlate() + "  @" + car.getVin()
					+ "  @" + car.getHpzl() + "  @" + car.getTxbj() + "  @"
					+ car.getBrand() + "  @" + car.getCxsj() + "  @" + car.getImage());
			
			// 获取车辆id
			ucid = car.getId()+"";

			car_num.setText(car.getPlate());
			chejiahao.setText(car.getVin());
			
			String str_hpzl = car.getHpzl();
			// "01" selects large and "02" small; any other value leaves carFlag at its default
			// "02" and the buttons as the layout set them.
			if("01".equals(str_hpzl)){
				right();
			}else if("02".equals(str_hpzl)){
				left();
			}
			
			btn_select_cl.setText(car.getBrand());
			et_chexian_shijian.setText(car.getCxsj());

			// Keeps the existing image so update() resends it unless a new brand is picked.
			str_pp_img = car.getImage();

			int i_txbj = car.getTxbj();
			str_sw=i_txbj+"";
			// The switch shows off only for 0; any other txbj value shows it on, while str_sw
			// keeps the number as text.
			if(i_txbj==0){
				mySlipSwitch.setSwitchState(false);
			}else{
				mySlipSwitch.setSwitchState(true);
			}
			
		} else {
			top_title.setText("添加车辆");
			btn.setText("立即查询");
		} 
		
	}
	
	/**
	 * 选择日期
	 */
	public void selectDate(View view){
		DatePickerDialog datePicker = new DatePickerDialog(this, 
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence +1, and parts are not zero-padded:
						// month index 2 and day 5 give year-3-5.
						String bgDate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
						et_chexian_shijian.setText(bgDate);
					}
				}, 
				calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}
	
	
	/**
	 * 删除车辆
	 */
	public void del_car(View view){
		// The OK button dismisses the confirm dialog before del() reassigns the dialog field to a
		// loading dialog.
		dialog = Util.showDialog(AddCarActivity.this, "提示", "确定删除吗？",
				"确定", "取消", false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						del();
					}
				},new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * 删除车辆
	 */
	public void del() {
		dialog = Util.createLoadingDialog(AddCarActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		//车辆id
		params.put("clid", ucid);

		String url = "http://carservice.example/api/car/delete";

		chlient.chlientPost(url, params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				// The loading dialog is dismissed first; the later calls at the catch and after
				// the try do nothing, because dialogDismiss checks isShowing.
				dialogDismiss();
				Log.i(TAG, "通知删除车辆：" + response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");

					if (200 == status) {
						Util.displayToast(AddCarActivity.this, message);
						finish();
					} else if (405 == status) {
						Intent intent = new Intent(AddCarActivity.this, LoginActivity.class);
						// Request code 20: onActivityResult calls del() again if login returns
						// result 1.
						startActivityForResult(intent, 20);

					} else {
						Util.displayToast(AddCarActivity.this, message);
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					Util.displayToast(AddCarActivity.this, "数据格式有误！");
				}
				dialogDismiss();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(AddCarActivity.this, R.string.netNull);
			}

		});
	}
	
	/** 更新车辆 */
	public void update() {
		dialog = Util.createLoadingDialog(AddCarActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		// 车辆id
		params.put("clid", ucid);
		// 车辆类型
		params.put("hpzl", carFlag);
		// 车牌号码
		params.put("hphm", car_num.getText().toString().trim().toUpperCase());
		// 车辆识别代码
		params.put("clsbdh", chejiahao.getText().toString().trim());
		// 品牌厂商
		params.put("pp", btn_select_cl.getText().toString().trim());
		// 品牌图片路径
		params.put("pptp", str_pp_img);
		// 车险到期时间
		params.put("cxsj", et_chexian_shijian.getText().toString().trim());
		// 提醒开关
		params.put("txbj", str_sw);
		// 数据来源
		params.put("sjly", "4");

		// 405 goes to login with request 10; a result of 1 from login reruns update().
		String url = "http://carservice.example/api/car/edit";
		chlient.chlientPost(url, params, this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "修改返回：" + response);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");

							if (200 == status) {
								Util.displayToast(AddCarActivity.this, message);
								finish();
							} else if (405 == status) {
								Intent intent = new Intent(AddCarActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 10);

							} else {
								Util.displayToast(AddCarActivity.this, message);
							}
						} catch (JSONException e) {
							// A response that is not valid JSON ends up here and shows a data
							// format toast.
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(AddCarActivity.this, "数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						dialogDismiss();
						Util.displayToast(AddCarActivity.this, R.string.netNull);
					}
 
				});
	}
	
	/**
	 * 检查车辆信息是否为空
	 */
	public boolean checkNull() {
		// Shadows the edit-mode field of the same name.
		boolean flag = false;
		// Checks run in order and only the first failure shows a toast, e.g. a trimmed plate of 8
		// characters is rejected before the VIN is looked at.
		if (car_num.getText().toString().trim().equals("")) {
			Util.displayToast(AddCarActivity.this, "请输入车牌号码");
		} else if (car_num.getText().toString().trim().length() > 7) {
			Util.displayToast(AddCarActivity.this, "请输入正确的车牌号");
		} else if (chejiahao.getText().toString().trim().equals("")) {
			Util.displayToast(AddCarActivity.this, "请输入车架号码");
		} else if (chejiahao.getText().toString().trim().length() != 6) {
			Util.displayToast(AddCarActivity.this, "车架号必须为6位");
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 添加车辆到数据库
	 */
	public void add_car(View v) {
		// Nothing is sent unless every field check passes.
		if(checkNull()){
			// 修改车辆
			if (flag) {
				update();
			} else {
				// With the reminder off the car is posted at once; with it on, login opens with
				// request 1 and onActivityResult calls addCarPost when login returns 1.
				if ("0".equals(str_sw)) {
					addCarPost();
				}else{
					Util.displayToast(AddCarActivity.this, "设置提醒添加车辆必须登录！");
					Intent intent = new Intent(AddCarActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				
			}			
		}
	}
	
	/* 1. 添加车辆  */
	protected void addCarPost() {
		dialog = Util.createLoadingDialog(AddCarActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		// 车牌号码
		final String str_car_num = car_num.getText().toString().trim().toUpperCase();
		// 车架号
		final String str_chejiahao = chejiahao.getText().toString().trim();
		// 车险到期时间
		final String str_chexianshijian = et_chexian_shijian.getText().toString().trim();

		// 车辆类型
		params.put("hpzl", carFlag);
		// 车牌号码
		params.put("hphm", str_car_num);
		// 车辆识别代码
		params.put("clsbdh", str_chejiahao);
		// 品牌厂商
		params.put("pp", str_pp_name);
		// 品牌图片路径
		params.put("pptp", str_pp_img);
		// 车险到期时间
		params.put("cxsj", str_chexianshijian);
		// 提醒开关
		params.put("txbj", str_sw);
		// 数据来源
		params.put("sjly", "4");

		String url = "http://carservice.example/api/car/listCarViolation";
		chlient.chlientPost(url, params, this, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "add："+response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");

					// On success a Car is built from the posted values and passed to
					// QueryRequstActivity under the "Car" key, which edit mode also reads.
					if (200 == status) {
						json.optString("info");
						//创建车辆对象
						Car car = new Car();
						//车牌号
						car.setPlate(str_car_num);
						//架号
						car.setVin(str_chejiahao);
						//车辆类型
						car.setHpzl(carFlag);
						//提醒开关
						car.setTxbj(Integer.parseInt(str_sw)); 
						//品牌厂商
						car.setBrand(str_pp_name);
						//保险到期日
						car.setCxsj(str_chexianshijian);
						//品牌图标
						car.setImage(str_pp_img);
						
						//跳到查询页面
						Intent intent = new Intent(AddCarActivity.this, QueryRequstActivity.class);
						intent.putExtra("Car", car);
						startActivity(intent);
						//添加车辆成功，去除这个activity
						finish();

					} else if (405 == status) {
						Util.displayToast(AddCarActivity.this, message);
						finish();
					} else {
						Util.displayToast(AddCarActivity.this, message);
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					Util.displayToast(AddCarActivity.this, "数据格式有误！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				Util.displayToast(AddCarActivity.this, R.string.netNull);
			}	

		});

	}

	
	/**
	 * 车架号提示
	 */
	public void imageTishi(View v){
		Intent intent = new Intent(AddCarActivity.this, PromptActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 选择车型
	 */
	public void selectCar(View v){
		//初始化选择类型
		CansTantString.PINPAIID = "";
		// All shared picker fields are cleared first so stale choices from an earlier pick are not
		// read when the picker returns.
		CansTantString.PINPAINAME = "";
		CansTantString.CHEXIID = "";
		CansTantString.CHEXINAME = "";
		CansTantString.CHEKUANID = "";
		CansTantString.CHEKUANNAME = "";
		CansTantString.CHEXIIMGURL = "";
		
		Intent intent = new Intent(AddCarActivity.this, BrandPinpaiActivity.class);
		intent.putExtra("goFlag", false);
		// Request code 22; onActivityResult only accepts the choice if the picker also returns
		// result code 22.
		startActivityForResult(intent, 22);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:"+requestCode+":"+resultCode);
		if(requestCode == 22 && resultCode == 22){
			Log.i(TAG, CansTantString.PINPAIID + " # " + CansTantString.PINPAINAME + " # "
					+ CansTantString.CHEXIID + " # " + CansTantString.CHEXINAME + " # "
					+ CansTantString.CHEKUANID + " # " + CansTantString.CHEKUANNAME + " # "
					+ CansTantString.CHEXIIMGURL);

			// 记录品牌厂商：品牌+厂商车型+厂商型号
			str_pp_name = CansTantString.PINPAINAME + " "
					+ CansTantString.CHEXINAME + " "
					+ CansTantString.CHEKUANNAME;
			// 记录品牌图片路径
			str_pp_img = CansTantString.CHEXIIMGURL;
			// 更新
			btn_select_cl.setText(str_pp_name);
			
		}else if(requestCode == 10 && resultCode == 1){
			// Login started from update() with request 10 returned 1, so the edit is retried.
			update();
		}else if(requestCode == 20 && resultCode == 1){
			del();
		}else if(requestCode == 1 && resultCode == 1){
			// Login required by an enabled reminder succeeded, so the pending add is sent.
			addCarPost();
		}
		
	}

	/** 顶部头 左右按钮 监听 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				AddCarActivity.this.finish();
				break;
				// 头部右侧按钮删除车辆
			case R.id.btn_top_right:
				// Same confirm flow as del_car: OK dismisses the dialog and then deletes by ucid.
				dialog = Util.showDialog(AddCarActivity.this, "提示", "确定删除吗？",
						"确定", "取消", false, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								del();
							}
						},new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
				break;
			default:
				break;
			}
		}
	};
	
	/** 关闭对话框 */
	public void dialogDismiss() {
		// The null check covers the time before any dialog exists, and isShowing makes repeated
		// calls harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
