/*
 * Binds CarPerson records to rows that show a name, an identity number and a slide switch whose
 * state follows each record's warntype. Flipping a switch while logged out finishes the screen and
 * opens LoginActivity. When logged in, switching on calls vipSetCar with the record id and
 * switching off calls vipDelCar. Both post to the Driver_Set service behind a loading dialog. On
 * status 200 they chain into getJiazhao, which posts warntype 2 to Driver_Get, stores the raw
 * reply in SharedPreferences and restarts CarPersonRemindSetActivity. The dialog field is shared,
 * so the dialog opened by either set call is closed by getJiazhao's callbacks.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldevex.activity.CarPersonRemindSetActivity;
import com.aldevex.activity.LoginActivity;
import com.aldevex.activity.R;
import com.aldevex.bean.CarPerson;
import com.aldevex.customview.MySlipSwitch;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarpersonRemindSetListAdapter extends ArrayAdapter<CarPerson> {
	/**
	 * Shared by vipSetCar, vipDelCar and getJiazhao: the dialog shown by a set call stays open
	 * across the chained getJiazhao request until one of getJiazhao's callbacks dismisses it.
	 */
	private Dialog dialog = null;
	private static final String TAG = "CarpersonRemindSetListAdapter";//Log调试
	private List<CarPerson> carList;//集合
	private LayoutInflater inflater;
	/**
	 * Activity used to inflate rows, show dialogs and toasts, read SharedPreferences and finish or
	 * relaunch the screen.
	 */
	private Activity context;
	public CarpersonRemindSetListAdapter(Activity context, List<CarPerson> list, Context context2) {
		super(context, 0, list);
		this.inflater = context.getLayoutInflater();
		this.context = context;//上下文
		this.carList = list;//集合
		
	}

	static class Holder {//类中类，主要用于缓存数据
		TextView name;//姓名
		TextView idnum;//身份证号
		MySlipSwitch mySlipSwitch;
		/**
		 * Rewritten on every bind, so the switch listener, which is created once per inflated row,
		 * looks up the record the row shows now.
		 */
		int position;//当前绑定的位置
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			//加载列表子布局样式
			convertView = inflater.inflate(R.layout.carperson_remind_set_item, null);
			holder = new Holder();//初始化缓存数据
			// A final copy of the holder lets the anonymous listener read h.position when the
			// switch flips, instead of keeping the position from the first bind.
			final Holder h = holder;
			holder.name=(TextView)convertView.findViewById(R.id.carperson_remind_set_item_tv_name);//姓名
			holder.idnum=(TextView)convertView.findViewById(R.id.carperson_remind_set_item_tv_idnum);//身份证号
			holder.mySlipSwitch = (MySlipSwitch) convertView.findViewById(R.id.carperson_remind_set_item_myslipswitch);//开关
			holder.mySlipSwitch.setImageResource(R.drawable.kai, R.drawable.guan, R.drawable.yuan);//设置开关图片
			holder.mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
				@Override
				public void onSwitched(boolean isSwitchOn) {
					CarPerson carPerson=getItem(h.position);//获取当前项
					if (isSwitchOn) {//设置推送
						Log.i(TAG, "设置该车辆推送！");
						//如果不是登录用户则进登录界面
						if (!CansTantString.LOGINFLAG) {
							CarpersonRemindSetListAdapter.this.context.finish();
							Intent intent=CarpersonRemindSetListAdapter.this.context.getIntent();
							Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, LoginActivity.class);
						}else {
							// The numeric id is turned into a String to fit vipSetCar's parameter.
							vipSetCar(carPerson.getId()+"");//执行推送/取消推送操作
						}
					}else{//取消推送
						Log.i(TAG, "取消该车辆推送！");
						//如果不是登录用户则进登录界面
						if (!CansTantString.LOGINFLAG) {
							CarpersonRemindSetListAdapter.this.context.finish();
							Intent intent=CarpersonRemindSetListAdapter.this.context.getIntent();
							Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, LoginActivity.class);
						}else {
							// Switching off passes no record id; vipDelCar posts an empty
							// parameter set.
							vipDelCar();//执行推送/取消推送操作
						}
						
					}
				}
			});
			
			convertView.setTag(holder);//子布局样式和缓存数据进行关联
		} else {
			holder = (Holder) convertView.getTag();//取值
		}
		// Set outside the inflate branch so that reused rows are updated too. For example, a row
		// built for position 2 and recycled for position 9 makes the listener act on item 9.
		holder.position = position;
		
		
		CarPerson carPerson = getItem(position);//查询集合中position的位置
		
		// Only warntype 1 turns the switch on; 0 and any other value, such as 2, show it off.
		if (carPerson.getWarntype()==0) {//关闭对该车辆的违章提醒
			holder.mySlipSwitch.setSwitchState(false);
		}else if(carPerson.getWarntype()==1){//对该车辆的违章进行提醒
			holder.mySlipSwitch.setSwitchState(true);
		}else{//关闭对该车辆的违章提醒
			holder.mySlipSwitch.setSwitchState(false);
		}
		
		holder.name.setText(carPerson.getXm());//姓名
		holder.idnum.setText(carPerson.getSfzmhm());//身份证号
		
		return convertView;//返回子布局样式
	}
	
	
	/**
	 * Turns reminders on for the record whose id is passed as dd, posting it as "id" to Driver_Set
	 * behind a loading dialog.
	 */
	public void vipSetCar(String dd){
		dialog = Util.createLoadingDialog(context, "请稍候。。。");
		dialog.show();
		RequestParams params=new RequestParams();
		//记录ID
		params.put("id", dd);
		
		chlient.chlientPost("http://api.example:1753/vehicle/Traffic.asmx/Driver_Set", params, context ,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "通知修改推送车辆："+response);
				try {
					JSONObject json=new JSONObject(response);
					// optInt gives 0 when status is missing or not numeric, so such a reply
					// matches neither 200 nor 405 and takes the failure branch.
					int status=json.optInt("status");
					String message=json.optString("message");
					if (200==status) {//修改车辆推送成功返回码
						Util.displayToast(CarpersonRemindSetListAdapter.this.context, message);
						// On success the dialog stays open; getJiazhao dismisses it once the
						// follow-up request completes.
						getJiazhao();
					}else if (405==status) {
						// On 405 the login screen opens, and this activity is not finished.
						dialogDismiss();
						Intent intent = CarpersonRemindSetListAdapter.this.context.getIntent();
						Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, LoginActivity.class);
					}else{
						dialogDismiss();
						//修改车辆推送失败，从新加载车辆
						CarpersonRemindSetListAdapter.this.context.finish();
						Intent intent = CarpersonRemindSetListAdapter.this.context.getIntent();
						Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, CarPersonRemindSetActivity.class);
						Util.displayToast(CarpersonRemindSetListAdapter.this.context, message);
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					//修改车辆推送失败，从新加载车辆
					CarpersonRemindSetListAdapter.this.context.finish();
					Intent intent = CarpersonRemindSetListAdapter.this.context.getIntent();
					Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, CarPersonRemindSetActivity.class);
					Util.displayToast(CarpersonRemindSetListAdapter.this.context, "数据格式有误！");
				}
			}
			@Override
			public void onFailure(Throwable throwable, String error) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+throwable.toString()+"###"+error);
				//修改车辆推送失败，从新加载车辆
				CarpersonRemindSetListAdapter.this.context.finish();
				Intent intent = CarpersonRemindSetListAdapter.this.context.getIntent();
				Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, CarPersonRemindSetActivity.class);
				Util.displayToast(CarpersonRemindSetListAdapter.this.context, R.string.netNull);
			}
		});
	}
	
	/**
	 * Posts warntype "2" to Driver_Get, using the chlientPost overload that takes no context
	 * argument.
	 */
	public void getJiazhao(){
		RequestParams params=new RequestParams();
		params.put("warntype", "2");
		
		chlient.chlientPost("http://api.example:1753/vehicle/Traffic.asmx/Driver_Get", params ,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				//获取SharedPreferences对象 
				SharedPreferences pres = CarpersonRemindSetListAdapter.this.context.getSharedPreferences("data",Context.MODE_PRIVATE);  
				//存入数据 
				SharedPreferences.Editor editor = pres.edit(); 
				// The raw response text is stored unparsed under "jiazhaodata" in the private
				// "data" preferences file, so whatever the server returned is saved as it is.
				editor.putString("jiazhaodata", response);
				//提交修改  
				editor.commit();  
				CarpersonRemindSetListAdapter.this.context.finish();
				Intent intent = CarpersonRemindSetListAdapter.this.context.getIntent();
				Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, CarPersonRemindSetActivity.class);
			}
			@Override
			public void onFailure(Throwable throwable, String error) {
				// On failure the screen is neither finished nor relaunched, and the stored
				// preference keeps its previous value.
				Log.e(TAG, "服务器连接失败!"+throwable.toString()+"###"+error);
				dialogDismiss();
				Util.displayToast(CarpersonRemindSetListAdapter.this.context, R.string.netNull);
			}
		});
	}
	
	
	//取消对车辆信息的推送
		public void vipDelCar(){
			dialog = Util.createLoadingDialog(context, "请稍候。。。");
			dialog.show();
			RequestParams params=new RequestParams();
			
			chlient.chlientPost("http://api.example:1753/vehicle/Traffic.asmx/Driver_Set", params, context ,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "取消推送车辆："+response);
					try {
						JSONObject json=new JSONObject(response);
						int status=json.optInt("status");
						String message=json.optString("message");
						Intent intent = null;
						if (200==status) {//取消推送车辆返回码
							Util.displayToast(CarpersonRemindSetListAdapter.this.context, message);
							// As in vipSetCar, a success leaves the dialog open for getJiazhao to
							// close.
							getJiazhao();
						}else if (405==status) {
							// On 405 LoginActivity opens without finishing this screen, and the
							// dialog is closed afterwards.
							intent = CarpersonRemindSetListAdapter.this.context.getIntent();
							Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, LoginActivity.class);
							dialogDismiss();
						}else{
							dialogDismiss();
							//取消推送失败，从新加载车辆
							Util.displayToast(CarpersonRemindSetListAdapter.this.context, message);
							CarpersonRemindSetListAdapter.this.context.finish();
							intent = CarpersonRemindSetListAdapter.this.context.getIntent();
							Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, CarPersonRemindSetActivity.class);
							Util.displayToast(CarpersonRemindSetListAdapter.this.context, message);
						}
					} catch (JSONException e) {
						dialogDismiss();
						e.printStackTrace();
						//取消推送失败，从新加载车辆
						CarpersonRemindSetListAdapter.this.context.finish();
						Intent intent = CarpersonRemindSetListAdapter.this.context.getIntent();
						Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, CarPersonRemindSetActivity.class);
						Util.displayToast(CarpersonRemindSetListAdapter.this.context, "数据格式有误！");
					}
				}
				@Override
				public void onFailure(Throwable throwable, String error) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!"+throwable.toString()+"###"+error);
					//取消推送失败，从新加载车辆
					CarpersonRemindSetListAdapter.this.context.finish();
					Intent intent = CarpersonRemindSetListAdapter.this.context.getIntent();
					Util.goEvent(intent, CarpersonRemindSetListAdapter.this.context, CarPersonRemindSetActivity.class);
					Util.displayToast(CarpersonRemindSetListAdapter.this.context, R.string.netNull);
				}
			});
		}
	
	
	//取消dialog方法
	public void dialogDismiss(){
		// The null and isShowing checks make this do nothing when no request has run or the dialog
		// is already closed, so every callback can call it freely.
		if (dialog != null
				&& dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
