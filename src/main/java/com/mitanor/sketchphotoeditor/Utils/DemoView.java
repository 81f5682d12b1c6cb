package com.mitanor.sketchphotoeditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the picture fitted and centred in the view, with an optional frame stretched over the
 * picture's rectangle. Outside that rectangle nothing is drawn, so the margins stay transparent.
 */
public class DemoView extends View {

    private Bitmap sourceBitmap;
    private Bitmap frameBitmap;
    private final Paint sourcePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceBitmap(Bitmap bitmap) {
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
        imageRect.set(left, top, left + width, top + height);
        canvas.drawBitmap(sourceBitmap, null, imageRect, sourcePaint);
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, imageRect, framePaint);
        }
    }
}
