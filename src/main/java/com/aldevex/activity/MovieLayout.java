/*
 * Horizontal scrolling strip that puts every view from an adapter side by side inside one inner
 * LinearLayout. setAdapter rebuilds all children at once, with no view recycling.
 */
package com.aldevex.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向图片条：把适配器的每一项依次排成一行，可左右滑动
 */
public class MovieLayout extends HorizontalScrollView {

	private LinearLayout container;

	public MovieLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// HorizontalScrollView allows a single direct child, so all items go into this container.
		addView(container);
	}

	public void setAdapter(Adapter adapter) {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			container.addView(adapter.getView(i, null, container));
		}
	}
}
