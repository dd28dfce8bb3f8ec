/*
 * A playback control overlay for a MediaPlayerControl. Built in code, it sits in its own
 * full-screen panel window placed over an anchor view; inflated from XML, it works in place.
 * Touches, clicks and keys toggle play and pause. D-pad left and right step a seek bar scaled in
 * thousandths of the duration and seek on key release, and dragging the bar seeks on release. The
 * main Handler schedules the bar's fade-out, the progress and thumb-time refresh, the clock and
 * the end of a play/pause toggle, while a second Handler runs a slide-in sizing menu that closes
 * itself after a few seconds. Shared flags such as mShowing, mDoingSeek, isMenuShown and isAnima
 * decide what gets scheduled, and show does nothing until setMediaPlayer has been called.
 */
package android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import letv.widget.R;
import com.android.internal.policy.PhoneWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import letv.widget.LetvControllerSeekBar;
import letv.widget.LetvSeekBar;

public class MediaControllerWebKit extends FrameLayout {

	/**
	 * Nearly every handler and key path calls into this without a null check, so it must be set
	 * before any input reaches the controller.
	 */
	private MediaPlayerControl mPlayer;
	private Context mContext;
	private View mAnchor;
	
	/**
	 * The tree that holds the controls: this view itself when inflated from XML, or the layout
	 * that makeControllerView inflates and adds as a child.
	 */
	private FrameLayout mRoot;
	/**
	 * mWindowManager, mWindow and mDecor are only set by the code-built constructors; under XML
	 * inflation they stay null, which dismissAll checks.
	 */
	private WindowManager mWindowManager;
	private Window mWindow;
	private View mDecor;
	/**
	 * Holds the position in thousandths of the duration, as setProgress writes 1000 * position /
	 * duration; key seeks move it first and then seek to its value.
	 */
	private LetvControllerSeekBar mProgress;// 进度
	private TextView mEndTime;//总时间

	/**
	 * Set true by show(int) on the first render with an anchor; the hide paths reset it only while
	 * the player is playing, so a paused controller stays marked as showing.
	 */
	private boolean mShowing;
	private boolean mDragging;
	/**
	 * 3000 ms, used both as the auto-hide delay and as the delay before the first clock update.
	 */
	private static final int sDefaultTimeout = 3000;//自动隐藏等待
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int UPDATE_CLOCK = 10;
    /**
     * 1,000,000 ms, about 16.7 minutes; longer videos get the adaptive key-seek step, shorter ones
     * a fixed 10-second step.
     */
    private static final long MIN_LIMIT = 1000 * 1000;//时长判定限定值
	/**
	 * These codes are for mSettingHandler only, so sharing values with FADE_OUT and the other
	 * mHandler codes causes no clash.
	 */
	private static final int SETTING_REQUEST = 1;
	private static final int DISMISS_SETTING = 2;
	private static final int SETTING_ANIM_OUT = 3;

	/**
	 * curTime, lastTime and lastPos time a burst of seek key presses: lastTime of zero starts a
	 * new burst, and afterSeek resets it.
	 */
	private long curTime;
	private long lastTime;
	private int lastPos;
	/**
	 * In seconds; setFF and setFR multiply it by 1000, and any value of 0 or below selects the
	 * fixed steps.
	 */
	private int mSeekStep;//快进快退
 	private int mVideoClick = 0;//影片属性
	private boolean mUseFastForward;
	private boolean mFromXml;
	private boolean mListenersSet;
	private View.OnClickListener mNextListener;
	private View.OnClickListener mPrevListener;
	StringBuilder mFormatBuilder;
	Formatter mFormatter;
	private Button mPauseButton;
	private volatile RelativeLayout mSettingLayout;
	private boolean isSettingShown = false;

	private RelativeLayout mController;
	private RelativeLayout settingPic;
	private LetvSettingSwitcher settingSwitcher;
	private LetvSeekBar widthProgress;
	private LetvSeekBar heightProgress;
	private RelativeLayout widthLayout;
	private RelativeLayout heightLayout;
	private TextView widthValue;
	private TextView heightValue;

	/**
	 * -1 until the user moves a slider in custom mode (index 5); the stored values are restored
	 * when that mode is picked again.
	 */
	private int userWidthProgress = -1;
	private int userHeightProgress = -1;
	public static final int DEFUALT_REWIND_SPEED = 20000;
	public static final int DEFUALT_FORWARD_SPEED = 20000;
	/**
	 * Static, so setRewindSpeed and setForwardSpeed change every instance; the values are
	 * milliseconds added to or taken from the current position.
	 */
	private static int mRewindSpeed = DEFUALT_REWIND_SPEED;
	private static int mFfwdSpeed = DEFUALT_FORWARD_SPEED;

	private static final String LOGTAG = "MediaControllerWebKit";
	private static final int PLAY_PAUSE_DONE = 3;//播放暂停
	private static final int SHOW_CUR_TIME = 4;

	/**
	 * Starts at construction time, so a threaded play/pause press within the first second is
	 * dropped.
	 */
	private long mLastActionTime = System.currentTimeMillis();

	/**
	 * True while the menu slides in or out; back and menu keys are ignored while it is set.
	 * Background threads also clear it.
	 */
	private boolean isAnima = false;

	/**
	 * Mode index of the setting switcher, restored each time the menu opens.
	 */
	private int mIndex;
 
 
	/**
	 * -1 means not yet set; showSetting turns it into 100 the first time the menu opens.
	 */
	private int mWidthProgress = -1;
	private int mHeightProgress = -1;
	
	private Animation mAnimBottomIn;
	private Animation mAnimBottomOut;
	private Animation mAnimAlphaIn;
	private Animation mAnimAlphaOut;
	private Animation mAnimTopIn;
	private Animation mAnimTopOut;
 
 
	private TextView mSystemClockTv;
	 
	/**
	 * Set on a seek key's ACTION_DOWN so that only a matching ACTION_UP calls afterSeek.
	 */
	private boolean mKeyFlag = false;
	 
	private boolean mOptimize;	//default value is false without optimizing
 

	/**
	 * XML path: mRoot is this, so onFinishInflate wires the inflated children directly. No window
	 * is created, and mAnchor stays null, so hide returns at once.
	 */
	public MediaControllerWebKit(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mRoot = this;
		mContext = context;
		mUseFastForward = true;
		mFromXml = true;
	}

	@Override
	public void onFinishInflate() {
		if (mRoot != null)
			initControllerView(mRoot);
	}

	/**
	 * Code path: builds the floating window now; the controls come later from setAnchorView.
	 */
	public MediaControllerWebKit(Context context) {
		super(context);
		
		mContext = context;
		mUseFastForward = true;
		initFloatingWindow();
	}

	public MediaControllerWebKit(Context context, boolean useFastForward) {
		super(context);
		
		mContext = context;
		mUseFastForward = useFastForward;
		initFloatingWindow();
	}
	
	public void setRewindSpeed(int rewind){
		mRewindSpeed = rewind;
	}
	
	public void setForwardSpeed(int forward){
		mFfwdSpeed = forward;
	}

	private boolean isPause = false;
	/**
	 * Wraps this view as the content of a new transparent, untitled PhoneWindow. The window is not
	 * shown until addDecor adds its decor view to the WindowManager.
	 */
	private void initFloatingWindow() {
		
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE); 
		mWindow = new PhoneWindow(mContext);	
		mWindow.setWindowManager(mWindowManager, null, null);
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mDecor = mWindow.getDecorView();
		mDecor.setOnTouchListener(mTouchListener);
		mWindow.setContentView(this);
		mWindow.setBackgroundDrawableResource(android.R.color.transparent);

		setFocusable(true);
		setFocusableInTouchMode(true);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		requestFocus();
	}

	/**
	 * On ACTION_DOWN it re-shows the bar and toggles playback; on ACTION_UP it repaints the
	 * button. It returns false so the views below still get the event. Nothing happens while the
	 * menu or the loading overlay is up.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (!isSettingViewShown() && !mPlayer.isLoading()) {//loading动画遮罩层显示时不响应
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					show(false);
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
						isPause = true;
					} else {
						mPlayer.start();
						isPause = false;
					}
				}
				if (MotionEvent.ACTION_UP == event.getAction()) {
					updatePausePlay();
				}
			}
			return false;
		}
	};

	/**
	 * updatePausePlay returns early until the pause button exists; after that it reads the player.
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}
	
	public int getMediaPlayerVideoClick() {
		return mVideoClick;
	}
	
	
	public void setMediaPlayerVideoClick(int videoclick) {
		mVideoClick = videoclick;
	}

	/**
	 * Each call drops the current children and rebuilds them, and addDecor updates the window
	 * layout when it was already added.
	 */
	public void setAnchorView(View view) {
		mAnchor = view;

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		removeAllViews();
		View v = makeControllerView();
		addView(v, frameParams);
	}

	/**
	 * mAnchor must be set first, since addDecor calls getLocationOnScreen on it. The new layout
	 * becomes mRoot before initControllerView wires it.
	 */
	protected View makeControllerView() {
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRoot = (FrameLayout) inflate.inflate(R.layout.letv_media_controller,
				null);
		addDecor();

		initControllerView(mRoot);

		return mRoot;
	}

	/**
	 * Full-screen translucent panel at the top of the screen with no window animation.
	 */
	private void addDecor() {
		int[] anchorpos = new int[2];
		mAnchor.getLocationOnScreen(anchorpos);

		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		p.gravity = Gravity.TOP;
		p.width = ViewGroup.LayoutParams.FILL_PARENT;
		p.height = ViewGroup.LayoutParams.FILL_PARENT;

		p.x = 0;
		p.y = 0;
		p.format = PixelFormat.TRANSLUCENT;
		
		p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		p.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		p.token = null;
		p.windowAnimations = 0;
		
		// If the panel window cannot be added, the custom view is closed instead. An earlier
		// setAnchorView already added it: its layout is updated.
		try{
			mWindowManager.addView(mDecor, p);
			
		}catch(IllegalStateException e){
			mWindowManager.updateViewLayout(mDecor, p);
		}catch(Exception e){
			if(mPlayer != null){
				mPlayer.hideCustomView();	
			}
			
		}
	}

 
	/**
	 * Loads the animations and wires the click, pause button, seek bar and clock views. It starts
	 * the clock chain after 3 s unless one is pending, then calls show(true), which returns early
	 * while no player is set.
	 */
	private void initControllerView(View v) {
		
		mAnimAlphaIn = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
		mAnimTopIn = AnimationUtils.loadAnimation(mContext, R.anim.top_slip_in);
		mAnimTopOut = AnimationUtils.loadAnimation(mContext, R.anim.top_slip_out);
		mController = (RelativeLayout) v.findViewById(R.id.mController);
	 
		 
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If isPlaying has not flipped yet after start or pause, the icon and player flag
				// are set ahead of the state; updatePausePlay then repaints from whatever
				// isPlaying reports.
				if (!isSettingViewShown() && !mPlayer.isLoading()) {
					if (!mPlayer.isPlaying()) {
						mPlayer.start();
						if (!mPlayer.isPlaying()) {
							mPlayer.hidePauseFlag();
							mPauseButton.setBackgroundResource(R.drawable.ic_playbar_pause);
						}
					} else if (mPlayer.isPlaying()) {
						mPlayer.pause();
						if (!mPlayer.isPlaying()) {
							mPlayer.showPauseFlag();
							mPauseButton.setBackgroundResource(R.drawable.ic_playbar_play);
						}
					}
					updatePausePlay();
				}
			}
		});
		settingPic = (RelativeLayout) v.findViewById(R.id.setting_picture_rl);
		mPauseButton = (Button)v.findViewById(R.id.start_btn);
		mPauseButton.setBackgroundResource(R.drawable.ic_playbar_pause);
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(mPauseListener);
		}
		
		mProgress = (LetvControllerSeekBar) v.findViewById(R.id.progress_sb);
		// writeOnDrawable sets a plain thumb on mProgress to measure it, so mProgress has to be
		// looked up before this call.
		mProgress.setThumb(writeOnDrawable(R.drawable.playbar_time_box,
				"00:00:00"));
	 
		{
			mProgress.setOnSeekBarChangeListener(mSeekListener);
		}
 
		mSystemClockTv = (TextView) v.findViewById(R.id.system_clock_tv);//系统时间栏
 
		
		mController.setVisibility(View.VISIBLE);
		mSystemClockTv.setVisibility(View.VISIBLE);
		 
		mEndTime = (TextView) v.findViewById(R.id.duration_tv);
 
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	 	
		// UPDATE_CLOCK re-posts itself every 30 s, so a second chain would double the clock
		// updates.
		if(!mHandler.hasMessages(UPDATE_CLOCK)){
			mHandler.sendEmptyMessageDelayed(UPDATE_CLOCK, sDefaultTimeout);
		}
		show(true);
	}
	
	
	/**
	 * Rounds half away from zero: 11 dp at density 1.5 is 16.5 + 0.5, giving 17 px, and -11 dp
	 * gives -17 px.
	 */
	private int convertDipToPx(int dip) {
		Resources r = mContext.getResources();
		float scale = r.getDisplayMetrics().density;
		int pxValue = (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
		return pxValue;
	}
 
	/**
	 * Decodes a mutable ARGB copy of the resource and sets it as the thumb to read its intrinsic
	 * size. It scales the bitmap by 1.5 (a 100x40 thumb becomes 150x60), draws the text in white
	 * 28 px anti-aliased type at (11 dp, 26 dp) and returns it with bounds set. It runs on every
	 * progress tick and on every seek step.
	 */
	private Drawable writeOnDrawable(int drawableId, String text) {

		Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId)
				.copy(Bitmap.Config.ARGB_8888, true);

		mProgress.setThumb(new BitmapDrawable(bm));
		int h = (int) (mProgress.getThumb().getIntrinsicHeight() * 1.5);
		int w = (int) (mProgress.getThumb().getIntrinsicWidth() * 1.5);
		Bitmap bmpScaled = Bitmap.createScaledBitmap(bm, w, h, true);
        
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		float textSize=28f; 
		paint.setTextSize(textSize);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		Canvas canvas = new Canvas(bmpScaled);  
	    canvas.drawText(text, convertDipToPx(11), convertDipToPx(26), paint);
		Drawable newThumb = new BitmapDrawable(getResources(), bmpScaled);
		newThumb.setBounds(0, 0, newThumb.getIntrinsicWidth(),
  			newThumb.getIntrinsicHeight());
		return newThumb;
	}

	 
	
	/**
	 * Both branches call show(sDefaultTimeout). If the controller is marked showing but the bar is
	 * not on screen, the bar slides up from the bottom and the clock slides in with the current
	 * HH:mm.
	 */
	public void show(boolean isFirst) {
		if(isFirst){
			show(sDefaultTimeout);
		}else{
			show(sDefaultTimeout);		 
		}
		  
		if (!mController.isShown() && mShowing) {
		
			mController.setVisibility(View.VISIBLE);
			mAnimBottomIn = AnimationUtils.loadAnimation(mContext,R.anim.bottom_slip_in);
			mController.clearAnimation();
			mController.startAnimation(mAnimBottomIn);

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
					Locale.getDefault());
			Date date = new Date(System.currentTimeMillis());
			String hms = sdf.format(date);
 
			 
				showClockView(false, hms);				 
		}
	}
	
	/**
	 * alarm is true for the half-hour chime from UPDATE_CLOCK: it re-shows the controller and
	 * fades the clock in only if hidden. Otherwise the clock always slides in from the top. Either
	 * way the text is replaced.
	 */
	private void showClockView(boolean alarm,String time){
		if(alarm){
 
					show(sDefaultTimeout);
		 			if(!mSystemClockTv.isShown()){
						mSystemClockTv.setVisibility(View.VISIBLE);
						mSystemClockTv.clearAnimation();
						mSystemClockTv.startAnimation(mAnimAlphaIn);
					} 
		}else{
			mSystemClockTv.setVisibility(View.VISIBLE);
		    mSystemClockTv.clearAnimation();
		    mSystemClockTv.startAnimation(mAnimTopIn);			
		}
		
		mSystemClockTv.setText(time);
		
	}

	/**
	 * Disables pause when the player cannot pause. A live stream also gets a disabled bar with max
	 * -1; other streams have the bar, end time and button made visible. An
	 * IncompatibleClassChangeError from these calls is logged and the remaining steps skipped.
	 */
	private void disableUnsupportedButtons() {
		try {
			if (mPauseButton != null && !mPlayer.canPause()) {
				mPauseButton.setEnabled(false);
			}
			if (mPlayer != null && mPlayer.isLiveStream()) {
				if (mPauseButton != null)
					mPauseButton.setEnabled(false);
				if (mProgress != null) {
					mProgress.setEnabled(false);
					mProgress.setMax(-1);
				}
			} else {
				mProgress.setVisibility(View.VISIBLE);
				mEndTime.setVisibility(View.VISIBLE);
				mPauseButton.setVisibility(View.VISIBLE);
			}

		} catch (IncompatibleClassChangeError ex) {
			Log.w(LOGTAG, "disableUnsupportedButtons() exception!!");
		}
	}

	/**
	 * The first call with an anchor refreshes the bar and button, focuses the bar for non-live
	 * media and sets mShowing. Then, while playing, a progress refresh runs in 100 ms; while
	 * paused, the thumb is redrawn with the current time at once.
	 */
	public void show(int timeout) {
		// Inflated from a layout, the controller shows before the player is set.
		if (mPlayer == null) {
			return;
		}

		if (!mShowing && mAnchor != null) {
			setProgress();
			if (mPauseButton != null) {
				updatePausePlay();
			}
			if (mProgress != null
					&& mPlayer != null && !mPlayer.isLiveStream()) {
				mProgress.requestFocus();
			}
			disableUnsupportedButtons();
			mShowing = true;	

		}
		
		if(mPlayer.isPlaying()){
			mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 100);
		}else{
			int position = mPlayer.getCurrentPosition();
			mProgress.setThumb(writeOnDrawable(R.drawable.playbar_time_box,
					stringForTime(position)));
			
		}
	 	 
		
		Message msg = mHandler.obtainMessage(FADE_OUT);
		// A timeout of 0 leaves any pending fade-out in place; otherwise the old one is replaced,
		// but only while playing with no menu open.
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
		if(!isControll){
			if (!isSettingViewShown() && mPlayer.isPlaying())
				mHandler.sendMessageDelayed(msg, timeout); 
		}	
	 
		}
		
	}
	
	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Hides the bar and clock, stops the progress and clock messages and detaches the decor window
	 * when one exists. An IllegalArgumentException from a window that is not attached is logged,
	 * and mShowing is cleared either way.
	 */
	public void dismissAll() {
		try {
			mController.setVisibility(View.GONE);
			mSystemClockTv.setVisibility(View.GONE);
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.removeMessages(UPDATE_CLOCK);
			if (mWindowManager != null) // none when inflated from a layout
				mWindowManager.removeView(mDecor);
			Log.v("csl", "already removed dismissAll");
		} catch (IllegalArgumentException ex) {
			Log.w("MediaController", "already removed");
		}
		
		mShowing = false;


	}

	 
	/**
	 * Does nothing without an anchor. A visible bar slides down and is hidden when the animation
	 * ends; otherwise it is hidden at once. In both cases hiding, and clearing mShowing, happen
	 * only while playing.
	 */
	public void hide() {
		Log.v("csl", "hide");
		if (mAnchor == null) {
			return;
		}

		if (mShowing) {
			 
			
			 if (mController.isShown()) {
				mAnimBottomOut = AnimationUtils.loadAnimation(mContext, R.anim.bottom_slip_out);
				// The bar does not keep the slid-out transform after the animation; visibility
				// GONE is what hides it.
				mAnimBottomOut.setFillAfter(false);
				mController.clearAnimation();				 
				mController.startAnimation(mAnimBottomOut);
							 
				mSystemClockTv.clearAnimation();
				mSystemClockTv.startAnimation(mAnimTopOut);
				  
				mAnimBottomOut.setAnimationListener(new Animation.AnimationListener() {
 
					public void onAnimationStart(Animation arg0) {
 
					}
 
					public void onAnimationRepeat(Animation arg0) {
					
					}
 
					public void onAnimationEnd(Animation arg0) {
						 
								
								if (mPlayer.isPlaying()) {
									try {
										mHandler.removeMessages(SHOW_PROGRESS);
										if (!isSettingViewShown()){
											mController.setVisibility(View.GONE);
											mSystemClockTv.setVisibility(View.GONE);										    
										}
									} catch (IllegalArgumentException ex) {
										Log.w("MediaController",	"already removed");
									}
									mShowing = false;
								}
					  	
					}

				});
			  
			}else {
					if (mPlayer.isPlaying()) {
					
							try {
								mHandler.removeMessages(SHOW_PROGRESS);
								if (!isSettingViewShown()) {
									mController.setVisibility(View.GONE);									 
									mSystemClockTv.setVisibility(View.GONE);
								}
							
						} catch (IllegalArgumentException ex) {
								Log.w("MediaController", "already removed");
							}
							mShowing = false;
						}			
				 
			}
			 
		}
	}

	/**
	 * Handler() binds to the looper of the constructing thread, so these cases run there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long pos;
			switch (msg.what) {
			// Hides only while playing with no menu; otherwise pending fade-outs are dropped, and
			// none comes back until show or updatePausePlay posts one.
			case FADE_OUT:
				if(!isSettingViewShown() && mPlayer.isPlaying()){
					hide();
				}else{
					this.removeMessages(FADE_OUT);
				}
			     			  
				break;
			// Refreshes the bar, end time and thumb; while the menu is shown it stops without
			// posting again.
			case SHOW_PROGRESS:
				
				pos = setProgress();
				int position = mPlayer.getCurrentPosition();
				mProgress.setThumb(writeOnDrawable(R.drawable.playbar_time_box,
						stringForTime(position)));
				if(isSettingViewShown()){
					return;
				}
				if (!mDragging && mShowing && mPlayer.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// Lands on the next whole second of playback: at position 12,340 ms the delay
					// is 1000 - 340 = 660 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				} else {
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000);
				}
				// Makes sure a fade-out is always pending within one second while the refresh
				// chain runs.
				if(!hasMessages(FADE_OUT)){
					sendEmptyMessageDelayed(FADE_OUT, 1000);
				}
				break;
			// Posted by PauseResumeThread; it re-enables the button that doPauseResumeInThread
			// disabled and repaints from the new state.
			case PLAY_PAUSE_DONE:
				mPauseButton.setEnabled(true);
				updatePausePlay();
				show(sDefaultTimeout);
				break;
			case SHOW_CUR_TIME:
				long duration = mPlayer.getDuration();
				long newposition = (duration * msg.arg1) / 1000;

				break;	
			// Runs every 30 s until the menu opens. The "HH:mm" text ends in 00 or 30 only on the
			// hour or half hour (for example 14:30), and then the chime path shows the clock.
			case UPDATE_CLOCK:
				 if(!isMenuShown){
					 SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
					 Date date = new Date(System.currentTimeMillis());
					 String hms = sdf.format(date);
					 if(hms.endsWith("00") || hms.endsWith("30")){
							showClockView(true, hms);						 
					 }
 					 sendEmptyMessageDelayed(UPDATE_CLOCK, 30*1000);
				}
				 
				break;
			default :
				 
			}
		}
	};

	/**
	 * Hours do not wrap: 3,725,000 ms is 3725 s, giving 01:02:05. It reuses mFormatBuilder, so it
	 * can only run after initControllerView has created it.
	 */
	private String stringForTime(int timeMs) {
		
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
				.toString();
	}

	/**
	 * Returns the position in ms, or 0 with no player or while dragging. Position 90,000 of
	 * 600,000 sets the bar to 150. A key seek (mDoingSeek) keeps the bar where the keys put it,
	 * and a duration of 0 leaves it untouched.
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (mProgress != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				if (!mDoingSeek)
					mProgress.setProgress((int) pos);
			}
		}
		if (mEndTime != null)
			mEndTime.setText(stringForTime(duration));
		return position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch re-shows the controller, reaches its click listener and is consumed.
		show(sDefaultTimeout);
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Re-shows the bar but returns false, so the trackball event is not consumed.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(sDefaultTimeout);
		return false;
	}


	/**
	 * Branch order matters. Only the first ACTION_DOWN of play/pause, headset hook or space
	 * reaches doPauseResume, so later events of MEDIA_PLAY_PAUSE fall to the DPAD_CENTER branch.
	 * Back and menu are always consumed, and D-pad left/right go to the menu's sliders while it is
	 * open.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getRepeatCount() == 0
				&& (event.isDown())
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
						|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
			 
			doPauseResume();
			show(sDefaultTimeout);
			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			hide();
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			// ignored while the setting menu animation is running
			if (KeyEvent.ACTION_DOWN == event.getAction() && !isAnima) {
				if (isSettingViewShown()) {
					dismissSetting();
				} else {
						Log.v("csl", "KEYCODE_BACK" );
						mPlayer.hideCustomView();
						dismissAll();					 					
 				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// ignored while the setting menu animation is running
			if (KeyEvent.ACTION_DOWN == event.getAction() && !isAnima
					&& !isSettingViewShown()) {
				showSetting();
			}
			return true;
		} else if (isSettingViewShown() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			return super.dispatchKeyEvent(event);
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)) {
			if (!mShowing) {
				show(false);
			} else {
				if (KeyEvent.ACTION_DOWN == event.getAction()) {
					// only finish a seek that was started by ACTION_DOWN
					mKeyFlag = true;
					Log.v("csl", "LEFT_ACTION_DOWN" );
					setFR();
				}
				if (KeyEvent.ACTION_UP == event.getAction()) {
					Log.v("csl", "LEFT_ACTION_UP" );

					if (mKeyFlag) {
						afterSeek();
						mKeyFlag = false;
					}
				}
			}

			return true;

		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) {
			if (!mShowing) {
				show(false);
			} else {
				if (KeyEvent.ACTION_DOWN == event.getAction()) {
					// only finish a seek that was started by ACTION_DOWN
					mKeyFlag = true;
					Log.v("csl", "RIGHT_ACTION_DOWN" );
					setFF();
				}
				if (KeyEvent.ACTION_UP == event.getAction()) {
					Log.v("csl", "RIGHT_ACTION_UP" );

					if (mKeyFlag) {
						afterSeek();
						mKeyFlag = false;
					}
				}
			}

			return true;

		} else if ((keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
				|| (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
		
			
			
			// Same toggle as the decor touch listener; with the menu or loading overlay up, the
			// key goes to the normal dispatch instead.
			if (!isSettingViewShown() && !mPlayer.isLoading()) {//loading动画遮罩层显示时不响应快捷键

						if (KeyEvent.ACTION_DOWN == event.getAction()) {
							show(false);
							if (mPlayer.isPlaying()) {
								mPlayer.pause();
								isPause = true;
							} else {
								mPlayer.start();
								isPause = false;
							}
						}
						if (KeyEvent.ACTION_UP == event.getAction()) {
							updatePausePlay();
						}
						return true;
					}
					
					
			return super.dispatchKeyEvent(event);
		} else {
			show(sDefaultTimeout);
			return super.dispatchKeyEvent(event);
		}

	}

	

	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
			show(sDefaultTimeout);
		}
	};
	private boolean isControll = false;
	/**
	 * Does nothing before the views exist. It sets the icon and the player's pause flag from
	 * isPlaying and, while playing with no menu, posts a progress refresh and a fade-out one
	 * second later.
	 */
	public void updatePausePlay() {
		isControll = false;
		if (mRoot == null || mPauseButton == null)
			return;

		if (mPlayer.isPlaying()) {
			mPauseButton.setBackgroundResource(R.drawable.ic_playbar_pause);
			mPlayer.hidePauseFlag();
		} else {
			mPauseButton.setBackgroundResource(R.drawable.ic_playbar_play);
			mPlayer.showPauseFlag();//显示暂停标志
		}
		if(!isControll){
			if(!isSettingViewShown() && mPlayer.isPlaying()){
				mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
				mHandler.sendEmptyMessageDelayed(FADE_OUT, 1000);
			}
		}
		
	}

	/**
	 * Record the direction of the current key seek, so afterSeek hides the matching flag.
	 */
	private boolean isFF = false;
	private boolean isFR = false;
	
	/**
	 * 快退
	 */
	public void setFR() {
		 // Pauses, sets mDoingSeek so playback refreshes leave the bar alone, shows the rewind
		 // flag and moves the bar back one step. No seek happens here; afterSeek performs it on
		 // key release.
		 if(!isSettingViewShown()){
			Log.v("csl", "----------start seek FR-------------");
			 
			mHandler.removeMessages(FADE_OUT);
			int pos;
			int duration = mPlayer.getDuration();
			mHandler.removeMessages(SHOW_PROGRESS);
			isFF = false;
			isFR = true;
			mPlayer.pause();
			Log.v("csl", "----------pause-------------" );

			isPause = true;
			mDoingSeek = true;
			mPlayer.showFRFlag();
			mController.setVisibility(View.VISIBLE);
 
			mPauseButton.setBackgroundResource(R.drawable.ic_playbar_button_retreat);
			
			int progress = mProgress.getProgress();
			int progress_add = 0;
			int seekStep = mSeekStep * 1000;
			// For a one-hour video (3,600,000 ms) with no seek step, a press moves 10 thousandths,
			// which is 36 s. Once a fast burst has moved half the bar (30 minutes), the step
			// becomes 20.
			if (duration > MIN_LIMIT) {
				curTime = System.currentTimeMillis();
				if (lastTime == 0) {
					lastPos = mProgress.getProgress();
				}
				if (curTime - lastTime < 200) {
					float temp;
					temp = (float) (lastPos - mProgress.getProgress()) / 1000;
					if (temp * duration >= 30 * 60 * 1000) {
						if (seekStep > 0) {
							// With mSeekStep 30 and a duration of 2,000,000 ms, 1% is 20,000,
							// which is under 30,000, so the step is 30,000 * 1000 / 2,000,000 = 15
							// thousandths.
							if (0.02 * duration >= seekStep) {
								progress_add = 20;

							} else {
								progress_add = 2 * seekStep * 1000 / duration;

							}
						} else {
							progress_add = 20;

						}
					} else if (seekStep > 0) {
						if (0.01 * duration >= seekStep) {
							progress_add = 10;

						} else {
							progress_add = seekStep * 1000 / duration;

						}
					} else {
						progress_add = 10;

					}
				} else if (seekStep > 0) {
					if (0.01 * duration >= seekStep) {
						progress_add = 10;

					} else {
						progress_add = seekStep * 1000 / duration;

					}
				} else {
					progress_add = 10;

				}
				lastTime = curTime;
			} else {
				// Ten seconds in thousandths of the duration: 10,000 / 500,000 * 1000 = 20.
				progress_add = (int)(1000*(10000 / (float)mPlayer.getDuration()));
			}
			// The rewind floor: a bar under 10 snaps to the start instead of stepping, and a step
			// stops at the start.
			if (progress >= 10) {
				progress = Math.max(0, progress -  progress_add);
			} else {
				progress = 0;
			}
			mProgress.setProgress(progress);
			int m = mPlayer.getBufferPercentage();
			// The buffer percentage, 0 to 100, is scaled to the bar's thousandths.
			mProgress.setSecondaryProgress(m * 10);
			// Progress 250 of a 600,000 ms video gives 150,000 ms, shown as 00:02:30.
			pos = (int) (((double) progress / 1000) * mPlayer.getDuration());

			mProgress.setThumb(writeOnDrawable(R.drawable.playbar_time_box,
					stringForTime(pos)));

		}
	}
	/**
	 * Hides the direction flag and repaints the pause icon, then seeks to the bar's position and
	 * starts playback. Progress 500 of 3,600,000 ms seeks to 1,800,000. It then clears mDoingSeek,
	 * schedules a fade-out in 1 s and a refresh in 100 ms, and resets the burst timers.
	 */
	public void afterSeek() {
		if(!isSettingViewShown()){

			mPlayer.showPercentView();
			if (isFF){
				mPlayer.hideFFFlag();
	        }
			else if (isFR){ 
				mPlayer.hideFRFlag();
			}
			
			mPauseButton.setBackgroundResource(R.drawable.ic_playbar_pause);
			isFF = false;
			isFR = false;
			int duration = mPlayer.getDuration();
			int progress = mProgress.getProgress();
			int pos = 0;
			
			pos = (int) (((double) progress / 1000) * duration);
			isPause = false;
			mPlayer.seekTo(pos);
			Log.v("csl", "----------end seek -------------" );

			mPlayer.start();
			mDoingSeek = false;
			if(mHandler.hasMessages(FADE_OUT)){
				mHandler.removeMessages(FADE_OUT);
			}
			mHandler.sendEmptyMessageDelayed(FADE_OUT, 1000);
			mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 100);
			curTime = 0;
			lastTime = 0;
		}
 
	}
	/**
	 * 快进
	 */
	public void setFF() {
		// Mirror of setFR in the forward direction, with the bar's progress growing instead.
		if(!isSettingViewShown()){
			Log.v("csl", "----------start seek FF-------------" );

			mHandler.removeMessages(FADE_OUT);
			int pos;
			int duration = mPlayer.getDuration();
			isFF = true;
			isFR = false;
			mHandler.removeMessages(SHOW_PROGRESS);
			mPlayer.pause();
			Log.v("csl", "----------pause-------------" );

			isPause = true;
			mPlayer.showFFFlag();
			mDoingSeek = true;
			mController.setVisibility(View.VISIBLE);
			
			mPauseButton.setBackgroundResource(R.drawable.ic_playbar_button_fast);
			int progress_add = 0;
			int seekStep = mSeekStep * 1000;
			if (duration > MIN_LIMIT) {
				curTime = System.currentTimeMillis();
				if (lastTime == 0) {
					lastPos = mProgress.getProgress();
				}
				if (curTime - lastTime < 200) {
					float temp;
					temp = (float) (mProgress.getProgress() - lastPos) / 1000;
					if (temp * duration >= 30 * 60 * 1000) {
						if (seekStep > 0) {
							if (0.02 * duration >= seekStep) {
								progress_add = 20;

							} else {
								progress_add = 2 * seekStep * 1000 / duration;

							}
						} else {
							progress_add = 20;

						}
					} else if (seekStep > 0) {
						if (0.01 * duration >= seekStep) {
							progress_add = 10;

						} else {
							progress_add = seekStep * 1000 / duration;

						}
					} else {
						progress_add = 10;

					}
				} else if (seekStep > 0) {
					if (0.01 * duration >= seekStep) {
						progress_add = 10;

					} else {
						progress_add = seekStep * 1000 / duration;

					}
				} else {
					progress_add = 10;

				}
				lastTime = curTime;
			} else {
				progress_add = (int)(1000*(10000 / (float)mPlayer.getDuration()));
			}
			int progress = mProgress.getProgress();
			// Clamped at the end: 995 + 10 would pass 1000, so the bar goes to 1000.
			if (progress + progress_add < 1000) {
				progress = progress +  progress_add;
			} else {
				progress = 1000;
			}
			mProgress.setProgress(progress);
			int m = mPlayer.getBufferPercentage();
   			mProgress.setSecondaryProgress(m * 10);
			pos = (int) (((double) progress / 1000) * mPlayer.getDuration());
			mProgress.setThumb(writeOnDrawable(R.drawable.playbar_time_box,
					stringForTime(pos)));

		}
	}

	/**
	 * Whether mSettingLayout is attached to mRoot. The dismissSetting fallback thread reads and
	 * writes it too, and volatile makes those writes visible across threads.
	 */
	private volatile boolean isAdded = false;

	/**
	 * Implemented by the host player. Times are in milliseconds and getBufferPercentage is in
	 * percent. Besides playback control it takes calls to show or hide the fast-forward, rewind
	 * and pause flags, the loading overlay and the percent view. onScreenChanged gets the mode
	 * index and both sizing sliders.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();
		
		int getCurrentState();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isLiveStream();

		
		  void showFFFlag(); 
		  void hideFFFlag(); 
		  void showFRFlag();
		  void hideFRFlag();
		  void showPauseFlag();//暂停标志 
		  void hidePauseFlag();
		  void hideCustomView();
		  void start_after_seek();
		  public void onScreenChanged(int index, LetvSeekBar widthProgress, LetvSeekBar heightProgress);

		  void dismissLoading();
		  void showLoading();
		  boolean isFilmClub();
		  void  showPercentView();

			boolean isLoading();

	}

	/**
	 * Created like mHandler, so it runs on the constructing thread. SETTING_REQUEST focuses the
	 * menu, DISMISS_SETTING tears it down and restores the clock chain, and SETTING_ANIM_OUT
	 * starts the slide-out.
	 */
	private Handler mSettingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SETTING_REQUEST:
				mSettingLayout.requestFocus();
				break;

			case DISMISS_SETTING:
				try {
					mRoot.removeView(mSettingLayout);
				} catch (Exception e) {
				}
				isMenuShown = false;
 
            	if (mPlayer.isPlaying()) {
					try {
						mHandler.removeMessages(SHOW_PROGRESS);
						if (!isSettingViewShown()){
							Log.v("csl", "remove mDecor by dismissSetting" );
							mController.setVisibility(View.GONE);
							mSystemClockTv.setVisibility(View.GONE);										    
						}
					} catch (IllegalArgumentException ex) {
						Log.w("MediaController",	"already removed");
					}
					mShowing = false;
				}
				 
				 // showSetting removed UPDATE_CLOCK and the handler does not re-post it while the
				 // menu is up, so the chain is restarted here.
				 if(!mHandler.hasMessages(UPDATE_CLOCK)){
					mHandler.sendEmptyMessageDelayed(UPDATE_CLOCK, sDefaultTimeout);
				 }

				removeMessages(SETTING_ANIM_OUT);
				break;
			case SETTING_ANIM_OUT:
				dismissSetting();
				break;
			}
		}

	};
	
	/**
	 * Stops the clock chain; only initControllerView or DISMISS_SETTING starts it again.
	 */
	public void releaseUpdateSystemClockView(){
		mHandler.removeMessages(UPDATE_CLOCK);
	}
	
	/**
	 * Set at the start of showSetting and cleared only by DISMISS_SETTING, so the menu counts as
	 * shown through its slide-out.
	 */
	private boolean isMenuShown = false;
	/**
	 * Marks the menu shown and hides the bar while playing. show is called first and then the
	 * fade-out, progress and clock messages are removed, so nothing runs behind the menu. A fresh
	 * layout, 726 dp wide, right-aligned and full height, replaces any earlier one.
	 */
	public void showSetting() {
		isMenuShown = true;
		mSettingHandler.removeMessages(SETTING_ANIM_OUT);
		if(mPlayer.isPlaying()) {
		   mController.setVisibility(View.GONE);
		   mSystemClockTv.setVisibility(View.GONE);
		}
		show(sDefaultTimeout);
		mHandler.removeMessages(FADE_OUT);
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(UPDATE_CLOCK);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.setting_layout, null);
		LayoutParams layoutParams = new LayoutParams(convertDipToPx(726),
				LayoutParams.FILL_PARENT,
				Gravity.RIGHT);

		if (isAdded) {
			try {
				mRoot.removeView(mSettingLayout);
			} catch (Exception e) {
			}
			isAdded = false;
		}
	
		if (!isAdded) {
			mSettingLayout = layout;
			mRoot.addView(mSettingLayout, layoutParams);
			isAdded = true;
		}
		

        
		if (mSettingLayout != null) {

			widthProgress = (LetvSeekBar) mSettingLayout
					.findViewById(R.id.width_progress_sb);
			heightProgress = (LetvSeekBar) mSettingLayout
					.findViewById(R.id.height_progress_sb);
			widthLayout = (RelativeLayout) mSettingLayout
					.findViewById(R.id.widthLayout);
			heightLayout = (RelativeLayout) mSettingLayout
					.findViewById(R.id.heightLayout);

			widthValue = (TextView) mSettingLayout
					.findViewById(R.id.width_value_tv);
	{
				// Later openings restore the last slider values instead of 100.
				if (mWidthProgress == -1) { 
					mWidthProgress = 100;
				}

				widthProgress.setProgress(mWidthProgress);
				widthValue.setText(mWidthProgress + "");
			}
			heightValue = (TextView) mSettingLayout
					.findViewById(R.id.height_value_tv);

			settingSwitcher = (LetvSettingSwitcher) mSettingLayout
					.findViewById(R.id.settingSwitcher);
			
	{
				if (mHeightProgress == -1) { 
					mHeightProgress = 100;
				}

				heightProgress.setProgress(mHeightProgress);
				heightValue.setText(mHeightProgress + "");
			}

			widthProgress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							mWidthProgress = progress;
							widthValue.setText(progress + "");
							// Only custom mode 5 stores the slider values and reports them to the
							// player; other modes just update the labels.
							if (settingSwitcher.getCurrentIndex() == 5) {
								userWidthProgress = progress;
								mPlayer.onScreenChanged(5, widthProgress,
										heightProgress);
							}
						}
					});

			heightProgress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							mHeightProgress = progress;
							heightValue.setText(progress + "");
							if (settingSwitcher.getCurrentIndex() == 5) {
								userHeightProgress = progress;
								mPlayer.onScreenChanged(5, widthProgress,
										heightProgress);
							}
						}
					});

			settingSwitcher
					.setOnSettingChangedListener(new LetvSettingSwitcher.OnSettingChangedListener() {

						// Each change restarts the 3 s auto-dismiss. Mode 4 presets the sliders to
						// 75 and 100; mode 5 restores the stored custom values before the player
						// is told.
						public void onSettingChanged(View view, int index) {
							mSettingHandler.removeMessages(SETTING_ANIM_OUT);
							mSettingHandler.sendEmptyMessageDelayed(SETTING_ANIM_OUT,
									3000);
							mIndex = index;
							if (mPlayer != null) {
								if (index == 4 ) {
									widthProgress.setProgress(75);
									heightProgress.setProgress(100);
									widthValue.setText("75");
									heightValue.setText("100");

								} else if (index == 5) {
									if(userWidthProgress!=-1){
										widthProgress.setProgress(userWidthProgress);
									}
									if(userHeightProgress!=-1){
										heightProgress.setProgress(userHeightProgress);
									}
								}
								mPlayer.onScreenChanged(index, widthProgress,
										heightProgress);
							}
						}
					});
			settingSwitcher.setValue(mIndex);
	 
		}

		// Slides the menu in from the right; isAnima blocks back and menu keys until the animation
		// ends.
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.right_slip_in);

		mSettingLayout.clearAnimation();
		mSettingLayout.setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				isAnima = true;// mark when anim is running
				mSettingLayout.setVisibility(View.VISIBLE); 
			}
 
			public void onAnimationRepeat(Animation arg0) {
			}
 
			public void onAnimationEnd(Animation arg0) {
				isAnima = false;// end anim mark
				mSettingLayout.requestFocus(); 
			}
		});
		anim.startNow();

		
		 
		// After 350 ms, posts SETTING_REQUEST so focus moves on the handler's thread, and clears
		// isAnima even if the end callback has not run.
		new Thread() {
			public void run() {

				
				try {
					sleep(350);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mSettingHandler.sendEmptyMessage(SETTING_REQUEST);
				isAnima = false;
			}
		}.start();
		
		// dismiss the setting menu automatically
		if (!mSettingHandler.hasMessages(SETTING_ANIM_OUT)) {
			// 3.5 s after opening; any mode change resets this to 3 s.
			mSettingHandler.sendEmptyMessageDelayed(SETTING_ANIM_OUT, 3500);
		}
		
 	}
	
 	
    /**
     * Takes effect at the next showSetting, which passes it to the switcher.
     */
    public void setVideoMode(int mIndex)
    {
    	this.mIndex = mIndex;
    }

	/**
	 * widthProgress and heightProgress are only assigned by showSetting, so these getters need the
	 * menu to have opened at least once.
	 */
	public int getUserWidth() {
		return widthProgress.getProgress();
	}

	public int getUserHeight() {
		return heightProgress.getProgress();
	}

	public void settingRequestFocus() {
		mSettingLayout.requestFocus();
	}

	public void isSettingRequestFocus() {
	}
	
	/**
	 * Cancels the auto-dismiss and slides the menu out. When the animation ends, the layout is
	 * removed and DISMISS_SETTING is posted if the layout is still attached. With no layout it
	 * returns after the cancel.
	 */
	public void dismissSetting() {
		mSettingHandler.removeMessages(SETTING_ANIM_OUT);

		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.right_slip_out);
		if (mSettingLayout == null) {
			return;
		}
		mSettingLayout.clearAnimation();
		mSettingLayout.setAnimation(anim);
		
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
				isAnima = true;// mark when anim is running
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				isAnima = false;// end

				if (isAdded) {
					try {
						mRoot.removeView(mSettingLayout);
					} catch (Exception e) {
					}
					isAdded = false;
					mSettingHandler.sendEmptyMessage(DISMISS_SETTING);

				}
			}
		});
		anim.startNow();
 
		// Remembers which menu this call is closing, for the fallback check below.
		final View dismissed = mSettingLayout;
		new Thread() {

			public void run() {
				try {
					sleep(550);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// This is a fallback in case the slide-out end callback does not run. Both paths
				// check isAdded before posting DISMISS_SETTING; a menu opened again since is kept.
				if (isAdded && mSettingLayout == dismissed) {
					mSettingHandler.sendEmptyMessage(DISMISS_SETTING);
					isAdded = false;

				}
				isAnima = false; 
			}
		}.start();

	}

	/**
	 * True from showSetting until DISMISS_SETTING has been handled.
	 */
	public boolean isSettingViewShown() {
		return isMenuShown;
	}

	/**
	 * Toggles playback off the UI thread, then hands the UI update to mHandler through
	 * PLAY_PAUSE_DONE.
	 */
	private class PauseResumeThread implements Runnable {
		public void run() {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
			mHandler.sendEmptyMessage(PLAY_PAUSE_DONE);
		}
	}

	private void doPauseResumeInThread() {

		// Presses within 1000 ms of the last accepted one are dropped. The button stays disabled
		// until the thread's PLAY_PAUSE_DONE re-enables it.
		if (System.currentTimeMillis() - mLastActionTime < 1000) { 
			return;
		}
		mLastActionTime = System.currentTimeMillis();

		mPauseButton.setEnabled(false);
		new Thread(new PauseResumeThread()).start();
	}
		
	/**
	 * set if player start/pause btn optimize 
	 * @param optimize
	 */
	public void setOptimize(boolean optimize) {
		mOptimize = optimize;
	}

	/**
	 * Without mOptimize the toggle and repaint run at once on the caller's thread; with it, they
	 * run through the throttled thread path.
	 */
	private void doPauseResume() {

		if (mOptimize) {
			doPauseResumeInThread();
		} else {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
			updatePausePlay();
	 
		}
	}
	/**
	 * True during a key seek; setProgress leaves the bar alone meanwhile so playback ticks do not
	 * overwrite the stepped position.
	 */
	boolean mDoingSeek = false;
	int add_step = 0;
	int dec_step = 0;

	/**
	 * Media rewind and fast-forward map to D-pad left and right. ACTION_DOWN starts a seek and
	 * pauses on a long press while showing; ACTION_UP seeks to the bar's position.
	 */
	private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean longPress = false;
			if (event.isLongPress()) {
				longPress = true;
			}

			if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					mDoingSeek = true;
					if (mShowing && longPress) {
						mPlayer.pause();
					}
				}
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (event.getAction() == KeyEvent.ACTION_UP) {

					int progress_msec = mProgress.getProgress();

					if (mDoingSeek) {
						Message msg = new Message();
						msg.what = SHOW_CUR_TIME;
						msg.arg1 = progress_msec;

						mHandler.sendMessage(msg);
					}

					long duration = mPlayer.getDuration();
					long newposition = (duration * progress_msec) / 1000;
					// A bar at 1000 targets the very end; for videos over 20 s the target moves
					// back 10 s, so 600,000 ms becomes 590,000.
					if (duration > 20000 && duration == newposition) {
						newposition -= 10000;
					}

					Log.v(LOGTAG, "new position is " + newposition+ " mShowing is " + mShowing);
					if (mDoingSeek) {
						mPlayer.seekTo((int) newposition);
					}
					Log.v(LOGTAG, "seek finish ");

					if (mShowing && mDoingSeek) {
						mPlayer.start_after_seek();
						mHandler.removeMessages(SHOW_PROGRESS);
					}

					mDoingSeek = false;
					add_step = 0;
					dec_step = 0;

				}
			}

			if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
				hide();
				return true;
			}

			return false;
		}
	};

	/**
	 * Touch drag on the bar. While dragging, setProgress returns 0 without moving the bar, and the
	 * refresh chain is stopped.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {

			// 3000 * 1200 = 3,600,000 ms, one hour; the fade-out is only posted while playing with
			// no menu.
			show(sDefaultTimeout * 1200);			
			mPlayer.showPercentView();

			Log.i("url",
					"MediaControllerWebKit.java mSeekListener onStartTrackingTouch begin");

			mDragging = true;

			mHandler.removeMessages(SHOW_PROGRESS);

		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

			Log.i("url",
					"MediaControllerWebKit.java mSeekListener onProgressChanged begin");
			
			long duration = mPlayer.getDuration();
			if (fromuser) {
			// Only user moves redraw the thumb: 400 thousandths of 90,000 ms is 36,000 ms, giving
			// 00:00:36.
			mProgress.setThumb(writeOnDrawable(R.drawable.playbar_time_box,	stringForTime((int) (((double) progress / 1000) * duration))));

			}
		}

		public void onStopTrackingTouch(SeekBar bar) {

			Log.i("url",
					"MediaControllerWebKit.java mSeekListener onStopTrackingTouch begin");

			mDragging = false;

			int progress_msec = mProgress.getProgress();
			Log.v(LOGTAG, "cur pos is " + progress_msec);

			long duration = mPlayer.getDuration();
			// duration is a long, so a two-hour video (7,200,000 ms) times 1000 does not overflow
			// int.
			long newposition = (duration * progress_msec) / 1000;

			mPlayer.seekTo((int) newposition);
			setProgress();
			mPlayer.hidePauseFlag();
			mPauseButton.setBackgroundResource(R.drawable.ic_playbar_pause);

			mHandler.sendEmptyMessageDelayed(FADE_OUT, 1000);
		}
	};

	
	/**
	 * Applies the flag to the button and bar, then runs disableUnsupportedButtons so controls the
	 * player cannot support stay off even when enabling.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (mPauseButton != null) {
			mPauseButton.setEnabled(enabled);
		}
		if (mProgress != null) {
			mProgress.setEnabled(enabled);
		}
		disableUnsupportedButtons();
		super.setEnabled(enabled);
	}

	/**
	 * Seeks back by the shared mRewindSpeed from the current position: 45,000 - 20,000 = 25,000
	 * ms.
	 */
	private View.OnClickListener mRewListener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = mPlayer.getCurrentPosition();
			Log.i("url", "MediaController.java mRewListener pos = " + pos);
			pos -= mRewindSpeed;
			Log.i("url",
					"MediaController.java mRewListener pos - mFfwdSpeed = "
							+ pos);
			mPlayer.seekTo(pos);
			mPlayer.start_after_seek();
			setProgress();

			show(sDefaultTimeout);
		}
	};

	/**
	 * Seeks forward by the shared mFfwdSpeed: 45,000 + 20,000 = 65,000 ms, then restarts playback,
	 * refreshes the bar and re-shows it.
	 */
	private View.OnClickListener mFfwdListener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = mPlayer.getCurrentPosition();
			Log.i("url", "MediaController.java mFfwdListener pos = " + pos);
			pos += mFfwdSpeed;
			Log.i("url",
					"MediaController.java mFfwdListener pos + mFfwdSpeed = "
							+ pos);
			mPlayer.seekTo(pos);
			mPlayer.start_after_seek();
			setProgress();

			show(sDefaultTimeout);
		}
	};
	/**
	 * Seconds per key-seek step; 0 or below keeps the fixed 10 and 20 thousandth steps.
	 */
	public void setSeekStep(int mSeekStep) {
		this.mSeekStep = mSeekStep;

	}
}
