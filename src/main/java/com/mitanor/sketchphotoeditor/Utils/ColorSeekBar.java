package com.mitanor.sketchphotoeditor.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar of a fixed palette drawn as equal segments, with a thumb on the current one.
 * Touching or dragging along the bar picks the colour under the finger. The first colour is red,
 * the colour new texts start with.
 */
public class ColorSeekBar extends View {

    /**
     * Told about every colour the bar moves to.
     */
    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    private static final int[] COLORS = {
            Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE, Color.GRAY, Color.BLACK
    };

    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int position;
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        thumbBorderPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        onColorChangeListener = listener;
    }

    public int getColor() {
        return COLORS[position];
    }

    /**
     * Returns the palette index of the colour, or 0 when the palette does not hold it.
     */
    public int getColorPosition(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Moves the thumb and the current colour to the palette index and tells the listener.
     */
    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(COLORS.length - 1, position));
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChanged(getColor());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (thumbRadius * 2 + thumbBorderPaint.getStrokeWidth() * 2)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    // The bar leaves room for half a thumb at each end, so the end thumbs are not cut off.
    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float segmentWidth() {
        float barWidth = getWidth() - getPaddingRight() - thumbRadius - barLeft();
        return Math.max(barWidth, 1) / COLORS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = barLeft();
        float segment = segmentWidth();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float halfBar = thumbRadius / 2;
        for (int i = 0; i < COLORS.length; i++) {
            segmentPaint.setColor(COLORS[i]);
            canvas.drawRect(left + i * segment, centerY - halfBar, left + (i + 1) * segment, centerY + halfBar, segmentPaint);
        }
        float thumbX = left + (position + 0.5f) * segment;
        thumbPaint.setColor(getColor());
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int touched = (int) ((event.getX() - barLeft()) / segmentWidth());
                touched = Math.max(0, Math.min(COLORS.length - 1, touched));
                // A drag inside one segment does not repeat the same colour.
                if (touched != position || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    setColorBarPosition(touched);
                }
                return true;
            default:
                return true;
        }
    }
}
