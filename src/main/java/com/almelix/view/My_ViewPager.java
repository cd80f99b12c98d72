package com.almelix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that tells a tap (a touch that did not move the pages) to its listener.
 */
public class My_ViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	private int touchSlop;

	public My_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (onSingleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
