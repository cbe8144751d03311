/*
 * Shows each round-trip order in one row, with an outbound leg and a return leg that each have a
 * flight number, airline name, date, departure and arrival times and a logo. Below them come the
 * price, the returned money and a status label. Every comma-separated order field is split once,
 * and the outbound and return views read different entries of the same arrays. Rows are recycled
 * through a Holder kept as the view's tag, so view lookups happen only when a row is first
 * inflated.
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
 * 往返机票订单列表自定义适配器
 */
public class TicketMyorderWFListAdapter extends ArrayAdapter<TicketMyOrder> {

	@SuppressWarnings("unused")
	private static final String TAG = "TicketMyorderListAdapter";

	private ListView listView;
	private LayoutInflater inflater;
	private Activity context;

	/**
	 * The list becomes the backing data, and the activity supplies the inflater and the context
	 * for reading logo assets.
	 */
	public TicketMyorderWFListAdapter(Activity activity,List<TicketMyOrder> ncwList,	ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ticket_wf_myorder, null);

			holder = new Holder();
			holder.id = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_id);
			holder.from_hbh = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_from_hbh);
			holder.from_hbname = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_from_hbname);
			holder.from_date = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_from_date);
			holder.from_fromtime = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_from_fromtime);
			holder.from_totime = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_from_totime);
			
			holder.to_hbh = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_to_hbh);
			holder.to_hbname = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_to_hbname);
			holder.to_date = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_to_date);
			holder.to_fromtime = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_to_fromtime);
			holder.to_totime = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_to_totime);
			
			holder.price = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_price);
			holder.fxprice = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_fxprice);
			holder.zfzt = (TextView) convertView.findViewById(R.id.item_ticket_wf_myorder_tv_zfzt);

			holder.img_from = (ImageView) convertView.findViewById(R.id.item_ticket_wf_myorder_img_from_hb);
			holder.img_to = (ImageView) convertView.findViewById(R.id.item_ticket_wf_myorder_img_to_hb);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		TicketMyOrder ticketOrder = getItem(position);
		holder.id.setText(""+ticketOrder.getOrderID());
		
		//各字段以逗号分隔，下标0为出发行程，下标1为返回行程
		String from_flightNo = ticketOrder.getFlightNo();
		// Every split field needs at least two entries, because index 1 is read for the return
		// leg. A value with no comma gives a one-element array, and reading index 1 then throws
		// ArrayIndexOutOfBoundsException.
		String[] from_flightNos = from_flightNo.split(",");
		
		String fromDate = ticketOrder.getFromDate();
		String[] fromDates = fromDate.split(",");
		
		String toDate = ticketOrder.getToDate();
		String[] toDates = toDate.split(",");
		
		//出发行程航班
		holder.from_hbh.setText(from_flightNos[0]);
		String from_airlineCN = ticketOrder.getAirlineCN();
		String[] from_airlineCNs  = from_airlineCN.split(",");
		holder.from_hbname.setText(from_airlineCNs[0]);
		// The outbound date and departure time share fromDates[0], and the outbound arrival time
		// comes from toDates[0].
		holder.from_date.setText(Util.StringToDatete(fromDates[0]));
		holder.from_fromtime.setText(Util.StringTohhmm(fromDates[0]));
		holder.from_totime.setText(Util.StringTohhmm(toDates[0]));
		
		//返回行程航班
		holder.to_hbh.setText(from_flightNos[1]);
		holder.to_hbname.setText(from_airlineCNs[1]);
		holder.to_date.setText(Util.StringToDatete(fromDates[1]));
		holder.to_fromtime.setText(Util.StringTohhmm(fromDates[1]));
		holder.to_totime.setText(Util.StringTohhmm(toDates[1]));
		
		String airlineCode = ticketOrder.getAirlineCode();
		String[] airlightCodes = airlineCode.split(",");
		// Each leg gets its own logo, so the codes CA,MU load hb/CA.png for the outbound leg and
		// hb/MU.png for the return leg.
		holder.img_from.setImageBitmap(ReadImageFromAssets.getFromAssetsImag("hb/"+ airlightCodes[0]+ ".png", context));
		holder.img_to.setImageBitmap(ReadImageFromAssets.getFromAssetsImag("hb/"+ airlightCodes[1]+ ".png", context));
		
		// Price and returned money are not split, so one value each covers the whole order.
		holder.price.setText("¥"+ticketOrder.getPrice());
		
		holder.fxprice.setText("¥"+ticketOrder.getReturnMoney());

		int orderStatus = ticketOrder.getOrderStatus();
		String str_zfzt = "";
		// The codes map to the same labels as in TicketMyorderDCListAdapter, and any code outside
		// 0 to 20 leaves the label empty.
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
	 * Cached views for one row, fetched again from the tag whenever the row is recycled.
	 */
	private class Holder {
		//id
		private TextView id;
		
		//出发行程
		private TextView from_hbh, from_hbname, from_date, from_fromtime, from_totime;
		private ImageView img_from;
		
		//返回行程
		private TextView to_hbh, to_hbname, to_date, to_fromtime, to_totime;
		private ImageView img_to;
		
		//费用与支付状态
		private TextView price,fxprice,zfzt;
	}

}
