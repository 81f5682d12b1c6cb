/*
 * Lays text labels and bitmap stickers over the edited sketch in AppState.editedBitmap, then
 * flattens the result into AppState.savedBitmap and opens AddFrameActivity. Text is typed into an
 * inflated input overlay, turned into a draggable TextView inside imageContainer, and tracked in
 * textData so the font list and color bar can restyle whichever entry selectedIndex points at.
 * Stickers come from asset folders through a dialog grid; each becomes a StickerView in
 * stickerLayer, and only currentStickerView is in edit mode. The isTextMode and textEditing flags
 * decide which menu item shows and what Back does. On save, SaveTask captures the container;
 * navigation waits for an interstitial to close when one is loaded.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AdConfig;
import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.Utils.ColorSeekBar;
import com.mitanor.sketchphotoeditor.Utils.DragTouchListener;
import com.mitanor.sketchphotoeditor.Utils.TextEditListener;
import com.mitanor.sketchphotoeditor.adapter.FontListAdapter;
import com.mitanor.sketchphotoeditor.adapter.StickerAdapter;
import com.mitanor.sketchphotoeditor.helper.ItemClickSupport;
import com.mitanor.sketchphotoeditor.model.TextItem;
import com.mitanor.sketchphotoeditor.sticker.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.wysaid.cgeDemo.ActivitySketcher;

/**
 * Screen that lays text and stickers over AppState.editedBitmap, then writes the combined image
 * to AppState.savedBitmap and moves on to AddFrameActivity.
 */
public class AddTextAndStickerActivity extends AppCompatActivity implements View.OnClickListener, TextEditListener, ItemClickSupport.FontSelectListener {
    private Toolbar toolbar;
    TextView selectedTextView;
    FrameLayout imageContainer, stickerLayer;
    LinearLayout bottomLayout, fontEditingLayout;
    ImageView closeButton;
    RelativeLayout removeViewLayout;
    private ImageView removeIcon;
    ImageView textButton,stickerButton;
    DragTouchListener touchListener;
    RecyclerView fontList;
    FontListAdapter fontAdapter;
    StickerAdapter stickerAdapter;
    /**
     * selectedIndex indexes textData and stays -1 until the first text is added, which is what
     * guards the color and font handlers; activeViewId keeps the id of the text view last selected
     * through onTextFocusChanged.
     */
    int selectedIndex = -1, fontIndex = -1, activeViewId;
    /**
     * Font names for the horizontal list: position 0 is the "default" entry, and position p maps
     * to AppState.fontFiles[p - 1].
     */
    ArrayList<String> fonts = new ArrayList<>();
    ColorSeekBar colorPicker;
    ValueAnimator animator;

    /**
     * One entry per added text view, holding its view, string, color and font position; selection
     * and restyling locate views through this list.
     */
    ArrayList<TextItem> textData = new ArrayList<>();
    /**
     * isTextMode chooses the menu items in onCreateOptionsMenu, while textEditing makes Back
     * cancel text entry instead of leaving the screen.
     */
    boolean isTextMode = false;
    EditText textWriter;
    View addTextLayout;
    MenuItem saveOperation;
    MenuItem writeText;
    private boolean textEditing = false;

    /**
     * Added stickers in insertion order; a sticker leaves this list when its own delete callback
     * fires.
     */
    ArrayList<View> stickerViews;
    StickerView currentStickerView;

    /**
     * Set to 101 once saving finishes, so the interstitial close callback knows it must go on to
     * the frame screen.
     */
    int pendingAction;
    InterstitialAd mInterstitialAd;
    /**
     * Static, so the counter keeps rising across instances of this screen; the first text view
     * added after start gets id 1001, the next 1002, and these ids are how onTextFocusChanged
     * matches a touched view to its textData entry.
     */
    public static int viewCount=1000;
    public static int itemIndex;
    GridView gvStickers;
    /**
     * Asset paths of the stickers currently in the grid, each already prefixed with its folder so
     * getAssets().open can use it directly.
     */
    String[] stickerList;
    ImageView editStickerTextImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text_and_sticker);
        com.google.android.gms.ads.AdView mAdView  = findViewById(R.id.adView);

        AdRequest adRequest= null;
        // In test mode the banner request names a test device, so the ad served is a test ad.
        if(AdConfig.testMode) {
            adRequest = (new AdRequest.Builder()).addTestDevice(getString(R.string.test_device_ashush)).build();
        }
        else{
            adRequest = new AdRequest.Builder().build();
        }
        // Start loading the ad in the background.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        mAdView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        if (AppState.interstitialEnabled) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The close callback also fires for ads not triggered by saving, so navigation
                    // only happens when pendingAction marks a finished save.
                    if (pendingAction == 101) {
                        Intent intent = new Intent(AddTextAndStickerActivity.this, AddFrameActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    // A fresh request is loaded after each close because a shown interstitial
                    // cannot be shown again.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            });
        }

        toolbar = findViewById(R.id.toolbar);
        imageContainer = findViewById(R.id.flImageContainer);
        editStickerTextImage = findViewById(R.id.imgEditStickerText);

        bottomLayout = findViewById(R.id.llBottom);
        fontEditingLayout = findViewById(R.id.llFontEditing);
        colorPicker = findViewById(R.id.csbColorPicker_final);
        fontList = findViewById(R.id.rvFonts_final);
        removeIcon = findViewById(R.id.ivRemoveView);
        removeViewLayout = findViewById(R.id.rlremoveview);
        closeButton = findViewById(R.id.closeFontEditing);
        textButton = findViewById(R.id.tvText);
        stickerButton = findViewById(R.id.tvSticker);
        stickerLayer = findViewById(R.id.flSticker);



        // Set Title
        toolbar.setTitle(getResources().getString(R.string.add_text_sticker));
        toolbar.setTitleTextColor(getResources().getColor(R.color.header_text_color));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));


        // Set Font of Toolbar Title
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                AppState.applyFont(getApplicationContext(),textView);
            }
        }

        setSupportActionBar(toolbar);
        stickerViews=new ArrayList<>();
        // Horizontal, fixed-size list of font previews under the text editing controls.
        fontList.setLayoutManager(new LinearLayoutManager(AddTextAndStickerActivity.this, LinearLayoutManager.HORIZONTAL, false));
        fontList.setHasFixedSize(true);
        setupFontList();


        editStickerTextImage.setOnClickListener(this);

        // Set the preprocessed image on the view
        this.editStickerTextImage.setImageBitmap(AppState.editedBitmap);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Listen to touch on text views
        touchListener = new DragTouchListener(this);
        colorPicker.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                // Color changes apply only when a text is selected, and the color is stored in the
                // TextItem too so reselecting the text can put the bar back at that color.
                if (selectedTextView != null && selectedIndex != -1) {
                    textData.get(selectedIndex).view.setTextColor(color);
                    textData.get(selectedIndex).color = color;
                }
            }
        });



        // On Close
        closeButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
    }
    // Font Name
    private void setupFontList() {
        // Clearing first keeps repeated calls from adding the font names twice.
        if (fonts.size() > 0) fonts.clear();
        fonts.add("default");
        for (int i = 0; i < AppState.fontFiles.length; i++) {
            fonts.add(AppState.fontFiles[i]);
        }

        // The adapter reads the same fonts list, so positions in the list and in fonts agree.
        fontAdapter = new FontListAdapter(AddTextAndStickerActivity.this, fonts);
        fontList.setAdapter(fontAdapter);

        // Reuse the click support already attached to the list, or attach a new one
        ItemClickSupport support = (ItemClickSupport) fontList.getTag(R.id.item_click_support);
        (support == null ? new ItemClickSupport(fontList) : support).fontSelectListener = this;
    }

    /**
     * Needs a valid selectedIndex; onFontSelected checks it before calling. A null typeface resets
     * the view to the default font.
     */
    private void applyTypeface(Typeface tf) {
        textData.get(selectedIndex).view.setTypeface(tf);
        fontAdapter.notifyDataSetChanged();
    }
    // Selection View
    private void clearSelection() {
        for (int i = 0; i < textData.size(); i++) {
            textData.get(i).view.setBackground(null);
        }
        if(currentStickerView!=null)
        {
            currentStickerView.setInEdit(false);
        }
    }

    /**
     * Reverts everything the tvText case set up: flags back to false, the input overlay removed
     * from imageContainer, the keyboard hidden, and invalidateOptionsMenu rebuilds the menu so
     * Save replaces the add-text item.
     */
    private void exitTextEditing() {
        isTextMode = false;
        textEditing = false;
        invalidateOptionsMenu();
        toolbar.setTitle(getResources().getString(R.string.add_text_sticker));
        imageContainer.removeView(addTextLayout);
        AppState.hideKeyboard(getApplicationContext(), textWriter);
        imageContainer.invalidate();
    }
    /**
     * A view that already has a background is already bordered and selected, so the method does
     * nothing for it.
     */
    @Override
    public void onTextFocusChanged(View view) {
        if (view.getBackground() == null) {

            // Every other text view loses its border, leaving at most one selected view.
            for (int i = 0; i < textData.size(); i++) {
                if (view.getId() == textData.get(i).view.getId()) {
                    textData.get(i).view.setBackgroundResource(R.drawable.border);
                    selectedIndex = i;
                    activeViewId=textData.get(i).view.getId();
                    fontIndex = 0;
                    AppState.showView(bottomLayout);
                    AppState.hideView(fontEditingLayout);
                    textData.get(i).view.bringToFront();
                    textData.get(i).view.invalidate();
                    // The font list and color bar are moved to the values stored for this text, so
                    // they show its current style rather than the last text's.
                    fontAdapter.setSelectedPosition(textData.get(selectedIndex).fontIndex);
                    fontList.scrollToPosition(textData.get(selectedIndex).fontIndex);
                    int position = colorPicker.getColorPosition(textData.get(selectedIndex).color);
                    colorPicker.setColorBarPosition(position);
                } else {
                    textData.get(i).view.setBackground(null);
                }
            }
        }
    }

    /**
     * While a text is being dragged the delete strip takes the toolbar's place.
     */
    @Override
    public void onTextHoldAndMove(View view) {
        removeIcon.setVisibility(View.VISIBLE);
        removeViewLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);

    }

    /**
     * Only the view is removed from the container; its textData entry stays. The editing panel is
     * swapped back for the font panel.
     */
    @Override
    public void onTextRemoved(View view) {
        if (view instanceof TextView) {
            imageContainer.removeView(view);
            AppState.showView(fontEditingLayout);
            AppState.hideView(bottomLayout);
        }
    }

    @Override
    public void onRemoveHold(View view) {
        removeIcon.setVisibility(View.GONE);
        removeViewLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the font list's click support with the tapped position.
     */
    @Override
    public void onFontSelected(int position) {
        // Position 0 passes a null typeface, which gives the default font. With no text yet there
        // is nothing to restyle.
        if (selectedIndex != -1) applyTypeface(position == 0 ? null : Typeface.createFromAsset(getAssets(), "fonts/" + fonts.get(position)));
        // The position is stored so reselecting this text can scroll the font list back to it.
        if (selectedIndex != -1) textData.get(selectedIndex).fontIndex = position;
        fontAdapter.setSelectedPosition(position);
    }

    @Override
    public void setDeleteHighlight(boolean mark) {
        if (mark) {
            removeViewLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
            removeIcon.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.red));
            removeIcon.setImageResource(R.drawable.delete_open);
        } else {
            removeViewLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
            removeIcon.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
            removeIcon.setImageResource(R.drawable.delete_close);
        }
    }

    @Override
    public void onBackPressed() {
        // While text is being typed, Back only cancels the input overlay and stays on this screen.
        if (textEditing) {
            exitTextEditing();
            AppState.hideView(bottomLayout);
        } else {
            // The flag is left in AppState for the sketcher screen to read; this screen is not
            // finished here.
            AppState.returnToSketcher = true;
            Intent back = new Intent(this, ActivitySketcher.class);
            startActivity(back);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the base image or the close button deselects everything and shows the font
            // panel in place of the text editing bar.
            case R.id.imgEditStickerText:
                clearSelection();
                AppState.showView(fontEditingLayout);
                AppState.hideView(bottomLayout);
                break;
            case R.id.closeFontEditing:
                clearSelection();
                AppState.showView(fontEditingLayout);
                AppState.hideView(bottomLayout);
                break;
            // Starts text entry: the new input layout is added to imageContainer and focused, the
            // keyboard is opened, and the menu is rebuilt to show the add-text item, which
            // together with the Done key is how the text is committed.
            case R.id.tvText:
                // clear sticker selection
                if(currentStickerView!=null)
                {
                    currentStickerView.setInEdit(false);
                }
                AppState.showView(bottomLayout);
                clearSelection();
                getDelegate().invalidateOptionsMenu();
                isTextMode = true;
                textEditing = true;
                invalidateOptionsMenu();
                getSupportActionBar().show();
                addTextLayout = getLayoutInflater().inflate(R.layout.layout_add_text, null);
                imageContainer.addView(addTextLayout);
                imageContainer.bringToFront();
                textWriter = addTextLayout.findViewById(R.id.edtAddText);
                textWriter.requestFocus();
                textWriter.performClick();
                // The Done key on the keyboard commits the text in the same way as the menu item.
                textWriter.setOnEditorActionListener(editorActionListener);
                AppState.showKeyboard(getApplicationContext(), textWriter);
                break;
             case R.id.tvSticker:
                 // The dialog opens on the animal folder; the five category images call back into
                 // this onClick, where their cases reload gvStickers with another folder.
                 final Dialog sticker= new Dialog(AddTextAndStickerActivity.this);
                 sticker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 sticker.setContentView(R.layout.dialog_sticker);
                 sticker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                 sticker.setCanceledOnTouchOutside(true);
                 ImageView imgC1=sticker.findViewById(R.id.imgC1);
                 ImageView imgC2=sticker.findViewById(R.id.imgC2);
                 ImageView imgC3=sticker.findViewById(R.id.imgC3);
                 ImageView imgC4=sticker.findViewById(R.id.imgC4);
                 ImageView imgC5=sticker.findViewById(R.id.imgC5);
                 gvStickers=sticker.findViewById(R.id.gvStickerList);
                 loadStickerFolder("animalstickers");
                 imgC1.setOnClickListener(this);
                 imgC2.setOnClickListener(this);
                 imgC3.setOnClickListener(this);
                 imgC4.setOnClickListener(this);
                 imgC5.setOnClickListener(this);

                 stickerAdapter = new StickerAdapter(getApplicationContext(),stickerList);
                 gvStickers.setAdapter(stickerAdapter);
                 gvStickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                         Bitmap bmp = null;
                         try
                         {
                             // stickerList holds full asset paths, so the position in the grid
                             // opens the matching file; if opening fails, bmp stays null and the
                             // sticker is still created.
                             InputStream in = getAssets().open(stickerList[position]);
                             bmp = BitmapFactory.decodeStream(in);
                             in.close();
                         }
                         catch (IOException e)
                         {
                             e.printStackTrace();
                         }
                         final StickerView stickerView = new StickerView(AddTextAndStickerActivity.this);
                         stickerView.setBitmap(bmp);

                         stickerView.setOperationListener(new StickerView.OperationListener() {
                             @Override
                             public void onStickerDeleted() {
                                 // Deleting a sticker removes it from both the list and the layer.
                                 stickerViews.remove(stickerView);
                                 stickerLayer.removeView(stickerView);
                             }
                             @Override
                             public void onStickerActivated(StickerView st) {
                                 // Hands edit mode to the touched sticker; currentStickerView is
                                 // already set, because adding any sticker sets it.
                                 currentStickerView.setInEdit(false);
                                 currentStickerView = st;
                                 currentStickerView.setInEdit(true);
                             }
                             @Override
                             public void onStickerRaised(StickerView st) {
                                 // A sticker already last in the list is left where it is.
                                 int currentIndex=stickerViews.indexOf(st);
                                 if (currentIndex != stickerViews.size() - 1) {
                                     // Move the sticker to the end of the list
                                     stickerViews.add(stickerViews.size() - 1, stickerViews.remove(currentIndex));
                                 }
                             }
                         });
                         // Each sticker fills the whole layer, so it can be dragged anywhere over
                         // the image.
                         stickerLayer.addView(stickerView,new RelativeLayout.LayoutParams(
                                 ViewGroup.LayoutParams.MATCH_PARENT,
                                 ViewGroup.LayoutParams.MATCH_PARENT));
                         stickerViews.add(stickerView);
                         // The previous sticker leaves edit mode so that only the new one shows
                         // its handles.
                         if (currentStickerView != null) {
                             currentStickerView.setInEdit(false);
                         }
                         currentStickerView = stickerView;
                         currentStickerView.setInEdit(true);
                         sticker.dismiss();
                     }
                 });
                 sticker.show();
                 break;
            // These cases come from the category images in the sticker dialog and need gvStickers,
            // which is only set once that dialog has been built.
            case R.id.imgC2:
                loadStickerFolder("lovestickers");
                break;
            case R.id.imgC1:
                loadStickerFolder("animalstickers");
                break;
            case R.id.imgC3:
                loadStickerFolder("mixstickers");
                break;
            case R.id.imgC4:
                loadStickerFolder("monsterstickers");
                break;
            case R.id.imgC5:
                loadStickerFolder("partystickers");
                break;
        }
    }
    /**
     * AssetManager.list returns bare file names, so each is prefixed with the folder, for example
     * an entry "a.png" in "lovestickers" becomes "lovestickers/a.png". On IOException stickerList
     * stays null and the adapter is built with null.
     */
    private  void  loadStickerFolder(String  stickerFolder)
    {
        AssetManager  am = getAssets();
        stickerList = null;
        try {
            stickerList = am.list(stickerFolder);
            //Append path
            for(int i=0;i<stickerList.length;i++)
            {
                stickerList[i] = stickerFolder+"/"+stickerList[i] ;
            }
        }
        catch (IOException ioe)
        {            ioe.printStackTrace();        }
        stickerAdapter = new StickerAdapter(getApplicationContext(),stickerList);
        gvStickers.setAdapter(stickerAdapter);
    }
    /**
     * Called only with trimmed, non-empty text. The new view starts red at size 40, centered in
     * the container, and becomes the selected text.
     */
    private void addTextView(String data) {
        FrameLayout.LayoutParams textviewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textviewParams.gravity = Gravity.CENTER;
        TextView textview = new TextView(this);
        textview.setText(data);
        textview.setTextColor(Color.RED);
        textview.setTextSize(40);

        // Event Listeners
        textview.setOnTouchListener(touchListener);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTextView = (TextView) view;

            }
        });

        selectedTextView = textview;
        imageContainer.addView(selectedTextView, textviewParams);
        viewCount++;
        // The id comes from the static counter, giving each text view its own id for the matching
        // in onTextFocusChanged.
        textview.setId(viewCount);

        // Add The Text data to array
        textData.add(new TextItem(selectedTextView, data, colorPicker.getColor()));
        // The new entry is last in textData, so its index is size - 1; with three texts already
        // present it becomes 3.
        selectedIndex = textData.size() - 1;
        // clearSelection strips every border, including the new view's, so the border is put back
        // on the new view right after.
        clearSelection();

        // Set Current View
        textview.setBackgroundResource(R.drawable.border);

        // Show Bottom View
        AppState.showView(bottomLayout);
        AppState.hideView(fontEditingLayout);

        // A new text starts at the default font, so the list is scrolled and highlighted at
        // position 0.
        fontIndex = 0;
        fontList.scrollToPosition(0);
        fontAdapter.setSelectedPosition(0);
        if (selectedIndex == -1) {
            colorPicker.setColorBarPosition(0);
        } else {
            int position = colorPicker.getColorPosition(textData.get(selectedIndex).color);
            colorPicker.setColorBarPosition(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_edit, menu);
        writeText = menu.findItem(R.id.item_add_text);
        saveOperation = menu.findItem(R.id.menu_save);

        // Rebuilt on each invalidateOptionsMenu: during text entry only the add-text item shows,
        // otherwise only Save.
        if (isTextMode) {
            writeText.setVisible(true);
            saveOperation.setVisible(false);
        } else {
            writeText.setVisible(false);
            saveOperation.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            // Save Image View
            case R.id.menu_save:
                // Edit handles and text borders are cleared before saving so they are not drawn
                // into the captured bitmap.
                if(currentStickerView!=null)
                {
                    currentStickerView.setInEdit(false);
                }
                clearSelection();
                new SaveTask().execute();
                return true;
            case R.id.item_add_text:
                // Whitespace-only input is refused with a toast and the input overlay stays open.
                if (textWriter.getText().toString().trim().length() > 0) {
                    AppState.hideView(fontEditingLayout);
                    addTextView(textWriter.getText().toString().trim());
                    textWriter.setText("");
                    AppState.hideKeyboard(getApplicationContext(), textWriter);
                    exitTextEditing();
                } else {
                    Toast.makeText(AddTextAndStickerActivity.this, "Please enter data..", Toast.LENGTH_SHORT).show();
                }
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs the same commit as the add-text menu item when the keyboard's Done key is pressed;
     * other editor actions return false and get default handling.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (textWriter.getText().toString().trim().length() > 0) {
                    AppState.hideView(fontEditingLayout);
                    addTextView(textWriter.getText().toString().trim());
                    textWriter.setText("");
                    AppState.hideKeyboard(getApplicationContext(), textWriter);
                    exitTextEditing();
                } else {
                    Toast.makeText(AddTextAndStickerActivity.this, "Please enter data..", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            return false;
        }
    };


    // Save Image
    public final class SaveTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AddTextAndStickerActivity.this, R.style.AppAlertDialog);
            progressDialog.setMessage("Please Wait");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The views are drawn here, on the UI thread. The new bitmap is built from the cache
            // before the cache is turned off again, because disabling it discards the cached bitmap.
            imageContainer.setDrawingCacheEnabled(true);
            Bitmap newBitmap = Bitmap.createBitmap(imageContainer.getDrawingCache());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Bitmap.setConfig exists from KitKat on, so on older devices the copy keeps the
                // cache's own config.
                newBitmap.setConfig(Bitmap.Config.ARGB_8888);
            }
            imageContainer.setDrawingCacheEnabled(false);

            // AppState is how the frame screen receives the merged image.
            AppState.savedBitmap = newBitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The capture has already finished in onPreExecute, so there is nothing left to do off
            // the main thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // End Progress Bar
            try{
                // Dismissing can throw if the window is no longer attached, so the exception is
                // caught and printed.
                progressDialog.dismiss();
                progressDialog = null;
            }catch (Exception e){
                e.printStackTrace();
            }

            pendingAction = 101;

            // Show the interstitial if it is ready, otherwise go straight to the frame screen
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent intent = new Intent(AddTextAndStickerActivity.this, AddFrameActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running animation when the screen goes into the background.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
