/*
 * Builds a focusable button from the letv_imgtext_button layout with a title and an optional icon,
 * and swaps text color and icon on focus. onFinishInflate shows the normal icon and calls
 * setImgTextDisplay to lay out icon and text. Focus changes switch between the normal and focus
 * drawables unless setSelected(true) was called. In that case an image set through
 * setImgDisplay(Drawable) stays until clearImg.
 */
package letv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import letv.widget.R;

public class LetvImgTextButton extends LinearLayout {
    /**
     * Static, so the colors are shared by every instance and rewritten by each constructor.
     */
    private static int sHighLightColor;
    private static int sNormalColor;
    private Context mContext;
    private String mTitle;
    protected Drawable mNormalImage;
    protected Drawable mFocusImage;
    /**
     * While true, focus changes leave the icon as it is, so a selected image is not overwritten.
     */
    private boolean mSelected = false;
    private String mChildGravity;
    private String mFragment;

    public LetvImgTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LetvImgTextButton);
        mTitle = mTypedArray.getString(0);
        mNormalImage = mTypedArray.getDrawable(1);
        mFocusImage = mTypedArray.getDrawable(2);
        /* 条目图片与文字的相对位置,默认为right;设置为left时,图片将和文字相邻 */
        mChildGravity = mTypedArray.getString(3);
        mTypedArray.recycle();

        LayoutInflater Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Inflater.inflate(R.layout.letv_imgtext_button, this, true);

        sHighLightColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_focused);
        sNormalColor = mContext.getResources().getColor(
                R.color.primary_holo_letv_normal);
        setFocusable(true);
    }

    /**
     * Chooses a centered text-only layout when neither drawable is set, and an icon-plus-text
     * layout otherwise; the padding values are pixels because setPadding takes pixels.
     */
    protected void setImgTextDisplay() {

        TextView text = (TextView) findViewById(android.R.id.title);
        ImageView iv = (ImageView) findViewById(R.id.image);
        // Assumes the title's parent in the inflated layout is a LinearLayout; gravity and padding
        // are applied to that container.
        LinearLayout layout = (LinearLayout) text.getParent();
        if (mNormalImage == null && mFocusImage == null) {
            layout.setGravity(Gravity.CENTER);
            iv.setVisibility(View.GONE);
            layout.setPadding(0, 0, 0, 0);
            text.setPadding(0, 0, 0, 0);
        } else {
            layout.setGravity(Gravity.CENTER_VERTICAL);
            /*通过左内边距让图标和文本紧挨着布置*/
            if ("left".equals(mChildGravity)) {
                layout.setPadding(100, 0, 0, 0);
            } else {
                layout.setPadding(480, 0, 0, 0);
            }

            iv.setVisibility(View.VISIBLE);
            // A 16-pixel left padding on the text leaves a gap after the icon; the no-image branch
            // resets it to 0 so the text sits exactly centered.
            text.setPadding(16, 0, 0, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView text = (TextView) findViewById(android.R.id.title);
        text.setText(mTitle);
        text.setTextColor(sNormalColor);
        ImageView iv = (ImageView) findViewById(R.id.image);

        // A null normal drawable leaves the image empty; setImgTextDisplay hides the view only if
        // the focus drawable is null too.
        iv.setImageDrawable(mNormalImage);
        setImgTextDisplay();
    }

    public void setTitle(String text) {
        mTitle = text;
        TextView v = (TextView) findViewById(android.R.id.title);
        if (v != null) {
            v.setText(mTitle);
        }
    }

    /**
     * Shows the focus drawable immediately, whatever the current focus, and reruns the layout so
     * the icon appears or hides to match the new drawables.
     */
    public void setImgDisplay(Drawable nImg, Drawable fImg) {
        mNormalImage = nImg;
        mFocusImage = fImg;
        ImageView iv = (ImageView) findViewById(R.id.image);
        iv.setImageDrawable(mFocusImage);
        setImgTextDisplay();
    }

    /**
     * Changes only the displayed image, not the stored drawables or mSelected; pair it with
     * setSelected(true) so focus changes keep it.
     */
    public void setImgDisplay(Drawable selectedImg) {
        ImageView iv = (ImageView) findViewById(R.id.image);
        iv.setImageDrawable(selectedImg);
    }

    /**
     * Restores the normal drawable and clears the selected flag so focus changes swap icons again.
     */
    public void clearImg() {
        ImageView iv = (ImageView) findViewById(R.id.image);
        iv.setImageDrawable(mNormalImage);
        mSelected = false;
    }

    /**
     * Does not call super, so only the flag changes and the view's own selected state stays as it
     * was.
     */
    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            TextView tv = (TextView) findViewById(android.R.id.title);
            tv.setTextColor(sHighLightColor);
            if (mFocusImage != null && !mSelected) {
                ImageView iv = (ImageView) findViewById(R.id.image);
                iv.setImageDrawable(mFocusImage);
            }
        } else {
            TextView tv = (TextView) findViewById(android.R.id.title);
            tv.setTextColor(sNormalColor);
            if (mNormalImage != null && !mSelected) {
                ImageView iv = (ImageView) findViewById(R.id.image);
                iv.setImageDrawable(mNormalImage);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
