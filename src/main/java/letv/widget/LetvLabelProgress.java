/*
 * Shows a labeled integer value with a seek bar, lets D-pad keys or seek bar drags change it, and
 * reports each new value to an OnChangeListener. mValue lives in mMinValue..mMaxValue;
 * transformValue maps it onto seek bar progress, and onStopTrackingTouch and onTouch apply the
 * inverse. While unfocused the bar marks the value with secondary progress; while focused it uses
 * primary progress and a focus thumb. Views are found in onFinishInflate, so setters that touch
 * the texts or bar need inflation done first.
 */
package letv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import letv.widget.R;

public class LetvLabelProgress extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    private static final String TAG = "LetvLabelProgress";
    private Context mContext;
    private TextView mNameText;
    private LetvSeekBar mProgress;
    private TextView mValueText;
    private int mMinValue = 0;
    private int mMaxValue = 100;
    /**
     * 0 means no step: value and progress then differ by the centering offset in transformValue;
     * otherwise progress is the value times the step.
     */
    private int mStep = 0;
    /**
     * Fixed ends of the progress scale that the value range is centered in; this class never
     * reassigns them.
     */
    private int MINVALUE = 0;
    private int MAXVALUE = 100;
    private int mValue = 0;
    private boolean mIsFocused = false;
    private OnChangeListener mListener = null;
    private String mTitle = null;
    private int sHighLightColor = 0;
    private int sNormalColor  = 0;
    private int sDisableColor  = 0;
    private OnFocusChangeListener mFocusListener;
    private Drawable mFocusBar;
    private Drawable mNoFocusBar;

    public LetvLabelProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LetvLabelProgress);
        // Attributes in styleable order: title, minimum (default 0), maximum (default 100), and
        // initial value (default 50).
        mTitle = mTypedArray.getString(0);
        mMinValue = mTypedArray
                .getInt(1, 0);
        mMaxValue = mTypedArray.getInt(2,
                100);
        mValue = mTypedArray.getInt(3, 50);
        mTypedArray.recycle();
        LayoutInflater Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Inflater.inflate(R.layout.letv_progress_select, this, true);

        setFocusable(true);
        sHighLightColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_focused);
        sNormalColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_normal);
        sDisableColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_disable);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mFocusListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mNameText = (TextView) findViewById(R.id.textview_name);
        mNameText.setText(mTitle);
        mNameText.setTextColor(sNormalColor);

        mProgress = (LetvSeekBar) findViewById(R.id.progressbar_data);
        // Starts in the unfocused look: empty primary progress, with the value shown as secondary
        // progress.
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(transformValue());
        mProgress.setOnSeekBarChangeListener(this);
        mFocusBar = getResources().getDrawable(R.drawable.scrubber_dot);
        mNoFocusBar = getResources().getDrawable(R.drawable.scrubber_dot_no_focus);
        mValueText = (TextView) findViewById(R.id.textview_value);
        mValueText.setText(String.valueOf(mValue));
        mValueText.setTextColor(sNormalColor);

    }

    /**
     * Controls only focusability and the flag; colors and the bar are left unchanged.
     */
    public void setFocus(boolean hasFocus) {
        if (hasFocus) {
            setFocusable(true);
        } else {
            setFocusable(false);
        }
        mIsFocused = hasFocus;
    }

    /**
     * true disables: the view stops taking focus and both texts turn the disable color. false
     * restores the normal colors, not the highlight, even while focused.
     */
    public void setDisable(boolean hasFocus) {
        if (hasFocus) {
            setFocusable(false);
            mNameText.setTextColor(sDisableColor);
            mValueText.setTextColor(sDisableColor);
            mProgress.setEnabled(false);
        } else {
            mNameText.setTextColor(sNormalColor);
            mValueText.setTextColor(sNormalColor);
            setFocusable(true);
            mProgress.setEnabled(true);
        }
        mIsFocused = hasFocus;
    }

    public void setTitle(String title) {
        mNameText.setText(title);
    }

    /**
     * Updates only the secondary progress, the unfocused marker; setFocusValue also moves the
     * primary progress.
     */
    public void setValue(int value) {
        mValue = value;
        mValueText.setText(String.valueOf(value));
        mProgress.setSecondaryProgress(transformValue());
    }

    public void setFocusValue(int value) {
        mValue = value;
        mValueText.setText(String.valueOf(value));
        mProgress.setSecondaryProgress(transformValue());
        mProgress.setProgress(transformValue());
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Stores new bounds for the key limits and the mapping, but does not move the bar or clamp the
     * current value.
     */
    public void setArea(int min, int max) {
        mMinValue = min;
        mMaxValue = max;
    }

    public void setStep(int step) {
        mStep = step;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Keys move the value by 1 whatever mStep is, within inclusive bounds. The listener fires
        // and the key is consumed only when the value changes.
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (mValue > mMinValue) {
                mValue--;
                mProgress.setProgress(transformValue());
                // Clearing the secondary progress leaves only the primary marker, the focused
                // look.
                mProgress.setSecondaryProgress(0);
                mValueText.setText(String.valueOf(mValue));
                if (mListener != null) {
                    mListener.onChange(mValue);
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (mValue < mMaxValue) {
                mValue++;
                mProgress.setProgress(transformValue());
                mProgress.setSecondaryProgress(0);
                mValueText.setText(String.valueOf(mValue));
                if (mListener != null) {
                    mListener.onChange(mValue);
                }
                return true;
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Maps the dragged progress back to a value. With a step it uses integer division, e.g. step 5
     * and progress 37 give 7. Without a step it subtracts the centering offset. The result is not
     * clamped to the range.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int value = mProgress.getProgress();
        if (mStep != 0)
            mValue = value / mStep;
        else
            mValue = value - (MINVALUE - mMinValue + (MAXVALUE - mMaxValue)) / 2;
        mProgress.setSecondaryProgress(0);
        mValueText.setText(String.valueOf(mValue));
        if (mListener != null) {
            mListener.onChange(mValue);
        }
        return;
    }

    /**
     * Same inverse mapping as onStopTrackingTouch; returning false lets the touch continue to the
     * view's own handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int value = mProgress.getProgress();
        if (mStep != 0)
            mValue = value / mStep;
        else
            mValue = value - (MINVALUE - mMinValue + (MAXVALUE - mMaxValue)) / 2;
        mProgress.setSecondaryProgress(0);
        mValueText.setText(String.valueOf(mValue));
        if (mListener != null) {
            mListener.onChange(mValue);
        }
        return false;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "onFocusChanged " + gainFocus);
        // Focused: the value moves to primary progress with the focus thumb. Unfocused: primary is
        // cleared and the value moves to secondary progress.
        if (gainFocus) {
            mNameText.setTextColor(sHighLightColor);
            mValueText.setTextColor(sHighLightColor);
            mProgress.setProgress(transformValue());
            mProgress.setThumb(mFocusBar);
        } else {
            mNameText.setTextColor(sNormalColor);
            mValueText.setTextColor(sNormalColor);
            mProgress.setProgress(0);
            mProgress.setSecondaryProgress(transformValue());
            mProgress.setThumb(mNoFocusBar);
        }
        // This listener runs before super, after the colors and bar are already updated.
        if (mFocusListener != null) {
            mFocusListener.onFocusChange(this, gainFocus);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Puts the bar in the unfocused look without changing focus or text colors.
     */
    public void clearProgressFocus() {
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(transformValue());
    }

    /**
     * Without a step it centers the value range inside MINVALUE..MAXVALUE. For range -50..50 the
     * offset is ((0 - -50) + (100 - 50)) / 2 = 50, so -50 maps to 0, 0 to 50 and 50 to 100; for
     * the default 0..100 the offset is 0. With step 5, value 7 maps to 35.
     */
    private int transformValue() {
        int value = 0;
        if (mStep != 0)
            value = mValue * mStep;
        else
            value = (MINVALUE - mMinValue + (MAXVALUE - mMaxValue)) / 2 + mValue;
        return value;
    }

    /**
     * Called with the new value after a key press, drag or touch changes it.
     */
    public interface OnChangeListener {
        public void onChange(int value);
    }

    /**
     * A separate type from View.OnFocusChangeListener, so setOnFocusChangeListener here is an
     * overload and a listener set through View's own method is unaffected.
     */
    public interface OnFocusChangeListener {
        public void onFocusChange(LetvLabelProgress view, boolean hasFocus);
    }

}
