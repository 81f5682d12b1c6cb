package com.mitanor.sketchphotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitanor.sketchphotoeditor.R;

import org.wysaid.cgeDemo.ActivitySketcher;

/**
 * Shows one thumbnail per bitmap and marks the chosen effect; the context must be an
 * ActivitySketcher, because clicks cast it to one.
 */
public final class EffectListAdapter
        extends RecyclerView.Adapter
{
    public int selectedPosition;
    Context context;
    private Bitmap[] bitmaps;
    private LayoutInflater inflater;

    public EffectListAdapter(Context context, Bitmap[] paramArrayOfBitmap)
    {
        // Position 0 starts out highlighted, so the first effect shows as chosen before any tap.
        selectedPosition = 0;
        // Reads the array length, so a null array fails here rather than later in getItemCount.
        Log.i("JORDAN", "List Adapter" + paramArrayOfBitmap.length);
        this.context = context;
        bitmaps = paramArrayOfBitmap;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount()
    {
        return bitmaps.length;
    }

    @Override
    public final int getItemViewType(int paramInt)
    {
        // Each position gets its own view type, so holders are never recycled between rows.
        return paramInt;
    }

    @Override
    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType)
    {
        // Inflating with no parent means the layout params of the row root are not applied.
        View view = inflater.inflate(R.layout.raw_effect_list, null);
        return new EffectViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, final int paramInt)
    {
        paramViewHolder = (EffectViewHolder)paramViewHolder;
        Log.d("TAG", "Effect List Adapter");
        ((EffectViewHolder)paramViewHolder).thumbnail.setImageBitmap(bitmaps[paramInt]);
        // Every bind resets the background, so a recycled holder cannot keep an old highlight.
        if (selectedPosition == paramInt) {
            ((EffectViewHolder)paramViewHolder).thumbnail.setBackgroundResource(R.drawable.out_line);
        } else {
            ((EffectViewHolder)paramViewHolder).thumbnail.setBackgroundResource(R.drawable.color_thumb);
        }
        ((EffectViewHolder)paramViewHolder).thumbnail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View paramAnonymousView)
            {
                ActivitySketcher sketcher = ((ActivitySketcher)EffectListAdapter.this.context);
                // Captures the bound position; after a rebind at a new position, the click handler
                // is replaced.
                int position = paramInt;

                // Hand the chosen effect index to the sketcher's view queue
                sketcher.glSurfaceView.post(new ActivitySketcher.ApplyFilterRunnable(sketcher, position));
                // The selection is stored only after the effect is posted, and the whole list is
                // redrawn to move the outline.
                EffectListAdapter.this.selectedPosition = paramInt;
                EffectListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public final class EffectViewHolder
            extends RecyclerView.ViewHolder
    {
        public View rootView;
        public ImageView thumbnail;

        public EffectViewHolder(View paramView)
        {
            super(paramView);
            rootView = paramView;
            thumbnail = ((ImageView)paramView.findViewById(R.id.imgItem));
        }
    }
}
