/*
 * Drives DateActivity through Robolectric and checks the result Intent it hands back. Each test
 * builds the screen from an Intent with TYPE, INDEX, TITLE or DATE extras, either taken from
 * MeetingPlanAddActivity's start-for-result or built by hand. It then sets the picker widgets
 * inside the linearLayoutShengRi layout and calls save, which taps the save button and reads the
 * result code and Intent from the shadow. Type 2 shows one time picker. Type 0 puts the time
 * picker second.
 */
package com.calralix.bluespace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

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
		// Tapping save must also finish the screen. The expected result code is
		// DateActivity.REQUESTCODE, not Activity.RESULT_OK.
		date.findViewById(R.id.save).performClick();
		assertTrue(date.isFinishing());
		assertEquals(DateActivity.REQUESTCODE, shadowOf(date).getResultCode());
		return shadowOf(date).getResultIntent();
	}

	/**
	 * The pickers are children of this layout in the order they are shown, so child 0 is the first
	 * picker.
	 */
	private static LinearLayout pickers(DateActivity date) {
		return date.findViewById(R.id.linearLayoutShengRi);
	}

	@Test
	public void dateReturnsDayWithTrailingSpaceUnderItsIndex() {
		MeetingPlanAddActivity add = Robolectric.buildActivity(MeetingPlanAddActivity.class).setup().get();
		add.findViewById(R.id.textViewDate).performClick();
		// The request comes from the plan form's date field, so the title, INDEX and type are the
		// form's own and not the test's.
		DateActivity date = Robolectric.buildActivity(DateActivity.class, shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("设定日期", ((TextView) date.findViewById(R.id.title)).getText().toString());
		assertEquals(1, pickers(date).getChildCount());

		((DatePicker) pickers(date).getChildAt(0)).updateDate(2031, 2, 7);
		Intent result = save(date);
		assertEquals("2031-03-07 ", result.getStringExtra(DateActivity.RETURNVALUE));
		// The index sent by the plan form's date field comes back as 1. A missing INDEX would give
		// the default 0 and fail.
		assertEquals(1, result.getIntExtra(DateActivity.INDEX, 0));
	}

	@Test
	public void timeReturnsZeroSecondsUnderItsIndex() {
		// as MeetingPlanAddActivity opens the start-time picker
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateActivity.class)
				.putExtra(DateActivity.TITLE, "设定开始时间").putExtra(DateActivity.INDEX, 2).putExtra(DateActivity.TYPE, 2);
		// TYPE 2 gives a single TimePicker, which is child 0.
		DateActivity date = Robolectric.buildActivity(DateActivity.class, intent).setup().get();
		TimePicker picker = (TimePicker) pickers(date).getChildAt(0);
		picker.setHour(9);
		picker.setMinute(5);

		Intent result = save(date);
		// Seconds are not picked, so the value ends in ":00". The hour 9 and minute 5 come back
		// zero-padded as 09:05.
		assertEquals("09:05:00", result.getStringExtra(DateActivity.RETURNVALUE));
		assertEquals(2, result.getIntExtra(DateActivity.INDEX, 0));
	}

	@Test
	public void givenValueIsShownInThePickersAndReturnedUnchanged() {
		// an hour the clock does not show now, so a picker left at the current time is seen
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
		String time = String.format("%02d:05:00", hour);
		for (int type : new int[] { 2, 0 }) {
			// Type 0 takes a date, a space and a time, for example "2031-03-07 02:05:00". Type 2
			// takes only the time.
			String value = (type == 0 ? "2031-03-07 " : "") + time;
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateActivity.class)
					.putExtra(DateActivity.TYPE, type).putExtra(DateActivity.DATE, value);
			DateActivity date = Robolectric.buildActivity(DateActivity.class, intent).setup().get();
			// With type 0 another picker comes first, so the time picker is child 1.
			TimePicker picker = (TimePicker) pickers(date).getChildAt(type == 0 ? 1 : 0);
			assertEquals(hour, picker.getHour());
			assertEquals(5, picker.getMinute());
			// Saving without touching the pickers must return the given text exactly, including
			// the space after the date.
			assertEquals(value, save(date).getStringExtra(DateActivity.RETURNVALUE));
		}
	}
}
