package com.mitanor.sketchphotoeditor;

import android.os.Environment;

import androidx.core.content.FileProvider;

import com.mitanor.sketchphotoeditor.Utils.AppState;

import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * Each Robolectric test has its own external storage, while the app's creations folder and
 * FileProvider's roots are kept in statics: this points both at the current test's storage.
 */
final class TestStorage {

    static void fresh() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        AppState.storageDir = Environment.getExternalStorageDirectory().getPath() + "/Sketch Photo Editor";
    }
}
