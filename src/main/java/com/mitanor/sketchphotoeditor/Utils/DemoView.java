package com.mitanor.sketchphotoeditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the picture fitted and centred in the view, with an optional frame stretched over the
 * picture's rectangle. The picture's rectangle is the part of the picture that is not fully
 * transparent, so see-through bands beside it are left out. Outside that rectangle nothing is
 * drawn, so the margins stay transparent.
 */
public class DemoView extends View {

    private Bitmap sourceBitmap;
    private Bitmap frameBitmap;
    private final Paint sourcePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();
    private final Rect opaqueBounds = new Rect();

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        // The frame screen sets the same picture again on each frame tap; it is scanned once.
        if (bitmap != null && bitmap != sourceBitmap) {
            findOpaqueBounds(bitmap);
        }
        sourceBitmap = bitmap;
        invalidate();
    }

    /**
     * Sets the frame drawn over the picture; null removes it.
     */
    public void setFrameBitmap(Bitmap bitmap) {
        frameBitmap = bitmap;
        invalidate();
    }

    /**
     * Sets the frame's opacity, 0 to 255.
     */
    public void setAlphaOverlay(int alpha) {
        framePaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Sets opaqueBounds to the smallest rectangle that holds every pixel that is not 0, or to the
     * whole picture when every pixel is 0.
     */
    private void findOpaqueBounds(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        opaqueBounds.set(width, height, 0, 0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] != 0) {
                    opaqueBounds.left = Math.min(opaqueBounds.left, x);
                    opaqueBounds.top = Math.min(opaqueBounds.top, y);
                    opaqueBounds.right = Math.max(opaqueBounds.right, x + 1);
                    opaqueBounds.bottom = Math.max(opaqueBounds.bottom, y + 1);
                }
            }
        }
        if (opaqueBounds.isEmpty()) {
            opaqueBounds.set(0, 0, width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null) {
            return;
        }
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(availableWidth / sourceBitmap.getWidth(), availableHeight / sourceBitmap.getHeight());
        float width = sourceBitmap.getWidth() * scale;
        float height = sourceBitmap.getHeight() * scale;
        float left = getPaddingLeft() + (availableWidth - width) / 2;
        float top = getPaddingTop() + (availableHeight - height) / 2;
        imageRect.set(left + opaqueBounds.left * scale, top + opaqueBounds.top * scale,
                left + opaqueBounds.right * scale, top + opaqueBounds.bottom * scale);
        canvas.drawBitmap(sourceBitmap, opaqueBounds, imageRect, sourcePaint);
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, imageRect, framePaint);
        }
    }
}
