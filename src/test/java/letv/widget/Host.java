package letv.widget;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.android.AttributeSetBuilder;

/** Test helper: an activity window holding a control and a second focusable view. */
final class Host {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final int focused = activity.getColor(R.color.primary_holo_letv_focused);
    final int normal = activity.getColor(R.color.primary_holo_letv_normal);
    final int disabled = activity.getColor(R.color.primary_holo_letv_disable);
    private final View other = new View(activity);

    /** The attribute set an app's layout gives: attribute ids and values, in pairs. */
    static AttributeSet attrs(Object... pairs) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        }
        return builder.build();
    }

    /** Puts the control, already built as LayoutInflater builds it, in the window. */
    void show(View control) {
        LinearLayout root = new LinearLayout(activity);
        other.setFocusable(true);
        root.addView(control);
        root.addView(other);
        activity.setContentView(root);
    }

    /** Moves focus away from the control. */
    void blur() {
        other.requestFocus();
    }

    static int color(View text) {
        return ((TextView) text).getCurrentTextColor();
    }
}
