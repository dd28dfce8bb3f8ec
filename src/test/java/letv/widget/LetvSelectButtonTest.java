/*
 * Builds LetvSelectButton with a title and the picture_modes array, mounts it in Host's window,
 * and records reported positions and focus flags. The checks cover four things: a click advances
 * the entry, setContentArray replaces the entries, focus and disabling recolour title and entries,
 * and the loading bar is shown or hidden.
 */
package letv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: LetvSelectButton. */
@RunWith(RobolectricTestRunner.class)
public class LetvSelectButtonTest {
    private final Host host = new Host();
    private final List<Object> heard = new ArrayList<>();
    private LetvSelectButton button;
    private TextView title;
    private ViewFlipper entries;

    @Before
    public void build() {
        button = new LetvSelectButton(host.activity,
                Host.attrs(R.attr.title, "Picture", R.attr.entries, "@array/picture_modes"));
        button.onFinishInflate();
        button.setOnViewSelectListener((view, position) -> heard.add(position));
        // The cast picks the widget's own focus-listener overload over View's; the method
        // reference adds each focus flag to the list.
        button.setOnFocusChangeListener((LetvSelectButton.OnFocusChangeListener) heard::add);
        host.show(button);
        title = button.findViewById(R.id.textView_title);
        entries = button.findViewById(R.id.myview);
    }

    @Test
    public void clickOnTheButtonSelectsTheNextEntry() {
        assertEquals("Picture", title.getText().toString());
        // The picture_modes array gives six entries, one flipper child each, starting at Auto.
        assertEquals(6, entries.getChildCount());
        assertEquals("Auto", ((TextView) entries.getCurrentView()).getText().toString());
        // Clicking anywhere on the button moves from entry 0 to 1 and reports 1.
        button.performClick();
        assertEquals(1, button.getSelectPosition());
        assertEquals(List.of(1), heard);

        // Replacing the entries rebuilds the flipper with two children and shows the given index
        // 1.
        button.setContentArray(new CharSequence[] {"On", "Off"}, 1);
        assertEquals(2, entries.getChildCount());
        assertEquals(1, entries.getDisplayedChild());

        LetvSelectButton noEntries = new LetvSelectButton(host.activity, Host.attrs(R.attr.title, "Sound"));
        noEntries.onFinishInflate();
        // Without an entries attribute the flipper stays empty.
        assertEquals(0, ((ViewFlipper) noEntries.findViewById(R.id.myview)).getChildCount());
    }

    @Test
    public void focusHighlightsTitleAndEntriesAndIsReported() {
        button.requestFocus();
        assertEquals(host.focused, Host.color(title));
        // Focus recolours every entry, shown here on the last one, not only the displayed one.
        assertEquals(host.focused, Host.color(entries.getChildAt(5)));
        host.blur();
        assertEquals(host.normal, Host.color(title));
        assertEquals(host.normal, Host.color(entries.getChildAt(0)));
        assertEquals(List.of(true, false), heard);
    }

    @Test
    public void disabledButtonIsGreyAndIgnoresClicks() {
        button.requestFocus();
        // Disabling while focused greys everything, blocks focus and makes clicks leave the
        // position at 0.
        button.setEnable(false);
        assertEquals(host.disabled, Host.color(title));
        assertEquals(host.disabled, Host.color(entries.getChildAt(0)));
        assertFalse(button.isFocusable());
        button.performClick();
        assertEquals(0, button.getSelectPosition());
        button.setEnable(true);
        // After re-enabling, the title returns to the focused colour rather than the normal one.
        assertEquals(host.focused, Host.color(title));
        assertTrue(button.isFocusable());
    }

    @Test
    public void loadingShowsOrRemovesTheProgressBar() {
        View loading = button.findViewById(R.id.progressbar_load);
        button.showLoading(true);
        assertEquals(View.VISIBLE, loading.getVisibility());
        button.showLoading(false);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
