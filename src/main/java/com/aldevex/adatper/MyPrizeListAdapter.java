/*
 * Binds each prize record to a list row and turns a tap on the row's claim button into a claim
 * flow chosen by the prize type. getView fills the name and date, hides the phone views, and shows
 * the claim button only for prizes whose get-the-status flag is false. The click handler copies
 * the tapped prize's type, id, order state and phone into adapter fields. GetCardPrize and
 * GetVirtualPrize read those fields to build their POST, so they work only after a click has set
 * them. Both requests show a loading dialog and then replace it with a result dialog. On status
 * "200", confirming that dialog calls onRefreshListener; on a network failure the host activity is
 * finished.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.GetEntitiesPrize;
import com.aldevex.activity.MyPrizeListActivity;
import com.aldevex.activity.PayHaoyouActivity;
import com.aldevex.activity.R;
import com.aldevex.bean.PrizeInfo;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPrizeListAdapter extends ArrayAdapter<PrizeInfo> {
	private LayoutInflater inflater;
	private Activity context;
	/**
	 * Called only from the success dialog of either claim request, after the user confirms.
	 */
	public MyPrizeListActivity.OnRefreshListener onRefreshListener;

	private ListView listView;

	private static final String TAG = "MyPrizeListAdapter";

	/**
	 * Passes 0 as the layout resource because getView always inflates show_prize_list_item itself,
	 * so ArrayAdapter never builds a row on its own.
	 */
	public MyPrizeListAdapter(Activity activity, List<PrizeInfo> Texts,
			ListView listView, MyPrizeListActivity.OnRefreshListener onRefreshListener) {
		super(activity, 0, Texts);
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		this.context = activity;
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_prize_list_item, null);
			holder = new Holder();

			holder.prize_Name = (TextView) convertView
					.findViewById(R.id.prize_Name);
			holder.prize_Phone = (TextView) convertView
					.findViewById(R.id.prize_Phone);
			holder.prize_Phone_text = (TextView) convertView
					.findViewById(R.id.prize_Phone_text);
			holder.getDone = (TextView) convertView.findViewById(R.id.getDone);
			holder.prize_Date = (TextView) convertView
					.findViewById(R.id.prize_Date);
			holder.getPrize = (Button) convertView.findViewById(R.id.getPrize);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the views.
			holder = (Holder) convertView.getTag();
		}

		final PrizeInfo prizeInfo = this.getItem(position);

		holder.prize_Name.setText(prizeInfo.getPrizeName());

		// Both phone views are hidden on every bind, so no row, recycled or new, ever shows them.
		holder.prize_Phone.setVisibility(View.GONE);
		holder.prize_Phone_text.setVisibility(View.GONE);
		// A missing win date shows as an empty string rather than "null"; any other date object is
		// shown through its toString.
		holder.prize_Date.setText(prizeInfo.getWinPrizeDate() == null ? ""
				: prizeInfo.getWinPrizeDate().toString());
		// Both branches set visibility because a recycled row may carry the other state: a claimed
		// prize (status true) hides the button, and an unclaimed one shows it.
		if (prizeInfo.getGetTheStatus()) {
			holder.getPrize.setVisibility(View.GONE);
		} else {
			holder.getPrize.setVisibility(View.VISIBLE);
		}
		// This field is shared by every row; the click handler below sets it again from the tapped row.
		mobilee = prizeInfo.getPhone();
		holder.getPrize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks the item up again at tap time from the captured position and copies its
				// fields into adapter-wide fields, which the claim requests read later.
				final PrizeInfo prizeInfo1 = getItem(position);
				type = prizeInfo1.getType();
				id = prizeInfo1.getId();
				orderState=prizeInfo1.getOrderState();
				orderStateText=prizeInfo1.getOrderStateText();
				mobilee = prizeInfo1.getPhone();
				Log.i(TAG,"type:"+type+" id:"+prizeInfo1.getId()+" 奖品："+prizeInfo1.getPrizeName()+"orderState:"+orderState);
				// Routing by type: 0 opens GetEntitiesPrize, -1 does nothing, 5, 6 and 7 ask first
				// through a two-button dialog, 4 shows a notice only, and every other value claims
				// at once.
				if (type == 0) {
					// A non-empty order state only toasts its text and opens nothing; null or ""
					// opens GetEntitiesPrize with the prize id as luckyId.
					if(orderState!=null&&!orderState.equals("")){
						Util.displayToast(context,orderStateText);
					}else{
						Intent intent = new Intent();
						intent.putExtra("luckyId", id);
						intent.setClass(context, GetEntitiesPrize.class);
						context.startActivity(intent);
						// The host activity is finished right after the next screen starts, so
						// going back from it does not return to this list.
						context.finish();
					}
				} else if (type == -1) {
				} else if (type == 5 || type == 6) {
					// For types 5 and 6, the first button runs GetCardPrize and the second sends
					// the prize id with flag false to PayHaoyouActivity.
					dialog = Util.showDialog(context, "领奖提示", ""
							+ prizeInfo1.getPrizeName(), "激活会员", "赠送好友", true,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									GetCardPrize();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent myIntent = new Intent();
									myIntent.putExtra("id", prizeInfo1.getId());
									// This flag is the only difference from the type 7 gift
									// intent, which sends true.
									myIntent.putExtra("flag", false);
									Util.goEvent(myIntent, context,
											PayHaoyouActivity.class);
								}
							});
					dialog.show();
				} else if (type == 4) {
					// 提示去商家那里领取实物奖品！
					dialog = Util.showDialog(context, "提示", "请到洗车商家里有金蛋标示的商家领取奖品！", "关闭", null, true,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							}, null);
					dialog.show();
				} else if (type == 7) {
					// 立即领取，或赠送好友。

					dialog = Util.showDialog(context, "领奖提示", "" + prizeInfo1.getPrizeName(), "立即领取", "赠送好友", true,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// For type 7, the first button claims through GetVirtualPrize,
									// using the id and phone the tap just stored.
									GetVirtualPrize();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent myIntent = new Intent();
									myIntent.putExtra("id", prizeInfo1.getId());
									myIntent.putExtra("flag", true);
									Util.goEvent(myIntent, context,
											PayHaoyouActivity.class);
								}
							});
					dialog.show();
				} else {
					// Any other type, for example 1, 2, 3 or 8, claims immediately with no dialog.
					GetVirtualPrize();
				}
			}

		});

		Log.i("test", "position = " + position);

		return convertView;
	}

	static class Holder {
		TextView prize_Name;
		TextView prize_Phone;
		TextView prize_Phone_text;
		TextView getDone;
		TextView prize_Date;
		Button getPrize;
	}

	/**
	 * These fields and mobilee belong to the adapter, not to a row, so they hold the values of
	 * whichever prize was tapped last.
	 */
	String id;
	String orderState;
	String orderStateText;
	int type;
	public String mobilee;

	/**
	 * Posts action VipCard with luckyId from id and phone from mobilee; either callback dismisses
	 * the loading dialog before any result is shown.
	 */
	public void GetCardPrize() {
		// httpclient请求，成功返回信息，失败则弹出失败

		showdialog = Util.createLoadingDialog(context, "请稍等。。。");
		// Shows the loading dialog only when one was created and it is not already visible.
		if (showdialog != null && showdialog.isShowing() == false) {
			showdialog.show();
		}

		RequestParams params = new RequestParams();
		params.put("a", "VipCard");
		params.put("luckyId", id);
		params.put("phone", mobilee);
		Log.i(TAG, "---------mobilee--------" + mobilee);

		chlient.chlientPost("http://prize-api.example/lucky/PrizeInfo.aspx", params, context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "开通会员返回" + content);
						dialogDismiss();
						// An empty body ends the call quietly: the loading dialog is closed and no
						// message appears.
						if (content.length() == 0) {
						} else {
							JSONObject mjsonObject = null;
							String message = "";
							String status = "";
							try {
								mjsonObject = new JSONObject(content);
								// optString gives "" for a missing key and turns a numeric 200
								// into "200". So {"status":200,"message":"ok"} takes the success
								// branch, while a body with no status shows its message in the
								// plain dialog.
								status = mjsonObject.optString("status");
								message = mjsonObject.optString("message");
								if ("200".equals(status)) {
									dialog = Util.showDialog(context, "提示",
											message, "确定", null, false,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
													// Only the success dialog asks the host to reload,
													// and only after the user confirms, so the list
													// picks up the prize's new state.
													onRefreshListener.onRefresh();

												}
											}, null);
									dialog.show();
								} else {
									dialog = Util.showDialog(context, "提示",
											message, "确定", null, false,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											}, null);
									dialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A body that is not a JSON object, such as plain text, ends here
								// with a format-error toast instead of a dialog.
								Util.displayToast(context, "数据格式有误!");
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Util.displayToast(context, R.string.netNull);
						Log.e(TAG, "领奖失败!" + error.toString() + "###" + content);
						// A network failure closes the loading dialog, toasts the netNull string
						// and finishes the host activity.
						context.finish();
					}

				});

	}

	/**
	 * Does nothing when no loading dialog exists or when it is already hidden, so both callbacks
	 * can call it unconditionally.
	 */
	public void dialogDismiss() {
		if (showdialog != null && showdialog.isShowing()) {
			showdialog.dismiss();
		}
	}

	// 立即领取
	public void GetVirtualPrize() {
		// httpclient请求，成功返回信息，失败则弹出失败

		showdialog = Util.createLoadingDialog(context, "请稍等。。。");
		if (showdialog != null && showdialog.isShowing() == false) {
			showdialog.show();
		}

		RequestParams params = new RequestParams();
		// Follows the same sequence and result handling as GetCardPrize but with action
		// GetVirtualPrize; a row click must have set id and mobilee first.
		params.put("a", "GetVirtualPrize");
		params.put("luckyId", id);
		params.put("phone", mobilee);
		Log.i(TAG, "---------mobilee--------" + mobilee);

		chlient.chlientPost("http://prize-api.example/lucky/PrizeInfo.aspx", params, context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "领奖返回" + content);
						dialogDismiss();
						if (content.length() == 0) {
						} else {
							JSONObject mjsonObject = null;
							String message = "";
							String status = "";
							try {
								mjsonObject = new JSONObject(content);
								status = mjsonObject.optString("status");
								message = mjsonObject.optString("message");
								if ("200".equals(status)) {
									dialog = Util.showDialog(context, "提示",
											message, "确定", null, false,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
													onRefreshListener.onRefresh();

												}
											}, null);
									dialog.show();
								} else {
									dialog = Util.showDialog(context, "提示",
											message, "确定", null, false,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											}, null);
									dialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(context, "数据格式有误!");
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Util.displayToast(context, R.string.netNull);
						Log.e(TAG, "领奖失败!" + error.toString() + "###" + content);
						context.finish();
					}

				});

	}

	/**
	 * Replaced by a new loading dialog on each request and closed only through dialogDismiss.
	 */
	private Dialog showdialog;

	/**
	 * Holds the most recent prompt. Each button handler dismisses through this field, so it must
	 * be assigned before show, as every caller here does.
	 */
	public Dialog dialog;
}
