/*
 * A LinearLayout that shows one text item at a time from a list in a ViewFlipper and moves to the
 * next item on each click, wrapping back to the first. The constructor reads styled attributes and
 * colours and inflates the layout. onFinishInflate then finds the flipper and can build the items
 * at once. setChildsId rebuilds the items and selects one, and setSelectedPosition changes the
 * shown item and tells the listener. Text colour follows focus through focusChanged, which records
 * it in mColor, and follows the enabled state through getEnable. Any method that touches
 * mViewFlipper needs onFinishInflate to have run first.
 */
package letv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import letv.widget.R;

public class LetvSelectView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "LetvSelectView";
    private Context mContext;
    private ViewFlipper mViewFlipper;
    private int mArrayId;
    //默认索引0
    private int mSelectPosition = 0;
    //是否自动设置视图列表
    private boolean mSelectViewAuto = true;
    private CharSequence[] mContentArray;
    private int[] mImageArray;
    private int sHighLightColor;
    private int sNormalColor;
    private int sDisableColor;
    private TextView mItem = null;
    //textview是否可点
    private boolean mGetEnable = true;
    private int mColor = 0;
    private OnSelectListener mListener;

    public interface OnSelectListener {
        void viewChange(LetvSelectView letvSelectView, int position);
    }

    public LetvSelectView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.mContext = context;
	TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs,
		R.styleable.LetvSelectView);
	// Attributes are read by their index in the styleable. A missing array resource gives -1,
	// which turns off automatic building in onFinishInflate. A missing text array gives null, and
	// setChildsId then adds no items.
	mArrayId = mTypedArray.getResourceId(1, -1);
	mSelectPosition = mTypedArray.getInt(0, 0);
	mSelectViewAuto = mTypedArray.getBoolean(2, true);
	mContentArray = mTypedArray.getTextArray(3);
	mTypedArray.recycle();
	LayoutInflater Inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// Inflating with this view as the root attaches the layout, so findViewById in onFinishInflate
	// can find the flipper.
	Inflater.inflate(
		R.layout.letv_selectview, this, true);
	sHighLightColor = mContext.getResources().getColor(R.color.primary_holo_letv_focused);
	sNormalColor = mContext.getResources().getColor(R.color.primary_holo_letv_normal);
	sDisableColor = mContext.getResources().getColor(R.color.primary_holo_letv_disable);
    }
    
    public void setContentArray(CharSequence[] contentArray, int selectId) {
	mContentArray = contentArray;
	setChildsId(selectId);
    }
    
    public void setImageArray(int[] contentArray, int selectId) {
	mImageArray = contentArray;
	setChildsId(selectId);
    }
    
    /**
     * Rebuilds every item from mContentArray in the normal colour, so a focus highlight is lost;
     * a null array leaves no items. This needs mViewFlipper, which onFinishInflate sets.
     */
    public void setChildsId(int selectId) {
	mViewFlipper.removeAllViews();
	for (int i = 0; mContentArray != null && i < mContentArray.length; i++) {
	    // Each item is a fresh inflated view whose TextView is found by id. mItem ends up holding
	    // only the last item built.
	    View v = LayoutInflater.from(mContext).inflate(R.layout.letvselectview_item, null);
	    mItem = (TextView)v.findViewById(R.id.testview_item);
	    mItem.setText(mContentArray[i]);
	    mItem.setTextColor(sNormalColor);
	    // Recording the normal colour lets getEnable(true) restore it after a rebuild.
	    mColor = sNormalColor;
	    mViewFlipper.addView(v);
	}
	setSelectedPosition(selectId);
    }

    public void setSelectedPosition(int position) {
	int count = mViewFlipper.getChildCount();
	// An out-of-range position, including any position on an empty flipper, is ignored with no
	// listener call. An in-range position notifies the listener even when it is already selected.
	if(position >= 0 && position < count){
	    mSelectPosition = position;
	    mViewFlipper.setDisplayedChild(position);
	    if (mListener != null) {
		mListener.viewChange(this, mSelectPosition);
	    }
	}
    }
    
    /**
     * The keep-position animations stay on the flipper for later selections until onClick replaces
     * them with slide animations.
     */
    public void setSelectedPositionNoAnimation(int position) {
        mViewFlipper.setInAnimation(mContext, R.anim.keep_pos_in);
        mViewFlipper.setOutAnimation(mContext, R.anim.keep_pos_out);
        setSelectedPosition(position);
    }
    
    /**
     * Same range check as setSelectedPosition, but the listener is never called.
     */
    public void setSelectedPositionNotValidate(int position) {
	int count = mViewFlipper.getChildCount();
	mViewFlipper.setInAnimation(mContext, R.anim.keep_pos_in);
	mViewFlipper.setOutAnimation(mContext, R.anim.keep_pos_out);
	if(position >= 0 && position < count){
	    mSelectPosition = position;
	    mViewFlipper.setDisplayedChild(position);
	}
    }
    
    public int getSelectPosition() {
	return mSelectPosition;
    }
    
    /**
     * Sets the enabled state instead of reading it. False paints every item in the disable colour
     * and makes onClick do nothing. True repaints items in mColor, the last colour chosen by focus
     * or a rebuild.
     */
    public void getEnable(boolean flag) {
    	mGetEnable = flag;
    	if (flag) {
    		for (int i = 0; i < mViewFlipper.getChildCount(); i++) {
    			View view = mViewFlipper.getChildAt(i);
    			if (view != null) {
    				TextView tv = (TextView)view.findViewById(R.id.testview_item);
    				tv.setTextColor(mColor);
    			}
    		}
    	} else {
    		for (int i = 0; i < mViewFlipper.getChildCount(); i++) {
    			View view = mViewFlipper.getChildAt(i);
    			if (view != null) {
    				TextView tv = (TextView)view.findViewById(R.id.testview_item);
    				tv.setTextColor(sDisableColor);
    			}
    		}
    	}
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This must run before any setter, because every setter uses mViewFlipper.
        mViewFlipper = (ViewFlipper) findViewById(R.id.myview);
        if (mArrayId != -1 && mSelectViewAuto) {
            setChildsId(mSelectPosition);
        }
        mViewFlipper.setOnClickListener(this);
    }
    
    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
      }

      public OnSelectListener getOnSelectListener() {
        return mListener;
      }
      
      /**
       * Paints every item in the highlight or the normal colour and stores it in mColor, so a
       * later getEnable(true) restores the focus colour.
       */
      void focusChanged(boolean gainFocus) {
	  Log.d(TAG,"onFocusChanged "+gainFocus);
	if (gainFocus) {
	    for (int i = 0; i < mViewFlipper.getChildCount(); i++) {
		View view = mViewFlipper.getChildAt(i);
		if (view != null) {
		    TextView tv = (TextView)view.findViewById(R.id.testview_item);
		    tv.setTextColor(sHighLightColor);
		    mColor = sHighLightColor;
		}
	    }
	} else {
	    for (int i = 0; i < mViewFlipper.getChildCount(); i++) {
		View view = mViewFlipper.getChildAt(i);
		if (view != null) {
		    TextView tv = (TextView)view.findViewById(R.id.testview_item);
		    tv.setTextColor(sNormalColor);
		    mColor = sNormalColor;
		}
	    }
	}
      }

	@Override
    public void onClick(View v) {
		if (!mGetEnable) {
			return;
		}
        int count = mViewFlipper.getChildCount();
	// These slide animations remain set for later programmatic selections.
	mViewFlipper.setInAnimation(mContext, android.R.anim.slide_in_left);
	mViewFlipper.setOutAnimation(mContext, android.R.anim.slide_out_right);
	// Wraps at the end: with 3 items, position 2 becomes 3 and then 0. With no items the count is
	// 0, so the position resets to 0 and setSelectedPosition ignores it.
	mSelectPosition +=1;
	if (mSelectPosition >= count) {
	    mSelectPosition = 0;
	}
	setSelectedPosition(mSelectPosition);
    }
}
