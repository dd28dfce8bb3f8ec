package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import letv.widget.LetvSelectView;

/**
 * The picture-mode switcher of the video controller's menu: a LetvSelectView that reports the
 * mode chosen by a click as a setting change.
 */
public class LetvSettingSwitcher extends LetvSelectView {
    public interface OnSettingChangedListener {
        void onSettingChanged(View view, int index);
    }

    public LetvSettingSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSettingChangedListener(final OnSettingChangedListener listener) {
        setOnSelectListener(new OnSelectListener() {
            public void viewChange(LetvSelectView view, int position) {
                listener.onSettingChanged(view, position);
            }
        });
    }

    public int getCurrentIndex() {
        return getSelectPosition();
    }

    /**
     * Shows the mode without reporting a change.
     */
    public void setValue(int index) {
        setSelectedPositionNotValidate(index);
    }
}
