package com.calralix.bluespace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calralix.bluespace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateScreenTest {

	/** Saves the picker and returns the result handed back to the opener. */
	private static Intent save(DateActivity date) {
		date.findViewById(R.id.save).performClick();
		assertTrue(date.isFinishing());
		assertEquals(DateActivity.REQUESTCODE, shadowOf(date).getResultCode());
		return shadowOf(date).getResultIntent();
	}

	private static LinearLayout pickers(DateActivity date) {
		return date.findViewById(R.id.linearLayoutShengRi);
	}

	@Test
	public void dateReturnsDayWithTrailingSpaceUnderItsIndex() {
		MeetingPlanAddActivity add = Robolectric.buildActivity(MeetingPlanAddActivity.class).setup().get();
		add.findViewById(R.id.textViewDate).performClick();
		DateActivity date = Robolectric.buildActivity(DateActivity.class, shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("设定日期", ((TextView) date.findViewById(R.id.title)).getText().toString());
		assertEquals(1, pickers(date).getChildCount());

		((DatePicker) pickers(date).getChildAt(0)).updateDate(2031, 2, 7);
		Intent result = save(date);
		assertEquals("2031-03-07 ", result.getStringExtra(DateActivity.RETURNVALUE));
		assertEquals(1, result.getIntExtra(DateActivity.INDEX, 0));
	}

	@Test
	public void timeReturnsZeroSecondsUnderItsIndex() {
		// as MeetingPlanAddActivity opens the start-time picker
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateActivity.class)
				.putExtra(DateActivity.TITLE, "设定开始时间").putExtra(DateActivity.INDEX, 2).putExtra(DateActivity.TYPE, 2);
		DateActivity date = Robolectric.buildActivity(DateActivity.class, intent).setup().get();
		TimePicker picker = (TimePicker) pickers(date).getChildAt(0);
		picker.setHour(9);
		picker.setMinute(5);

		Intent result = save(date);
		assertEquals("09:05:00", result.getStringExtra(DateActivity.RETURNVALUE));
		assertEquals(2, result.getIntExtra(DateActivity.INDEX, 0));
	}
}
