package com.mitanor.sketchphotoeditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * State shared by the editing screens (the picture as it moves from screen to screen, ad
 * switches, names and folders) and a few small view helpers.
 */
public class AppState {

    /** The cropped picture that the sketch screen starts from. */
    public static Bitmap sourceBitmap;
    /** The result of the sketch screen's effect. */
    public static Bitmap editedBitmap;
    /** The picture with texts and stickers, handed to the frame screen. */
    public static Bitmap savedBitmap;
    /** The finished picture shown by the share screen. */
    public static Bitmap finalBitmap;

    public static boolean hasEditedBitmap;
    public static boolean returnToSketcher;
    public static boolean adsEnabled = true;
    public static boolean interstitialEnabled = true;

    public static String appName = "Sketch Photo Editor";
    public static String developerName = "Mitanor";
    /** Folder that saved creations are written to and read from. */
    public static String storageDir = Environment.getExternalStorageDirectory().getPath() + "/Sketch Photo Editor";
    /** Font files under src/main/assets/fonts/. */
    public static String[] fontFiles = {"DejaVuSans-Bold.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf"};

    /**
     * Gives a title or label the app's first font.
     */
    public static void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[0]));
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
