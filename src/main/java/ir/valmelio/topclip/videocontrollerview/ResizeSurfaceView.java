package ir.valmelio.topclip.videocontrollerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * SurfaceView that sizes itself to the video's aspect ratio.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the largest size with the video's aspect ratio that fits the container. Example: a
     * 1920x1080 container and a 640x480 video give 1440x1080.
     */
    public void adjustSize(int containerWidth, int containerHeight, int videoWidth, int videoHeight) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if ((long) videoWidth * containerHeight > (long) containerWidth * videoHeight) {
            lp.width = containerWidth;
            lp.height = (int) ((long) containerWidth * videoHeight / videoWidth);
        } else {
            lp.width = (int) ((long) containerHeight * videoWidth / videoHeight);
            lp.height = containerHeight;
        }
        setLayoutParams(lp);
    }
}
