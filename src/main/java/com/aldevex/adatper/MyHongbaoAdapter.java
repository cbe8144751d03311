package com.aldevex.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldevex.activity.R;
import com.aldevex.bean.Hongbao;

import java.util.List;

/**
 * 我的红包列表适配器：MyQungouAdapter 的行，待付款列表另显示“立即支付”
 */
public class MyHongbaoAdapter extends MyQungouAdapter {
	private Boolean wfk;

	public MyHongbaoAdapter(Activity activity, List<Hongbao> xcList,
			ListView listView, Boolean bool, Boolean wfk) {
		super(activity, xcList, listView, bool);
		this.wfk = wfk;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.item_my_hongbao_tv_ljzf).setVisibility(
				wfk ? View.VISIBLE : View.GONE);
		return view;
	}
}
