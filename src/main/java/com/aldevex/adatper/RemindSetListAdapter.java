/*
 * Binds a list of Car rows, each showing the plate text, a slip switch set from getTxbj and an
 * edit view that opens AddCarActivity with the car and the flag true. Turning a switch on opens a
 * confirmation dialog: confirming calls vipSetCar with "1", while cancelling restarts
 * RemindSetActivity without a request. Turning a switch off calls vipSetCar with "0" straight
 * away. vipSetCar shows a loading dialog, posts clid and txbj, and then restarts RemindSetActivity
 * or, on status 405, opens LoginActivity. The confirmation and loading dialogs share one field,
 * which dialogDismiss closes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.AddCarActivity;
import com.aldevex.activity.LoginActivity;
import com.aldevex.activity.R;
import com.aldevex.activity.RemindSetActivity;
import com.aldevex.bean.Car;
import com.aldevex.customview.MySlipSwitch;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AsyncImageLoader;
import com.aldevex.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindSetListAdapter extends ArrayAdapter<Car>
{
	private static final String TAG = "RemindSetListAdapter";
	private LayoutInflater inflater;
	/**
	 * Holds whichever dialog was created last. vipSetCar overwrites the confirmation dialog's
	 * reference with the loading dialog, so dialogDismiss can only close the newest one.
	 */
	private Dialog dialog = null;
	private Activity context;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	/**
	 * These three fields are filled by getUserInfo from the "login" preferences. A missing key
	 * becomes an empty string.
	 */
	private String loginScuess = "";
	private String mobile;
	private String pwd;
	
	/**
	 * The inflater and the stored context both come from activity; the context argument is not
	 * kept. Preferences are read once here, so later changes to them are not seen by this adapter.
	 */
	public RemindSetListAdapter(Activity activity, List<Car> cars, Context context, ListView listView)
	{
		super(activity, 0, cars);
		inflater = activity.getLayoutInflater();
		this.context = activity;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		getUserInfo();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		Car car = null;
		// Listeners are set only when a row is first inflated; they read the row's current
		// position from the holder, and the switch state is bound on every call.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.remind_set_item, null);
			
			holder = new Holder();
			// Final copy of the holder so the anonymous listeners can read holder.position, which
			// getView rewrites on every bind.
			final Holder rowHolder = holder;
			car  = getItem(position);
			
			holder.chepaihao = (TextView) convertView.findViewById(R.id.remind_set_chepaihao);
			holder.bianji = (TextView) convertView.findViewById(R.id.remind_set_bianji);
			holder.llay_all = (LinearLayout) convertView.findViewById(R.id.remind_set_llay_all);
			
			holder.mySlipSwitch = (MySlipSwitch) convertView.findViewById(R.id.remind_set_myslipswitch);
			holder.mySlipSwitch.setImageResource(R.drawable.kai, R.drawable.guan, R.drawable.yuan);
			
			holder.mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() 
			{
                @Override
				public void onSwitched(boolean isSwitchOn)
				{
					// The car is looked up when the switch fires. For example, a row first
					// inflated for position 0 and later rebound to position 5 posts the id of item
					// 5.
					final Car car = getItem(rowHolder.position);
					if(isSwitchOn)
					{
						dialog = Util.showDialog(context, "温馨提示",
								"每个账号仅有一个车辆消息提醒，确定开启该车辆消息提醒吗？",
								"确定", "取消", false, 
								new View.OnClickListener() 
								{	
									@Override
									public void onClick(View arg0) 
									{
										dialog.dismiss();
										vipSetCar(car.getId()+"", "1");//1开;0关
									}
								},
								new View.OnClickListener()
								{	
									// Cancel posts nothing. It finishes the activity and hands its
									// own intent and RemindSetActivity to Util.goEvent.
									@Override
									public void onClick(View arg0) 
									{
										dialog.dismiss();
										context.finish();
										Intent intent = context.getIntent();
										Util.goEvent(intent, context, RemindSetActivity.class);
									}
								});
						dialog.show();
					}
					else
					{
						// Switching off needs no confirmation.
						vipSetCar(car.getId()+"", "0");//1开;0关	
					}
					
				}
            });
			
			holder.bianji.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View arg0)
				{
					Car data = getItem(rowHolder.position);
					Log.i(TAG, "index:" + rowHolder.position + ","+"car:"+data.getPlate());
					Intent intent = new Intent();
					intent.putExtra("flag", true);
					intent.putExtra("Car", data);
					Util.goEvent(intent, context, AddCarActivity.class);
				}
			});
			
			// The holder is stored as the tag so recycled rows skip the findViewById calls and the
			// listener setup above.
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		car = getItem(position);
		holder.chepaihao.setText(car.getPlate());
		// This must be set on every bind, because the listeners created at inflation read it.
		holder.position = position;
		Log.i(TAG, "car.getTxbj:"+car.getTxbj()+"@"+car.getPlate()+"@"+car.getUcid());
		// Only a txbj of 1 shows the switch on; 0 and any other value show it off.
		if(car.getTxbj() == 0)
			holder.mySlipSwitch.setSwitchState(false);// 设置开关状态
		else if(1==car.getTxbj())
			holder.mySlipSwitch.setSwitchState(true);
		else
			holder.mySlipSwitch.setSwitchState(false);
		// The background alternates on the car's num, not on the list position: an odd num such as
		// 3 gives adc_bg_qian and an even num gives adc_bg_shen. For a negative odd num, % gives
		// -1, which matches neither branch, so a recycled row keeps its previous background.
		int i_num = car.getNum();
		if(1 == i_num % 2)
			holder.llay_all.setBackgroundResource(R.color.adc_bg_qian);
		else if(i_num % 2 == 0)
			holder.llay_all.setBackgroundResource(R.color.adc_bg_shen);
		return convertView;
	}
	
	/**
	 * 设置车辆消息提醒开关
	 */
	public void vipSetCar(String clid, String txbj)
	{
		// Storing the loading dialog in the shared field lets dialogDismiss in the callbacks close
		// it.
		dialog = Util.createLoadingDialog(context, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("clid", "" + clid);// 车辆信息ID
		params.put("txbj", "" +txbj);//1开;0关
		// clid is the car id as text, and txbj is "1" or "0" as passed by the switch listener.
		chlient.chlientPost("http://vehicle.carservice.example/api/car/setRemind",
				params, context, new AsyncHttpResponseHandler()
				{
					public void onSuccess(String response)
					{
						Log.i(TAG, "通知修改推送车辆：" + response);
						dialogDismiss();
						JSONObject json;
						try
						{
							json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");
							// On status 200, the activity finishes and its intent is passed to
							// Util.goEvent with RemindSetActivity.
							if (status == 200)
							{
								context.finish();
								Intent intent = context.getIntent();
								Util.goEvent(intent, context, RemindSetActivity.class);
							}
							else if(status == 405)
							{
								Util.displayToast(context,
										message);
								dialogDismiss();
								Intent intent = context.getIntent();
								Util.goEvent(intent, context, LoginActivity.class);
							}
							else
							{
								dialogDismiss();
								Util.displayToast(context,
										message);
								context.finish();
								Intent intent = context.getIntent();
								Util.goEvent(intent, context, RemindSetActivity.class);
								Util.displayToast(context,
										message);
							}
						}
						catch (JSONException e)
						{
							dialogDismiss();
							e.printStackTrace();
							context.finish();
							Intent intent = context.getIntent();
							Util.goEvent(intent, context, RemindSetActivity.class);
							Util.displayToast(context, "数据格式有误！");
						}

					}

					// On a network failure, the screen restarts and then a toast shows the
					// R.string.netNull text.
					public void onFailure(Throwable error, String content)
					{
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						context.finish();
						Intent intent = context.getIntent();
						Util.goEvent(intent, context, RemindSetActivity.class);
						Util.displayToast(context, R.string.netNull);
					}
				});
	}

	public void noVipTiao(final Car data, final Context context)
	{
	}
	
	/**
	 * Reads three strings from the private preferences file named "login", with an empty string as
	 * the default for each.
	 */
	public void getUserInfo()
	{
		SharedPreferences press = context.getSharedPreferences("login",	Context.MODE_PRIVATE);
		mobile = press.getString("mobile", "");
		pwd = press.getString("pwd", "");
		loginScuess = press.getString("loginScuess", "");
	}
	
	/**
	 * The null check covers calls made before any dialog exists. The isShowing check makes a
	 * second call, as in the non-200 branches, do nothing.
	 */
	public void dialogDismiss()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * Per-row cache of views. position is the only state that changes on rebind, and the row's
	 * listeners read it.
	 */
	static class Holder
	{
		TextView chepaihao;
		TextView bianji;
		LinearLayout llay_all;
		MySlipSwitch mySlipSwitch;
		int position;
	}
}
