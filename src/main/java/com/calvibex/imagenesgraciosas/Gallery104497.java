/*
 * Shows a gallery's thumbnails in a grid (or list), loaded from assets whose names come from a
 * string-array resource, and opens a detail activity at the tapped index. A long press opens a
 * context menu whose item id carries the adapter position and whose group id picks the action: set
 * as wallpaper or share. The wallpaper path stores the position in selectedItemId, then reaches
 * setAsWallpaper directly, through StoragePermissionListener's request, or through
 * onRequestPermissionsResult. setAsWallpaper copies the asset to external storage, registers it
 * with MediaStore and offers an ATTACH_DATA chooser, falling back to WallpaperManager. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast while
 * wallpaperSetPending is set.
 */
package com.calvibex.imagenesgraciosas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo Gallery activity to populate gallery's index
 */
public class Gallery104497 extends AndromoActivity implements PhotoClickListener {

	// Static members
	private static boolean       canSetWallpaper   = !WallpaperSupport.isUnsupported();
	/**
	 * Shared by all instances; isParentReachable asks it whether the parent screen can be reached.
	 */
	private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();
	/**
	 * Static like canSetWallpaper; it gates both the share menu entry and shareImage, so turning
	 * it off hides and disables sharing together.
	 */
	private static boolean       canShare          = true;

	// Theme Id
	int themeId = -1;

	private int selectedIndex = -1;

	// Set while a wallpaper change is expected, to report success with a toast
	private boolean wallpaperSetPending = false;

	// Permissions request id and selected item id for when opening a context menu asks for permission
	int storagePermissionRequest;
	/**
	 * Adapter position saved before a permission request, so the grant paths (directly, or after
	 * the rationale dialog) set the wallpaper for the same item.
	 */
	private int selectedItemId;

	// BroadCastReceiver to listen for wallpaper changed event
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();

	// LayoutManager and RecyclerView for the displaying the page
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;

	// Adapter for inserting thumbnails into proper position in the grid
	PhotoAdapter adapter;

	// Item size with padding
	private int itemSize = 0;

	// Max number of items per line
	private int spanCount = 0;

	// Layout type: 0 = linear list, 1 = grid
	private int layoutType = 1;

	/**
	 * A filter to listen for wallpaper change event.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		/* (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the WallpaperManager stream paths set the flag, so the toast appears for
			// changes this activity started; clearing it keeps later, unrelated changes silent.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// receive wallpaper changed intent
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the two calls stay balanced for each
		// activity instance.
		registerReceiver(wallpaperChangeReceiver, wallpaperFilter);

		// The field starts at -1, so the theme is looked up only when no value has been set yet.
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery104497_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Starting size is a third of the shorter side; for 1000x1920 that is min(333, 640) =
			// 333.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemSize;
			// Rounds the column count up: 1000/333 gives 3, but 1000/333.0 is about 3.003, so
			// spanCount becomes 4.
			if (spanCount < (double)display.getWidth() / itemSize) {
				spanCount++;
			}

			// Recomputed so spanCount cells fill the width: 1000/4 = 250. On 1080x1920 it stays 3
			// columns of 360.
			itemSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			// layoutType is fixed at 1 here, so a GridLayoutManager with spanCount columns is
			// used; any other value gives a vertical list.
			switch(layoutType) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, itemSize, this);
			if (layoutType == 1) {
				// Spacing is only added in grid mode.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// The same ad load is repeated in onDelayedAdLoad.
		AdHelper.loadAd(this, adLayout);
	}

	/**
	 * Adapter to display the list
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		/**
		 * Loads the thumbnail file names and keeps the item size and click listener.
		 *
		 * @param context App / activity context
		 */
		public PhotoAdapter(Context context, int itemWidth, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			// fileNamesResId is set by its field initializer, which runs before this constructor
			// body, so it is ready here. Positions in this array line up with the full-size array
			// used by getAssetPath.
			fileNames = resources.getStringArray(fileNamesResId);
			itemSize = itemWidth;
			clickListener = listener;
		}

		// ViewHolder with references to views for recycling
		// Implements click listener for tapping
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public ThumbnailHolder(View v, int itemSize, PhotoClickListener clickListener) {
				super(v);
				listener = clickListener;
				v.setOnClickListener(this);

				// The context menu listener is attached only when at least one menu action is
				// enabled, so a long press otherwise opens nothing.
				if (Gallery104497.canSetWallpaper || Gallery104497.canShare) {
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Every thumbnail is a square of the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
				}
			}

			// Respond to item taps
			@Override
			public void onClick(View v) {
				if (listener != null) {
					final int position = getAdapterPosition();
					listener.openPhotoDetail(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position is stored as the menu item id; group 1 is wallpaper and group 3 is
				// share, matched in onContextItemSelected.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery104497.canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (Gallery104497.canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		// Number of items (to determine grid size)
		@Override
		public int getItemCount() {
			// Item count follows the thumbnail name array only.
			return fileNames.length;
		}

		// Put an item in the grid
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
			if (thumbHolder != null && thumbHolder.thumbnail != null) {
				// Path relative to the app's assets, built from the gallery folder and this
				// position's thumbnail name.
				String thumbnailPath = "Gallery104497/gallery_671900_604137_104497/" + fileNames[position];
				ThumbnailLoadCallback callback = new ThumbnailLoadCallback(thumbHolder.thumbnail, thumbnailPath);
				// The view is tagged with the requested path before the lookup; when the cache
				// already holds the drawable it is shown at once and the tag is cleared.
				thumbHolder.thumbnail.setTag(thumbnailPath);
				// A null result leaves the image to the callback built above with the same view
				// and path.
				BitmapDrawable drawable = imageLoader.getDrawable(thumbnailPath, callback);
				if (drawable != null) {
					thumbHolder.thumbnail.setImageDrawable(drawable);
					thumbHolder.thumbnail.setTag(null);
				}
			}
		}

		// Create ViewHolder
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			// Each holder receives the shared item size and the activity as click listener.
			return new ThumbnailHolder(v, itemSize, clickListener);
		}

		private final LayoutInflater inflater;
		/**
		 * Adapter private members
		 */
		private ImageCache imageLoader = null;
		int fileNamesResId = R.array.Gallery104497_photo_index_files;
		String [] fileNames;
		Resources resources;      // For caching
		private int itemSize;     // Item size with padding
		private PhotoClickListener clickListener; // Click listener
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The item id is the adapter position set in onCreateContextMenu; NO_POSITION means the
		// holder had no position when the menu opened.
		final int position = item.getItemId();
		if (position == RecyclerView.NO_POSITION) {
			// No valid item: default handling
			return super.onContextItemSelected(item);
		}

		boolean handled = true;
		// Group 1 is wallpaper, group 3 is share; group 2 is consumed with no action; other groups
		// go to the superclass.
		switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					// Request code 2 is matched in onRequestPermissionsResult; it is kept in a
					// field so StoragePermissionListener requests with the same code.
					storagePermissionRequest = 2;
					selectedItemId = position;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// When a rationale is due, a dialog explains it first and only its OK
						// button goes on to request the permission.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							// Show an explanation why this is necessary
							String message = getString(R.string.file_save_permission_request);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							StoragePermissionListener listener = new StoragePermissionListener(this);
							builder.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
						} else {

							ActivityCompat.requestPermissions(this,
									new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
									storagePermissionRequest);
						}
					} else {
						// Permission already granted, so the wallpaper is set immediately.
						setAsWallpaper(selectedItemId);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (canShare) {
					// shareImage returns null when sharing is disabled or the asset path is empty,
					// and nothing starts then.
					Intent sendIntent = shareImage(position);
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// Can save file, perform save operation
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedItemId);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	/**
	 * Delayed ad load
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout);
	}

	/**
	 * Respond to using back button
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Unregister the wallpaper change receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	// PhotoClickListener method to respond to item clicks
	@Override
	public void openPhotoDetail(int position) {
		try {
			// The detail activity is looked up by name; if the class is missing, taps do nothing.
			Class<?> cls = Class.forName("com.calvibex.imagenesgraciosas.Gallery104497_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen gets the tapped position under the index_position extra.
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
			// Wrong name, do nothing
		}
	}

	/**
	 * Returns the activity title
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery104497_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentHelper.canReach(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Local Methods
	 */
	private Uri exportImageFile(int position, boolean wallpaper) {
		String srcPath = getAssetPath(position);
		// Returns null when the asset path is empty or the copy fails.
		File dataPath    = null;
		Uri result   = null;
		if (srcPath != "") {
			Uri srcUri = Uri.parse(srcPath);
			if (srcUri != null) {
				// Local variables
				String name = srcUri.getLastPathSegment();
				// The suffix keeps the dot: for "cat.png" it is ".png".
				String suffix = name.substring(name.lastIndexOf("."));

				// For a wallpaper the base name becomes "wallpaper" with the original extension,
				// so "cat.png" is saved as "wallpaper.png", or "wallpaper1.png" if that exists.
				if (wallpaper) {
					// Wallpapers are saved under a fixed base name
					if (name == null || "".equals(name)) {
						name = "wallpaper";
						suffix = ".jpg";
					} else {
						suffix = name.substring(name.lastIndexOf("."));
						name = "wallpaper";
					}
				} else {
					if (name == null || "".equals(name)) {
						name = "image";
						suffix = ".jpg";
					}
				}
				File storage = null;
				// From API 8 the platform gives the public Pictures directory; older builds build
				// the same path under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					storage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Im\u00e1genes Graciosas");
				} else {
					storage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Im\u00e1genes Graciosas");
				}

				if (!storage.exists()) {
					storage.mkdirs();
				}
				String dir = storage.getAbsolutePath();
				String destPath = null;
				if (dir != null) {
					destPath = uniqueFilePath(dir, name, suffix);
				}
				Uri destUri   = null;
				if (destPath != null) {
					destUri = Uri.parse(destPath);
					if (destUri != null) {
						dataPath = new File(destUri.getPath());
					}
				}
				if (dataPath != null) {
					try {
						AssetFileDescriptor descriptor = getResources().getAssets().openFd(srcPath);
						copyAssetToFile(descriptor, dataPath);
						// The media scanner broadcast makes the new file visible to MediaStore and
						// gallery apps.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
						sendBroadcast(intent);
						result = destUri;
					} catch (IOException e) {
						e.printStackTrace();
						result = null;
					}
				} else {
					result = destUri;
				}
			}
		}
		return result;
	}

	private static String uniqueFilePath(String fileDir, String fileName, String fileSuffix) {
		String dataPath = fileName + fileSuffix;
		File dataFile = new File(fileDir, dataPath);
		int i = 0;
		while (dataFile.exists()) {
			i++;
			dataPath = fileName + i + fileSuffix;
			dataFile = new File(fileDir, dataPath);
		}

		dataPath = "file://" + fileDir + File.separator + dataPath;
		return dataPath;
	}

	/**
	 * Copies in 8192-byte chunks; streams are closed in finally and an IOException is printed and
	 * rethrown, so exportImageFile returns null.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File dataFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			int count = 0;
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dataFile));
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}

	}
	/**
	 * Retrieves image filename at position index, and constructs a path to a full-size asset
	 * This does not put it on external storage
	 * @param index Index of the item to retrieve
	 * @return Path, or empty string if failed
	 */
	private String getAssetPath(int index) {
		String assetPath = "";
		// Index must lie within this full-size array, which is indexed by the same positions as
		// the thumbnail array.
		String[] resourceList = getResources().getStringArray(R.array.Gallery104497_photo_files);
		if (resourceList[index] != "") {
			assetPath = "Gallery104497/gallery_671900_604137_104497/" + resourceList[index];
		}
		return assetPath;
	}

	/**
	 * Set wallpaper at position index using wallpaper manager
	 * @param index Index of wallpaper to set
	 */
	private void setAsWallpaper(int index) {

		if (!canSetWallpaper) {
			// Corner case, not possible (should be disabled in the menu)
			return;
		}
		// Before Gingerbread, and when no chooser is wanted, the asset is streamed straight into
		// WallpaperManager; success is reported later by the receiver.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperChooserHelper.useChooser()) {
			String assetPath = getAssetPath(index);
			if (assetPath != "") {
				try {
					// Set before setStream so the wallpaper-changed broadcast finds it true; a
					// failure clears it again.
					wallpaperSetPending = true;
					InputStream       ins = getResources().getAssets().open(assetPath);
					WallpaperManager wpm = WallpaperManager.getInstance(this);
					wpm.setStream(ins);
					ins.close();
					getActivityTitleForAnalytics();
					return;
				} catch (IOException e) {
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
			}

		} else {
			if (!canSetWallpaper) {
				return;
			}

			String assetPath = getAssetPath(index);
			Uri srcUri = null;
			if (assetPath != "") {
				// canSetWallpaper is true here, so the copy is saved under the "wallpaper" base
				// name.
				srcUri           = exportImageFile(index, canSetWallpaper);
				if (srcUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File   dataFile = new File(srcUri.getPath());
				String filePath = dataFile.getAbsolutePath();

				// Looks up an existing MediaStore row for this file path; if found its _ID gives
				// the content Uri, otherwise a new row is inserted when the file exists.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
						new String[] { filePath }, null);
				Uri pathUri = null;
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					pathUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (dataFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					pathUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null) {
					cursor.close();
				}

				if (pathUri != null) {
					// ATTACH_DATA lets the user choose an app to set the image; the flags grant
					// that app access to the content Uri, and NEW_TASK starts the chooser in its
					// own task.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(pathUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					try {
						String title = getString(R.string.set_as_chooser_title);
						Intent chooserIntent = Intent.createChooser(intent, title);
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// With no app for ATTACH_DATA, the helper's fallback is used if present,
						// otherwise the asset is streamed into WallpaperManager as in the older
						// branch.
						if (WallpaperChooserHelper.hasFallback()) {
							WallpaperChooserHelper.launchFallback(this);
						} else {
							try {
								assetPath = getAssetPath(index);
								if (assetPath != "") {
									try {
										wallpaperSetPending = true;
										InputStream ins = getResources().getAssets().open(assetPath);
										WallpaperManager wpm = WallpaperManager.getInstance(this);
										wpm.setStream(ins);
										ins.close();
										getActivityTitleForAnalytics();
										return;
									} catch (IOException ioex) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										return;
									}
								}
							} catch (NullPointerException npex) {
								// Nothing to do
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Share Image
	 * @param index Index of the image to share
	 * @return sendIntent to send to the application
	 */
	private Intent shareImage(int index) {
		if (!canShare) {
			return null;
		}

		// Generate share intent
		Intent sendIntent =  new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("image/jpeg");
		String assetPath = getAssetPath(index);
		if (assetPath != "") {
			// The shared Uri points at the asset through the app's provider authority, so nothing
			// is copied to storage; the type is always image/jpeg.
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.calvibex.imagenesgraciosas.provider.FileAssetProvider/" + assetPath));
			String title = getString(R.string.share_using);
			return Intent.createChooser(sendIntent, title);
		} else {
			return null;
		}
	}

}
