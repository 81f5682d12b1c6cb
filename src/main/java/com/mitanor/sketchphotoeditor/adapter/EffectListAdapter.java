/*
 * Shows one thumbnail per effect bitmap and turns a tap into a filter change on the sketch screen.
 * On a tap it posts an ApplyFilterRunnable carrying the tapped index to the sketcher's GL surface
 * view, then marks that thumbnail as selected. The click handler casts the context, so the adapter
 * must be built with an ActivitySketcher. selectedPosition is read only while binding to choose
 * between the outline and plain backgrounds, so each change to it needs a rebind.
 */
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

public final class EffectListAdapter
        extends RecyclerView.Adapter
{
    /**
     * Starts at 0, so the first thumbnail is outlined before any tap.
     */
    public int selectedPosition;
    Context context;
    private Bitmap[] bitmaps;
    private LayoutInflater inflater;

    public EffectListAdapter(Context context, Bitmap[] bitmaps)
    {
        selectedPosition = 0;
        Log.i("JORDAN", "List Adapter" + bitmaps.length);
        this.context = context;
        this.bitmaps = bitmaps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount()
    {
        return bitmaps.length;
    }

    @Override
    public final int getItemViewType(int position)
    {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position it was built for.
        return position;
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are the row indices.
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.raw_effect_list, null);
        return new EffectViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        EffectViewHolder holder = (EffectViewHolder)viewHolder;
        Log.d("TAG", "Effect List Adapter");
        // The array order defines the effect index, because the same position is later handed to
        // ApplyFilterRunnable.
        holder.thumbnail.setImageBitmap(bitmaps[position]);
        if (selectedPosition == position) {
            holder.thumbnail.setBackgroundResource(R.drawable.out_line);
        } else {
            holder.thumbnail.setBackgroundResource(R.drawable.color_thumb);
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                ActivitySketcher sketcher = ((ActivitySketcher)EffectListAdapter.this.context);
                // Hand the chosen effect index to the sketcher's view queue. The bound position is
                // captured; after a rebind at a new position, the click handler is replaced.
                sketcher.glSurfaceView.post(new ActivitySketcher.ApplyFilterRunnable(sketcher, position));
                // The filter is queued first, then the selection moves and every row is rebound,
                // which clears the old outline and draws the new one.
                EffectListAdapter.this.selectedPosition = position;
                EffectListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public final class EffectViewHolder
            extends RecyclerView.ViewHolder
    {
        public View rootView;
        public ImageView thumbnail;

        public EffectViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            thumbnail = itemView.findViewById(R.id.imgItem);
        }
    }
}
