/*
 * Pages through a copy of MyCreationActivity.imagePaths in a ViewPager, starting at the index
 * passed in the "id" extra, and shares or deletes the image on screen. currentPage holds the
 * 1-based number of the shown page. The page-change listener updates it, and every share and
 * delete action reads it as currentPage - 1. Share buttons build an ACTION_SEND intent with a file
 * URI on KitKat and older, and a FileProvider URI otherwise. Three buttons target a fixed package
 * and show a toast when it is not installed. Deleting removes the file and its list entry, resets
 * the adapter, and returns to MyCreationActivity once the list is empty.
 */
package com.mitanor.sketchphotoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitanor.sketchphotoeditor.R;
import com.mitanor.sketchphotoeditor.Utils.AdConfig;
import com.mitanor.sketchphotoeditor.Utils.AppState;
import com.mitanor.sketchphotoeditor.adapter.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CreationViewerActivity extends AppCompatActivity implements
		View.OnClickListener {
	
	private Toolbar toolbar;
	GalleryAdapter gridAdapter;
	ViewPager viewPager;
	private ImageView whatsAppButton, instagramButton, facebookButton, moreButton;
	/**
	 * 1-based: page index plus one, so 1 is the first image.
	 */
	int currentPage = 1;
	File currentFile;
	/**
	 * This activity's own list, filled in onCreate. Deletes remove entries here, not from
	 * MyCreationActivity.imagePaths.
	 */
	ArrayList<String> imagePaths;
	
	/*View Pager custom Adapter*/
	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			
			// The list is read on every call, which is why a delete resets the adapter to refresh
			// the page count.
			return imagePaths.size();
		}
		
		/* Whether a page view belongs to the key object
		 * returned by instantiateItem(View, int).
		 * Returns:
		 *            true if the view was instantiated from the given object
		 * */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own root view, as returned by instantiateItem.
			return view == object;
		}
		
		/* Instantiate the page view at the given position.
		 * @param container
		 *             Pager in which the page will be shown.
		 * @param position
		 *             Page position to instantiate.
		 * @return Returns an Object representing the new page.
		 * */
		@Override
		public Object instantiateItem(View container, int position) {
			LayoutInflater inflater = LayoutInflater.from(CreationViewerActivity.this);
			View viewItem = inflater.inflate(R.layout.photo, null);
			viewItem.setTag(imagePaths.get(position));
			((ViewPager) container).addView(viewItem);
			ImageView imageView = viewItem.findViewById(R.id.photo);
			File imageFile = new File(imagePaths.get(position));
			
			// Glide loads the file asynchronously into the page's ImageView.
			Glide.with(CreationViewerActivity.this).load(imageFile).into(imageView);
			return viewItem;
		}
		
		/*Remove a page view from the pager*/
		@Override
		public void destroyItem(View container, int position, Object object) {
			View viewItem = (View) object;
			((ViewPager) container).removeView(viewItem);
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePaths = new ArrayList<String>();
		// The list must be filled before setupViews attaches the adapter, since getCount reads it.
		for (int i = 0; i < MyCreationActivity.imagePaths.size(); i++) {
			imagePaths.add(MyCreationActivity.imagePaths.get(i));
		}
		setContentView(R.layout.view_pager);
		
		toolbar = findViewById(R.id.toolbar_viewPager);
		gridAdapter = new GalleryAdapter(this, MyCreationActivity.imagePaths);
		viewPager = findViewById(R.id.pager);
		facebookButton = findViewById(R.id.imgFbShare);
		whatsAppButton = findViewById(R.id.imgWhatsAppShare);
		instagramButton = findViewById(R.id.imgInstashare);
		moreButton = findViewById(R.id.imgMoreShare);
		
		
		// setupViews needs viewPager and toolbar, so it runs after the views are found.
		setupViews();
		facebookButton.setOnClickListener(this);
		instagramButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		whatsAppButton.setOnClickListener(this);
		
		/*Keep track of the page currently shown*/
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Converts the 0-based page index to the 1-based currentPage.
				currentPage = position+1;
				
			}
		});
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The banner here loads only when ads are enabled.
		if (AppState.adsEnabled) {
			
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
			
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_image_preview, menu);
		return true;
	}
	
	private void setupViews() {
		// The "id" extra is a 0-based index; for example, id 2 gives currentPage 3 and shows the
		// third image. getExtras() returns null when the starting intent carries no extras.
		currentPage = getIntent().getExtras().getInt("id") + 1;
		// Keeps up to two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPage - 1);
		toolbar.setTitle("Share Image");
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
		for (int count = 0; count < toolbar.getChildCount(); count++) {
			View toolBarChild = toolbar.getChildAt(count);
			if (toolBarChild instanceof TextView) {
				AppState.applyFont(getApplicationContext(), (TextView) toolBarChild);
			}
			
		}
		setSupportActionBar(toolbar);
	}
	
	
	@Override
	public void onBackPressed() {
		// Back starts MyCreationActivity anew instead of returning to the screen below.
		startActivity(new Intent(CreationViewerActivity.this, MyCreationActivity.class));
		finish();
	}
	
	/*On share bottom box buttons click*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgFbShare: {
				shareToApp("com.facebook.katana", "Facebook");
				break;
			}
			case R.id.imgInstashare: {
				shareToApp("com.instagram.android", "Instagram");
				break;
			}
			case R.id.imgMoreShare: {
				String title = getResources().getString(R.string.app_name);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				Uri uri = null;
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					uri = Uri.fromFile(new File(imagePaths.get(currentPage - 1)));
				} else {
					uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imagePaths.get(currentPage - 1)));
				}
				intent.setType("image/jpg");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(intent, "Share Image"));
				break;
			}
			case R.id.imgWhatsAppShare: {
				shareToApp("com.whatsapp", "Whatsapp");
				break;
			}
		}
	}
	
	/* Share the current image with the application of the given package name if it is installed
	 * else ask the user to install it*/
	private void shareToApp(String packageNameToLaunch, String appNameToInstall) {
		// Builds the same send intent as the more button but limits it to one package, so the
		// chooser lists only that app's targets.
		String title = getResources().getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		Uri uri = null;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			uri = Uri.fromFile(new File(imagePaths.get(currentPage - 1)));
		} else {
			uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imagePaths.get(currentPage - 1)));
		}
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		if (isAppInstalled(packageNameToLaunch, this)) {
			intent.setPackage(packageNameToLaunch);
			startActivity(Intent.createChooser(intent, "Share Image"));
		} else {
			Toast.makeText(getApplicationContext(), "Please Install " + appNameToInstall, Toast.LENGTH_LONG).show();
		}
	}
	
	/*Check whether an application is installed or not*/
	private static boolean isAppInstalled(String packageName, Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// The lookup throws NameNotFoundException when the package is not installed, which
			// maps to false.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_delete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CreationViewerActivity.this, R.style.AppAlertDialog);
			
			builder.setTitle("Delete");
			builder.setMessage("Are you sure you want to Delete this Photo?");
			
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes the file at the shown index, drops its path and resets the
							// adapter so the pager rebuilds from the shorter list. Example: with 3
							// images on page 3, currentPage becomes 2 and page 2 is shown. On page
							// 1 it becomes 0 and is raised back to 1, so the next image takes that
							// position.
							currentFile = new File(imagePaths.get(currentPage - 1));
							currentFile.delete();
							imagePaths.remove(currentPage - 1);
							viewPager.setAdapter(pagerAdapter);
							currentPage--;
							// When the last image is gone, the screen returns to
							// MyCreationActivity.
							if (currentPage == 0 && imagePaths.size() <= 0) {
								dialog.dismiss();
								try {
									Thread.sleep(50);
									Intent i = new Intent(CreationViewerActivity.this, MyCreationActivity.class);
									startActivity(i);
									finish();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (currentPage == 0) {
								currentPage = 1;
							}
							viewPager.setCurrentItem(currentPage - 1);
							dialog.dismiss();
							
							// Rescanning the deleted path lets the media store drop its entry for
							// the file.
							MediaScannerConnection.scanFile(CreationViewerActivity.this,
									new String[]{currentFile.getPath()},
									new String[]{"image/jpeg"}, null);
							dialog.dismiss();
						}
					});
			
			builder.setNegativeButton("Cancle",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		return true;
	}
}
