/*
 * A full-width popup with two pickers for choosing a start hour and an end hour from one of three
 * eight-entry lists, chosen by type 0, 1 or 2. The pickers' select callbacks record which picker
 * was scrolled and what text it landed on. The finish button pairs each scrolled value with the
 * other picker's opening value, checks the pair with isValidRange and shows a toast. On success it
 * passes "start-end" to the listener set through setonSelectFinishListener, which therefore has to
 * be set before a valid range is confirmed.
 */
package com.almelix.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTimePopWindow extends PopupWindow {

	private View mMenuView;
	private PickerView time2;
	private PickerView time1;
	private TextView finish;
	private TextView name;

	/**
	 * Set true only by the matching picker's select callback and never reset, so once scrolled a
	 * picker counts as chosen for the rest of the window's life.
	 */
	private boolean time1scroller;
	private boolean time2scroller;
	private String[] shangwuTime = { "5:00", "6:00", "7:00", "8:00", "9:00",
			"10:00", "11:00", "12:00" };
	private String[] xiawutime = { "13:00", "14:00", "15:00", "16:00", "17:00",
			"18:00", "19:00", "20:00" };
	/**
	 * This list runs past midnight from "24:00" to "1:00"; isValidRange handles that wrap for type
	 * 2 only.
	 */
	private String[] wanshangtime = { "21:00", "22:00", "23:00", "24:00",
			"1:00", "2:00", "3:00", "4:00" };

	private List<String> list;
	onSelectFinishlistener listener;
	private String before;
	private String after;

	@SuppressWarnings("deprecation")
	public SelectTimePopWindow(final Context context, final int type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.selectdialog_time, null);
		time1 = (PickerView) mMenuView.findViewById(R.id.time1);
		time2 = (PickerView) mMenuView.findViewById(R.id.time2);
		finish = (TextView) mMenuView.findViewById(R.id.finish);
		name = (TextView) mMenuView.findViewById(R.id.name);

		// Any other type keeps the inflated title and gets an empty list from getData.
		if (type == 0) {
			name.setText("请选择时间段(上午)");
		} else if (type == 1) {
			name.setText("请选择时间段(下午)");
		} else if (type == 2) {
			name.setText("请选择时间段(晚上)");
		}

		list = getData(type);

		time1.setData(list);
		time2.setData(list);

		time1.setSelected(list.size() / 2);
		// With eight entries the pickers open on indices 4 and 6; the index size/2+2 needs at
		// least seven entries to exist.
		time2.setSelected(list.size() / 2 + 2);

		// The values the pickers open on, used for whichever was never scrolled; for type 0 these
		// are "9:00" and "11:00".
		final String start = list.get(list.size() / 2);
		final String end = list.get(list.size() / 2 + 2);

		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("-------time--" + start);

				// If neither picker was scrolled, the pick is rejected even when the opening
				// values would form a valid range.
				if (!time1scroller && !time2scroller) {
					Toast.makeText(context, "亲！选择格式错误", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Exactly one of the three branches below matches, because the flags are
					// tested in every combination. The first two return on failure so that no
					// later branch runs.
					if (time1scroller && !time2scroller) {
						boolean istrue = isValidRange(before, end, type);
						System.out.println("-----before-" + before + "--time-"
								+ end);
						if (!istrue) {
							Toast.makeText(context, "亲！选择格式错误",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(context, "亲！选择格式正确",
								Toast.LENGTH_SHORT).show();
						// Example for type 1: time1 is scrolled to "14:00" and time2 is left
						// alone, so end is "17:00"; 14 < 17 passes and the listener gets
						// "14:00-17:00".
						listener.finish(before + "-" + end);
					}
					if (!time1scroller && time2scroller) {
						boolean istrue = isValidRange(start, after, type);
						System.out.println("-----time-" + start + "--after-"
								+ after);
						if (!istrue) {
							Toast.makeText(context, "亲！选择格式错误",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(context, "亲！选择格式正确",
								Toast.LENGTH_SHORT).show();
						listener.finish(start + "-" + after);
					}
					if (time1scroller && time2scroller) {
						boolean istrue = isValidRange(before, after, type);
						if (!istrue) {
							Toast.makeText(context, "亲！选择格式错误",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "亲！选择格式正确",
									Toast.LENGTH_SHORT).show();
							listener.finish(before + "-" + after);
						}
					}
				}
			}
		});

		time1.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				time1scroller = true;
				before = text;
			}
		});

		time2.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				time2scroller = true;
				after = text;
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);

		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.datagray));
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The touch y is measured against the top of poplayout. A release above that edge
				// returns false, and every other event is consumed.
				int height = mMenuView.findViewById(R.id.poplayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						return false;
					}
				}
				return true;
			}
		});

	}

	// 根据时段类型返回可选时间列表
	private List<String> getData(int type) {
		// Copies the array for the type in order. Type 0 returns early, types 1 and 2 reach the
		// final return, and any other type yields an empty list.
		List<String> list = new ArrayList<String>();
		if (type == 0) {
			for (int i = 0; i < shangwuTime.length; i++) {
				list.add(shangwuTime[i]);
			}
			return list;
		} else if (type == 1) {
			for (int i = 0; i < xiawutime.length; i++) {
				list.add(xiawutime[i]);
			}
		} else if (type == 2) {
			for (int i = 0; i < wanshangtime.length; i++) {
				list.add(wanshangtime[i]);
			}
		}
		return list;
	}

	/**
	 * Compares only the hour before the colon; parseInt throws if that part is not a number. Types
	 * 0 and 1 need the start hour strictly below the end hour. Type 2 treats hours above 10 as
	 * evening and hours below 10 as after midnight, so 22→3 passes, 3→22 fails and 23→22 fails. An
	 * hour of exactly 10, or any other type, gives false.
	 */
	private boolean isValidRange(String before, String after, int type) {
		String[] time = before.split(":");
		String[] arr = after.split(":");
		boolean isRational = false;
		int num1 = Integer.parseInt(time[0]);
		int num2 = Integer.parseInt(arr[0]);
		if (type == 1 || type == 0) {
			if (num1 < num2) {
				isRational = true;
			} else {
				isRational = false;

			}
		} else if (type == 2) {
			// For example, 21→24 has both hours above 10 and 21 < 24, so it passes.
			if (num1 > 10 && num2 > 10) {// 都大于10
				if (num1 < num2) {
					isRational = true;
				} else {
					isRational = false;
				}
			} else if (num1 > 10 && num2 < 10) {// 第一个大于10，第二个小于10
				isRational = true;
			} else if (num1 < 10 && num2 < 10) {// 都小于10
				if (num1 < num2) {
					isRational = true;
				} else {
					isRational = false;
				}
			} else if (num1 < 10 && num2 > 10) {
				isRational = false;
			}

		}
		return isRational;
	}

	public void setonSelectFinishListener(onSelectFinishlistener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the pair joined by a hyphen, for example "9:00-11:00".
	 */
	public interface onSelectFinishlistener {
		public void finish(String result);
	}

}
