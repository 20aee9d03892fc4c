/*
 * Plays one video from the URL in the launching intent's extras, full screen, under a
 * VideoControllerView overlay. Each onStart rebuilds the player: it parses the URL, creates a
 * MediaPlayer with its data source and listeners, builds the controller and registers this
 * activity as the surface callback. Preparation starts only once the surface exists, and
 * onPrepared hides the loading view and starts playback. The activity also acts as the
 * controller's MediaPlayerControl, forwarding to mediaPlayer and returning 0 or false once it is
 * null. onStop and surfaceDestroyed release the player, so coming back to the screen goes through
 * onStart again.
 */
package ir.valmelio.topclip;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.valmelio.topclip.videocontrollerview.ResizeSurfaceView;
import ir.valmelio.topclip.videocontrollerview.VideoControllerView;
import ir.fennetec.analytics.FenneTec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VideoShowActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl {
    ResizeSurfaceView videoSurface;
    MediaPlayer mediaPlayer;
    VideoControllerView controller;
    /**
     * True after playback reaches the end, false again whenever playback starts; reported to the
     * controller by isComplete.
     */
    private boolean completed;
    /**
     * Last size read from the player; zero until the first size callback, which gates both resize
     * calls.
     */
    private int videoWidth, videoHeight;
    private View videoContainer, loadingView;
    String videoUrl = "";
    Uri videoUri;
    String videoTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoshow);

        videoUrl = (String) getIntent().getExtras().get("c_video");
        // Starts from an empty Uri so videoUri is not left null if parsing the extra throws.
        videoUri = Uri.parse("");
        try {
            videoUri = Uri.parse(videoUrl);
        } catch (Exception e) {
            Log.e("url err", "" + e);
        }
        videoTitle = (String) getIntent().getExtras().get("c_title");

        // Records an analytics event with the video title; failures are ignored so the screen
        // still opens.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("عنوان", videoTitle);
            FenneTec.getInstance().newEvent("نمایش محتوا", params, null);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity are not consumed; controller toggling happens in the
        // surface's own touch listener.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Reads the size from the player rather than the callback arguments, and fits the surface
        // to its container only once both sides are positive.
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
        if (videoHeight > 0 && videoWidth > 0) {
            videoSurface.adjustSize(videoContainer.getWidth(), videoContainer.getHeight(), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoWidth > 0 && videoHeight > 0) {
            // After a rotation the surface is refitted to the new screen size in pixels.
            videoSurface.adjustSize(VideoShowActivity.getScreenWidth(this), VideoShowActivity.getScreenHeight(this), videoSurface.getWidth(), videoSurface.getHeight());
        }
    }

    /**
     * reset then release frees the native player. The field is nulled so the control methods fall
     * back to their defaults, and a second call only assigns null again.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    public static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Attaches the new surface and prepares asynchronously; onPrepared follows. If the player
        // was already released, the exception is only logged.
        try {
            mediaPlayer.setDisplay(surfaceholder);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("err", " " + e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // The player cannot outlive its surface, so it is released here.
        releasePlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        // Swaps the loading view for the surface and starts playback as soon as preparation
        // finishes.
        loadingView.setVisibility(View.GONE);
        videoSurface.setVisibility(View.VISIBLE);
        mediaPlayer.start();
        completed = false;
    }

    @Override
    public int getBufferPercentage() {
        // Always reports 0, so no buffered amount is ever shown.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public boolean isComplete() {
        return completed;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            completed = false;
        }
    }

    @Override
    public boolean isFullScreen() {
        // Full screen here means landscape was requested.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        // Any requested orientation other than landscape counts as not full screen, so the next
        // toggle asks for landscape.
        if (isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void close() {
        // Releases before finishing so playback stops at once.
        releasePlayer();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        completed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stop() throws if the player was never prepared or is already null. The catch absorbs
        // that, and the player is released either way.
        try {
            mediaPlayer.stop();
        } catch (Exception e) {

        }
        releasePlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Extras are read again on every start, because the player from the previous start was
        // released in onStop.
        videoUrl = (String) getIntent().getExtras().get("c_video");
        videoUri = Uri.parse("");
        try {
            videoUri = Uri.parse(videoUrl);
        } catch (Exception e) {
            Log.e("url err", "" + e);
        }
        videoTitle = (String) getIntent().getExtras().get("c_title");

        videoSurface = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        videoSurface.getHolder().addCallback(this);
        // A fresh player per start, since the last one was released and nulled.
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnVideoSizeChangedListener(this);

        // The controller is built inside the videoSurfaceContainer frame and drives playback
        // through this activity.
        controller = new VideoControllerView.Builder(this, this)
                .withVideoTitle(videoTitle)
                .withVideoSurfaceView(videoSurface)
                .canControlBrightness(true)
                .canControlVolume(true)
                .canSeekVideo(true)
                .exitIcon(R.drawable.back_btn)
                .pauseIcon(R.drawable.ic_media_pause)
                .playIcon(R.drawable.ic_media_play)
                .shrinkIcon(R.drawable.ic_media_fullscreen_shrink)
                .stretchIcon(R.drawable.ic_media_fullscreen_stretch)
                .build(((FrameLayout) findViewById(R.id.videoSurfaceContainer)));

        // Shown until onPrepared hides it.
        loadingView.setVisibility(View.VISIBLE);

        try {
            // Setup failures are only printed and onStart carries on; prepareAsync in
            // surfaceCreated will then throw, and that is logged there.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, videoUri);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        videoSurface.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Each touch on the surface shows or hides the controls; returning false leaves
                // the event unconsumed.
                controller.toggleControllerView();
                return false;
            }

        });

        // Hides the status and navigation bars, and lets the layout extend under them at a stable
        // size.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
