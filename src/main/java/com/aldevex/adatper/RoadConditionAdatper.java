/*
 * Binds RoadCondition posts to rows of item_road_condition and sends top, untop or delete requests
 * for them. getView fills each row with a tagged thumbnail loaded through AsyncImageLoader, which
 * opens RoadConditionImgActivity when the post has a small picture. It also sets a traffic icon
 * chosen from the poster type and road state, a time-stamped name, and an action button wired to
 * top. top builds the request from isDelete and the post's istop value and posts it. On a status
 * of "200" it calls initData on the owning RoadConditionActivity, then shows dtNote.
 */
package com.aldevex.adatper;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.activity.RoadConditionActivity;
import com.aldevex.activity.RoadConditionImgActivity;
import com.aldevex.bean.RoadCondition;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AsyncImageLoader;
import com.aldevex.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadConditionAdatper extends ArrayAdapter<RoadCondition> {

	private LayoutInflater inflater;
	private RoadConditionActivity activity;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	private static final String TAG = "RoadConditionActivity";
	/**
	 * usertype and isDelete are fixed at construction, so every row takes the same button branch
	 * in getView and recycled rows stay consistent even though one branch hides the button.
	 */
	private int usertype;
	/**
	 * 操作成功后提示的信息
	 */
	private String dtNote;

	/**
	 * When true, the row button deletes the post instead of toggling its top state, whatever
	 * usertype is.
	 */
	private boolean isDelete;

	public RoadConditionAdatper(RoadConditionActivity activity,
			List<RoadCondition> listData, ListView listView, int usertype,
			boolean isDelete) {
		super(activity, 0, listData);
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.asyncImageLoader = new AsyncImageLoader();
		this.usertype = usertype;
		this.isDelete = isDelete;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_road_condition, null);
			holder = new Holder();
			holder.id = (TextView) convertView
					.findViewById(R.id.road_condition_item_id);
			holder.bac = (ImageView) convertView
					.findViewById(R.id.road_condition_item_bac);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.road_condition_item_pic);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.road_condition_item_nickname);
			holder.jing = (ImageView) convertView
					.findViewById(R.id.road_condition_item_jing);
			holder.ding = (ImageView) convertView
					.findViewById(R.id.road_condition_item_ding);
			holder.note = (TextView) convertView
					.findViewById(R.id.road_condition_item_note);
			holder.address = (TextView) convertView
					.findViewById(R.id.road_condition_item_address);
			holder.top = (Button) convertView
					.findViewById(R.id.road_condition_item_top);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final RoadCondition roadCondition = getItem(position);
		holder.id.setText(roadCondition.getId());

		String imageUrl = "http://www.example"
				+ roadCondition.getPicurl_s();
		// A post without a small picture gets no click handler on the thumbnail, but the image
		// load below still runs, using only the base URL.
		if(!"".equals(roadCondition.getPicurl_s())){
			holder.bac.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(activity,RoadConditionImgActivity.class);
					// Both picture paths are passed as the raw values from the post, without the
					// base URL prepended.
					intent1.putExtra("picurl", roadCondition.getPicurl());
					intent1.putExtra("picurl_s", roadCondition.getPicurl_s());
					activity.startActivity(intent1);
				}
			});
		}else{
			// 复用的视图不保留上一条的点击
			holder.bac.setOnClickListener(null);
		}
		// The tag lets the loader callback find this thumbnail by URL; a recycled row carries the
		// new URL, so an image that arrives late for the old one is not drawn into it.
		holder.bac.setTag(imageUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(activity, imageUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

		// On a cache miss the default picture shows until the callback replaces it.
		if (cachedImage == null) {
			holder.bac.setImageResource(R.drawable.morentu);
		} else {
			holder.bac.setImageDrawable(cachedImage);
		}

		
		// Only utype 2 shows the police badge and uses the biaoj icons; every other value hides
		// the badge and uses the biaom icons.
		switch (roadCondition.getUtype()) {
		case 2:
			// 交巡警
			holder.jing.setVisibility(View.VISIBLE);
			switch (roadCondition.getRctype()) {
			case 0:
				// 畅通
				holder.pic.setImageResource(R.drawable.biaojt);
				break;
			case 1:
				// 缓行
				holder.pic.setImageResource(R.drawable.biaojh);
				break;
			case 2:
				// 堵车
				holder.pic.setImageResource(R.drawable.biaojd);
				break;
			}
			break;
		default:
			// 为认证的其他用户
			holder.jing.setVisibility(View.GONE);
			switch (roadCondition.getRctype()) {
			case 0:
				// 畅通
				holder.pic.setImageResource(R.drawable.biaomt);
				break;
			case 1:
				// 缓行
				holder.pic.setImageResource(R.drawable.biaomh);
				break;
			case 2:
				// 堵车
				holder.pic.setImageResource(R.drawable.biaomd);
				break;
			}
			break;
		}

		// The time comes from the second space-separated part of adddate, split on colons; if that
		// part is 08:30:15, the name line starts with [08:30].
		String[] times = roadCondition.getAdddate().split(" ")[1].split(":");
		String phone = roadCondition.getPhone();
		// A phone of at least 7 characters has characters 4 to 7 replaced, so "13812345678"
		// becomes "138****5678". A shorter phone is kept as it is.
		if(phone.length()>=7){
			phone = phone.substring(0, 3)+"****"+phone.substring(7, phone.length());
		}
		// An empty nickname falls back to the phone, already masked above, so a number of 7 or
		// more characters appears only in its masked form.
		String name = roadCondition.getNickname();
		if("".equals(name)){
			name = phone;
		}
		if(times.length>=2){
			holder.nickname.setText("["+times[0]+":"+times[1]+"] "+name);
		}
		holder.note.setText(roadCondition.getNote());
		holder.address.setText(roadCondition.getAddress());
		holder.top.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		// The listener is replaced on every bind and captures this row's item, so a recycled
		// button acts on the post currently shown.
		holder.top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				top(roadCondition);
			}
		});
		if(isDelete){
			holder.top.setText("删除");
		}else if(2 == usertype){
			switch (roadCondition.getIstop()) {
				case 1:
					holder.top.setText("取消");
					break;
				default:
					holder.top.setText("置顶");
					break;
			}
		}else{
			holder.top.setVisibility(View.INVISIBLE);
		}
		// The pin marker shows for any nonzero istop, not only 1.
		if(roadCondition.getIstop()==0){
			holder.ding.setVisibility(View.INVISIBLE);
		}else{
			holder.ding.setVisibility(View.VISIBLE);
		}
		

		return convertView;
	}
	
	/**
	 * Sends the action for one post and reports the result with toasts. The action is delete when
	 * isDelete is set; otherwise it is top for istop 0 and untop for istop 1, and for any other
	 * istop only the id is sent. dtNote is written here and read in onSuccess, so a second call
	 * made before the first response arrives changes the message shown for the first.
	 */
	public void top(RoadCondition roadCondition){
		int istop = roadCondition.getIstop();
		
		RequestParams requestParams = new RequestParams();
		
		if(isDelete){
			requestParams.put("a", "delete");
			dtNote="删除成功！";
		}else{
			switch (istop) {
			case 0:
				// 置顶
				requestParams.put("a", "top");
				dtNote="置顶成功！";
				
				break;
			case 1:
				// 取消置顶
				requestParams.put("a", "untop");
				dtNote="取消置顶成功！";
				break;
			}
		}

		requestParams.put("id", roadCondition.getId());

		chlient.post("http://api.example:1753/map/share.aspx", requestParams, activity, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.i(TAG, content);

						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");

							// Only the exact status "200" triggers activity.initData and the
							// success message; any other status shows the server's message field.
							if ("200".equals(status)) {
								activity.initData();
								Util.displayToast(activity, dtNote);
							} else {
								String message = json.optString("message");
								Util.displayToast(activity, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(activity, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Util.displayToast(activity, R.string.netNull);
					}
				});
	}

	/**
	 * Caches the row's child views; it is stored as the row view's tag so getView can skip
	 * findViewById when a row is reused.
	 */
	private class Holder {
		private TextView id;
		private ImageView bac;
		private ImageView pic;
		private TextView nickname;
		private ImageView jing;
		private ImageView ding;
		private TextView note;
		private TextView address;
		private Button top;
	}
}
