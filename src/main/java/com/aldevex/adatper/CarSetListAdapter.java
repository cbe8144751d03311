/*
 * Renders a list of Car records into row views, reusing each inflated row through a Holder kept in
 * the view tag, and can show a delete button on each row. A delete click finds its Car through the
 * position stored on the button, then DelCar posts the car's plate to the server behind a loading
 * dialog. Every server outcome except status 405 finishes the hosting activity and restarts
 * CarSetActivity, so the list is rebuilt rather than edited in place. On status 200 the car is
 * also removed from the local car table by its id.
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

import com.aldevex.activity.CarSetActivity;
import com.aldevex.activity.LoginActivity;
import com.aldevex.activity.R;
import com.aldevex.bean.Car;
import com.aldevex.db.CarService;
import com.aldevex.db.DBOpenHelper;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.ReadImageFromAssets;
import com.aldevex.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSetListAdapter extends ArrayAdapter<Car> {
	/**
	 * Loading dialog shown by DelCar, kept in a field so that dialogDismiss can close it from the
	 * asynchronous callbacks.
	 */
	private Dialog dialog = null;
	private static final String TAG = "CarSetListAdapter";//Log调试
	private List<Car> carList;//集合
	
	private ListView listView;
	private LayoutInflater inflater;
	/**
	 * The hosting Activity, used to load asset images, show the loading dialog and toasts, and
	 * finish and relaunch the screen after a delete.
	 */
	private Activity context;
	/**
	 * Read only when a row view is first inflated, so it sets the delete button's visibility for
	 * every row for as long as this adapter exists.
	 */
	private boolean blean;
	DBOpenHelper dbOpenHelper;
	CarService carService;
	public CarSetListAdapter(Activity context, List<Car> list,
			ListView listView,Boolean blean,Context context2) {
		super(context, 0, list);
		this.listView = listView;
		this.inflater = context.getLayoutInflater();
		this.context = context;//上下文，用于更具图片名加载图片时用
		this.blean=blean;//判断是否需要删除操作，true为需要，false为不需要
		this.carList = list;//集合
		dbOpenHelper = new DBOpenHelper(context2);//创建DBOpenHelper对象db
		// The database is opened for writing and closed again at once, before carService is built
		// on the second context, so the adapter itself keeps no open connection.
		dbOpenHelper.getWritableDatabase();//取得可写的数据库实例
		dbOpenHelper.close();
		carService = new CarService(context2);//操作车辆表
		
	}

	static class Holder {//类中类，主要用于缓存数据
		ImageView image;//图片
		TextView id;//车辆ID
		TextView name;//车品牌
		TextView chepaihao;//车牌号
		TextView chejiahao;//车架号
		TextView remind;//违章提醒
		TextView hpml;//大小车
		Button delete;//删除
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			//加载列表子布局样式
			convertView = inflater.inflate(R.layout.car_set_item, null);
			holder = new Holder();//初始化缓存数据
			holder.image=(ImageView)convertView.findViewById(R.id.car_set_img);//图片
			holder.id=(TextView)convertView.findViewById(R.id.car_set_id);//车辆ID
			holder.name=(TextView)convertView.findViewById(R.id.car_set_name);//车品牌
			holder.chepaihao=(TextView)convertView.findViewById(R.id.car_set_chepaihao);//车牌号
			holder.chejiahao=(TextView)convertView.findViewById(R.id.car_set_chejiahao);//车架号
			holder.remind=(TextView)convertView.findViewById(R.id.car_set_remind);//车违章 
			holder.hpml=(TextView)convertView.findViewById(R.id.car_set_hpml);//大小车
			holder.delete=(Button)convertView.findViewById(R.id.car_set_delete);//删除
			
			if (blean) {//blean为true，删除按钮可见
				holder.delete.setVisibility(View.VISIBLE);
			}else{//blean为false，删除按钮不可见
				holder.delete.setVisibility(View.GONE);
			}
			
			// The listener is attached once per inflated row, but it reads the position from the
			// button's tag on each click, so a recycled row deletes the car it shows now and not
			// the car it was built for.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Car c=getItem((Integer) v.getTag());
					Log.i(TAG, "车辆ID："+c.getId());
					DelCar(c);
				}
			});
			convertView.setTag(holder);//子布局样式和缓存数据进行关联
		} else {
			holder = (Holder) convertView.getTag();//取值
		}
		
		
		Car car = getItem(position);//查询集合中position的位置
		// Set on every bind, for new and reused rows alike, because the click listener depends on
		// it; for example, a row first built for position 0 and reused for position 7 gets tag 7
		// here.
		holder.delete.setTag(position);
		
		// The bitmap is loaded from the asset path "brand_images/" plus the car's image name on
		// every bind; the holder caches no image.
		holder.image.setImageBitmap(ReadImageFromAssets.getFromAssetsImag("brand_images/"+car.getImage(), context));//图片
		// Appending "" turns the id into a String, so setText shows the number instead of treating
		// an int as a string resource id.
		holder.id.setText(car.getId()+"");//车辆id
		holder.name.setText(car.getBrand());//车品牌
		holder.chepaihao.setText(car.getCarNum());//车牌号
		holder.chejiahao.setText(car.getChejiahao());//车架号
		holder.remind.setText(car.getRemind());//违章提醒
		
		holder.hpml.setText(car.getHpml());//大小车
		
		return convertView;//返回子布局样式
	}
	
	//删除车辆
	public void DelCar(final Car car){
		// Replaces any earlier dialog in the field; dialogDismiss closes it on every callback path
		// below.
		dialog = Util.createLoadingDialog(context, "请稍候。。。");
		dialog.show();
		Log.i(TAG, "类型：  " + "车牌："+car.getCarNum()+"  车架："+car.getChejiahao()+"  车品牌："+car.getBrand()+"  图片："+car.getImage()+"  大小车："+car.getHpml());
		RequestParams params=new RequestParams();
		//删除车辆
		params.put("a", "delCarInfo");
		//车牌
		params.put("plate", car.getCarNum());
		chlient.chlientPost("http://api.example:1753/vehicle/queryInfoEngine.aspx", params, context ,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				// The current intent is read once at the start and passed to Util.goEvent on each
				// branch.
				Intent intent = CarSetListAdapter.this.context.getIntent();
				dialogDismiss();
				Log.i(TAG, "通知删除车辆："+response);
				try {
					JSONObject json=new JSONObject(response);
					// optString turns a numeric status into text, so both "status":200 and
					// "status":"200" match the string compare below; a missing status matches
					// neither code and takes the final else branch.
					String status=json.optString("status");
					String message=json.optString("message");
					if ("200".equals(status)) {//删除车辆成功返回码
						dialogDismiss();
						// The local row is removed only after the server replies 200; on any other
						// outcome the car table stays unchanged.
						carService.delete(car.getId());//删除数据库car表车辆
						//删除车辆成功，从新加载车辆
						CarSetListAdapter.this.context.finish();
						Util.goEvent(intent, CarSetListAdapter.this.context, CarSetActivity.class);
					}else if ("405".equals(status)) {
						Util.goEvent(intent, CarSetListAdapter.this.context, LoginActivity.class);
					}else{
						dialogDismiss();
						//删除车辆失败，从新加载车辆
						CarSetListAdapter.this.context.finish();
						Util.goEvent(intent, CarSetListAdapter.this.context, CarSetActivity.class);
						Util.displayToast(CarSetListAdapter.this.context, message);
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
					//删除车辆失败，从新加载车辆
					CarSetListAdapter.this.context.finish();
					Util.goEvent(intent, CarSetListAdapter.this.context, CarSetActivity.class);
					Util.displayToast(CarSetListAdapter.this.context, "数据格式有误！");
				}
				// dialogDismiss checks isShowing, so calling it again after the branches above
				// does nothing further.
				dialogDismiss();
			}
			@Override
			public void onFailure(Throwable throwable, String error) {
				dialogDismiss();
				Intent intent = CarSetListAdapter.this.context.getIntent();
				Log.e(TAG, "服务器连接失败!"+throwable.toString()+"###"+error);
				//删除车辆失败，从新加载车辆
				CarSetListAdapter.this.context.finish();
				Util.goEvent(intent, CarSetListAdapter.this.context, CarSetActivity.class);
				// Passes a string resource id here, where the other branches pass the server's
				// message text.
				Util.displayToast(CarSetListAdapter.this.context, R.string.netNull);
			}
		});
	}
	
	//设置背景图
	private void setBackgroundDrawable(View view, int resID) {
		// Loads the drawable by resource id from the activity's resources and sets it as the
		// view's background.
		view.setBackgroundDrawable(context.getResources().getDrawable(resID));
	}
	//取消dialog方法
	public void dialogDismiss(){
		// The checks handle two cases: DelCar has never run, so dialog is still null, or the
		// dialog is already closed. Callers may therefore call this any number of times.
		if (dialog != null
				&& dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
