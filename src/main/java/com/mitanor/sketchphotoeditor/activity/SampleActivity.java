/*
 * Shows a toolbar titled Sample Images above a vertical list whose rows come from a SampleAdapter
 * built with this activity.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.adapter.SampleAdapter;

/**
 * Lists the bundled sample pictures of the sketch effects.
 */
public class SampleActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Sample Images");
        setSupportActionBar(toolbar);

        RecyclerView sampleList = findViewById(R.id.rvSample);
        // RecyclerView lays out no rows without a layout manager, so the list would stay empty if
        // this line were dropped.
        sampleList.setLayoutManager(new LinearLayoutManager(this));
        sampleList.setAdapter(new SampleAdapter(this));
    }
}
