/*
 * Records how MediaControllerWebKit drives the browser's player: start, pause, seekTo,
 * hideCustomView, start_after_seek and onScreenChanged each append one string to calls, so a test
 * can compare the whole sequence. Tests set position, duration, playing and live, and the
 * controller reads them back; seekTo also moves position. The flag and loading methods do nothing,
 * and every other query returns a fixed answer.
 */
package android.widget;

import java.util.ArrayList;
import java.util.List;
import letv.widget.LetvSeekBar;

/** Test helper: the browser's player as the controller sees it; it records the calls it gets. */
class Player implements MediaControllerWebKit.MediaPlayerControl {
    final List<String> calls = new ArrayList<>();
    int position;
    /**
     * One hour in milliseconds; the progress arithmetic in MediaControllerWebKitTest relies on
     * this default.
     */
    int duration = 3_600_000;
    boolean playing;
    boolean live;

    public void start() { playing = true; calls.add("start"); }
    public void pause() { playing = false; calls.add("pause"); }
    public int getDuration() { return duration; }
    public int getCurrentPosition() { return position; }
    public int getCurrentState() { return 0; }
    public void seekTo(int pos) { position = pos; calls.add("seekTo " + pos); }
    public boolean isPlaying() { return playing; }
    public int getBufferPercentage() { return 0; }
    public boolean canPause() { return true; }
    public boolean canSeekBackward() { return true; }
    public boolean canSeekForward() { return true; }
    public boolean isLiveStream() { return live; }
    public void showFFFlag() {}
    public void hideFFFlag() {}
    public void showFRFlag() {}
    public void hideFRFlag() {}
    public void showPauseFlag() {}
    public void hidePauseFlag() {}
    public void hideCustomView() { calls.add("hideCustomView"); }
    public void start_after_seek() { calls.add("start_after_seek"); }
    /**
     * Records the mode and both bars' progress at the moment of the call, for example "screen 5 60
     * 99".
     */
    public void onScreenChanged(int index, LetvSeekBar width, LetvSeekBar height) {
        calls.add("screen " + index + " " + width.getProgress() + " " + height.getProgress());
    }
    public void dismissLoading() {}
    public void showLoading() {}
    public boolean isFilmClub() { return false; }
    public void showPercentView() {}
    public boolean isLoading() { return false; }
}
