/*
 * Robolectric tests of VideoShowActivity, the video player screen. open() registers a 10 s clip
 * with ShadowMediaPlayer and starts the screen with the URL and title extras. surfaceCreated()
 * then fires the surface callbacks, which make the activity prepare and start its MediaPlayer.
 * Each test then works on the activity's videoSurface, controller and mediaPlayer fields, idling
 * the main looper after events so posted work runs before the checks.
 */
package ir.valmelio.topclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The URL is never fetched; ShadowMediaPlayer matches it to the media info registered in
     * open().
     */
    private static final String URL = "http://videohost.example/v/4.mp4";

    /** Starts the player screen for a 10 s clip. */
    private VideoShowActivity open() {
        // MediaInfo(10000, 0) gives a duration of 10000 ms and a preparation delay of 0, so
        // preparation finishes as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class)
                .putExtra("c_video", URL).putExtra("c_title", "Clip");
        return Robolectric.buildActivity(VideoShowActivity.class, i).setup().get();
    }

    /** Creates the screen's surface, as the system does. */
    private static VideoShowActivity surfaceCreated(VideoShowActivity a) {
        // Robolectric creates no surface by itself; the fake holder keeps the callbacks the
        // activity registered, and calling each one acts as the system would.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(a.videoSurface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        // Idling runs the preparation and start that the callbacks set off.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Builds a single-pointer event with both times set to now and no meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void surfaceCreatedPreparesAndStartsTheStream() {
        VideoShowActivity a = open();
        assertEquals(DataSource.toDataSource(URL), shadowOf(a.mediaPlayer).getDataSource());
        // Before the surface exists, the player only has its data source set and the loading view
        // is still shown.
        assertEquals(ShadowMediaPlayer.State.INITIALIZED, shadowOf(a.mediaPlayer).getState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
        surfaceCreated(a);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mediaPlayer).getState());
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void surfaceTapShowsControllerWhosePlayButtonPausesAndResumes() {
        VideoShowActivity a = surfaceCreated(open());
        assertEquals(View.GONE, a.controller.getVisibility());
        // A touch-down on the surface is enough to show the controller.
        a.videoSurface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.controller.getVisibility());
        assertEquals("Clip", ((TextView) a.controller.findViewById(R.id.controller_title)).getText().toString());
        // The 10000 ms duration is shown as minutes and seconds, "00:10".
        assertEquals("00:10", ((TextView) a.controller.findViewById(R.id.controller_duration)).getText().toString());
        a.controller.findViewById(R.id.controller_pause).performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        a.controller.findViewById(R.id.controller_pause).performClick();
        assertTrue(a.mediaPlayer.isPlaying());
    }

    @Test
    public void seekBarSeeksWithinDuration() {
        VideoShowActivity a = surfaceCreated(open());
        SeekBar bar = a.controller.findViewById(R.id.controller_seek);
        bar.setKeyProgressIncrement(250);
        // One DPAD_RIGHT press raises the progress by the key increment of 250, and the activity's
        // seek listener turns that into a player position; 2500 ms is expected, a quarter of the
        // 10 s clip.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2500, a.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void fullScreenButtonTogglesOrientationAndExitCloses() {
        VideoShowActivity a = surfaceCreated(open());
        View full = a.controller.findViewById(R.id.controller_full);
        // Each click of the full-screen button flips the requested orientation, from portrait to
        // landscape and back.
        full.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        full.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // The exit button finishes the activity and leaves mediaPlayer null.
        a.controller.findViewById(R.id.controller_exit).performClick();
        assertTrue(a.isFinishing());
        assertNull(a.mediaPlayer);
    }

    @Test
    public void verticalDragSetsBrightnessOnLeftAndVolumeOnRight() {
        VideoShowActivity a = surfaceCreated(open());
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so the rise after the drag can be measured.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The controller is shown and 100 ms of looper time is run, so its posted work is done
        // before its size is read.
        a.controller.toggleControllerView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View c = a.controller;
        int w = c.getWidth(), h = c.getHeight();
        // Drag on the left quarter from 75% to 25% of the height, half the height upward;
        // brightness is expected to reach 1.0.
        c.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 4f, h * 0.75f));
        c.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, w / 4f, h * 0.25f));
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        // The same upward drag on the right quarter is expected to set the music volume to half
        // its maximum, rounded, e.g. 8 for a maximum of 15.
        c.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w * 0.75f, h * 0.75f));
        c.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, w * 0.75f, h * 0.25f));
        c.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, w * 0.75f, h * 0.25f));
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(Math.round(max / 2f), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The controller stays visible after the gestures.
        assertEquals(View.VISIBLE, c.getVisibility());
    }
}
