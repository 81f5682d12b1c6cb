package com.mitanor.sketchphotoeditor.model;

import android.widget.TextView;

/**
 * One text added to the picture: its view, its words, its colour and the index of its font in
 * the font list (0 is the default font).
 */
public class TextItem {
    public TextView view;
    public String text;
    public int color;
    public int fontIndex;

    public TextItem(TextView view, String text, int color) {
        this.view = view;
        this.text = text;
        this.color = color;
        this.fontIndex = 0;
    }
}
