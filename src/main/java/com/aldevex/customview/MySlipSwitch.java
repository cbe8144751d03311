/*
 * A click goes through performClick, which flips the state, redraws and reports to the listener,
 * while setSwitchState only stores the state and redraws without notifying anyone. Until
 * setImageResource supplies the drawables, onDraw paints nothing and onMeasure falls back to
 * View's default sizing.
 */
package com.aldevex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击切换开/关，背景为开/关图，滑块在开时靠右、关时靠左
 */
public class MySlipSwitch extends View {

	private Drawable switchOnBkg, switchOffBkg, slipBtn;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;

	public MySlipSwitch(Context context) {
		super(context);
		// Must be clickable, because View only routes a tap to performClick on a clickable view.
		setClickable(true);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		this.switchOnBkg = getResources().getDrawable(switchOnBkg);
		this.switchOffBkg = getResources().getDrawable(switchOffBkg);
		this.slipBtn = getResources().getDrawable(slipBtn);
		// requestLayout is needed because onMeasure sizes the view from the on-background's
		// intrinsic size.
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	public boolean performClick() {
		// The new state is set and the listener told before super.performClick runs, so any
		// OnClickListener already sees the toggled state.
		isSwitchOn = !isSwitchOn;
		invalidate();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (switchOnBkg != null && switchOnBkg.getIntrinsicWidth() > 0 && switchOnBkg.getIntrinsicHeight() > 0) {
			setMeasuredDimension(resolveSize(switchOnBkg.getIntrinsicWidth(), widthMeasureSpec),
					resolveSize(switchOnBkg.getIntrinsicHeight(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (switchOnBkg == null) {
			return;
		}
		int w = getWidth(), h = getHeight();
		Drawable bkg = isSwitchOn ? switchOnBkg : switchOffBkg;
		bkg.setBounds(0, 0, w, h);
		bkg.draw(canvas);
		// The button width is the drawable's intrinsic width capped at the view width, or the view
		// height when it reports none. For example, w=100, h=40 and an intrinsic width of 50 place
		// it at 50..100 when on and 0..50 when off, while an intrinsic width of -1 gives a 40-wide
		// button.
		int bw = slipBtn.getIntrinsicWidth() > 0 ? Math.min(slipBtn.getIntrinsicWidth(), w) : h;
		int left = isSwitchOn ? w - bw : 0;
		slipBtn.setBounds(left, 0, left + bw, h);
		slipBtn.draw(canvas);
	}

	public interface OnSwitchListener {
		abstract void onSwitched(boolean isSwitchOn);
	}
}
