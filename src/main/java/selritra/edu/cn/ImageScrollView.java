/*
 * A horizontal pager in which each child is laid out one view-width apart and sized to the full
 * view. Touch drags scroll the content directly. On release, a Scroller animates to a whole screen
 * chosen by fling velocity or nearest position, and computeScroll drives each frame. mCurScreen is
 * changed only through setCurScreen, which also reports the new index to the registered callback.
 */
package selritra.edu.cn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页滚动视图：每个子视图占一屏，滑动后停在整屏，并把当前屏序号回调出去
 */
public class ImageScrollView extends ViewGroup {

	/**
	 * Pixels per second, because velocity is computed over a 1000 ms window on release.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private float mLastMotionX;
	/**
	 * Set once a horizontal drag passes the touch slop, or when a touch lands mid-animation. While
	 * true, touches are taken from the children.
	 */
	private boolean mDragging = false;
	private int mTouchSlop;
	private ScrollToScreenCallback scrollToScreenCallback;

	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is forced to exactly this view's size, so each child fills one screen.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
		// Re-aligns the scroll to the current screen after a size change, so it does not stay at
		// an old offset.
		scrollTo(mCurScreen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i occupies [i * width, (i + 1) * width), so scrollX = i * width shows exactly
			// child i.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	public void snapToScreen(int whichScreen) {
		// Clamps to the valid range. With no children, the upper bound is -1 and the max with 0
		// yields 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, capped at 800 ms. For example, a 300 px move takes 600
		// ms, and 500 px or more takes 800 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 800));
		// The index and callback change as the animation starts, not when it ends.
		setCurScreen(whichScreen);
		// Triggers a redraw, which calls computeScroll and starts the animation frames.
		invalidate();
	}

	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Stops any running animation first; otherwise computeScroll would keep scrolling away
		// from the jump target.
		mScroller.forceFinished(true);
		scrollTo(whichScreen * getWidth(), 0);
		setCurScreen(whichScreen);
	}

	private void setCurScreen(int whichScreen) {
		mCurScreen = whichScreen;
		if (scrollToScreenCallback != null) {
			scrollToScreenCallback.callback(mCurScreen);
		}
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback scrollToScreenCallback) {
		this.scrollToScreenCallback = scrollToScreenCallback;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests the next frame while the Scroller still reports movement; the loop ends
			// when computeScrollOffset returns false.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a snap is animating is intercepted at once, so the user can
			// catch the page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				// Stops ancestors from intercepting the rest of this gesture, for example to
				// scroll vertically.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			// UP, CANCEL and other actions end any intercept.
			mDragging = false;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			// Obtained lazily on the first event and recycled on UP or CANCEL, so each gesture
			// uses a fresh tracker.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The finger moving left makes x smaller and deltaX positive, which scrolls toward the
			// next screen.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means a rightward fling, toward the previous screen. Flings only
			// move one screen and never past either end.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else if (getWidth() > 0) {
				// Slow releases snap to the nearest screen by rounding. For example, with width
				// 480 and scrollX 700, (700 + 240) / 480 = 1. The width check avoids dividing by
				// zero before layout.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// All touch events are consumed, so a gesture that reaches here is never passed back to a
		// parent.
		return true;
	}

	public interface ScrollToScreenCallback {
		public void callback(int index);
	}
}
