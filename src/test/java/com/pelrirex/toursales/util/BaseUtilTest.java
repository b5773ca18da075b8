/*
 * Unit checks for three helpers. The first enables a button only while every watched field holds
 * non-blank text. The second accepts only eleven-digit mobile numbers starting with 1. The third
 * counts the days of a month, and formats dates.
 */
package com.pelrirex.toursales.util;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * EditTextValidator's enabling rule, PhoneValidator and DateUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseUtilTest {

    @Test
    public void buttonIsEnabledOnlyWhileEveryFieldHasText() {
        // A bare Activity gives the views a context; no app screen is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        EditText phone = new EditText(activity);
        EditText code = new EditText(activity);
        EditTextValidator.enableWhenAllFilled(button, phone, code);

        phone.setText("13800000000");
        // A field holding only spaces counts as empty, so the button stays disabled.
        code.setText("   ");
        // Idling runs any work posted to the main looper before the button's state is read.
        shadowOf(getMainLooper()).idle();
        assertFalse(button.isEnabled());
        code.setText("1234");
        shadowOf(getMainLooper()).idle();
        assertTrue(button.isEnabled());
        phone.setText("");
        shadowOf(getMainLooper()).idle();
        assertFalse(button.isEnabled());
    }

    @Test
    public void phoneMustBeElevenDigitsStartingWithOne() {
        // The first argument is passed as null in every call here, and validation still decides on
        // the number alone.
        assertTrue(PhoneValidator.isValidMobile(null, "13812345678"));
        assertFalse(PhoneValidator.isValidMobile(null, "23812345678"));
        assertFalse(PhoneValidator.isValidMobile(null, "1381234567"));
        // Ten digits, a first digit other than 1, or a letter are each rejected.
        assertFalse(PhoneValidator.isValidMobile(null, "1381234567a"));
    }

    @Test
    public void dateUtilCountsDaysAndRejectsBadMonths() {
        // 2024 is a leap year; 1900 is not, being a century not divisible by 400; month 13 yields
        // 0 days.
        assertEquals(29, DateUtil.daysInMonth(2024, 2));
        assertEquals(28, DateUtil.daysInMonth(1900, 2));
        assertEquals(0, DateUtil.daysInMonth(2024, 13));
        assertEquals(29, DateUtil.getDaysOfMonth("2024", "02").size());
        assertEquals(30, DateUtil.getDaysOfMonth("2023", "04").size());
        // The month must be zero-padded: "4" gives an empty list where "04" gives 30 days.
        assertTrue(DateUtil.getDaysOfMonth("2023", "4").isEmpty());
        // A null date formats as an empty string.
        assertEquals("", DateUtil.formatDate(null));
    }
}
