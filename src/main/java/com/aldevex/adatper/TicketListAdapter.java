/*
 * Fills each row of a flight list from a Ticket: flight number, airline name, aircraft type with
 * size, departure and arrival times, an airline logo read from assets, and price, rebate and cabin
 * text parsed from the ticket's cabin JSON. getView inflates a new row only when the list hands it
 * no recycled view. It caches the row's child views in a Holder stored as the row's tag, so later
 * calls for that row skip the findViewById lookups.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Ticket;
import com.aldevex.utils.ReadImageFromAssets;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListAdapter extends ArrayAdapter<Ticket> {

	@SuppressWarnings("unused")
	private static final String TAG = "TicketListAdapter";

	private ListView listView;

	private LayoutInflater inflater;
	private Activity context;


	/**
	 * The given list becomes the adapter's backing data, and the inflater and activity are kept
	 * for building rows and loading logos. The resource id 0 is never used, because getView
	 * inflates its own layout.
	 */
	public TicketListAdapter(Activity activity, List<Ticket> imageAndTexts,
			ListView listView) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context=activity;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.ticket_item_list, null);

			holder = new Holder();
			holder.hangbanhao = (TextView) convertView.findViewById(R.id.ticket_item_list_tv_hbh);
			holder.hangbanname =(TextView)convertView.findViewById(R.id.ticket_item_list_tv_hb_name);
			holder.hangbantype =(TextView)convertView.findViewById(R.id.ticket_item_list_tv_hb_type);
			holder.fromtime =(TextView)convertView.findViewById(R.id.ticket_item_list_tv_fromtime);
			holder.totime =(TextView)convertView.findViewById(R.id.ticket_item_list_tv_totime);

			holder.price =(TextView)convertView.findViewById(R.id.ticket_item_list_tv_price);
			holder.cangweitype =(TextView)convertView.findViewById(R.id.ticket_item_list_tv_cwtype);
			holder.fanxian =(TextView)convertView.findViewById(R.id.ticket_item_list_tv_fx);
			holder.img = (ImageView)convertView.findViewById(R.id.ticket_item_list_img_hb);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		Ticket ticket = getItem(position);
		// The flight number is the airline code followed by the flight number, so code CA with
		// number 1234 gives CA1234.
		holder.hangbanhao.setText((ticket.getAirlineCode()+"" + ticket.getFlightNo()));
		holder.hangbanname.setText(ticket.getAirlineCN());
		String airplaneSize = ticket.getAirplaneSize();
		// Only "0" and "1" add a size to the type text; any other size shows the type alone.
		if("0".equals(airplaneSize)){
			holder.hangbantype.setText((ticket.getAirPlaneType()+"(小)"));
		}else if("1".equals(airplaneSize)){
			holder.hangbantype.setText((ticket.getAirPlaneType()+"(大)"));
		}else{
			holder.hangbantype.setText(ticket.getAirPlaneType());
		}
		holder.fromtime.setText(ticket.getFromTime());
		holder.totime.setText(ticket.getToTime());
		// The asset path comes from the airline code, so CA reads hb/CA.png, and the image is
		// loaded again on every call.
		holder.img.setImageBitmap(ReadImageFromAssets.getFromAssetsImag("hb/"+ticket.getAirlineCode()+".png",context));

		// A recycled row still holds the previous ticket's text, so these three fields are cleared
		// first and stay blank if parsing throws.
		holder.price.setText("");
		holder.fanxian.setText("");
		holder.cangweitype.setText("");
		try {
			JSONArray jsonArray = new JSONArray(ticket.getCwInfo());
			for (int i = 0; i < jsonArray.length(); i++) {
				// Index 0 is read on every pass, so the row always shows the first cabin, however
				// long the array is; an empty array leaves price, rebate and cabin blank.
				JSONObject jsonObj = jsonArray.getJSONObject(0);
				holder.price.setText("¥"+jsonObj.optString("CabinPrice"));
				// PolicyProfit is read as a double, so 35 prints as ¥35.0, while a missing
				// CabinPrice from optString leaves just ¥.
				holder.fanxian.setText("¥"+jsonObj.optDouble("PolicyProfit"));
				double zhekou = jsonObj.optDouble("ShowDiscount");
				// A discount of 10 or more shows the cabin name, and 8.5 shows 8.5折. A missing
				// ShowDiscount gives NaN from optDouble, which fails this test and takes the else
				// branch.
				if(zhekou>=10){
					holder.cangweitype.setText(""+jsonObj.optString("CabinName"));
				}else{
					holder.cangweitype.setText(zhekou+"折");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}


	/**
	 * Holds the cached child views of one row, kept as the row's tag so that a recycled row is
	 * refilled without new lookups.
	 */
	static class Holder {
		TextView hangbanhao;
		TextView hangbanname;
		TextView hangbantype;
		TextView fromtime;
		TextView totime;
		TextView price;
		TextView cangweitype;
		TextView fanxian;
		ImageView img;
	}

}
