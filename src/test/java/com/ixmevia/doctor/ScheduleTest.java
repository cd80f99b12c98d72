/*
 * Checks 我的日程 and the screens its rows open, whose rows are fixed in code. shown() turns a screen
 * into one list: the header title, then each row as "title info", with " >" where the arrow is
 * visible. Rows without a title view, such as the calendar row, are left out, so each test
 * compares a whole screen in one assertion. tap() clicks a row and opens the screen it starts, and
 * open checks that the started class matches the class given. Together they follow each row down
 * to its detail screen.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevia.doctor.activity.Activity_DoctorCanlendar;
import com.ixmevia.doctor.activity.Activity_DoctorOutPatient;
import com.ixmevia.doctor.activity.Activity_DoctorReserveInfo;
import com.ixmevia.doctor.activity.Activity_DoctorReserveList;
import com.ixmevia.doctor.activity.Activity_DoctorReviewPlan;
import com.ixmevia.doctor.activity.Activity_DoctorReviewPlanInfo;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的日程 and the screens its rows open; their rows are fixed in the code. */
public class ScheduleTest extends ScreenTest {

	private static Activity_DoctorCanlendar schedule() {
		return Robolectric.buildActivity(Activity_DoctorCanlendar.class).setup().get();
	}

	/** The header and each shown row as "title info", with ">" where the row shows its arrow. */
	private static List<String> shown(Activity screen) {
		// The looper is run first so that rows posted after setup are bound.
		shadowOf(getMainLooper()).idle();
		ListView list = screen.findViewById(R.id.listview);
		List<String> rows = new ArrayList<>();
		rows.add(text(screen, R.id.header_title));
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row with no title view is skipped; on the schedule that is the calendar at
			// position 0.
			if (row.findViewById(R.id.title) == null)
				continue;
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.info)).getText()
					+ (row.findViewById(R.id.jiantou).getVisibility() == View.VISIBLE ? " >" : ""));
		}
		return rows;
	}

	private static <A extends Activity> A tap(Activity from, int position, Class<A> next) {
		ListView list = from.findViewById(R.id.listview);
		// The position is passed as the id too.
		list.performItemClick(null, position, position);
		return open(next, started(from));
	}

	@Test
	public void theScheduleShowsACalendarWithTodaySelectedAndItsThreeRows() {
		Activity_DoctorCanlendar schedule = schedule();
		// The calendar row is left out, so positions 1 to 3 are the three rows shown here.
		assertEquals(Arrays.asList("我的日程", "上午出诊 耳鼻喉科 >", "网络预约 共5人 >", "随访计划 共6人 >"), shown(schedule));
		ListView list = schedule.findViewById(R.id.listview);
		// After layout, the first child view is the calendar row.
		CalendarPickerView calendar = list.getChildAt(0).findViewById(R.id.calendar_view);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Only the day is compared, formatted as yyyy-MM-dd, so the time part of the selected date
		// has no effect.
		assertEquals(day.format(new Date()), day.format(calendar.getSelectedDate()));
	}

	@Test
	public void theOutpatientRowOpensItsDetail() {
		Activity_DoctorOutPatient outpatient = tap(schedule(), 1, Activity_DoctorOutPatient.class);
		assertEquals(Arrays.asList("出诊", "医院 长庚医院", "科室 耳鼻喉科", "出诊日期 2016-5-9", "出诊时段 上午"), shown(outpatient));
	}

	@Test
	public void theReservationRowOpensTheListWhoseRowsOpenTheDetail() {
		Activity_DoctorReserveList reservations = tap(schedule(), 2, Activity_DoctorReserveList.class);
		assertEquals(Arrays.asList("网络预约", "张三 鼻炎 >", "李四 中耳炎 >", "王五 咽炎 >", "赵六 鼻炎 >", "钱七 鼻炎 >"), shown(reservations));
		// Position 4 of the reservation list opens its detail.
		Activity_DoctorReserveInfo detail = tap(reservations, 4, Activity_DoctorReserveInfo.class);
		assertEquals(Arrays.asList("预约详情", "就诊人 王五", "预约医生 李小针", "预约时段 2016-04-20 上午", "初／复诊 初诊", "疾病信息 未知",
				"就诊科室 耳鼻喉科", "门诊类型 专家门诊", "就诊医院 长庚医院", "挂号费用 10.0", "预约单号 Y20150411133910234"), shown(detail));
	}

	@Test
	public void theFollowUpRowOpensThePlanWhoseRowsOpenTheDetail() {
		Activity_DoctorReviewPlan plan = tap(schedule(), 3, Activity_DoctorReviewPlan.class);
		assertEquals(Arrays.asList("随访计划", "张三 提醒复诊 >", "李四 了解病情 >", "王五 提醒复诊 >", "赵六 提醒复诊 >", "钱七 了解病情 >"), shown(plan));
		Activity_DoctorReviewPlanInfo detail = tap(plan, 0, Activity_DoctorReviewPlanInfo.class);
		assertEquals(Arrays.asList("随访计划详情", "患者人 王五", "随访时间 2016-04-20 上午", "联系方式 13888888888", "随访内容 提醒复诊"), shown(detail));
	}

	@Test
	public void theCalendarRowOpensNothingAndIsNotReusedForAnotherRow() {
		Activity_DoctorCanlendar schedule = schedule();
		shadowOf(getMainLooper()).idle();
		ListView list = schedule.findViewById(R.id.listview);
		// Clicking the calendar row starts no screen.
		list.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(schedule).getNextStartedActivity());
		// The calendar row's view is passed as the convertView for row 1. The result must still be
		// a text row, so the adapter does not reuse the calendar view for another row type.
		View row = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals("上午出诊", text(row, R.id.title));
	}
}
