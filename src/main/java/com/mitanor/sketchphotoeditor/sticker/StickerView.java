package com.mitanor.sketchphotoeditor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the picture. The view fills its parent and draws the bitmap at an offset that
 * a drag moves. In edit mode a frame surrounds the bitmap, with a delete handle on its top-left
 * corner. Touches outside the bitmap are not taken, so they reach the views below.
 */
public class StickerView extends View {

    /**
     * Told when the sticker is deleted, selected or raised above the others.
     */
    public interface OperationListener {
        void onStickerDeleted();

        void onStickerActivated(StickerView st);

        void onStickerRaised(StickerView st);
    }

    private static final float HANDLE_RADIUS = 24f;

    private Bitmap bitmap;
    // Top-left corner of the bitmap in this view.
    private float left = HANDLE_RADIUS, top = HANDLE_RADIUS;
    // Set once the bitmap has been centred or moved, so a later size change leaves it alone.
    private boolean placed;
    private boolean inEdit;
    private boolean dragging;
    private float lastX, lastY;
    private OperationListener operationListener;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(4f);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the sticker's bitmap, centred when the view's size is known, otherwise near the
     * top-left corner until the view is laid out.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        if (getWidth() > 0 && getHeight() > 0) {
            centreBitmap();
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    private void centreBitmap() {
        if (bitmap == null) {
            return;
        }
        left = (getWidth() - bitmap.getWidth()) / 2f;
        top = (getHeight() - bitmap.getHeight()) / 2f;
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && w > 0 && h > 0) {
            centreBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, left, top, bitmapPaint);
        if (inEdit) {
            canvas.drawRect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight(), framePaint);
            canvas.drawCircle(left, top, HANDLE_RADIUS, handlePaint);
            float arm = HANDLE_RADIUS * 0.45f;
            canvas.drawLine(left - arm, top - arm, left + arm, top + arm, crossPaint);
            canvas.drawLine(left - arm, top + arm, left + arm, top - arm, crossPaint);
        }
    }

    private boolean isOnDeleteHandle(float x, float y) {
        float dx = x - left;
        float dy = y - top;
        return dx * dx + dy * dy <= HANDLE_RADIUS * HANDLE_RADIUS;
    }

    private boolean isOnBitmap(float x, float y) {
        return x >= left && x <= left + bitmap.getWidth() && y >= top && y <= top + bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    return false;
                }
                if (inEdit && isOnDeleteHandle(x, y)) {
                    if (operationListener != null) {
                        operationListener.onStickerDeleted();
                    }
                    return true;
                }
                if (!isOnBitmap(x, y)) {
                    return false;
                }
                if (!inEdit && operationListener != null) {
                    operationListener.onStickerActivated(this);
                }
                bringToFront();
                if (operationListener != null) {
                    operationListener.onStickerRaised(this);
                }
                dragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    left += x - lastX;
                    top += y - lastY;
                    lastX = x;
                    lastY = y;
                    placed = true;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
