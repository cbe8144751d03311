package com.aldevex.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.IdAndText;

import java.util.List;

/**
 * 车系、车款列表
 */
public class CarPinpaiListAdapter extends ArrayAdapter<IdAndText> {
	private LayoutInflater inflater;

	public CarPinpaiListAdapter(Activity activity, List<IdAndText> list, ListView listView) {
		super(activity, 0, list);
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_pinpai_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.car_pinpai_item_name);
			holder.id = (TextView) convertView.findViewById(R.id.car_pinpai_item_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		IdAndText item = getItem(position);
		holder.name.setText(item.getText());
		holder.id.setText(item.getId());
		return convertView;
	}

	static class Holder {
		TextView name, id;
	}
}
