/*
 * Exercises LetvImgTextButton built from attributes and mounted in Host's window. The first test
 * checks several behaviours: the normal and focus images swap with focus, the title colour
 * follows, left child gravity sets padding and vertical centring, and once the button is selected
 * focus stops swapping the image until clearImg. The second test builds without images and drives
 * setImgDisplay directly. That test checks centred gravity, a hidden image and no padding, then
 * padding 480 once two drawables are set, replacement by a single drawable, the return to normal
 * after clearImg, and the removal of padding when both drawables are null.
 */
package letv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: LetvImgTextButton. */
@RunWith(RobolectricTestRunner.class)
public class LetvImgTextButtonTest {
    private final Host host = new Host();

    private LetvImgTextButton button(Object... attrs) {
        LetvImgTextButton button = new LetvImgTextButton(host.activity, Host.attrs(attrs));
        button.onFinishInflate();
        host.show(button);
        return button;
    }

    /**
     * Reads the resource id the shown drawable was made from, via the Robolectric shadow; this
     * only works for resource drawables, so the second test uses assertSame instead.
     */
    private static int imageRes(LetvImgTextButton button) {
        return shadowOf(((ImageView) button.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void imagesAndColoursFollowFocusUnlessSelected() {
        LetvImgTextButton button = button(R.attr.title, "Apps", R.attr.normalImage, "@drawable/ic_playbar_play",
                R.attr.focusImage, "@drawable/ic_playbar_pause", R.attr.childGravity, "left");
        TextView title = button.findViewById(android.R.id.title);
        LinearLayout row = (LinearLayout) title.getParent();
        assertEquals("Apps", title.getText().toString());
        assertEquals(R.drawable.ic_playbar_play, imageRes(button));
        // With left gravity and images, the row gets left padding 100 and the title 16 more; the
        // second test shows both stay 0 without images.
        assertEquals(100, row.getPaddingLeft());
        assertEquals(16, title.getPaddingLeft());
        // Masking drops the horizontal bits so only the vertical centring is compared.
        assertEquals(Gravity.CENTER_VERTICAL, row.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);

        button.requestFocus();
        assertEquals(R.drawable.ic_playbar_pause, imageRes(button));
        assertEquals(host.focused, Host.color(title));
        host.blur();
        assertEquals(R.drawable.ic_playbar_play, imageRes(button));
        assertEquals(host.normal, Host.color(title));

        // While selected, focus keeps the normal image; after clearImg, a blur and refocus bring
        // the focus image back.
        button.setSelected(true);
        button.requestFocus();
        assertEquals(R.drawable.ic_playbar_play, imageRes(button));
        button.clearImg();
        host.blur();
        button.requestFocus();
        assertEquals(R.drawable.ic_playbar_pause, imageRes(button));
    }

    @Test
    public void paddingDependsOnImagesAndGravity() {
        LetvImgTextButton plain = button(R.attr.title, "Apps");
        TextView title = plain.findViewById(android.R.id.title);
        assertEquals(Gravity.CENTER, ((LinearLayout) title.getParent()).getGravity());
        assertEquals(View.GONE, plain.findViewById(R.id.image).getVisibility());
        assertEquals(0, title.getPaddingLeft());

        // Plain drawables have no resource id, so the three are told apart by identity.
        Drawable normal = new ColorDrawable(1);
        Drawable focus = new ColorDrawable(2);
        plain.setImgDisplay(normal, focus);
        ImageView image = plain.findViewById(R.id.image);
        assertSame(focus, image.getDrawable());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(480, ((View) title.getParent()).getPaddingLeft());
        Drawable selected = new ColorDrawable(3);
        plain.setImgDisplay(selected);
        assertSame(selected, image.getDrawable());
        plain.clearImg();
        assertSame(normal, image.getDrawable());
        plain.setTitle("Games");
        assertEquals("Games", title.getText().toString());
        // Passing two nulls takes the row's left padding back to 0.
        plain.setImgDisplay(null, null);
        assertEquals(0, ((View) title.getParent()).getPaddingLeft());
    }
}
