/*
 * Builds a focusable row from the letv_button layout showing a title and either an arrow image or
 * a middle text, and recolors them on focus. The constructor reads the attributes and inflates the
 * layout into the view itself. onFinishInflate then looks up the children and applies the title
 * and mode. Later setters and focus changes work on those children.
 */
package letv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import letv.widget.R;

public class LetvButton extends LinearLayout {
    private static String TAG = "LetvButton";
    private int sHighLightColor;
    private int sNormalColor;
    private TextView mTitleItem;
    private TextView mMidText;
    private ImageView mImage;
    private Context mContext;
    private String mTitle;
    /**
     * Overwritten in the constructor by the mode attribute, which defaults to 0, the same value as
     * MID_MODE.
     */
    private int mMode = SIDE_MODE;
    public static int MID_MODE = 0;
    public static int SIDE_MODE = 1;

    public LetvButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LetvButton);
        mTitle = mTypedArray.getString(0);
        mMode = mTypedArray.getInt(1, 0);
        mTypedArray.recycle();

        LayoutInflater Inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view and are
        // found by findViewById in onFinishInflate.
        Inflater.inflate(R.layout.letv_button, this, true);
        setFocusable(true);
        sHighLightColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_focused);
        sNormalColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_normal);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleItem = (TextView) findViewById(R.id.letvButtonTitle);
        mMidText = (TextView)  findViewById(R.id.letvButtonMid);
        mImage = (ImageView) findViewById(R.id.letvButtonImage);

        mTitleItem.setText(mTitle);
        mTitleItem.setTextColor(sNormalColor);
        mMidText.setTextColor(sNormalColor);
        // Only MID_MODE changes visibility here; any other mode keeps the visibility the layout
        // declares.
        if (mMode == MID_MODE) {
            mImage.setVisibility(View.GONE);
            mMidText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the title, so a call made before onFinishInflate is still applied when the children
     * are found.
     */
    public void setTitle(String text) {
        mTitle = text;
        if (mTitleItem != null) {
            mTitleItem.setText(mTitle);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "onFocusChanged " + gainFocus);
        // Focus swaps both the text color and the arrow drawable, and the unfocused branch
        // restores both.
        if (gainFocus) {
            mTitleItem.setTextColor(sHighLightColor);
            mImage.setImageResource(R.drawable.ic_list_arrow_right);
            if (mMidText != null)
                mMidText.setTextColor(sHighLightColor);
        } else {
            mTitleItem.setTextColor(sNormalColor);
            mImage.setImageResource(R.drawable.ic_list_arrow_right_disable);
            if (mMidText != null)
                mMidText.setTextColor(sNormalColor);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Unlike setTitle, the text is not stored, so calling this before onFinishInflate has no
     * effect.
     */
    public void setMidText(String text) {
        if (mMidText == null) {
            return;
        }
        mMidText.setText(text);
    }
}
