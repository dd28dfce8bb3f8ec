/*
 * Drives LetvLabelProgress through focus, D-pad keys, bar release and its setters, recording every
 * value report and focus flag in one list to check order and count. The expectations give worked
 * mappings. When unfocused, the value appears as secondary progress, and it moves to primary
 * progress when focused; with min 0 and max 50 the shown progress is the value plus 25, and with
 * min -50 and max 50 a value of 0 shows as 50. After setStep the bar shows value times step
 * instead.
 */
package letv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 9: LetvLabelProgress. */
@RunWith(RobolectricTestRunner.class)
public class LetvLabelProgressTest {
    private final Host host = new Host();
    /**
     * Shared by the value listener and both focus listeners, so each assertion checks the exact
     * interleaving of reports.
     */
    private final List<Object> heard = new ArrayList<>();
    private LetvLabelProgress label;
    private SeekBar bar;
    private TextView value;

    private void build(Object... attrs) {
        label = new LetvLabelProgress(host.activity, Host.attrs(attrs));
        label.onFinishInflate();
        label.setOnChangeListener(heard::add);
        // The cast picks the widget's own focus-listener overload, since a lambda alone would fit
        // both it and View's.
        label.setOnFocusChangeListener((LetvLabelProgress.OnFocusChangeListener) (view, hasFocus) -> heard.add(hasFocus));
        host.show(label);
        bar = label.findViewById(R.id.progressbar_data);
        value = label.findViewById(R.id.textview_value);
    }

    private void key(int keyCode) {
        label.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void focusShowsTheValueAsProgressAndKeysMoveIt() {
        build(R.attr.title, "Bass", R.attr.min, "0", R.attr.max, "50", R.attr.value, "49");
        // Adding View's listener keeps the widget's own one; the list shows the widget's flag is
        // recorded before View's.
        label.setOnFocusChangeListener((View.OnFocusChangeListener) (view, hasFocus) -> heard.add("view " + hasFocus));
        assertEquals("Bass", ((TextView) label.findViewById(R.id.textview_name)).getText().toString());
        assertEquals(0, bar.getProgress());
        // Value 49 shows as 74 while unfocused, held in secondary progress with primary at 0.
        assertEquals(49 + 25, bar.getSecondaryProgress());

        label.requestFocus();
        assertEquals(74, bar.getProgress());
        assertEquals(R.drawable.scrubber_dot, shadowOf(bar.getThumb()).getCreatedFromResId());
        assertEquals(host.focused, Host.color(value));
        // The first press moves 49 to 50, the max; the second is stopped there and reports
        // nothing, so only one 50 is heard.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(75, bar.getProgress());
        // While focused, the secondary progress is cleared and primary carries 75, which is 50
        // plus 25.
        assertEquals(0, bar.getSecondaryProgress());
        assertEquals("50", value.getText().toString());
        assertEquals(List.of(true, "view true", 50), heard);

        // Blur moves 75 back to secondary progress, swaps in the unfocused thumb and reports false
        // to both listeners.
        host.blur();
        assertEquals(0, bar.getProgress());
        assertEquals(75, bar.getSecondaryProgress());
        assertEquals(R.drawable.scrubber_dot_no_focus, shadowOf(bar.getThumb()).getCreatedFromResId());
        assertEquals(host.normal, Host.color(value));
        assertEquals(List.of(true, "view true", 50, false, "view false"), heard);
    }

    @Test
    public void leftStopsAtMinAndValueDefaultsTo50() {
        // No value attribute gives 50; one left press reaches min 49, the second is stopped and
        // unreported.
        build(R.attr.min, "49");
        assertEquals(50, label.getValue());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(49, label.getValue());
        assertEquals(List.of(49), heard);
    }

    @Test
    public void releasingTheBarMapsItBackWithTheOffsetOrTheStep() {
        build(R.attr.min, "-50", R.attr.max, "50", R.attr.value, "0");
        assertEquals(50, bar.getSecondaryProgress());
        bar.setProgress(80);
        // Release maps bar position 80 back to value 30 by taking off the offset of 50 for this
        // range, then reports it.
        label.onStopTrackingTouch(bar);
        assertEquals(30, label.getValue());
        assertEquals("30", value.getText().toString());

        label.setStep(2);
        label.setFocusValue(7);
        // With step 2, focus value 7 shows as 14 with no offset.
        assertEquals(14, bar.getProgress());
        assertEquals(14, bar.getSecondaryProgress());
        bar.setProgress(7);
        // Released at 7, the value becomes 3, which is 7 divided by the step 2 with the fraction
        // dropped.
        label.onStopTrackingTouch(bar);
        assertEquals(List.of(30, 3), heard);
    }

    @Test
    public void setValueAreaDisableAndClearFocus() {
        build();
        label.setArea(0, 50);
        label.setValue(10);
        // setArea(0, 50) gives the offset 25, so value 10 shows as 35; none of these setters
        // report a value change.
        assertEquals(35, bar.getSecondaryProgress());
        assertEquals("10", value.getText().toString());
        label.setFocusValue(20);
        // Clearing focus shows the focus value 20 as 45 in secondary progress.
        label.clearProgressFocus();
        assertEquals(0, bar.getProgress());
        assertEquals(45, bar.getSecondaryProgress());

        // Runs pending main-looper work before focus is requested.
        ShadowLooper.idleMainLooper();
        label.requestFocus();
        // Disabling while focused greys the value text, blocks focus and disables the bar; the
        // list shows focus was lost.
        label.setDisable(true);
        assertEquals(host.disabled, Host.color(value));
        assertFalse(label.isFocusable());
        assertFalse(bar.isEnabled());
        label.setDisable(false);
        // Re-enabling restores the normal colour, not the focused one, since focus left on
        // disabling.
        assertEquals(host.normal, Host.color(value));
        assertTrue(label.isFocusable());
        assertTrue(bar.isEnabled());
        assertEquals(List.of(true, false), heard);
    }
}
