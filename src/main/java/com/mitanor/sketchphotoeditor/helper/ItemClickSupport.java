package com.mitanor.sketchphotoeditor.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mitanor.sketchphotoeditor.R;

/**
 * Turns clicks on a list's rows into FontSelectListener calls with the row's adapter position.
 * It stores itself as the list's R.id.item_click_support tag, so it can be found again.
 */
public class ItemClickSupport {

    /**
     * Told which row was clicked.
     */
    public interface FontSelectListener {
        void onFontSelected(int position);
    }

    public FontSelectListener fontSelectListener;
    private final RecyclerView recyclerView;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (fontSelectListener != null && position != RecyclerView.NO_POSITION) {
                fontSelectListener.onFontSelected(position);
            }
        }
    };

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
