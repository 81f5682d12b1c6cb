/*
 * Shows saved image paths as cards loaded with Glide and runs a multi-select mode whose state is
 * the static MyCreationActivity.selectedPositions list. When nothing is selected, a tap opens
 * CreationViewerActivity for that image and finishes the current screen. A long press adds the row
 * to the selection, switches the activity's selectionMode to 1 and updates its menu. While the
 * selection is non-empty, taps add rows too. The select button removes its row, and when the list
 * empties it calls resetSelectionMode. All handlers cast the context, so it must be a
 * MyCreationActivity. The highlight colour and button visibility are changed directly on the
 * tapped holder.
 */
package com.mitanor.sketchphotoeditor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.activity.CreationViewerActivity;
import com.mitanor.sketchphotoeditor.activity.MyCreationActivity;

import java.util.ArrayList;

@SuppressLint({"NewApi", "InflateParams"})
public final class GalleryAdapter extends RecyclerView.Adapter
{
    int lastPosition;
    Context context;
    // After the constructor, both list fields refer to the caller's list; the empty lists made
    // just before are replaced.
    public ArrayList<String> items;
    private ArrayList<String> imagePaths;
    private LayoutInflater inflater;

    public GalleryAdapter(Context context, ArrayList<String> paths)
    {
        lastPosition = 0;
        imagePaths = new ArrayList();
        items = new ArrayList();
        this.context = context;
        inflater = LayoutInflater.from(context);
        imagePaths = paths;
        items = paths;
        // The ids reported here are the row positions.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount()
    {
        return imagePaths.size();
    }

    @Override
    public final int getItemViewType(int position)
    {
        // One view type per position keeps each holder tied to the row it was first built for.
        return position;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_gallery_adapter, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        final GalleryViewHolder holder = (GalleryViewHolder)viewHolder;

        // Glide loads the image asynchronously from this path into the card's preview.
        String path = imagePaths.get(position);

        Glide.with(context).load(path).into(holder.previewImage);
        holder.previewImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // An empty selection list means the screen is not in selection mode, so a tap
                // opens the image instead of selecting it.
                if (MyCreationActivity.selectedPositions.size() == 0)
                {

                    MyCreationActivity activity = (MyCreationActivity)context;

                    activity.selectionCount = position;

                    Intent intent1 = new Intent(activity, CreationViewerActivity.class);
                    // The path is read from the activity's static imagePaths at the tapped index,
                    // together with the index itself.
                    intent1.putExtra("img_path", MyCreationActivity.imagePaths.get(activity.selectionCount));
                    intent1.putExtra("id", activity.selectionCount);
                    intent1.putExtra("isFromMain", true);
                    activity.startActivity(intent1);
                    // The current activity is finished after the viewer starts, so it is not left
                    // on the back stack beneath it.
                    activity.finish();
                }
                else
                {
                    holder.selectButton.setVisibility(View.VISIBLE);
                    holder.card.setCardBackgroundColor(Color.parseColor("#101f3c"));
                    // A second tap on a selected row leaves the selection as it is.
                    if (!MyCreationActivity.selectedPositions.contains(position))
                    {
                        MyCreationActivity.selectedPositions.add(Integer.valueOf(position));
                    }
                }
            }
        });
        holder.selectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                holder.selectButton.setVisibility(View.GONE);
                holder.card.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                // A position is selected at most once, so the loop removes its only entry.
                for (int i = 0; i < MyCreationActivity.selectedPositions.size(); i++) {
                    if (position == MyCreationActivity.selectedPositions.get(i).intValue()) {
                        // remove(i) with an int takes the index overload, so it drops the i-th
                        // entry, not the value i.
                        MyCreationActivity.selectedPositions.remove(i);
                    }
                }
                // Rebinding every row refreshes the grid after the selection shrinks.
                GalleryAdapter.this.notifyDataSetChanged();
                // When the last selected row is cleared, the activity leaves selection mode.
                if (MyCreationActivity.selectedPositions.size() == 0) {
                    ((MyCreationActivity)context).resetSelectionMode();
                }
            }
        });
        holder.previewImage.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public final boolean onLongClick(View view)
            {
                // A long press adds the row unless it is already selected.
                if (!MyCreationActivity.selectedPositions.contains(position))
                {
                    MyCreationActivity.selectedPositions.add(Integer.valueOf(position));
                }
                holder.selectButton.setVisibility(View.VISIBLE);
                MyCreationActivity activity = (MyCreationActivity)context;
                // The menu is updated only on the switch into mode 1, not on every later long
                // press.
                if (activity.selectionMode != 1)
                {
                    activity.selectionMode = 1;
                    activity.updateMenuVisibility(activity.selectionMode);
                }
                holder.card.setCardBackgroundColor(Color.parseColor("#101f3c"));
                // Returning true consumes the long press, so the ordinary click handler does not
                // also run for it.
                return true;
            }
        });
    }

    public final class GalleryViewHolder
            extends RecyclerView.ViewHolder
    {
        public View rootView;
        public ImageView previewImage;
        public ImageButton selectButton;
        public CardView card;

        public GalleryViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            previewImage = itemView.findViewById(R.id.gallery_image_preview_item);
            selectButton = itemView.findViewById(R.id.imgbtn_select);
            card = itemView.findViewById(R.id.cardView);
        }
    }
}
