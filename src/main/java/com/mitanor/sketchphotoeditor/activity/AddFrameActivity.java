/*
 * Shows AppState.savedBitmap in a DemoView with a horizontal strip of frame thumbnails, and lays
 * the chosen frame over the image when a thumbnail is tapped. The save menu item runs
 * SaveImageTask in three steps. On the UI thread it captures the whole main layout as a bitmap. In
 * the background it trims the transparent margins and writes a JPEG into AppState.storageDir. It
 * then opens ShareImageActivity. The trimmed bitmap and its path are left in AppState.finalBitmap
 * and the static savedImagePath. When ads are enabled, an interstitial is shown first, and its
 * close listener does the navigation instead.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AdConfig;
import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.Utils.DemoView;
import com.mitanor.sketchphotoeditor.Utils.FrameItem;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen that draws one of the bundled frames over AppState.savedBitmap, saves the visible layout
 * as a JPEG and then opens ShareImageActivity.
 */
public class AddFrameActivity extends AppCompatActivity {
	
	private Toolbar toolbar;
	private RecyclerView frameList;
	List<FrameItem> frameItems;
	DemoView editImageView;
	
	/**
	 * Adapter position of the highlighted thumbnail. It starts at 0, the entry that shows no
	 * frame.
	 */
	int selectedFrame;
	private RelativeLayout mainLayout;
	
	InterstitialAd interstitialAd;
	
	/**
	 * Set to 101 by onPostExecute once the image is saved. The interstitial close listener opens
	 * the share screen only when it holds that value.
	 */
	int shareRequested;
	
	/**
	 * Absolute path of the last JPEG written by saveBitmap. It is set on the background thread
	 * before onPostExecute runs.
	 */
	public static String savedImagePath;
	FrameLayout textMainLayout;
	
	/**
	 * Builds one FrameItem per drawable named s_frame_0 to s_frame_40, looked up by name at
	 * runtime; a name with no matching drawable yields resource id 0. It also stores the list in
	 * frameItems, which the click handler reads, so it must run before any thumbnail can be
	 * tapped.
	 */
	private List<FrameItem> loadFrames() {
		frameItems = new ArrayList<>();
		for (int i = 0; i < 41; i++) {
			FrameItem item = new FrameItem(getResources().getIdentifier(
					"s_frame_" + i, "drawable", getPackageName()));
			frameItems.add(item);
		}
		return frameItems;
	}
	
	@Override
	public void onBackPressed() {
		
		finish();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.effect_frame);
		
		// The banner request adds the test device id only when AdConfig.testMode is set. The
		// banner is loaded whether or not AppState.adsEnabled is true.
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest;
		if (AdConfig.testMode)
			adRequest = new AdRequest.Builder()
					.addTestDevice(getString(R.string.test_device_ashush))
					.build();
		else
			adRequest = new AdRequest.Builder()
					.build();
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
			
		});
		
		adView.loadAd(adRequest);
		
		textMainLayout = findViewById(R.id.flTextMain);
		
		toolbar = findViewById(R.id.tbFrame);
		mainLayout = findViewById(R.id.rlMainlayout);
		frameList = findViewById(R.id.rvFrameList);
		editImageView = findViewById(R.id.ivEditImage);
		
		// The bitmap comes from AppState; this screen receives no image through its intent.
		editImageView.setSourceBitmap(AppState.savedBitmap);
		
		toolbar.setTitle(getResources().getString(
				R.string.add_frame));
		toolbar.setTitleTextColor(getResources().getColor(
				R.color.header_text_color));
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.icon_back));
		
		// Toolbar creates its title TextView once a title is set, so the font is applied after
		// setTitle, to every TextView child found.
		for (int count = 0; count < toolbar.getChildCount(); count++) {
			View toolBarChild = toolbar.getChildAt(count);
			if (toolBarChild instanceof TextView) {
				AppState.applyFont(getApplicationContext(), (TextView) toolBarChild);
			}
		}
		
		setSupportActionBar(toolbar);
		
		frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		
		FrameAdapter frameAdapter = new FrameAdapter(this, loadFrames());
		frameList.setAdapter(frameAdapter);
		
		// The interstitial exists only when ads are enabled; onPostExecute checks it for null and
		// then opens the share screen directly.
		if (AppState.adsEnabled) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(
					getString(R.string.admob_inter));
			AdRequest interstitialAdRequest = new AdRequest.Builder()
					.build();
			interstitialAd.loadAd(interstitialAdRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					if (shareRequested == 101) {
						
						Intent intent = new Intent(
								AddFrameActivity.this, ShareImageActivity.class);
						// Clearing the task leaves ShareImageActivity as the only activity, so
						// pressing back there does not return to this screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
					
					// A fresh request follows each close, because an interstitial is shown once
					// per load.
					AdRequest interstitialAdRequest = new AdRequest.Builder()
							.build();
					interstitialAd.loadAd(interstitialAdRequest);
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save_frame, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_save:
				// Each tap starts a new task, and its capture takes whatever frame is on screen at
				// that moment.
				new SaveImageTask().execute();
				break;
		}
		return true;
	}
	
	public final class FrameViewHolder
			extends RecyclerView.ViewHolder {
		public ImageView frameImage;
		public ImageView selectorImage;
		
		public FrameViewHolder(View itemView) {
			super(itemView);
			frameImage = itemView.findViewById(R.id.ivFilterImage);
			selectorImage = itemView.findViewById(R.id.selector);
		}
		
	}
	
	public final class FrameAdapter
			extends RecyclerView.Adapter {
		
		Context context;
		
		List<FrameItem> frames;
		
		public FrameAdapter(Context context, List<FrameItem> fItems) {
			
			frames = fItems;
			this.context = context;
		}
		
		@Override
		public final int getItemCount() {
			return frames.size();
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			// Inflated with a null parent, so the layout params of the item's XML root are not
			// applied.
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.recyclerview_items_horizontal_list, null);
			return new FrameViewHolder(v);
		}
		
		@Override
		public final void onBindViewHolder(
				RecyclerView.ViewHolder holder, final int position) {
			FrameViewHolder frameHolder = (FrameViewHolder) holder;
			frameHolder.frameImage.setImageResource(frames.get(position).resId);
			
			if (selectedFrame == position)
				frameHolder.selectorImage.setVisibility(View.VISIBLE);
			else
				frameHolder.selectorImage.setVisibility(View.INVISIBLE);
			frameHolder.frameImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebinds every visible row so the selector image moves to the tapped item.
					// Each listener captured its position at bind time.
					notifyDataSetChanged();
					selectedFrame = position;
					
					// Position 0 clears the overlay. Every other position sets full opacity (255),
					// reapplies the source image and draws the frame drawable's bitmap on top. The
					// cast requires each frame resource to be a BitmapDrawable.
					if (position == 0) {
						editImageView.setFrameBitmap(null);
					} else {
						int alpha = 255;
						editImageView.setAlphaOverlay(alpha);
						
						Drawable d;
						Bitmap bm;
						d = getResources().getDrawable(
								frameItems.get(position).resId);
						editImageView.setSourceBitmap(AppState.savedBitmap);
						bm = ((BitmapDrawable) d).getBitmap();
						editImageView.setFrameBitmap(bm);
					}
				}
			});
		}
	}
	
	/*
	 * Trim the framed image bitmap and save it as a jpeg file to the storage dir
	 */
	public final class SaveImageTask
			extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog progressDialog;
		private Bitmap captured;
		
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(AddFrameActivity.this, R.style.AppAlertDialog);
			progressDialog.setMessage("Saving please wait");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The layout is drawn here, on the UI thread. The drawing cache is enabled only for the
			// capture and is turned off again right after.
			mainLayout.setDrawingCacheEnabled(true);
			// A copy is taken because the cache bitmap is released when the cache is disabled two
			// lines below.
			captured = Bitmap.createBitmap(mainLayout.getDrawingCache());
			// Bitmap.setConfig is available only from KitKat on, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) captured.setConfig(Bitmap.Config.ARGB_8888);
			mainLayout.setDrawingCacheEnabled(false);
		}
		
		@Override
		protected final Void doInBackground(
				Void... params) {
			// saveBitmap always returns null; the result carries nothing to onPostExecute.
			return saveBitmap();
		}
		
		@Override
		protected final void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			shareRequested = 101;
			// With no ad ready, navigation happens right here. Otherwise onAdClosed does it after
			// the user dismisses the ad.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				
				final Intent intent = new Intent(
						AddFrameActivity.this, ShareImageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		}
		
		/**
		 * Works only on the copy made in onPreExecute, so UI changes made meanwhile do not affect
		 * what is saved. Write errors are printed and swallowed, so onPostExecute still navigates
		 * when no file was written.
		 */
		private Void saveBitmap() {
			Bitmap b = captured;
			
			
			
			int imgHeight = b.getHeight();
			int imgWidth = b.getWidth();
			
			int smallX = 0, largeX = 0;
			int smallY = 0, largeY = 0;
			
			// Each margin starts at the full size and shrinks to the tightest non-zero pixel (0 is
			// a fully transparent pixel). For example, width 100 with non-zero pixels at x 10 to
			// 89 gives left 10 and right 100-89-1=10. The crop is then 80 wide, starting at x 10.
			int left = imgWidth, right = imgWidth, top = imgHeight, bottom = imgHeight;
			
			// Find the transparent margins around the non-transparent pixels
			for (int i = 0; i < imgWidth; i++) {
				
				for (int j = 0; j < imgHeight; j++) {
					// getPixel is called once per pixel, so a 1080x1920 capture takes about two
					// million calls.
					if (b.getPixel(i, j) != 0) {
						smallX = i;
						if (smallX < left) {
							left = smallX;
						}
						largeX = imgWidth - i - 1;
						if (largeX < right) {
							right = largeX;
						}
						smallY = j;
						if (smallY < top) {
							top = smallY;
						}
						largeY = imgHeight - j - 1;
						if (largeY < bottom) {
							bottom = largeY;
						}
					}
				}
			}
			
			Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
			b = Bitmap.createBitmap(b, left, top, (imgWidth - left - right), (imgHeight - top - bottom));
			// The share screen previews the trimmed image, as it is saved.
			AppState.finalBitmap = b;
			
			
			FileOutputStream out;
			File file;
			file = new File(AppState.storageDir);
			file.mkdirs();
			// The file name is a timestamp with one-second resolution. Two saves within the same
			// second get the same name, and the second write replaces the first file.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String file_name = simpleDateFormat.format(new Date()) + ".jpeg";
			File imageFile = new File(file, file_name);
			imageFile.renameTo(imageFile);
			String filname = "file://" + AppState.storageDir + "/" + file_name;
			String rootPath = AppState.storageDir + "/";
			savedImagePath = rootPath + file_name;
			Log.d("cache uri=", filname);
			try {
				out = new FileOutputStream(imageFile);
				// Quality 100 is the highest JPEG setting. JPEG has no alpha channel, so any
				// transparent pixels left inside the crop lose their transparency.
				b.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				// The media-scanner broadcast asks the system to index the new file so that
				// gallery apps can list it.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(imageFile);
				sendBroadcast(mediaScanIntent
						.setData(contentUri));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
}
