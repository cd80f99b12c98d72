package com.almelix.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚动选择器：上下拖动选择一项，松手时把选中的文字交给 onSelectListener
 */
public class PickerView extends View {

	/** 同时显示的行数（选中行居中） */
	private static final int SHOWN = 5;

	private List<String> data = new ArrayList<String>();
	private int selected;
	/** 拖动中选中行偏离中心的距离 */
	private float offset;
	private float lastY;
	private final float itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener listener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = 36 * density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * density);
	}

	public void setData(List<String> data) {
		this.data = data;
		invalidate();
	}

	public void setSelected(int selected) {
		this.selected = selected;
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * SHOWN), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2 + offset;
		for (int i = -SHOWN / 2; i <= SHOWN / 2; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size())
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(data.get(index), x, y + i * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动选中前一项，向上拖动选中后一项
			while (offset > itemHeight / 2 && selected > 0) {
				selected--;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2 && selected < data.size() - 1) {
				selected++;
				offset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (listener != null && selected < data.size())
				listener.onSelect(data.get(selected));
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
