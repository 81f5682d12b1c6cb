package com.mitanor.sketchphotoeditor.Utils;

import android.view.MotionEvent;
import android.view.View;

import com.mitanor.sketchphotoeditor.R;

/**
 * Touch listener for the added texts: a touch selects the text, a drag moves it with the finger,
 * and lifting the finger over the remove bar (R.id.rlremoveview) removes it.
 */
public class DragTouchListener implements View.OnTouchListener {

    private final TextEditListener listener;
    private float lastX, lastY;
    private boolean moved;
    private boolean overRemoveBar;

    public DragTouchListener(TextEditListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onTextFocusChanged(view);
                lastX = rawX;
                lastY = rawY;
                moved = false;
                overRemoveBar = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - lastX;
                float dy = rawY - lastY;
                if (dx == 0 && dy == 0) {
                    break;
                }
                view.setX(view.getX() + dx);
                view.setY(view.getY() + dy);
                lastX = rawX;
                lastY = rawY;
                if (!moved) {
                    moved = true;
                    listener.onTextHoldAndMove(view);
                }
                boolean over = isOverRemoveBar(view, rawX, rawY);
                if (over != overRemoveBar) {
                    overRemoveBar = over;
                    listener.setDeleteHighlight(over);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isOverRemoveBar(view, rawX, rawY)) {
                    listener.onTextRemoved(view);
                }
                endHold(view);
                break;
            case MotionEvent.ACTION_CANCEL:
                endHold(view);
                break;
        }
        return true;
    }

    private void endHold(View view) {
        // The highlight is reset so the bar shows unmarked the next time it appears.
        if (overRemoveBar) {
            overRemoveBar = false;
            listener.setDeleteHighlight(false);
        }
        listener.onRemoveHold(view);
    }

    /**
     * Whether the screen point lies on the remove bar; a hidden bar never matches.
     */
    private boolean isOverRemoveBar(View view, float rawX, float rawY) {
        View removeBar = view.getRootView().findViewById(R.id.rlremoveview);
        if (removeBar == null || !removeBar.isShown()) {
            return false;
        }
        int[] location = new int[2];
        removeBar.getLocationOnScreen(location);
        return rawX >= location[0] && rawX <= location[0] + removeBar.getWidth()
                && rawY >= location[1] && rawY <= location[1] + removeBar.getHeight();
    }
}
