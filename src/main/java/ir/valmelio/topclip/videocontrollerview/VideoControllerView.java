/*
 * Builder gathers the player, title, icons and permission flags, and build adds the view, hidden,
 * to a container. While the controls are shown, a main-thread loop polls the player once a second
 * to move the seek bar, buffer mark and time texts; hiding or detaching cancels it. The seek bar
 * works in thousandths of the duration, converted both ways. Button clicks call into the player
 * and then redraw the icons from its state, while drags set window brightness or music volume
 * directly.
 */
package ir.valmelio.topclip.videocontrollerview;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.valmelio.topclip.R;

import java.util.Locale;

/**
 * Player controls drawn over the video (video_controller): title and exit on top, play/pause,
 * position, seek bar, duration and full-screen below. It starts hidden; toggleControllerView shows
 * or hides it. While shown, a tap hides it and a vertical drag changes the window's brightness
 * (left half) or the music volume (right half), when the builder allows that.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Positions and durations are in milliseconds, as formatTime reads them, and
     * getBufferPercentage is read as 0 to 100, since updateProgress multiplies it by 10 onto the
     * 1000-step bar.
     */
    public interface MediaPlayerControl {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int position);
        boolean isPlaying();
        int getBufferPercentage();
        boolean isComplete();
        boolean isFullScreen();
        void toggleFullScreen();
        void close();
    }

    private final Activity activity;
    private final MediaPlayerControl player;
    private final Builder builder;
    private final ImageButton pauseButton, fullButton;
    private final SeekBar seekBar;
    private final TextView positionText, durationText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * showing mirrors the visibility; dragged becomes true once a move passes the touch slop and
     * stays so until the next press, so the following release does not toggle.
     */
    private boolean showing, dragged;
    /**
     * Captured at the press; each move adds its delta to these start values, so the change follows
     * total finger travel rather than piling up per event.
     */
    private float downY, downBrightness;
    private int downVolume;

    // Refreshes the bar and the texts once a second while the controller is shown.
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (showing)
                handler.postDelayed(this, 1000);
        }
    };

    private VideoControllerView(Builder b, FrameLayout container) {
        super(b.activity);
        activity = b.activity;
        player = b.player;
        builder = b;
        // With attachToRoot true this view becomes the layout's parent, so the findViewById calls
        // below search inside it.
        LayoutInflater.from(activity).inflate(R.layout.video_controller, this, true);
        ((TextView) findViewById(R.id.controller_title)).setText(b.title);
        ImageButton exitButton = (ImageButton) findViewById(R.id.controller_exit);
        exitButton.setImageResource(b.exitIcon);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.close();
            }
        });
        pauseButton = (ImageButton) findViewById(R.id.controller_pause);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying())
                    player.pause();
                else
                    player.start();
                updateButtons();
            }
        });
        fullButton = (ImageButton) findViewById(R.id.controller_full);
        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.toggleFullScreen();
                updateButtons();
            }
        });
        positionText = (TextView) findViewById(R.id.controller_position);
        durationText = (TextView) findViewById(R.id.controller_duration);
        seekBar = (SeekBar) findViewById(R.id.controller_seek);
        // One thousand steps: progress p stands for p/1000 of the duration. Example: with 200000
        // ms, progress 250 seeks to 50000 ms.
        seekBar.setMax(1000);
        seekBar.setEnabled(b.canSeek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by updateProgress, which would
                // otherwise seek the player on every refresh.
                if (fromUser && builder.canSeek) {
                    // long arithmetic keeps duration times progress inside range: 3000000 ms times
                    // 1000 is beyond int.
                    player.seekTo((int) ((long) player.getDuration() * progress / 1000));
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        setVisibility(GONE);
        container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void toggleControllerView() {
        showing = !showing;
        setVisibility(showing ? VISIBLE : GONE);
        // Removing first leaves at most one pending run, so repeated toggles never start parallel
        // loops.
        handler.removeCallbacks(progressUpdater);
        if (showing) {
            updateButtons();
            handler.post(progressUpdater);
        }
    }

    private void updateButtons() {
        pauseButton.setImageResource(player.isPlaying() ? builder.pauseIcon : builder.playIcon);
        fullButton.setImageResource(player.isFullScreen() ? builder.shrinkIcon : builder.stretchIcon);
    }

    private void updateProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // Skipped while the duration is zero or unknown, avoiding division by zero; the bar keeps
        // its last value. Example: 30000 of 120000 ms gives 250.
        if (duration > 0)
            seekBar.setProgress((int) (1000L * position / duration));
        // Scaled by 10 onto the 1000-step bar: 40 percent buffered gives 400.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        positionText.setText(formatTime(position));
        durationText.setText(formatTime(duration));
    }

    // Example: 75000 ms gives "01:15", 3725000 ms gives "1:02:05".
    private static String formatTime(int millis) {
        // Milliseconds are cut to whole seconds, so 75999 ms still shows as 01:15.
        int seconds = millis / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragged = false;
            downBrightness = activity.getWindow().getAttributes().screenBrightness;
            // A negative value means the system brightness is used; the drag starts from the middle.
            if (downBrightness < 0)
                downBrightness = 0.5f;
            downVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Upward travel since the press as a fraction of this view's height; moving up is
            // positive. Example: 300 px up on a 1200 px view gives 0.25.
            float delta = (downY - event.getY()) / getHeight();
            if (Math.abs(downY - event.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                dragged = true;
            // The side is judged by the current x on each move, so a drag that crosses the middle
            // switches from brightness to volume.
            if (dragged && event.getX() < getWidth() / 2 && builder.canBrightness) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Example: start 0.5 with delta 0.25 gives 0.75; results are clamped to 0.01..1.
                lp.screenBrightness = Math.max(0.01f, Math.min(1f, downBrightness + delta));
                activity.getWindow().setAttributes(lp);
            } else if (dragged && event.getX() >= getWidth() / 2 && builder.canVolume) {
                int max = audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Example: max 15, start 5 and delta 0.25 add round(3.75) = 4 steps, giving 9; the
                // result is clamped to 0..max.
                int volume = Math.max(0, Math.min(max, downVolume + Math.round(delta * max)));
                audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && !dragged) {
            // A release without a drag counts as a tap; a GONE view gets no touches, so here it
            // only hides the controls.
            toggleControllerView();
        }
        // Consuming every event, the press included, is what makes later move and release events
        // reach this view.
        return true;
    }

    private AudioManager audioManager() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so no queued run keeps touching this view after it leaves the window.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Flags start false, icons 0 and the title empty until set; each setter returns the builder
     * for chaining.
     */
    public static class Builder {
        private Activity activity;
        private MediaPlayerControl player;
        private String title = "";
        private boolean canBrightness, canVolume, canSeek;
        private int exitIcon, pauseIcon, playIcon, shrinkIcon, stretchIcon;

        public Builder(Activity activity, MediaPlayerControl player) {
            this.activity = activity;
            this.player = player;
        }

        public Builder withVideoTitle(String title) { this.title = title; return this; }
        // The surface's owner toggles the controller from the surface's touches, so it is not kept.
        public Builder withVideoSurfaceView(SurfaceView surfaceView) { return this; }
        public Builder canControlBrightness(boolean can) { canBrightness = can; return this; }
        public Builder canControlVolume(boolean can) { canVolume = can; return this; }
        public Builder canSeekVideo(boolean can) { canSeek = can; return this; }
        public Builder exitIcon(int resId) { exitIcon = resId; return this; }
        public Builder pauseIcon(int resId) { pauseIcon = resId; return this; }
        public Builder playIcon(int resId) { playIcon = resId; return this; }
        public Builder shrinkIcon(int resId) { shrinkIcon = resId; return this; }
        public Builder stretchIcon(int resId) { stretchIcon = resId; return this; }
        // Adds the controller, hidden, over the container's other children.
        public VideoControllerView build(FrameLayout container) {
            return new VideoControllerView(this, container);
        }
    }
}
