/*
 * Shows each order of a list in one row: order id, flight number, airline name, departure date and
 * time, arrival time, airline logo, price, returned money and a status label. Order fields may
 * carry several comma-separated values, and only the first of each is shown. getView reuses a
 * recycled row when the list supplies one, taking its cached views from the Holder stored as the
 * tag. Otherwise it inflates a new row and fills a Holder for it.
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
import com.aldevex.bean.TicketMyOrder;
import com.aldevex.utils.ReadImageFromAssets;
import com.aldevex.utils.Util;

import java.util.List;

/**
 * 单团订单列表自定义适配器
 */
public class TicketMyorderDCListAdapter extends ArrayAdapter<TicketMyOrder> {

	@SuppressWarnings("unused")
	private static final String TAG = "TicketMyorderListAdapter";

	private ListView listView;
	private LayoutInflater inflater;
	private Activity context;

	/**
	 * The list becomes the backing data. The activity supplies the inflater and serves as the
	 * context for loading logo assets.
	 */
	public TicketMyorderDCListAdapter(Activity activity,List<TicketMyOrder> ncwList,	ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ticket_dc_myorder, null);

			holder = new Holder();
			holder.id = (TextView) convertView.findViewById(R.id.item_ticket_myorder_tv_id);
			holder.hbh = (TextView) convertView.findViewById(R.id.item_ticket_myorder_tv_hbh);
			holder.hbname = (TextView) convertView.findViewById(R.id.item_ticket_myorder_tv_hbname);
			holder.date = (TextView) convertView.findViewById(R.id.item_ticket_myorder_tv_date);
			holder.fromtime = (TextView) convertView.findViewById(R.id.item_ticket_myorder_tv_fromtime);
			holder.totime = (TextView) convertView.findViewById(R.id.item_ticket_myorder_tv_totime);
			holder.price = (TextView) convertView.findViewById(R.id.item_ticket_myorder_tv_price);
			holder.fxprice = (TextView) convertView.findViewById(R.id.item_ticket_myorder_tv_fxprice);
			holder.zfzt = (TextView) convertView.findViewById(R.id.item_ticket_myorder_tv_zfzt);

			holder.img = (ImageView) convertView.findViewById(R.id.item_ticket_myorder_img_hb);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		TicketMyOrder ticketOrder = getItem(position);
		holder.id.setText(""+ticketOrder.getOrderID());
		
		String flightNo = ticketOrder.getFlightNo();
		// Splitting any non-null string gives at least one element, so index 0 always exists; for
		// CA1234,MU5678 the row shows CA1234.
		String[] flightNos = flightNo.split(",");
		holder.hbh.setText(flightNos[0]);
		
		String airlineCN = ticketOrder.getAirlineCN();
		String[] airlineCNs = airlineCN.split(",");
		holder.hbname.setText(airlineCNs[0]);

		String fromDate = ticketOrder.getFromDate();
		String[] fromDates = fromDate.split(",");

		// The date and the departure time both come from the first departure entry and are
		// formatted by two different Util helpers.
		holder.date.setText(Util.StringToDatete(fromDates[0]));
		holder.fromtime.setText(Util.StringTohhmm(fromDates[0]));

		String toDate = ticketOrder.getToDate();
		String[] toDates = toDate.split(",");
		holder.totime.setText(Util.StringTohhmm(toDates[0]));

		String airlineCode = ticketOrder.getAirlineCode();
		String[] airlightCodes = airlineCode.split(",");
		// The logo file is named after the first airline code, so the value CA,MU loads hb/CA.png.
		holder.img.setImageBitmap(ReadImageFromAssets.getFromAssetsImag("hb/"+ airlightCodes[0]+ ".png", context));
		
		// Price and returned money are written whole, without splitting.
		holder.price.setText("¥"+ticketOrder.getPrice());
		
		holder.fxprice.setText("¥"+ticketOrder.getReturnMoney());

		// Codes 0 to 20 each map to a fixed label. Any other code matches no case and sets empty
		// text, which also clears a label left over on a recycled row.
		int orderStatus = ticketOrder.getOrderStatus();
		String str_zfzt = "";
		switch (orderStatus) {
		case 0:
			str_zfzt = "新订单";
			break;
		case 1:
			str_zfzt = "已支付";
			break;
		case 2:
			str_zfzt = "已取消";
			break;
		case 3:
			str_zfzt = "暂不能出票";
			break;
		case 4:
			str_zfzt = "已出票";
			break;
		case 5:
			str_zfzt = "已拒票";
			break;
		case 6:
			str_zfzt = "申请退票";
			break;
		case 7:
			str_zfzt = "申请废票";
			break;
		case 8:
			str_zfzt = "已退票";
			break;
		case 9:
			str_zfzt = "已废票";
			break;
		case 10:
			str_zfzt = "退票退款中";
			break;
		case 11:
			str_zfzt = "废票退款中";
			break;
		case 12:
			str_zfzt = "申请改签";
			break;
		case 13:
			str_zfzt = "改签待支";
			break;
		case 14:
			str_zfzt = "改签审核";
			break;
		case 15:
			str_zfzt = "改签成功";
			break;
		case 16:
			str_zfzt = "拒绝退票";
			break;
		case 17:
			str_zfzt = "拒绝废票";
			break;
		case 18:
			str_zfzt = "拒绝改签";
			break;
		case 19:
			str_zfzt = "未收款";
			break;
		case 20:
			 str_zfzt = "申请订单";
			 break;
		}
		holder.zfzt.setText(str_zfzt);		
		return convertView;
	}

	/**
	 * Cached views for one row, reached through the row's tag.
	 */
	private class Holder {
		private TextView id,hbh, hbname, date, fromtime, totime,price,fxprice,zfzt;
		private ImageView img;
	}

}
