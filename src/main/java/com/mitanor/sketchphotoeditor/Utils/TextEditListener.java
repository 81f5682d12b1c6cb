package com.mitanor.sketchphotoeditor.Utils;

import android.view.View;

/**
 * Callbacks from DragTouchListener while a text is touched, dragged or dropped on the remove bar.
 */
public interface TextEditListener {

    /** The text was touched and becomes the selected one. */
    void onTextFocusChanged(View view);

    /** The text started moving; the remove bar should show. */
    void onTextHoldAndMove(View view);

    /** The text was dropped on the remove bar. */
    void onTextRemoved(View view);

    /** The finger was lifted; the remove bar should hide. */
    void onRemoveHold(View view);

    /** True while the finger is over the remove bar. */
    void setDeleteHighlight(boolean mark);
}
