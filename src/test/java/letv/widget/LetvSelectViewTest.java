/*
 * Tests LetvSelectView without a window. The view is built from attributes and onFinishInflate is
 * called by hand; clicks go straight to its flipper, and focus is driven through focusChanged. The
 * checks cover four things: position stepping with wrap-around, the conditions for building
 * entries from attributes, range checking in the position setters and which of them report, and
 * disabled colouring.
 */
package letv.widget;

import static org.junit.Assert.assertEquals;

import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: LetvSelectView. */
@RunWith(RobolectricTestRunner.class)
public class LetvSelectViewTest {
    private final Host host = new Host();
    private final List<Integer> heard = new ArrayList<>();
    private LetvSelectView view;
    private ViewFlipper flipper;

    private void build(Object... attrs) {
        view = new LetvSelectView(host.activity, Host.attrs(attrs));
        view.onFinishInflate();
        // Registered again on each build, so a second build in one test still reports into the
        // same list.
        view.setOnSelectListener((v, position) -> heard.add(position));
        flipper = view.findViewById(R.id.myview);
    }

    private void assertItemColours(int colour) {
        for (int i = 0; i < flipper.getChildCount(); i++) {
            assertEquals(colour, Host.color(flipper.getChildAt(i)));
        }
    }

    @Test
    public void clicksStepThroughTheEntriesAndWrap() {
        build(R.attr.selectedPosition, "4", R.attr.arrayId, "@array/picture_modes",
                R.attr.entries, "@array/picture_modes");
        assertEquals(6, flipper.getChildCount());
        assertEquals(4, flipper.getDisplayedChild());
        assertItemColours(host.normal);
        // From position 4 of 6, clicks give 5, then wrap to 0, each reported.
        flipper.performClick();
        flipper.performClick();
        assertEquals(0, view.getSelectPosition());
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(List.of(5, 0), heard);
    }

    @Test
    public void entriesAreBuiltOnlyWithAnArrayResourceAndAuto() {
        // Entries alone build nothing, and an arrayId with auto false builds nothing either; both
        // are needed, with auto left on.
        build(R.attr.entries, "@array/picture_modes");
        assertEquals(0, flipper.getChildCount());
        build(R.attr.arrayId, "@array/picture_modes", R.attr.auto, "false", R.attr.entries, "@array/picture_modes");
        assertEquals(0, flipper.getChildCount());
    }

    @Test
    public void setSelectedPositionChecksTheRangeAndNotValidateStaysQuiet() {
        build();
        view.setContentArray(new CharSequence[] {"a", "b", "c"}, 1);
        // Index 3 is past the last of three entries and -1 is below 0, so neither moves position
        // 1.
        view.setSelectedPosition(3);
        view.setSelectedPosition(-1);
        assertEquals(1, view.getSelectPosition());
        // Displays index 2 without a report; the list holds a 1 from the calls before the range
        // assertion and the 0 from setSelectedPositionNoAnimation.
        view.setSelectedPositionNotValidate(2);
        assertEquals(2, flipper.getDisplayedChild());
        view.setSelectedPositionNoAnimation(0);
        assertEquals(List.of(1, 0), heard);
    }

    @Test
    public void disabledItemsAreGreyAndIgnoreClicks() {
        build();
        view.setContentArray(new CharSequence[] {"a", "b"}, 0);
        view.focusChanged(true);
        assertItemColours(host.focused);
        // getEnable(false) greys every entry and makes a click leave the position at 0;
        // getEnable(true) restores the focused colour.
        view.getEnable(false);
        assertItemColours(host.disabled);
        flipper.performClick();
        assertEquals(0, view.getSelectPosition());
        view.getEnable(true);
        assertItemColours(host.focused);
        view.focusChanged(false);
        assertItemColours(host.normal);
    }
}
