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

/**
 * Font picker; row 0 is the default typeface, later rows load fonts from assets by name.
 */
public final class FontListAdapter extends RecyclerView.Adapter
{
    int selectedPosition;
    Context context;
    ArrayList<String> fonts;

    public FontListAdapter(Context paramContext, ArrayList<String> paramArrayList)
    {
        // -1 means no font is selected yet, so setSelectedPosition has no old row to refresh.
        selectedPosition = -1;
        context = paramContext;
        fonts = paramArrayList;
    }

    @Override
    public final int getItemCount()
    {
        return fonts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType)
    {
        View view = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.raw_font_layout, null);
        return new FontViewHolder(view);
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
        FontViewHolder holder = (FontViewHolder)paramViewHolder;
        AssetManager assets = context.getAssets();
        // Any effect of this is always overwritten by the selection check just below.
        if (paramInt == 0) {
            holder.container.setBackgroundResource(R.drawable.textview_border);
        }
        if (selectedPosition == paramInt) {
            holder.container.setBackgroundResource(R.drawable.textview_border);
        } else {
            holder.container.setBackgroundResource(R.drawable.textview_white);
        }
        if (paramInt == 0) {
            // Row 0 uses the system default; its list entry is never read as a file name.
            holder.previewText.setTypeface(null);
        } else {
            // The asset path is the font directory string followed by the list entry, so the
            // directory string must end with a separator.
            holder.previewText.setTypeface(Typeface.createFromAsset(assets, context.getResources().getString(R.string.font_dir) + (String)fonts.get(paramInt)));
        }
        holder.previewText.setText(context.getResources().getString(R.string.change_font_preview_text));
    }

    public final void setSelectedPosition(int paramInt)
    {
        // Refreshes the old row before changing it, so its highlight is cleared.
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        if (selectedPosition != paramInt) {
            selectedPosition = paramInt;
        }
        // Refreshes the new row even when it was already selected.
        notifyItemChanged(paramInt);
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder
    {
        TextView previewText;
        LinearLayout container;

        public FontViewHolder(View paramView)
        {
            super(paramView);
            previewText = ((TextView)paramView.findViewById(R.id.tvChangeFontThumb));
            container = ((LinearLayout)paramView.findViewById(R.id.rawMainLayout));
        }
    }
}
