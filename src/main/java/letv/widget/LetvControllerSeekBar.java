package letv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The playback bar of the video controller, counted in thousandths of the video.
 */
public class LetvControllerSeekBar extends SeekBar {
    public LetvControllerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
