/*
 * Binds each recharge record to a recycled list row showing its date, type and amount. The date
 * string is converted for display by Util, and the amount is prefixed with a yuan sign. Views are
 * found once per inflated row and cached in a Holder stored as the view tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.PayRecord;
import com.aldevex.utils.Util;

import java.util.List;

/**
 * 充值列表
 * 
 */
public class ChongzhiListAdapter extends ArrayAdapter<PayRecord> {

	private LayoutInflater inflater;

	public ChongzhiListAdapter(Activity activity, List<PayRecord> accountList,
			ListView yueListView) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(activity, 0, accountList);
		inflater = activity.getLayoutInflater();
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Only new rows are inflated and given a Holder; recycled rows read their Holder back from
		// the tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_chongzhi_list, null);
			holder = new Holder();
			holder.date = (TextView) convertView
					.findViewById(R.id.item_chongzhi_list_tv_date);
			holder.type = (TextView) convertView
					.findViewById(R.id.item_chongzhi_list_tv_type);
			holder.je = (TextView) convertView
					.findViewById(R.id.item_chongzhi_list_tv_je);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PayRecord accountYue = getItem(position);
		// The stored date text goes through Util.StringToDateeee before it is shown.
		holder.date.setText(Util.StringToDateeee(accountYue.getAdddate()));
		holder.type.setText(accountYue.getOtype());
		holder.je.setText("¥" + accountYue.getMoney() );
		return convertView;
	}

	/**
	 * Caches the three text views of one row so binding does no view lookups.
	 */
	private class Holder {
		private TextView type; 
		private TextView date;
		private TextView je; 
	}

}
