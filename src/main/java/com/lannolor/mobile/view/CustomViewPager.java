/*
 * Records where each touch gesture starts and, while the finger drags, compares its position with
 * that start to report a drag beyond the first or last page to an optional listener. Both touch
 * paths set the same startX, because under Android's touch dispatch the ACTION_DOWN may reach only
 * onInterceptTouchEvent when a child takes the gesture. Every event still goes on to ViewPager, so
 * paging works as usual.
 */
package com.lannolor.mobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that tells its listener when a drag goes on past the first or the last page.
 */
public class CustomViewPager extends ViewPager {

	public interface OnSwipeOutListener {
		public void onSwipeOutAtStart();

		public void onSwipeOutAtEnd();
	}

	/**
	 * Null until setOnSwipeOutListener is called, and while it is null onTouchEvent reports
	 * nothing.
	 */
	private OnSwipeOutListener onSwipeOutListener;
	/**
	 * X of the last ACTION_DOWN in view coordinates; MOVE events are compared against it.
	 */
	private float startX;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwipeOutListener(OnSwipeOutListener listener) {
		onSwipeOutListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * A drag to the right on the first page is a swipe out at the start; a drag to the left on
	 * the last page, at the end.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && onSwipeOutListener != null && getAdapter() != null) {
			if (getCurrentItem() == 0 && ev.getX() > startX) {
				onSwipeOutListener.onSwipeOutAtStart();
			} else if (getCurrentItem() == getAdapter().getCount() - 1 && ev.getX() < startX) {
				onSwipeOutListener.onSwipeOutAtEnd();
			}
		}
		return super.onTouchEvent(ev);
	}
}
