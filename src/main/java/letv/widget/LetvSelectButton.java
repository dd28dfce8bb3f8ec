/*
 * Builds a focusable row with a title and a LetvSelectView from the letv_selectbutton layout, and
 * forwards content, selection, enablement, focus and clicks to that child. The constructor reads
 * the title and content array attributes. onFinishInflate finds the children and hands the array
 * with the initial index to the select view. It also registers this view as its own click
 * listener, so each click is passed to LetvSelectView.onClick. Methods that reach mSelView or
 * mTitleView need inflation done first.
 */
package letv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import letv.widget.R;

public class LetvSelectButton extends LinearLayout implements View.OnClickListener {
    private static String TAG = "LetvSelectButton";
    private int sHighLightColor;
    private int sNormalColor;
    private int sDisableColor;
    private Context mContext;
    /**
     * Index handed to the select view with the content array; it stays 0 until setContentArray
     * supplies one.
     */
    private int mContentId = 0;
    private String mTitle;
    private CharSequence[] mContentArray;
    private int[] mImageArray;
    private LetvSelectView mSelView = null;
    private TextView mTitleView = null;
    private OnFocusChangeListener mListener;
    /**
     * Tracks the title color for the current focus state, so setEnable(true) restores the
     * highlight or normal color to match.
     */
    private int mColor = 0;

    public LetvSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LetvSelectButton);
        mTitle = mTypedArray.getString(0);
        mContentArray = mTypedArray.getTextArray(1);
        mTypedArray.recycle();
        LayoutInflater Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Inflater.inflate(R.layout.letv_selectbutton, this, true);
        setFocusable(true);

        sHighLightColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_focused);
        sNormalColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_normal);
        sDisableColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_disable);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.textView_title);
        mTitleView.setText(mTitle);
        mTitleView.setTextColor(sNormalColor);
        mColor = sNormalColor;
        mSelView = (LetvSelectView) findViewById(R.id.selectView);
        mSelView.setContentArray(mContentArray, mContentId);
        setOnClickListener(this);
    }



    /**
     * @param contentArray
     * @param selectId: 当前选择项索引
     */
    public void setContentArray(CharSequence[] contentArray, int selectId) {
        // Requires onFinishInflate to have run, since mSelView is null before.
        mContentId = selectId;
        mContentArray = contentArray;
        mSelView.setContentArray(mContentArray, mContentId);
    }

    public void setTitle(String text) {
        mTitle = text;
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
        }
    }

    public void setSelectedPosition(int position) {
        mSelView.setSelectedPosition(position);
    }

    /**
     * Both branches set focusability to the flag, and the enable state goes to the select view
     * through getEnable.
     */
    public void setEnable(boolean flag) {
        if (flag) {
            setFocusable(flag);
            mTitleView.setTextColor(mColor);
            mSelView.getEnable(flag);
        } else {
            setFocusable(flag);
            mTitleView.setTextColor(sDisableColor);
            mSelView.getEnable(flag);
        }
    }

    public void setSelectedPositionNoAnimation(int position) {
        mSelView.setSelectedPositionNoAnimation(position);
    }

    public void setSelectedPositionNotValidate(int position) {
        mSelView.setSelectedPositionNotValidate(position);
    }

    public int getSelectPosition() {
        return mSelView.getSelectPosition();
    }

    public void setOnViewSelectListener(LetvSelectView.OnSelectListener listener) {
        mSelView.setOnSelectListener(listener);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "onFocusChanged " + gainFocus);
        // The select view is notified first, and the title recolors before the listener runs, so
        // the listener sees both updated.
        mSelView.focusChanged(gainFocus);
        if (gainFocus) {
            mTitleView.setTextColor(sHighLightColor);
            mColor = sHighLightColor;
        } else {
            mTitleView.setTextColor(sNormalColor);
            mColor = sNormalColor;
        }
        if (mListener != null) {
            // Only the boolean is passed, unlike the framework callback, which also passes the
            // view.
            mListener.onFocusChange(gainFocus);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick " + view);
        mSelView.onClick(view);
    }

    /**
     * Looks the progress bar up on each call; GONE rather than INVISIBLE frees its space.
     */
    public void showLoading(boolean flag) {
        ProgressBar pb = (ProgressBar) findViewById(R.id.progressbar_load);
        pb.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Separate from View.OnFocusChangeListener, so setOnFocusChangeListener here is an overload
     * that only onFocusChanged in this class calls.
     */
    public interface OnFocusChangeListener {
        public void onFocusChange(boolean hasFocus);
    }
}
