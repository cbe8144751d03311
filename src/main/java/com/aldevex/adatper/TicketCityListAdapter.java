package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Brand;

import java.util.List;

/**
 * 机票城市列表：名称为"#"的项是字母分组标题
 */
public class TicketCityListAdapter extends ArrayAdapter<Brand> {

	private LayoutInflater inflater;

	public TicketCityListAdapter(Context context, List<Brand> list, Activity activity) {
		super(context, 0, list);
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_ticket_city_list, null);
		}
		Brand brand = getItem(position);
		TextView catalog = (TextView) view.findViewById(R.id.item_ticket_city_list_tv_catalog);
		TextView name = (TextView) view.findViewById(R.id.item_ticket_city_list_tv_name);
		boolean title = "#".equals(brand.getName().trim());
		catalog.setText(brand.getLetter());
		catalog.setVisibility(title ? View.VISIBLE : View.GONE);
		name.setText(brand.getName());
		name.setVisibility(title ? View.GONE : View.VISIBLE);
		return view;
	}
}
