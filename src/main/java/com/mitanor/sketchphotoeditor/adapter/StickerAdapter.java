package com.mitanor.sketchphotoeditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mitanor.sketchphotoeditor.R;

public final class StickerAdapter
        extends BaseAdapter
{

    /**
     * Overwritten on every getView call, so it only ever refers to the most recently bound row's
     * image.
     */
    ImageView imageView;
    Context context;
    private String[] assetPaths;
    private LayoutInflater inflater;

    public StickerAdapter(Context context, String[] assetPaths)
    {
        this.context = context;
        this.assetPaths = assetPaths;
        inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public final int getCount()
    {
        return assetPaths.length;
    }

    @Override
    public final Object getItem(int position)
    {
        // Returns the relative asset path string, not a loaded image.
        return assetPaths[position];
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.raw_sticker_item, null);
        }
        imageView = convertView.findViewById(R.id.imgEditing);
        RequestManager loader = Glide.with(context);
        Uri uri = Uri.parse("file:///android_asset/" + assetPaths[position]);
        loader.load(uri).into(imageView);
        System.gc();
        return convertView;
    }
}
