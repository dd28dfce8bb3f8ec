package letv.desktop;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * This is the interface to manager desktops and provide interfaces to change between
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
public class DesktopManager {
    private static final String TAG = "DesktopManager";
    private static final boolean DEBUG = false;

    /**
     * Name of the desktop manager system service.
     */
    public static final String SERVICE_NAME = "desktop_manager";

    /**
     * Invalid desktop index when switch between desktops.
     */
    public static final int DESKTOP_INVALID = -1;

    /**
     * Desktop index of First signal desktop. Used when switch between desktops.<br/>
     */
    public static final int DESKTOP_SIGNAL = 0;

    /**
     * Desktop index of desktop of the search function. Used when switch between desktops.<br/>
     */
    public static final int DESKTOP_SEARCH = 1;

    /**
     * Desktop index of the desktop to display TV play state. Used when switch between desktops.<br/>
     */
    public static final int DESKTOP_TV = 2;

    /**
     * Desktop index of the desktop to display on demand contents. Used when switch between
     * desktops.<br/>
     */
    public static final int DESKTOP_ONDEMAND = 3;

    /**
     * Desktop index of the desktop to display applications. Used when switch between desktops.<br/>
     */
    public static final int DESKTOP_APP = 4;

    /**
     * The min desktop index
     */
    protected static final int DESKTOP_INDEX_MIN = DESKTOP_SIGNAL;

    /**
     * The max Desktop index
     */
    protected static final int DESKTOP_INDEX_MAX = DESKTOP_APP;

    /**
     * Port name of TV signal source.
     */
    public static final String PORT_TV = "Analog TV";
    /**
     * Port name of VGA signal source.
     */
    public static final String PORT_VGA = "VGA";
    /**
     * Port name of Composite signal source.
     */
    public static final String PORT_CVBS = "Composite";
    /**
     * Port name of YPBPR signal source.
     */
    public static final String PORT_YPBPR = "YPBPR";
    /**
     * Port name of HDMI1 signal source.
     */
    public static final String PORT_HDMI1 = "HDMI 1";
    /**
     * Port name of HDMI2 signal source.
     */
    public static final String PORT_HDMI2 = "HDMI 2";
    /**
     * Port name of HDMI3 signal source.
     */
    public static final String PORT_HDMI3 = "HDMI 3";
    /**
     * Port name of HDMI signal source.
     */
    public static final String PORT_HDMI = "HDMI";
    /**
     * Port name of super TV.
     */
    public static final String PORT_LETV = "Super TV";

    /**
     * Signal source changed action.
     */
    public static final String ACTION_SWITCH_PORT = "com.letv.desktop.action.switch_port";

    /**
     * Where to desktop extra key of bundle.
     */
    public static final String EXTRA_DESKTOP_INDEX = "toDesktopIndex";
    /**
     * Where to port extra key of bundle
     */
    public static final String EXTRA_PORT = "extraPort";
    /**
     * Whether switch desktop with animation extra key of bundle.
     */
    public static final String EXTRA_WITH_ANIM = "extraWithAnim";
    /**
     * Where to page extra key of bundle.
     */
    public static final String EXTRA_PAGE = "extraPage";
    /**
     * LeTV launcher package name.
     */
    public static final String LAUNCHER_PACKAGENAME = "com.letv.t2.launcher";
    /**
     * 通过静态单例过去manager实例
     */
    private static DesktopManager sDesktopManager;

    /**
     * Get instance of desktop manager static method.
     *
     * @return desktop manager instance.
     */
    public static DesktopManager get() {
        if (sDesktopManager == null) {
            sDesktopManager = new DesktopManager();
        }
        return sDesktopManager;
    }

    private IDesktopManager mDm;

    private DesktopManager() {
        mDm = IDesktopManager.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
    }

    /**
     * Set current desktop index. This method just set current index without other operations such
     * as launching desktops and other similar operations.
     *
     * @param desktopIndex current desktop index
     * @see #DESKTOP_SIGNAL
     * @see #DESKTOP_SEARCH
     * @see #DESKTOP_TV
     * @see #DESKTOP_ONDEMAND
     * @see #DESKTOP_APP
     */
    public void setCurrentDesktopIndex(int desktopIndex) {
        try {
            mDm.setCurrentDesktopIndex(desktopIndex);
        } catch (RemoteException ex) {
        }
    }

    /**
     * Get current desktop index.
     *
     * @return current desktop index
     * @see #DESKTOP_INVALID
     * @see #DESKTOP_SIGNAL
     * @see #DESKTOP_SEARCH
     * @see #DESKTOP_TV
     * @see #DESKTOP_ONDEMAND
     * @see #DESKTOP_APP
     */
    public int getCurrentDesktopIndex() {
        try {
            return mDm.getCurrentDesktopIndex();
        } catch (RemoteException ex) {
            return DESKTOP_TV;
        }
    }

    /**
     * Set currrent desktop visibility.
     *
     * @param isVisible true is currrent desktop visible or not.
     */
    public void setCurrentDesktopVisibility(boolean isVisible) {
        try {
            mDm.setCurrentDesktopVisibility(isVisible);
        } catch (RemoteException ex) {
        }
    }

    /**
     * Check whether desktop is show.
     *
     * @return true if desktop is show.
     */
    public boolean isCurrentDesktopShowed() {
        try {
            return mDm.isCurrentDesktopShowed();
        } catch (RemoteException ex) {
            return false;
        }
    }

    /**
     * Switch to the desktop which can display signal.<br/>
     * If the signal desktop is already current and shown, only the port is switched;
     * otherwise the signal desktop is launched with the given port.
     *
     * @param portName port name must equal one of the follow string constant
     * @see #PORT_TV
     * @see #PORT_VGA
     * @see #PORT_CVBS
     * @see #PORT_YPBPR
     * @see #PORT_HDMI1
     * @see #PORT_HDMI2
     * @see #PORT_HDMI
     * @see #PORT_LETV
     * @return true if operation successful.
     */
    public boolean switchToSignalDesktop(String portName) {
        try {
            return mDm.switchToSignalDesktop(portName);
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToSignalDesktop(portName=" + portName + ")", ex);
        }
        return false;
    }

    /**
     * Set current port name.
     *
     * @param portName port name must equal one of the follow string constant
     * @see #PORT_TV
     * @see #PORT_VGA
     * @see #PORT_CVBS
     * @see #PORT_YPBPR
     * @see #PORT_HDMI1
     * @see #PORT_HDMI2
     * @see #PORT_HDMI
     * @see #PORT_LETV
     */
    public void setCurrentPortName(String portName) {
        try {
            mDm.setCurrentPortName(portName);
        } catch (RemoteException ex) {
            Log.e(TAG, "setCurrentPortName(" + portName + ")", ex);
        }
    }

    /**
     * Get current port name.
     *
     * @return current port name
     */
    public String getCurrentPortName() {
        try {
            return mDm.getCurrentPortName();
        } catch (RemoteException ex) {
            Log.e(TAG, "getCurrentPortName()", ex);
        }
        return null;
    }


    /**
     * Switch to desktop which displays installed applications. No animation to transition from
     * previous desktop to this desktop.
     *
     * @return true if operation successful.
     */
    public boolean switchToAppDesktop() {
        try {
            return mDm.switchToAppDesktop();
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToAppDesktop()", ex);
        }
        return false;
    }

    /**
     * Switch to desktop which displays installed applications with a animation to transition from
     * previous desktop to this desktop.
     *
     * @return true if operation successful.
     */
    public boolean switchToAppDesktopWithAnim() {
        try {
            return mDm.switchToAppDesktopWithAnim();
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToAppDesktopWithAnim()", ex);
        }
        return false;
    }

    /**
     * Switch to desktop which displays TV play state. No animation to transition from
     * previous desktop to this desktop.
     *
     * @return true if operation successful.
     */
    public boolean switchToTVDesktop() {
        try {
            return mDm.switchToTVDesktop();
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToTVDesktop()", ex);
        }
        return false;
    }

    /**
     * Switch to desktop which displays TV play state with a animation to transition from
     * previous desktop to this desktop
     *
     * @return true if operation successful.
     */
    public boolean switchToTVDesktopWithAnim() {
        try {
            return mDm.switchToTVDesktopWithAnim();
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToTVDesktopWithAnim()", ex);
        }
        return false;
    }

    /**
     * Switch to left desktop.
     *
     * @return true if operation successful.
     */
    public boolean switchToLeftDesktop() {
        try {
            return mDm.switchToLeftDesktop();
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToLeftDesktop()", ex);
        }
        return false;
    }

    /**
     * Switch to right desktop.
     *
     * @return true if operation successful.
     */
    public boolean switchToRightDesktop() {
        try {
            return mDm.switchToRightDesktop();
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToRightDesktop()", ex);
        }
        return false;
    }

    /**
     * Switch to the next desktop in the current switching direction.
     */
    public boolean switchToNextDesktop() {
        try {
            return mDm.switchToNextDesktop();
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToNextDesktop()", ex);
        }
        return false;
    }

    /**
     * Is desktop switching.
     *
     * @return true if desktop is switching.
     */
    public boolean isSwitching() {
        try {
            return mDm.isSwitching();
        } catch (RemoteException ex) {
            Log.e(TAG, "isSwitching()", ex);
        }
        return false;
    }

    /**
     * Set the current play TV channelId.
     *
     * @param channelId channel ID to be listened
     */
    public void setCurrentPlayChannel(String channelId) {
        try {
            mDm.setCurrentPlayChannel(channelId);
        } catch (RemoteException ex) {
        }
    }

    /**
     * Get the current play TV channelId.
     *
     * @return current play TV channelId.
     */
    public String getCurrentPlayChannel() {
        String channel = "";
        try {
            channel = mDm.getCurrentPlayChannel();
        } catch (RemoteException ex) {
        }
        return channel;
    }

    /**
     * Switch to certain page of on-demand.
     *
     * @param page page index.
     * @return true if operation successful.
     */
    public boolean switchToVodDesktop(int page) {
        try {
            return mDm.switchToVodDesktop(page);
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToVodDesktop(page=" + page + ")", ex);
        }
        return false;
    }

    /**
     * Switch to Search Desktop.
     *
     * @return true if operation successful.
     */
    public boolean switchToSearchDesktop() {
        try {
            return mDm.switchToSearchDesktop();
        } catch (RemoteException ex) {
            Log.e(TAG, "switchToSearchDesktop", ex);
        }
        return false;
    }


}
