/*
 * Tests the client returned by DesktopManager.get() against a DesktopManagerService registered
 * with Robolectric's ServiceManager shadow. setUp registers a fresh service, clears the client's
 * cached instance through reflection so get() binds to it, and moves the clock past the first
 * animation window. Tests then read launched intents and broadcasts from the application shadow
 * and check the state the service keeps, some of it in Settings.System. The desktop order the
 * assertions fix is SIGNAL, SEARCH, TV, ONDEMAND, APP.
 */
package letv.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemClock;

/** Jobs 3 and 4: desktop state and switching through DesktopManager.get(). */
@RunWith(RobolectricTestRunner.class)
public class DesktopManagerTest {
    private Application app;
    private DesktopManager dm;

    @Before
    public void registerServiceAndStartClient() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What the system server does at boot.
        ShadowServiceManager.addBinderService(DesktopManager.SERVICE_NAME, IDesktopManager.class,
                new DesktopManagerService(app));
        // Each test is a new app process: its client looks the service up again.
        Field instance = DesktopManager.class.getDeclaredField("sDesktopManager");
        // The field is private and static; without clearing it get() would return the client bound
        // to the previous test's service.
        instance.setAccessible(true);
        instance.set(null, null);
        dm = DesktopManager.get();
        // Robolectric's clock starts near 0, inside the first animation window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1300));
    }

    /** Asserts the launcher's home activity was started for the desktop and returns its intent. */
    private Intent assertHomeStarted(int desktop, boolean withAnim) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive launches and null means none is left; missing extras read as -1 and false.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(DesktopManager.LAUNCHER_PACKAGENAME, intent.getPackage());
        assertEquals(desktop, intent.getIntExtra(DesktopManager.EXTRA_DESKTOP_INDEX, -1));
        assertEquals(withAnim, intent.getBooleanExtra(DesktopManager.EXTRA_WITH_ANIM, false));
        return intent;
    }

    @Test
    public void currentIndexIsKeptInSettingsForANewService() throws Exception {
        // TV is the default; the index is written to Settings.System, so a new service built on
        // the same application reads APP back.
        assertEquals(DesktopManager.DESKTOP_TV, dm.getCurrentDesktopIndex());
        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_APP);
        assertEquals(DesktopManager.DESKTOP_APP, dm.getCurrentDesktopIndex());
        assertEquals(DesktopManager.DESKTOP_APP,
                Settings.System.getInt(app.getContentResolver(), "current_desktop_index"));
        assertEquals(DesktopManager.DESKTOP_APP, new DesktopManagerService(app).getCurrentDesktopIndex());
    }

    @Test
    public void visibilityPortAndChannelAreKept() {
        // Defaults are hidden, no port and an empty channel.
        assertFalse(dm.isCurrentDesktopShowed());
        assertNull(dm.getCurrentPortName());
        assertEquals("", dm.getCurrentPlayChannel());
        dm.setCurrentDesktopVisibility(true);
        dm.setCurrentPortName(DesktopManager.PORT_VGA);
        dm.setCurrentPlayChannel("cctv1");
        assertTrue(dm.isCurrentDesktopShowed());
        assertEquals(DesktopManager.PORT_VGA, dm.getCurrentPortName());
        assertEquals("cctv1", dm.getCurrentPlayChannel());
    }

    @Test
    public void signalDesktopIsLaunchedWithThePortUnlessItIsShown() {
        // A signal desktop that is not current is launched with the port as an extra and the port
        // is recorded.
        assertTrue(dm.switchToSignalDesktop(DesktopManager.PORT_HDMI1));
        Intent intent = assertHomeStarted(DesktopManager.DESKTOP_SIGNAL, false);
        assertEquals(DesktopManager.PORT_HDMI1, intent.getStringExtra(DesktopManager.EXTRA_PORT));
        assertEquals(DesktopManager.PORT_HDMI1, dm.getCurrentPortName());

        // Current but hidden: launched again.
        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_SIGNAL);
        dm.switchToSignalDesktop(DesktopManager.PORT_HDMI2);
        assertHomeStarted(DesktopManager.DESKTOP_SIGNAL, false);
        // Launching again sends no port broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void shownSignalDesktopOnlyGetsAPortBroadcast() {
        // When the signal desktop is current and visible, no activity is started; only an
        // ACTION_SWITCH_PORT broadcast carries the new port.
        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_SIGNAL);
        dm.setCurrentDesktopVisibility(true);
        assertTrue(dm.switchToSignalDesktop(DesktopManager.PORT_VGA));
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(DesktopManager.ACTION_SWITCH_PORT, broadcast.getAction());
        assertEquals(DesktopManager.PORT_VGA, broadcast.getStringExtra(DesktopManager.EXTRA_PORT));
        assertEquals(DesktopManager.PORT_VGA, dm.getCurrentPortName());
    }

    @Test
    public void appTvOnDemandAndSearchDesktopsAreLaunched() {
        // Each switch returns true and the animation extra follows the method's name; the
        // on-demand switch carries its page in EXTRA_PAGE.
        assertTrue(dm.switchToAppDesktop());
        assertHomeStarted(DesktopManager.DESKTOP_APP, false);
        assertTrue(dm.switchToAppDesktopWithAnim());
        assertHomeStarted(DesktopManager.DESKTOP_APP, true);
        assertTrue(dm.switchToTVDesktop());
        assertHomeStarted(DesktopManager.DESKTOP_TV, false);
        assertTrue(dm.switchToTVDesktopWithAnim());
        assertHomeStarted(DesktopManager.DESKTOP_TV, true);
        assertTrue(dm.switchToVodDesktop(2));
        assertEquals(2, assertHomeStarted(DesktopManager.DESKTOP_ONDEMAND, false)
                .getIntExtra(DesktopManager.EXTRA_PAGE, -1));
        assertTrue(dm.switchToSearchDesktop());
        assertHomeStarted(DesktopManager.DESKTOP_SEARCH, false);
    }

    @Test
    public void leftAndRightStepOnceAndStopAtTheEnds() {
        // Both steps are taken from TV, since right of SEARCH would be TV: launching does not
        // change the stored index.
        assertTrue(dm.switchToLeftDesktop());
        assertHomeStarted(DesktopManager.DESKTOP_SEARCH, true);
        assertTrue(dm.switchToRightDesktop());
        assertHomeStarted(DesktopManager.DESKTOP_ONDEMAND, true);

        // SIGNAL is the left end and APP the right end, so the step is refused and nothing is
        // launched.
        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_SIGNAL);
        assertFalse(dm.switchToLeftDesktop());
        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_APP);
        assertFalse(dm.switchToRightDesktop());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nextTurnsAtTheEndsAndOtherwiseKeepsItsDirection() {
        // Next keeps a direction between calls: it starts rightwards from TV, turns at APP, keeps
        // going left from TV to SEARCH, turns at SIGNAL, then goes right from TV again.
        assertTrue(dm.switchToNextDesktop());
        assertHomeStarted(DesktopManager.DESKTOP_ONDEMAND, true);
        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_APP);
        dm.switchToNextDesktop();
        assertHomeStarted(DesktopManager.DESKTOP_ONDEMAND, true);
        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_TV);
        dm.switchToNextDesktop();
        assertHomeStarted(DesktopManager.DESKTOP_SEARCH, true);
        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_SIGNAL);
        dm.switchToNextDesktop();
        assertHomeStarted(DesktopManager.DESKTOP_SEARCH, true);
        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_TV);
        dm.switchToNextDesktop();
        assertHomeStarted(DesktopManager.DESKTOP_ONDEMAND, true);
    }

    @Test
    public void isSwitchingLastsForTheAnimationOnly() {
        // Only an animated switch sets the flag, and it lasts 1300 ms: still true at 1299, false
        // at 1300.
        dm.switchToTVDesktop();
        assertFalse(dm.isSwitching());
        dm.switchToAppDesktopWithAnim();
        assertTrue(dm.isSwitching());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1299));
        assertTrue(dm.isSwitching());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(dm.isSwitching());
    }

    @Test
    public void outOfRangeIndexOrMissingLauncherIsRefused() {
        // An index of 7 lies outside the five desktops, so the step is refused without a launch.
        dm.setCurrentDesktopIndex(7);
        assertFalse(dm.switchToLeftDesktop());
        assertNull(shadowOf(app).getNextStartedActivity());

        dm.setCurrentDesktopIndex(DesktopManager.DESKTOP_TV);
        // Robolectric then refuses activities that no installed package resolves; with no launcher
        // installed the switch returns false and the switching flag is not set.
        shadowOf(app).checkActivities(true);
        assertFalse(dm.switchToTVDesktopWithAnim());
        assertFalse(dm.isSwitching());
    }
}
