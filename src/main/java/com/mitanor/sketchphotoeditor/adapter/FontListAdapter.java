/*
 * Lists font choices, each row showing the same preview text drawn in its font. Row 0 uses the
 * default typeface, and every other row loads its typeface from assets using the font_dir prefix
 * plus the list entry. selectedPosition picks the bordered background at bind time.
 * setSelectedPosition moves it and asks RecyclerView to rebind both the old and new rows.
 */
package com.mitanor.sketchphotoeditor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitanor.sketchphotoeditor.R;

import java.util.ArrayList;

public final class FontListAdapter extends RecyclerView.Adapter
{
    /**
     * Starts at -1, meaning no row is selected yet.
     */
    int selectedPosition;
    Context context;
    ArrayList<String> fonts;

    public FontListAdapter(Context context, ArrayList<String> fonts)
    {
        selectedPosition = -1;
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public final int getItemCount()
    {
        return fonts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_font_layout, null);
        return new FontViewHolder(view);
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        FontViewHolder holder = (FontViewHolder)viewHolder;
        AssetManager assets = context.getAssets();
        if (position == 0) {
            holder.container.setBackgroundResource(R.drawable.textview_border);
        }
        if (selectedPosition == position) {
            holder.container.setBackgroundResource(R.drawable.textview_border);
        } else {
            holder.container.setBackgroundResource(R.drawable.textview_white);
        }
        if (position == 0) {
            // Passing null sets the default typeface, so the first list entry is never used as an
            // asset path.
            holder.previewText.setTypeface(null);
        } else {
            // The asset path is the font_dir string with the entry appended; for example, a prefix
            // "f/" and an entry "a.ttf" give "f/a.ttf". A new Typeface is created on every bind.
            holder.previewText.setTypeface(Typeface.createFromAsset(assets, context.getResources().getString(R.string.font_dir) + fonts.get(position)));
        }
        holder.previewText.setText(context.getResources().getString(R.string.change_font_preview_text));
    }

    /**
     * Example: with row 2 selected, calling this with 5 rebinds row 2 with the white background
     * and row 5 with the border. With nothing selected (-1), only the new row is notified.
     */
    public final void setSelectedPosition(int position)
    {
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        if (selectedPosition != position) {
            selectedPosition = position;
        }
        notifyItemChanged(position);
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder
    {
        TextView previewText;
        LinearLayout container;

        public FontViewHolder(View itemView)
        {
            super(itemView);
            previewText = itemView.findViewById(R.id.tvChangeFontThumb);
            container = itemView.findViewById(R.id.rawMainLayout);
        }
    }
}
