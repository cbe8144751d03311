package com.aldevex.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.IdAndText;

import java.util.List;

/**
 * 城市/区域选择列表（弹出框共用），showChild 显示右侧箭头
 */
public class CityQuyulistAdapter extends ArrayAdapter<IdAndText> {

	private LayoutInflater inflater;
	private boolean showChild;

	public CityQuyulistAdapter(Context context, List<IdAndText> list, boolean showChild) {
		super(context, 0, list);
		inflater = LayoutInflater.from(context);
		this.showChild = showChild;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_quyu_item, null);
		}
		IdAndText item = getItem(position);
		((TextView) convertView.findViewById(R.id.id)).setText(item.getId());
		((TextView) convertView.findViewById(R.id.name)).setText(item.getText());
		convertView.findViewById(R.id.haschild).setVisibility(showChild ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
