package com.aldevex.adatper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.AddCarPersonActivity;
import com.aldevex.activity.LoginActivity;
import com.aldevex.activity.R;
import com.aldevex.activity.RemindCarpersonSetActivity;
import com.aldevex.bean.CarPerson;
import com.aldevex.customview.MySlipSwitch;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾照列表：姓名、身份证号、违章提醒开关、编辑
 */
public class RemindCarpersonSetListAdapter extends ArrayAdapter<CarPerson> {
	private static final String TAG = "RemindCarpersonSetListAdapter";
	private LayoutInflater inflater;
	private Dialog dialog = null;
	private Activity context;

	public RemindCarpersonSetListAdapter(Activity activity, List<CarPerson> list, Activity context, ListView listView) {
		super(activity, 0, list);
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.remind_carperson_set_item, null);
			holder = new Holder();
			holder.llay_all = (LinearLayout) convertView.findViewById(R.id.remind_cp_set_llay_all);
			holder.xm = (TextView) convertView.findViewById(R.id.remind_cp_set_xm);
			holder.sfzh = (TextView) convertView.findViewById(R.id.remind_cp_set_sfzh);
			holder.bianji = (TextView) convertView.findViewById(R.id.remind_cp_set_bianji);
			holder.mySlipSwitch = (MySlipSwitch) convertView.findViewById(R.id.remind_cp_set_myslipswitch);
			holder.mySlipSwitch.setImageResource(R.drawable.kai, R.drawable.guan, R.drawable.yuan);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CarPerson cp = getItem(position);
		holder.mySlipSwitch.setSwitchState(cp.getTxbj() == 1);
		holder.mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				driverSet(isSwitchOn ? cp.getJzid() + "" : null);
			}
		});
		holder.bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", true);
				intent.putExtra("carPerson", cp);
				Util.goEvent(intent, context, AddCarPersonActivity.class);
			}
		});
		holder.xm.setText(cp.getXm());
		holder.sfzh.setText(cp.getSfzmhm());
		holder.llay_all.setBackgroundResource(cp.getNum() % 2 == 1 ? R.color.adc_bg_qian : R.color.adc_bg_shen);
		return convertView;
	}

	/**
	 * 设置驾照违章提醒：有id开启该驾照提醒，无id关闭提醒
	 */
	public void driverSet(String id) {
		dialog = Util.createLoadingDialog(context, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		if (id != null) {
			params.put("id", id);
		}
		chlient.chlientPost("http://api.example:1753/vehicle/Traffic.asmx/Driver_Set", params, context, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "驾照提醒：" + response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");
					if (405 == status) {
						Util.goEvent(new Intent(), context, LoginActivity.class);
					} else {
						Util.displayToast(context, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(context, "数据格式有误！");
				}
				((RemindCarpersonSetActivity) context).initData(false);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(context, R.string.netNull);
				((RemindCarpersonSetActivity) context).initData(false);
			}
		});
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	static class Holder {
		LinearLayout llay_all;
		TextView xm, sfzh, bianji;
		MySlipSwitch mySlipSwitch;
	}
}
