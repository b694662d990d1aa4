/*
 * Checks RangeInputFilter through a real EditText in two modes chosen by the second constructor
 * argument: 1 caps the numeric value, 0 caps the number of digits.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {
    private static EditText field(RangeInputFilter filter, String text) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{filter});
        // setText passes through the filter as well, so text the filter refuses never appears.
        edit.setText(text);
        return edit;
    }

    @Test
    public void valueModeRejectsNumbersAboveMax() {
        EditText edit = field(new RangeInputFilter(100, 1), "10");
        edit.append("0");
        assertEquals("100", edit.getText().toString());
        // 1001 is above 100, so the append is refused and 100 stays.
        edit.append("1");
        assertEquals("100", edit.getText().toString());
    }

    @Test
    public void lengthModeAllowsOneMoreCharacterForALeadingMinus() {
        assertEquals("-123", field(new RangeInputFilter(3, 0), "-123").getText().toString());
        // Four digits are over the length of 3, so the whole text is refused, leaving the field
        // empty.
        assertEquals("", field(new RangeInputFilter(3, 0), "1234").getText().toString());
    }
}
