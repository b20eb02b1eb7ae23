/*
 * Robolectric tests of the long-press menu on gallery thumbnails: the wallpaper entry and the
 * share entry. Each test opens the gallery through GalleryTest.gallery, builds a cell's context
 * menu and feeds the chosen item to onContextItemSelected, then inspects started intents, files
 * written under the public Pictures folder, requested permissions, toasts and the wallpaper
 * stream. The shadow WallpaperManager records the bytes that would be set as wallpaper, and the
 * share test reads photos back through FileAssetProvider's content URIs.
 */
package com.calvibex.imagenesgraciosas;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoMenuTest.ShadowWallpaperManager.class)
public class PhotoMenuTest {
	/**
	 * The authority is the provider's class name; appending an asset path gives a URI that
	 * FileAssetProvider maps back to that asset.
	 */
	private static final String PROVIDER = "content://com.calvibex.imagenesgraciosas.provider.FileAssetProvider/";
	private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

	/** Keeps what is set as wallpaper, in place of the device's wallpaper service */
	@Implements(WallpaperManager.class)
	public static class ShadowWallpaperManager {
		/**
		 * Static, so it keeps the last wallpaper across shadow instances and a test can read it
		 * after the call.
		 */
		static byte[] wallpaper;

		@Implementation
		protected void setStream(InputStream data) throws IOException {
			wallpaper = data.readAllBytes();
		}
	}

	/** The long-press menu's item (0 wallpaper, 1 share) of the thumbnail at that position */
	private static MenuItem menuItem(Gallery104497 gallery, int position, int entry) {
		// Building the menu directly runs the cell's context-menu creation without a real long
		// press.
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		GalleryTest.cell(gallery, position).createContextMenu(menu);
		return menu.getItem(entry);
	}

	private static byte[] photo(int number) throws IOException {
		return RuntimeEnvironment.getApplication().getAssets().open(GalleryTest.DIR + "photo_" + number + ".jpg").readAllBytes();
	}

	private static File saved(String name) {
		// Saved copies land in Pictures under the app's own folder.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Im\u00e1genes Graciosas/" + name);
	}

	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling runs whatever the button's handler posted to the main looper before the test
		// checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wallpaperEntryCopiesEachPhotoAndOffersItToSetAs() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Gallery104497 gallery = GalleryTest.gallery();
		// The first saved copy is wallpaper.jpg and the next wallpaper1.jpg, each holding the
		// photo of its position: position 0 is photo_1.jpg.
		String[] names = {"wallpaper.jpg", "wallpaper1.jpg"};
		for (int position = 0; position < names.length; position++) {
			gallery.onContextItemSelected(menuItem(gallery, position, 0));
			assertArrayEquals(photo(position + 1), Files.readAllBytes(saved(names[position]).toPath()));

			Intent chooser = shadowOf(gallery).getNextStartedActivity();
			assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
			Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
			// A content URI rather than a file URI is handed to the set-as app.
			assertEquals("content", setAs.getData().getScheme());
		}
	}

	@Test
	public void wallpaperWaitsForTheStoragePermission() throws Exception {
		Gallery104497 gallery = GalleryTest.gallery();
		ShadowActivity shadow = shadowOf(gallery);

		// Where Android says to explain, only the dialog's positive button asks
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		gallery.onContextItemSelected(menuItem(gallery, 0, 0));
		click(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadow.getLastRequestedPermission());
		gallery.onContextItemSelected(menuItem(gallery, 0, 0));
		click(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
		// Code 2 is the one the test later passes back to onRequestPermissionsResult.
		assertEquals(2, asked.requestCode);

		// Else it asks at once
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
		gallery.onContextItemSelected(menuItem(gallery, 1, 0));
		// A new request object shows a second request was made, not the one from the dialog.
		assertNotSame(asked, shadow.getLastRequestedPermission());
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);

		// A denial or an interrupted request sets nothing; a grant sets the last chosen photo
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
		gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertFalse(saved("wallpaper.jpg").exists());
		assertNull(shadow.getNextStartedActivity());
		gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
		// The last entry chosen was position 1, so the grant copies photo_2.jpg into
		// wallpaper.jpg, the first saved name.
		assertArrayEquals(photo(2), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
	}

	@Test
	public void withNoAppToSetItTheWallpaperIsSetDirectlyAndReportedOnce() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Gallery104497 gallery = GalleryTest.gallery();
		// checkActivities makes starting an intent with no matching activity fail, so the
		// wallpaper entry falls back to setting the stream itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		gallery.onContextItemSelected(menuItem(gallery, 2, 0));
		// Position 2 is photo_3.jpg, captured by the shadow's setStream.
		assertArrayEquals(photo(3), ShadowWallpaperManager.wallpaper);

		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two change broadcasts yield a single toast, so the success message is shown once.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareEntryHandsOnAUriThatOpensToThatPhoto() throws Exception {
		Gallery104497 gallery = GalleryTest.gallery();
		for (int position = 0; position < 2; position++) {
			gallery.onContextItemSelected(menuItem(gallery, position, 1));
			Intent chooser = shadowOf(gallery).getNextStartedActivity();
			assertEquals(gallery.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());

			Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// getType resolves through FileAssetProvider, guessing image/jpeg from the .jpg name.
			assertEquals("image/jpeg", gallery.getContentResolver().getType(photo));
			// Reading the URI back must yield the same bytes as the asset for that position.
			assertArrayEquals(photo(position + 1), gallery.getContentResolver().openInputStream(photo).readAllBytes());
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void aUriNamingNoPhotoIsNotFound() throws Exception {
		// photo_9.jpg is not among the assets, so openAssetFile turns the IOException into
		// FileNotFoundException.
		RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(PROVIDER + GalleryTest.DIR + "photo_9.jpg"));
	}
}
