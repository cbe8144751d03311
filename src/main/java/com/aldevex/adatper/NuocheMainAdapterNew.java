/*
 * Shows the same car rows as NuocheMainAdapter but deletes in place. On a 200 reply it removes the
 * item from the list it was given, notifies the ListView, and resizes that ListView so every
 * remaining row fits without scrolling. The constructor keeps the list and the ListView for that
 * purpose. DelCar carries the clicked position through to the asynchronous reply. There removeItem
 * runs before setListViewHeightBasedOnChildren, because the height is computed from the adapter's
 * updated count.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.LoginActivity;
import com.aldevex.activity.R;
import com.aldevex.bean.Car;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NuocheMainAdapterNew  extends ArrayAdapter<Car> {
	private static final String TAG = "NuocheMainAdapter";
	private LayoutInflater inflater;
	private Dialog dialog = null;
	private Activity context;
	private boolean blean;
	/**
	 * Holds the same list handed to super, so removeItem changes the data this adapter was built
	 * on.
	 */
	private List<Car> cars = null;
	private ListView listView;
	public NuocheMainAdapterNew(Activity activity, List<Car> carList, ListView listView ,Boolean bl,Context context) {
		super(activity, 0, carList);
		inflater = activity.getLayoutInflater();
		this.context = activity;
		blean = bl;
		this.cars = carList;
		this.listView = listView;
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
				// The position captured here is the one the row had when it was last bound;
				// notifyDataSetChanged after a removal makes rows be bound again with fresh
				// positions.
				DelCar(car,position);
			}
		});
		
		Car car = getItem(position);
		holder.id.setText(""+car.getId());
		holder.chepaihao.setText(car.getCarNum());
		holder.phone.setText(car.getPhone());
		return convertView;
	}
	
	
	/**
	 * position must be within the list's bounds, or List.remove throws IndexOutOfBoundsException.
	 */
	public void removeItem(int position){
		cars.remove(position);
		notifyDataSetChanged();
	}
	/**
	 * 删除车辆
	 */
	public void DelCar(Car car ,final int position){
		dialog = Util.createLoadingDialog(context, "请稍候。。。");
		dialog.show();
		Log.i(TAG, "类型："+"  id："+car.getId()+"  车牌号："+car.getCarNum());
		RequestParams params = new RequestParams();
		params.put("a", "remove");
		params.put("id",car.getId()+"");
		chlient.chlientPost("http://api.movecar.example:1753/maintenance/movecar2.aspx",params,context, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String info) {
				dialogDismiss();
				Log.i(TAG, "通知删除车辆："+info);
				JSONObject json;
				try {
					json = new JSONObject(info);
					String status = json.optString("status");
					String message = json.optString("message");
					if ("200".equals(status)) {
						dialogDismiss();
						// Removal comes before the resize, so the height counts one row fewer;
						// e.g. 3 rows of 100px with 2px dividers go from 304 to 202.
						removeItem(position);
						setListViewHeightBasedOnChildren(listView);
					} else if ("405".equals(status)) {
						Intent intent = context.getIntent();
						Util.goEvent(intent, context, LoginActivity.class);
					} else {
						dialogDismiss();
						Util.displayToast(context, message);
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					Util.displayToast(context, "数据格式有误！");
				}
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
	
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 改变listView的大小使其不滚动。
	 * 
	 * @param listView
	 */
	public  void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// No adapter means nothing to measure, so the height is left untouched.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		Log.i(TAG, "listAdapter.getCount():" + listAdapter.getCount());
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// n rows have n - 1 dividers; e.g. 3 rows of 100px with 2px dividers give 300 + 4 = 304.
		// With 0 rows there are no dividers, so the term is zero.
		params.height = totalHeight+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
