/*
 * Builds LetvButton from layout attributes, calls onFinishInflate by hand as LayoutInflater would,
 * and mounts it in Host's window so focus can move between it and a second view. The checks cover
 * three things: mode 1 shows the arrow and hides the middle text, colours and the arrow image
 * follow focus, and the default mode shows the middle text and lets the setters change both texts.
 */
package letv.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: LetvButton. */
@RunWith(RobolectricTestRunner.class)
public class LetvButtonTest {
    private final Host host = new Host();

    private LetvButton button(Object... attrs) {
        LetvButton button = new LetvButton(host.activity, Host.attrs(attrs));
        // The child views looked up by id below are only checked after this call, matching the
        // order LayoutInflater uses.
        button.onFinishInflate();
        // Mounting must follow inflation so the button sits in a window and requestFocus can
        // succeed.
        host.show(button);
        return button;
    }

    @Test
    public void sideModeShowsTheArrowWhichFollowsFocus() {
        LetvButton button = button(R.attr.title, "Sound", R.attr.mode, "1");
        TextView title = button.findViewById(R.id.letvButtonTitle);
        ImageView arrow = button.findViewById(R.id.letvButtonImage);
        View mid = button.findViewById(R.id.letvButtonMid);
        assertEquals("Sound", title.getText().toString());
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(View.GONE, mid.getVisibility());
        assertEquals(host.normal, Host.color(title));

        // Focus turns both texts to the focused colour and loads the plain arrow; blur restores
        // the normal colour and the _disable arrow.
        button.requestFocus();
        assertEquals(host.focused, Host.color(title));
        // The middle text's colour follows focus even though it is GONE in this mode.
        assertEquals(host.focused, Host.color(mid));
        assertEquals(R.drawable.ic_list_arrow_right, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        host.blur();
        assertEquals(host.normal, Host.color(title));
        assertEquals(host.normal, Host.color(mid));
        assertEquals(R.drawable.ic_list_arrow_right_disable, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void middleModeIsTheDefaultAndShowsTheMiddleText() {
        LetvButton button = button(R.attr.title, "Sound");
        TextView mid = button.findViewById(R.id.letvButtonMid);
        assertEquals(View.GONE, button.findViewById(R.id.letvButtonImage).getVisibility());
        assertEquals(View.VISIBLE, mid.getVisibility());
        // Both setters take effect after construction, not only through attributes.
        button.setMidText("On");
        button.setTitle("Picture");
        assertEquals("On", mid.getText().toString());
        assertEquals("Picture", ((TextView) button.findViewById(R.id.letvButtonTitle)).getText().toString());
    }
}
