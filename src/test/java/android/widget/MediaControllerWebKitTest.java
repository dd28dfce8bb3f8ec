/*
 * Drives MediaControllerWebKit on a Robolectric activity, with the recording Player as its media
 * player, by dispatching key events, touches and clicks and by moving the main looper's clock
 * forward with idleFor. Assertions read three things: the player's call log, the seek bar's
 * progress out of 1000, and the resource id the pause button's background was built from, which
 * shows the icon the controller chose. Some actions run on threads the controller starts, so
 * afterThreads sleeps in real time before running the looper. setUp shows the controller over a
 * plain anchor view with a one-hour video 61 seconds in and playing.
 */
package android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import java.util.List;
import letv.widget.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Jobs 12 to 15: the browser's full-screen video controller. */
@RunWith(RobolectricTestRunner.class)
public class MediaControllerWebKitTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh activity
     * and a fresh Player.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final Player player = new Player();
    private MediaControllerWebKit controller;
    private SeekBar bar;
    private Button pause;

    @Before
    public void showOverAnAnchor() {
        // Away from the half hours, when the clock shows the controller again.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(7));
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // With Player's default duration of 3_600_000 ms this puts the bar at 61_000 * 1000 /
        // 3_600_000 = 16.
        player.position = 61_000;
        player.playing = true;
        controller = new MediaControllerWebKit(activity);
        controller.setMediaPlayer(player);
        // After this call the controller is already showing, as the first test asserts without
        // calling show.
        controller.setAnchorView(anchor);
        bar = controller.findViewById(R.id.progress_sb);
        pause = controller.findViewById(R.id.start_btn);
    }

    /**
     * The return value is dropped; only firstPressOnAHiddenControllerOnlyShowsIt reads it, by
     * calling dispatchKeyEvent directly.
     */
    private void key(int action, int keyCode) {
        controller.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    /**
     * Advances the main looper's fake clock and runs every message that falls due, which is how
     * the timed hides are reached.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the controller's short-lived threads post their messages, then runs them. */
    private static void afterThreads() throws InterruptedException {
        // The controller's threads do not follow the looper's fake clock, so a real pause is
        // needed before their posted messages can be run.
        Thread.sleep(1000);
        idleFor(500);
    }

    private static void tap(View view) {
        // Down and up at the same time and place make a tap; idleFor(0) runs whatever the tap
        // posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(0);
    }

    private int image() {
        return shadowOf(pause.getBackground()).getCreatedFromResId();
    }

    /**
     * Fails with an index error when no call has been recorded.
     */
    private String last() {
        return player.calls.get(player.calls.size() - 1);
    }

    @Test
    public void showsOverTheAnchorAndHidesThreeSecondsAfterPlay() {
        assertTrue(controller.isShowing());
        assertEquals("01:00:00", ((TextView) controller.findViewById(R.id.duration_tv)).getText().toString());
        assertEquals(61_000 * 1000 / 3_600_000, bar.getProgress());
        // The time box, drawn on and enlarged by half.
        assertEquals(135, bar.getThumb().getIntrinsicWidth());
        assertEquals(R.drawable.ic_playbar_pause, image());
        // Still shown 2.5 s after setup but hidden by 3.5 s, with the inner mController view set
        // to GONE.
        idleFor(2500);
        assertTrue(controller.isAttachedToWindow());
        assertTrue(controller.isShowing());
        idleFor(1000);
        assertFalse(controller.isShowing());
        assertEquals(View.GONE, controller.findViewById(R.id.mController).getVisibility());
    }

    @Test
    public void clickCentreKeyPlayPauseKeysAndTouchPlayAndPause() {
        // The first click pauses, centre down starts again, and the icon is checked after key up;
        // the three other keys then toggle in turn, giving pause, start, pause in the log.
        controller.getChildAt(0).performClick();
        assertFalse(player.playing);
        assertEquals(R.drawable.ic_playbar_play, image());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.playing);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.drawable.ic_playbar_pause, image());
        for (int k : new int[] {KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK}) {
            key(KeyEvent.ACTION_DOWN, k);
        }
        assertEquals(List.of("pause", "start", "pause", "start", "pause"), player.calls);
        assertEquals(R.drawable.ic_playbar_play, image());

        // A tap on the root view resumes the paused video.
        tap(controller.getRootView());
        assertTrue(player.playing);
    }

    @Test
    public void optimizedPlayPauseRunsInAThreadAndDropsQuickPresses() throws Exception {
        controller.setOptimize(true);
        idleFor(1000);
        // The button is disabled while the threaded play/pause runs and enabled again once its
        // message is handled; a second press straight after adds no call, so the log holds one
        // pause.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE);
        assertFalse(pause.isEnabled());
        afterThreads();
        assertFalse(player.playing);
        assertTrue(pause.isEnabled());
        assertEquals(R.drawable.ic_playbar_play, image());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE);
        assertTrue(pause.isEnabled());
        assertEquals(List.of("pause"), player.calls);
    }

    @Test
    public void rightStepsTheBarAndKeyUpSeeks() {
        // Key down pauses and moves the bar from 16 to 26 with the fast-forward icon; key up seeks
        // to 26 / 1000 of an hour, 93_600 ms, and starts again.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(player.playing);
        assertEquals(26, bar.getProgress());
        assertEquals(R.drawable.ic_playbar_button_fast, image());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(List.of("pause", "seekTo 93600", "start"), player.calls);
        assertEquals(R.drawable.ic_playbar_pause, image());
    }

    @Test
    public void stepDoublesAfterHalfAnHourOfHeldKeyAndStopsAtTheEnds() {
        // Fifty presses of 10 take the bar from 16 to 516, past the half-way mark of the hour,
        // after which a press adds 20; a 200 ms pause between presses brings the step back to 10,
        // giving 546.
        for (int i = 0; i < 50; i++) {
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(516, bar.getProgress());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(536, bar.getProgress());
        idleFor(200);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(546, bar.getProgress());
        // Steps stop at the ends: 995 plus a step gives 1000, and 9 minus a step gives 0 with the
        // retreat icon.
        bar.setProgress(995);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1000, bar.getProgress());
        bar.setProgress(9);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, bar.getProgress());
        assertEquals(R.drawable.ic_playbar_button_retreat, image());
    }

    @Test
    public void shortVideoStepsTenSecondsAndSeekStepSetsLongOnes() {
        // On a 500_000 ms video one press is 10 s: 1000 * 10_000 / 500_000 = 20, so 16 becomes 36.
        player.duration = 500_000;
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(16 + 1000 * 10_000 / 500_000, bar.getProgress());
        player.duration = 3_600_000;
        // A 60 s step on the hour video is 1000 * 60_000 / 3_600_000, which truncates to 16, so
        // 100 becomes 116.
        controller.setSeekStep(60);
        idleFor(200);
        bar.setProgress(100);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(116, bar.getProgress());
    }

    @Test
    public void firstPressOnAHiddenControllerOnlyShowsIt() {
        // A volume key hides the controller and goes on to the window, which sets the volume.
        assertFalse(controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        idleFor(500);
        assertFalse(controller.isShowing());
        // The volume key hid the controller; the right key's down and up then only show it again,
        // leaving the log empty.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(controller.isShowing());
        assertTrue(player.calls.isEmpty());
    }

    @Test
    public void draggingTheBarSeeksToItsPlace() {
        // Releasing the bar at 500 seeks to half the hour, 1_800_000 ms, with no pause or start.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(500);
        listener.onStopTrackingTouch(bar);
        assertEquals(List.of("seekTo 1800000"), player.calls);
    }

    @Test
    public void showingAPausedLiveStreamShowsPlayAndDisablesPauseAndTheBar() {
        player.live = true;
        player.playing = false;
        // Hides everything first so that show re-reads the player's live and paused state.
        controller.dismissAll();
        controller.show(3000);
        assertEquals(R.drawable.ic_playbar_play, image());
        assertFalse(pause.isEnabled());
        assertFalse(bar.isEnabled());
    }

    private SeekBar menuBar(int id) {
        return controller.findViewById(id);
    }

    /**
     * Clicks the switcher's inner view until its index reaches mode; it never ends if that mode is
     * never reached.
     */
    private void chooseMode(int mode) {
        LetvSettingSwitcher switcher = controller.findViewById(R.id.settingSwitcher);
        while (switcher.getCurrentIndex() != mode) {
            switcher.findViewById(R.id.myview).performClick();
        }
    }

    @Test
    public void menuModesDriveThePicture() {
        // Opening the menu shows the mode set beforehand with the width bar at 100 and reports
        // nothing to the player.
        controller.setVideoMode(3);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        assertTrue(controller.isSettingViewShown());
        assertEquals(3, ((LetvSettingSwitcher) controller.findViewById(R.id.settingSwitcher)).getCurrentIndex());
        assertEquals(100, menuBar(R.id.width_progress_sb).getProgress());
        assertTrue(player.calls.isEmpty());

        // Choosing a mode reports it at once with both bar values; moving a bar or pressing left
        // on the focused height bar reports again.
        chooseMode(4);
        assertEquals("screen 4 75 100", last());
        chooseMode(5);
        menuBar(R.id.width_progress_sb).setProgress(60);
        assertEquals("screen 5 60 100", last());
        idleFor(0);
        menuBar(R.id.height_progress_sb).requestFocusFromTouch();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("screen 5 60 99", last());
        // Leaving mode 5 and coming back restores its 60 and 99, so each mode keeps its own bar
        // values.
        chooseMode(4);
        chooseMode(5);
        assertEquals("screen 5 60 99", last());
        assertEquals(60, menuBar(R.id.width_progress_sb).getProgress());
    }

    @Test
    public void backOrThreeAndAHalfQuietSecondsCloseTheMenu() throws Exception {
        // Back closes the menu without any player call.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        afterThreads();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        afterThreads();
        assertFalse(controller.isSettingViewShown());
        assertTrue(player.calls.isEmpty());

        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        afterThreads();
        idleFor(2900);
        assertTrue(controller.isSettingViewShown());
        // A change puts the close off to 3 s after it.
        chooseMode(1);
        // Open time is 5.8 s here yet the menu still shows, because the change at 2.9 s restarted
        // the close timer; 200 ms more closes it.
        idleFor(2900);
        assertTrue(controller.isSettingViewShown());
        idleFor(200);
        afterThreads();
        assertFalse(controller.isSettingViewShown());
        assertEquals(List.of("screen 1 100 100"), player.calls);
    }

    @Test
    public void backOutsideTheMenuClosesTheCustomView() {
        // Back with no menu open calls hideCustomView once and both hides and detaches the
        // controller.
        idleFor(0);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        idleFor(0);
        assertEquals(List.of("hideCustomView"), player.calls);
        assertFalse(controller.isShowing());
        assertFalse(controller.isAttachedToWindow());
    }

    @Test
    public void inflatedFromALayoutPlaysPausesAndCloses() {
        // Inflation into an existing controller needs onFinishInflate called by hand; taps, centre
        // keys and back then give pause, start and hideCustomView.
        MediaControllerWebKit inflated = new MediaControllerWebKit(activity, Robolectric.buildAttributeSet().build());
        LayoutInflater.from(activity).inflate(R.layout.letv_media_controller, inflated, true);
        inflated.onFinishInflate();
        inflated.setMediaPlayer(player);
        activity.setContentView(inflated);
        idleFor(0);
        tap(inflated);
        inflated.requestFocus();
        inflated.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        inflated.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        inflated.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("pause", "start", "hideCustomView"), player.calls);
    }
}
