package com.mitanor.sketchphotoeditor.Utils;

/**
 * One frame in the frame list: the drawable resource of the frame.
 */
public class FrameItem {
    public int resId;

    public FrameItem(int resId) {
        this.resId = resId;
    }
}
