/*
 * Fills each ListView row from a TicketTxInfo and reuses recycled rows through a Holder kept in
 * the view tag. Money and a formatted creation time are copied straight across, while the pay type
 * and status codes are matched as strings against fixed values and turned into Chinese labels.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.TicketTxInfo;
import com.aldevex.utils.Util;

import java.util.List;

public class TickettxListAdapter extends ArrayAdapter<TicketTxInfo>{
	
	private static final String TAG = "TickettxListAdapter";
	private ListView listView;
	private LayoutInflater inflater;
	private Context context;
	
	public TickettxListAdapter(Activity context, List<TicketTxInfo> ncwList, ListView listView){
		super(context, 0, ncwList);
		this.listView = listView;
		this.inflater = context.getLayoutInflater();
		this.context = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		Holder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_ticket_tx_list, null);
			holder = new Holder();
			holder.id=(TextView)convertView.findViewById(R.id.item_ticket_tx_list_tv_id);
			holder.price=(TextView)convertView.findViewById(R.id.item_ticket_tx_list_tv_price);
			holder.time=(TextView)convertView.findViewById(R.id.item_ticket_tx_list_tv_date);
			holder.state=(TextView)convertView.findViewById(R.id.item_ticket_tx_list_tv_state);
			holder.ptype=(TextView)convertView.findViewById(R.id.item_ticket_tx_list_tv_ptype);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		TicketTxInfo item = getItem(position);
		// The id view is always cleared, so a reused row never keeps an id shown for an earlier
		// item.
		holder.id.setText("");
		holder.price.setText(item.getMoney());	
		holder.time.setText(Util.StringToDateStrr(item.getCreateTime()));
		
		// With the literal on the left, a null pay type simply matches nothing. A code other than
		// 0, 1 or 101 leaves the label with whatever text it already held.
		if("0".equals(item.getPayType()))
		{
			holder.ptype.setText("转支付宝");
		}
		else if("1".equals(item.getPayType()))
		{
			holder.ptype.setText("转银行转账");
		}
		else if("101".equals(item.getPayType()))
		{
			holder.ptype.setText("转洗车余额");
		}
		
		
		// Statuses 0 to 5 each get a label. Any other value, including null, sets no text on this
		// pass.
		if("0".equals(item.getStatus()))
		{
			holder.state.setText("未处理");
		}
		else if("1".equals(item.getStatus()))
		{
			holder.state.setText("已提现");
		}
		else if("2".equals(item.getStatus()))
		{
			holder.state.setText("申请取消");
		}
		else if("3".equals(item.getStatus()))
		{
			holder.state.setText("同意取消");
		}
		else if("4".equals(item.getStatus()))
		{
			holder.state.setText("拒绝取消");
		}
		else if("5".equals(item.getStatus()))
		{
			holder.state.setText("已受理");
		}
			
		return convertView;
	}
	
	private class Holder{
		private TextView id,price,time,state,ptype;
	}
	

}
