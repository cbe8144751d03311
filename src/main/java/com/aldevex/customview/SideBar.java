/*
 * onDraw splits the height into equal rows, one per entry of l, and onTouchEvent maps a touch Y
 * through the same division, so the touched row matches the drawn letter. The ListView and
 * TextView are both optional: without a list nothing scrolls, and without the TextView no hint is
 * shown.
 */
package com.aldevex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldevex.bean.Brand;
import com.aldevex.utils.PinyinComparator;

/**
 * 右侧A-Z字母索引条：触摸字母时在提示框中显示该字母，并把列表跳到该字母开头的项。
 * 适配器实现SectionIndexer时用getPositionForSection(字母的char值)，否则按品牌首字母查找
 */
public class SideBar extends View {

	/**
	 * Twenty-seven entries, A to Z then '#'; both the touch mapping and the drawing divide the
	 * height by this length.
	 */
	private char[] l = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
			'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	private ListView list;
	private TextView mDialogText;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Gets the row index from the touch Y. For example, height 540 and y 100 give 100*27/540 =
		// 5, the letter F. max(height, 1) avoids dividing by zero before layout.
		int idx = (int) (event.getY() * l.length / Math.max(getHeight(), 1));
		// Clamping is needed because a MOVE can report a Y above or below the view, which would
		// otherwise index outside l.
		idx = Math.max(0, Math.min(idx, l.length - 1));
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mDialogText != null) {
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(String.valueOf(l[idx]));
			}
			selectLetter(l[idx]);
		} else if (mDialogText != null) {
			mDialogText.setVisibility(View.INVISIBLE);
		}
		// Returning true claims the gesture, so the later MOVE and UP events keep arriving.
		return true;
	}

	/**
	 * 列表跳到字母c开头的第一项，没有该字母时不动
	 */
	public void selectLetter(char c) {
		if (list == null || list.getAdapter() == null) {
			return;
		}
		ListAdapter adapter = list.getAdapter();
		int position = -1;
		if (adapter instanceof SectionIndexer) {
			position = ((SectionIndexer) adapter).getPositionForSection(c);
		} else {
			// Without a SectionIndexer, scans linearly for the first Brand whose letterOf starts
			// with c; items that are not a Brand are skipped.
			for (int i = 0; i < adapter.getCount(); i++) {
				Object o = adapter.getItem(i);
				if (o instanceof Brand && PinyinComparator.letterOf((Brand) o).startsWith(String.valueOf(c))) {
					position = i;
					break;
				}
			}
		}
		if (position != -1) {
			list.setSelection(position);
		}
	}

	protected void onDraw(Canvas canvas) {
		float height = (float) getHeight() / l.length;
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextSize(Math.min(height * 0.8f, getWidth() * 0.8f));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < l.length; i++) {
			// The baseline sits 15% of a row above the row's bottom. For example, height 540 and
			// width 30 give rows 20 high, a text size of min(16, 24) = 16 and a first baseline at
			// 17.
			canvas.drawText(String.valueOf(l[i]), getWidth() / 2f, height * (i + 1) - height * 0.15f, paint);
		}
		super.onDraw(canvas);
	}
}
