package com.mitanor.sketchphotoeditor.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Asks the media scanner to scan one file, so the gallery picks up a new or deleted picture.
 */
public class MediaScanner {

    public MediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
