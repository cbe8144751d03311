/*
 * Binds each person record to a recycled list row with two text fields, a name and an identity
 * number. Views are found once per inflated row and cached in a Holder stored as the view tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.CarPerson;

import java.util.List;

public class CarPersonMainListAdapter extends ArrayAdapter<CarPerson>
{
	/**
	 * The log tag follows the class's simple name, so it stays correct if the class is renamed.
	 */
	private static final String TAG = CarPersonMainListAdapter.class
			.getSimpleName();
	private LayoutInflater inflater;

	public CarPersonMainListAdapter(Activity activity, List<CarPerson> carList)
	{
		// Resource id 0 is passed because getView inflates its own row layout.
		super(activity, 0, carList);
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Holder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.carperson_main_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView
					.findViewById(R.id.carperson_main_item_tv_name);
			holder.idnum = (TextView) convertView
					.findViewById(R.id.carperson_main_item_tv_idnum);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		// getXm fills the name view and getSfzmhm fills the identity number view.
		CarPerson carPerson = getItem(position);
		holder.name.setText(carPerson.getXm());
		holder.idnum.setText(carPerson.getSfzmhm());
		return convertView;
	}

	static class Holder
	{
		TextView name; // 人名字
		TextView idnum; // 身份证号码
	}

}
