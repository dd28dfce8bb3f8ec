package letv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of LetvLabelProgress and of the video controller's picture menu.
 */
public class LetvSeekBar extends SeekBar {
    public LetvSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
