/*
 * Keeps the desktop state in memory and turns each switch request into a launch of the launcher's
 * home activity. Every switch method fills a Bundle with a target index and extras such as port,
 * page and animation flag, then hands it to switchToDesktop, which checks the index range, starts
 * the activity and records when an animated switch began. The stored index is persisted to
 * Settings.System under "current_desktop_index", but it changes only through
 * setCurrentDesktopIndex, never through a switch. Left, right and next therefore step from
 * whatever index was last set.
 */
package letv.desktop;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

/**
 * This system service is used to manager desktops and provide interfaces to change between
 * desktops.<br/>
 * Five desktops are defined as follows:<br/>
 * 1. "signal" desktop, which is used to display the signal of an input port.<br/>
 * 2. "search" desktop, which is used to do search operation.<br/>
 * 3. "tv" desktop, which is used to watch live TV.<br/>
 * 4. "ondemand" desktop, which is used to watch movie, TV series and so on.<br/>
 * 5. "app" desktop, which is used to launch installed applications.<br/>
 * The visibility of the current desktop is tracked as well, so that callers can tell whether
 * the current desktop is displayed.
 */
public class DesktopManagerService extends IDesktopManager.Stub {
    private static final String TAG = "DesktopManagerService";
    private static final boolean DEBUG = true;

    /**
     * Length in milliseconds of the window after an animated launch during which isSwitching
     * reports true.
     */
    private static final int ANIMATION_TIME = 1300;

    private Context mContext;
    private ContentResolver mContentResolver;

    private int mCurrentDesktopIndex;
    /**
     * Value of SystemClock.elapsedRealtime() at the last successful animated launch; it stays 0
     * until one happens.
     */
    private long mLastAnimateTime;
    /**
     * Direction used by switchToNextDesktop: true moves to higher indexes, false to lower ones.
     */
    private boolean mSwitchForward;
    /**
     * Starts false, so isCurrentDesktopShowed reports false until setCurrentDesktopVisibility is
     * called.
     */
    private boolean mCurrentDesktopVisible;
    /**
     * Null until setCurrentPortName or switchToSignalDesktop stores a port.
     */
    private String mCurrentPortName;
    private String mChannel = "";

    public DesktopManagerService(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
        // Restores the index persisted by setCurrentDesktopIndex; with no stored value it falls
        // back to DESKTOP_TV (2).
        mCurrentDesktopIndex = Settings.System.getInt(mContentResolver, "current_desktop_index", DesktopManager.DESKTOP_TV);
        mSwitchForward = true;
    }

    @Override
    public void setCurrentDesktopIndex(int desktopIndex) {
        if (DEBUG) {
            Log.d(TAG, "setCurrentDesktopIndex(desktopIndex=" + desktopIndex + ")");
        }
        mCurrentDesktopIndex = desktopIndex;
        // Persisting the index lets the constructor restore it after the service is recreated.
        Settings.System.putInt(mContentResolver, "current_desktop_index", desktopIndex);
    }

    @Override
    public int getCurrentDesktopIndex() {
        if (DEBUG) {
            Log.d(TAG, "getCurrentDesktopIndex() = " + mCurrentDesktopIndex + ")");
        }
        return mCurrentDesktopIndex;
    }

    @Override
    public void setCurrentDesktopVisibility(boolean isVisible) {
        if (DEBUG) {
            Log.d(TAG, "setCurrentDesktopVisibility(isVisible=" + isVisible + ")");
        }
        mCurrentDesktopVisible = isVisible;
    }

    @Override
    public boolean isCurrentDesktopShowed() {
        return mCurrentDesktopVisible;
    }

    @Override
    public boolean switchToSignalDesktop(String portName) {
        if (DEBUG) {
            Log.d(TAG, "switchToSignalDesktop(portName=" + portName + "): " + "currentDesktopIndex="
                    + getCurrentDesktopIndex() + ", isShown=" + isCurrentDesktopShowed());
        }

        // Just to set current port name here.
        setCurrentPortName(portName);

        // When the signal desktop is already current and shown, the port change is sent as a
        // broadcast instead of relaunching the activity, and true is returned whether or not
        // anything receives it.
        if (getCurrentDesktopIndex() == DesktopManager.DESKTOP_SIGNAL && isCurrentDesktopShowed()) {
            Intent intent = new Intent(DesktopManager.ACTION_SWITCH_PORT);
            intent.putExtra(DesktopManager.EXTRA_PORT, portName);
            mContext.sendBroadcast(intent);
        } else {
            // No EXTRA_WITH_ANIM is put here, so switchToDesktop treats this as an unanimated
            // launch and leaves mLastAnimateTime unchanged.
            Bundle bundle = new Bundle();
            bundle.putInt(DesktopManager.EXTRA_DESKTOP_INDEX, DesktopManager.DESKTOP_SIGNAL);
            bundle.putString(DesktopManager.EXTRA_PORT, portName);
            return switchToDesktop(bundle);
        }
        return true;
    }

    @Override
    public void setCurrentPortName(String portName) {
        if (DEBUG) {
            Log.d(TAG, "setCurrentPortName(" + portName + ")");
        }

        mCurrentPortName = portName;
    }

    @Override
    public String getCurrentPortName() {
        if (DEBUG) {
            Log.d(TAG, "getCurrentPortName(), mCurrentPortName:" + mCurrentPortName);
        }

        return mCurrentPortName;
    }


    @Override
    public boolean switchToAppDesktop() {
        return switchToAppDesktop(false);
    }

    @Override
    public boolean switchToAppDesktopWithAnim() {
        return switchToAppDesktop(true);
    }

    /**
     * Shared by the two public app-desktop methods, which differ only in the animation flag stored
     * in the bundle.
     */
    private boolean switchToAppDesktop(boolean withAnim) {
        if (DEBUG) {
            Log.d(TAG, "switchToAppDesktop(withAnim=" + withAnim + ")");
        }

        Bundle bundle = new Bundle();
        bundle.putInt(DesktopManager.EXTRA_DESKTOP_INDEX, DesktopManager.DESKTOP_APP);
        bundle.putBoolean(DesktopManager.EXTRA_WITH_ANIM, withAnim);

        return switchToDesktop(bundle);
    }

    @Override
    public boolean switchToTVDesktop() {
        return switchToTVDesktop(false);
    }

    @Override
    public boolean switchToTVDesktopWithAnim() {
        return switchToTVDesktop(true);
    }

    private boolean switchToTVDesktop(boolean withAnim) {
        if (DEBUG) {
            Log.d(TAG, "switchToTVDesktop(withAnim=" + withAnim + ")");
        }

        Bundle bundle = new Bundle();
        bundle.putInt(DesktopManager.EXTRA_DESKTOP_INDEX, DesktopManager.DESKTOP_TV);
        bundle.putBoolean(DesktopManager.EXTRA_WITH_ANIM, withAnim);

        return switchToDesktop(bundle);
    }
        
    /** 
     * Launches the launcher home activity with the given extras and records the start time
     * of an animated switch.
     */
    private boolean switchToDesktop(Bundle bundle) {
        if (DEBUG) {
            Log.d(TAG, "switchToDesktop(bundle=" + bundle + ")");
        }

        // A bundle without the index key yields DESKTOP_INVALID (-1), which the range check below
        // rejects.
        final int desktopIndex = bundle.getInt(DesktopManager.EXTRA_DESKTOP_INDEX, DesktopManager.DESKTOP_INVALID);

        // Only indexes 0 through 4 are accepted; for example 5 or -1 is logged and returns false
        // without launching anything.
        if (desktopIndex < DesktopManager.DESKTOP_INDEX_MIN || desktopIndex > DesktopManager.DESKTOP_INDEX_MAX) {
            Log.w(TAG, "Invalid desktop index: " + desktopIndex);
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Limiting the intent to the launcher package keeps another home app from resolving it.
        intent.setPackage(DesktopManager.LAUNCHER_PACKAGENAME);

        // All bundle entries travel as intent extras, so the launcher reads the index, port, page
        // and animation flag from the intent.
        intent.putExtras(bundle);

        try {
            mContext.startActivity(intent);
            // The time is recorded only after startActivity returns without throwing, and only for
            // animated switches.
            if (bundle.getBoolean(DesktopManager.EXTRA_WITH_ANIM, false)) {
                mLastAnimateTime = SystemClock.elapsedRealtime();
            }
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Can't find specified desktop activity.", e);
        } catch (Exception e) {
            Log.w(TAG, "Error while switching to specified desktop.", e);
        }
        return false;
    }

    @Override
    public boolean switchToLeftDesktop() {
        if (DEBUG) {
            Log.d(TAG, "switchToLeftDesktop(): mCurrentDesktopIndex=" + mCurrentDesktopIndex
                    + ", DESKTOP_INDEX_MIN=" + DesktopManager.DESKTOP_INDEX_MIN + ", DESKTOP_INDEX_MAX="
                    + DesktopManager.DESKTOP_INDEX_MAX);
        }

        boolean result = false;
        // Example: from index 0 the target is -1, below the minimum, so the method returns false
        // and leaves mSwitchForward unchanged.
        int index = mCurrentDesktopIndex - 1;
        if (index >= DesktopManager.DESKTOP_INDEX_MIN) {
            // The direction is updated before the launch, so it changes even if the launch then
            // fails.
            mSwitchForward = false;

            Bundle bundle = new Bundle();
            bundle.putInt(DesktopManager.EXTRA_DESKTOP_INDEX, index);
            bundle.putBoolean(DesktopManager.EXTRA_WITH_ANIM, true);
            result = switchToDesktop(bundle);
        }
        return result;
    }

    @Override
    public boolean switchToRightDesktop() {
        if (DEBUG) {
            Log.d(TAG, "switchToRightDesktop(): mCurrentDesktopIndex=" + mCurrentDesktopIndex
                    + ", DESKTOP_INDEX_MIN=" + DesktopManager.DESKTOP_INDEX_MIN + ", DESKTOP_INDEX_MAX="
                    + DesktopManager.DESKTOP_INDEX_MAX);
        }

        boolean result = false;
        // Example: from index 4 the target is 5, above the maximum, so the method returns false
        // without launching.
        int index = mCurrentDesktopIndex + 1;
        if (index <= DesktopManager.DESKTOP_INDEX_MAX) {
            mSwitchForward = true;

            Bundle bundle = new Bundle();
            bundle.putInt(DesktopManager.EXTRA_DESKTOP_INDEX, index);
            bundle.putBoolean(DesktopManager.EXTRA_WITH_ANIM, true);
            result = switchToDesktop(bundle);
        }
        return result;
    }

    @Override
    public boolean switchToNextDesktop() {
        if (DEBUG) {
            Log.d(TAG, "switchToNextDesktop(): mCurrentDesktopIndex=" + mCurrentDesktopIndex);
        }

        // At either end the switching direction reverses.
        if (mCurrentDesktopIndex == DesktopManager.DESKTOP_INDEX_MIN) {
            // At index 0 moving left is impossible, so the direction is forced forward.
            mSwitchForward = true;
            return switchToRightDesktop();
        } else if (mCurrentDesktopIndex == DesktopManager.DESKTOP_INDEX_MAX) {
            // At the last index the direction is forced backward.
            mSwitchForward = false;
            return switchToLeftDesktop();
        } else {
            // Between the ends the previous direction continues. Starting forward at 2 with the
            // index updated after each switch, successive calls visit 3, 4, 3, 2, 1, 0, 1 and so
            // on.
            return mSwitchForward ? switchToRightDesktop() : switchToLeftDesktop();
        }
    }

    @Override
    public boolean isSwitching() {
        if (DEBUG) {
            final long currentTime = SystemClock.elapsedRealtime();
            Log.d(TAG, "isSwitching(): currentTime=" + currentTime + ", lastAnimateTime="
                    + mLastAnimateTime + ", ANIMATION_TIME=" + ANIMATION_TIME);
        }

        // Example: with mLastAnimateTime 10000, a call at 11000 gives 1000 < 1300 and returns
        // true; at 11300 it returns false. Because the field starts at 0, this also returns true
        // during the first 1300 ms after boot.
        return SystemClock.elapsedRealtime() - mLastAnimateTime < ANIMATION_TIME ? true : false;
    }

    @Override
    public void setCurrentPlayChannel(String channelId) {
        // Stored as given, with no check; the field starts as an empty string.
        mChannel = channelId;
    }

    @Override
    public String getCurrentPlayChannel() {
        return mChannel;
    }

    @Override
    public boolean switchToVodDesktop(int page) {
        // On-demand switches from the binder interface are never animated; the page is passed
        // through as EXTRA_PAGE without any range check.
        return switchToVodDesktop(page, false);
    }

    private boolean switchToVodDesktop(int page, boolean withAnim) {
        if (DEBUG) {
            Log.d(TAG, "switchToVodDesktop(withAnim=" + withAnim + "  page=" + page + ")");
        }

        Bundle bundle = new Bundle();
        bundle.putInt(DesktopManager.EXTRA_DESKTOP_INDEX, DesktopManager.DESKTOP_ONDEMAND);
        bundle.putInt(DesktopManager.EXTRA_PAGE, page);
        bundle.putBoolean(DesktopManager.EXTRA_WITH_ANIM, withAnim);

        return switchToDesktop(bundle);
    }

    @Override
    public boolean switchToSearchDesktop() {
        // Search switches from the binder interface are never animated either, so they never
        // update mLastAnimateTime.
        return switchToSearchDesktop(false);
    }

    private boolean switchToSearchDesktop(boolean withAnim) {
        if (DEBUG) {
            Log.d(TAG, "switchToSearchDesktop(withAnim=" + withAnim + ")");
        }

        Bundle bundle = new Bundle();
        bundle.putInt(DesktopManager.EXTRA_DESKTOP_INDEX, DesktopManager.DESKTOP_SEARCH);
        bundle.putBoolean(DesktopManager.EXTRA_WITH_ANIM, withAnim);

        return switchToDesktop(bundle);
    }

}
