/*
 * Lists a user's cars (id, plate number, phone) in item_nuoche_main rows and lets each row delete
 * its car on the server. The flag given to the constructor fixes, for the adapter's whole life,
 * whether rows show a delete button. A click calls DelCar, which shows a loading dialog and posts
 * the delete. On the reply it either finishes the activity and passes its intent to Util.goEvent
 * with NuocheMainActivityNew, sends the user to login, or reports an error. DelCar and
 * dialogDismiss share the dialog field.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.LoginActivity;
import com.aldevex.activity.NuocheMainActivityNew;
import com.aldevex.activity.R;
import com.aldevex.bean.Car;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NuocheMainAdapter  extends ArrayAdapter<Car> {
	private static final String TAG = "NuocheMainAdapter";
	private LayoutInflater inflater;
	private Dialog dialog = null;
	private Activity context;
	/**
	 * True shows the delete button on each row; in both cases the icon is hidden.
	 */
	private boolean blean;
	public NuocheMainAdapter(Activity activity, List<Car> carList, ListView listView ,Boolean bl,Context context) {
		super(activity, 0, carList);
		inflater = activity.getLayoutInflater();
		this.context = activity;
		blean = bl;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_nuoche_main,null);
			holder = new Holder();
			holder.id = (TextView)convertView.findViewById(R.id.item_nuoche_main_id);
			holder.chepaihao = (TextView)convertView.findViewById(R.id.item_nuoche_main_chepaihao);
			holder.phone = (TextView)convertView.findViewById(R.id.item_nuoche_main_phone);
			holder.del = (Button)convertView.findViewById(R.id.item_nuoche_main_btn_del);
			holder.ic = (ImageView)convertView.findViewById(R.id.item_nuoche_main_img_ic);
			// Visibility is set only at inflation, which is enough because blean never changes
			// after construction.
			if(blean){
				holder.del.setVisibility(View.VISIBLE);
				holder.ic.setVisibility(View.GONE);
			}else {
				holder.del.setVisibility(View.GONE);
				holder.ic.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		// bound on every call so a recycled row deletes its current item
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Car car = getItem(position);
				Log.i(TAG, "车辆ID：" + car.getId());
				DelCar(car);
			}
		});
		
		Car car = getItem(position);
		// Prefixing "" hands setText a String, so the id is shown as text; an int passed alone
		// would be looked up as a string resource.
		holder.id.setText(""+car.getId());
		holder.chepaihao.setText(car.getCarNum());
		holder.phone.setText(car.getPhone());
		return convertView;
	}
	
	/**
	 * 删除车辆
	 */
	public void DelCar(Car car ){
		// Each call replaces the dialog field, so dialogDismiss acts on the most recent dialog.
		dialog = Util.createLoadingDialog(context, "请稍候。。。");
		dialog.show();
		Log.i(TAG, "类型："+"  id："+car.getId()+"  车牌号："+car.getCarNum());
		RequestParams params = new RequestParams();
		params.put("a", "del");
		params.put("id",car.getId()+"");
		chlient.chlientPost("http://api.movecar.example:1753/maintenance/movecar.aspx",params,context, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String info) {
				dialogDismiss();
				Log.i(TAG, "通知删除车辆："+info);
				JSONObject json;
				try {
					json = new JSONObject(info);
					String status = json.optString("status");
					String message = json.optString("message");
					// Status is compared as a string, so a reply without status gives "" and falls
					// to the last branch. On 200 the activity finishes and its intent goes to
					// Util.goEvent with NuocheMainActivityNew, instead of this adapter's rows
					// being edited.
					if ("200".equals(status)) {
						dialogDismiss();
						context.finish();
						Intent intent = context.getIntent();
						Util.goEvent(intent, context, NuocheMainActivityNew.class);
					} else if ("405".equals(status)) {
						Intent intent = context.getIntent();
						Util.goEvent(intent, context, LoginActivity.class);
					} else {
						dialogDismiss();
						context.finish();
						Intent intent = context.getIntent();
						Util.goEvent(intent, context, NuocheMainActivityNew.class);
						Util.displayToast(context, message);
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					context.finish();
					Intent intent = context.getIntent();
					Util.goEvent(intent, context, NuocheMainActivityNew.class);
					Util.displayToast(context, "数据格式有误！");
				}
				// Extra dismiss calls are harmless because dialogDismiss first checks that the
				// dialog is showing.
				dialogDismiss();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(context, R.string.netNull);
			}
		});
	}
	
	static class Holder {
		TextView chepaihao,id,phone;
		Button del;
		ImageView ic;
	}
	
	/**
	 * The null check covers calls made before DelCar has ever created a dialog.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
