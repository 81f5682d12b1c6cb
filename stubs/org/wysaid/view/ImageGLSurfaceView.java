// Stand-in for the GL filter view of the native image filter engine, which is not part of this
// build: a plain image view that shows the image it holds, without applying filters.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows one bitmap. Filter configs are kept but not rendered, so the result is the image itself.
 */
public class ImageGLSurfaceView extends ImageView {

    /** Told once the view can take an image. */
    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    /** Receives the result image. */
    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    /** How the image is placed in the view. */
    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    private Bitmap bitmap;
    private String filterConfig;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs the callback at once when attached, otherwise as soon as the view is attached. */
    public void setSurfaceCreatedCallback(final OnSurfaceCreatedCallback callback) {
        if (isAttachedToWindow()) {
            callback.surfaceCreated();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.surfaceCreated();
                }
            });
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setDisplayMode(DisplayMode mode) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Keeps the config; without GL the shown image is not changed. */
    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    /** Hands the held image to the callback at once. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(bitmap);
    }
}
