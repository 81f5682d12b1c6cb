/*
 * Shows a fixed list of four sample effects. The list pairs each label with a drawable thumbnail
 * by index. Thumbnails are loaded through Glide with a cache signature tied to the app version.
 */
package com.mitanor.sketchphotoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.mitanor.sketchphotoeditor.R;

import java.util.ArrayList;

public final class SampleAdapter extends RecyclerView.Adapter
{
  /**
   * labels and imageResIds are parallel lists filled in the same order, so index 2 pairs "Sketch
   * Effect" with image_3. The row count comes from labels, so both lists must keep the same
   * length.
   */
  private ArrayList<String> labels = new ArrayList<String>();
  private ArrayList<Integer> imageResIds = new ArrayList<Integer>();
  private Context context;

  public SampleAdapter(Context context) {
    labels.add("Light Pencil");
    labels.add("Grain");
    labels.add("Sketch Effect");
    labels.add("Dark Fx");
    imageResIds.add(Integer.valueOf(R.drawable.image_1));
    imageResIds.add(Integer.valueOf(R.drawable.image_2));
    imageResIds.add(Integer.valueOf(R.drawable.image_3));
    imageResIds.add(Integer.valueOf(R.drawable.image_4));
    this.context = context;
  }

  @Override
  public final int getItemCount()
  {
    return labels.size();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // Inflating with the parent but not attaching it lets RecyclerView add the row itself while
    // the row's layout params still come from the parent.
    return new SampleViewHolder(LayoutInflater.from(context).inflate(R.layout.raw_list_sample, parent, false));
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    SampleViewHolder holder = (SampleViewHolder)viewHolder;
    holder.label.setText(labels.get(position));
    RequestManager loader = Glide.with(context);
    Integer imageResId = imageResIds.get(position);
    // ApplicationVersionSignature makes Glide reuse its cached thumbnails until the app version
    // changes, then load them fresh.
    loader.load(imageResId).signature(ApplicationVersionSignature.obtain(context)).into(holder.thumbnail);
  }

  public final class SampleViewHolder extends RecyclerView.ViewHolder
  {
    private TextView label;
    private ImageView thumbnail;

    public SampleViewHolder(View itemView) {
      super(itemView);
      label = itemView.findViewById(R.id.tv);
      thumbnail = itemView.findViewById(R.id.iv);
    }
  }
}
