/*
 * Shows query results in query_person_results_item rows, one per QueryResult. getView inflates a
 * row only when no recycled row is offered, and keeps the six TextViews in a Holder set as the
 * view's tag. Each call copies the item's fields into them and maps getJkbj to one of two fixed
 * labels.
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
import com.aldevex.bean.QueryResult;
import com.aldevex.db.DBOpenHelper;

import java.util.List;

public class QueryPersonResultListAdapter extends ArrayAdapter<QueryResult> {
	DBOpenHelper dbOpenHelper;
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	
	public QueryPersonResultListAdapter(Activity activity, List<QueryResult> qrList,ListView listView) {
		super(activity, 0,qrList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.query_person_results_item,null);
			holder = new Holder();
			holder.wfsj = (TextView)convertView.findViewById(R.id.qu_person_re_it_wfsj);
			holder.wfdz = (TextView)convertView.findViewById(R.id.qu_person_re_it_wfdz);
			holder.fkje = (TextView)convertView.findViewById(R.id.qu_person_re_it_fkje);
			holder.wfkf = (TextView)convertView.findViewById(R.id.qu_person_re_it_wfkf);
			// The holder field jkbi is bound to the view whose id ends in jkbj.
			holder.jkbi = (TextView)convertView.findViewById(R.id.qu_person_re_it_jkbj);
			holder.wfxwnote = (TextView)convertView.findViewById(R.id.qu_person_re_it_wfxw);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		QueryResult queryResult = getItem(position);
		// Only "0" and "1" set the paid-state text; any other value leaves it empty.
		if("0".equals(queryResult.getJkbj())){
			holder.jkbi.setText("未缴款");
		} else if("1".equals(queryResult.getJkbj())){
			holder.jkbi.setText("已缴款");
		} else {
			// Cleared explicitly so a recycled row does not keep the label of the item it showed
			// before.
			holder.jkbi.setText("");
		}
		holder.wfsj.setText(queryResult.getWfsj());
		holder.wfdz.setText(queryResult.getWfdz());
		holder.fkje.setText(queryResult.getFkje());
		// Appending "" makes a String, so setText shows the value as text; an int passed alone
		// would be looked up as a string resource.
		holder.wfkf.setText(queryResult.getWfjfs()+"");
		holder.wfxwnote.setText(queryResult.getJllx());

		return convertView;
	}

	static class Holder {
		TextView wfkf,jkbi,wfsj,fkje,wfdz,wfxwnote;
	}
}
