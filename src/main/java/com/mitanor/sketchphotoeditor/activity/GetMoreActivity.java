/*
 * Shows two buttons whose clicks both go to onClick: one opens the store's search for the
 * publisher's apps, and the other closes the screen.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AppState;

/**
 * Last screen before leaving the app: offers the publisher's other apps, or exits. The start
 * screen has already finished, so leaving this screen leaves the app.
 */
public class GetMoreActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_more);
        // Both buttons share this activity as their listener, so onClick tells them apart by view
        // id.
        findViewById(R.id.btnMoreApps).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);
    }

    private void openDeveloperPage() {
        // Builds a market: link that searches by AppState.developerName. If no app handles that
        // scheme, startActivity throws ActivityNotFoundException, which is caught here so the
        // screen stays open and a toast shows instead.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + AppState.developerName));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMoreApps:
                openDeveloperPage();
                break;
            case R.id.btnExit:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen the same way the exit button does.
        finish();
    }
}
