/*
 * Robolectric tests of the gallery screen and its photo detail screen. The shared gallery helper
 * sets up the activity, then sleeps and idles the main looper until every visible thumbnail has a
 * drawable, since ImageCache decodes on a background thread and posts to the main looper;
 * PhotoMenuTest and Start reuse it and cell. The tests cover the toolbar title and cached
 * thumbnails, the stale-load guard in ThumbnailLoadCallback, and opening a photo then going Up.
 */
package com.calvibex.imagenesgraciosas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	static final String DIR = "Gallery104497/gallery_671900_604137_104497/";

	/** Starts the gallery and idles the main thread until every thumbnail's background load has been shown */
	static Gallery104497 gallery() throws InterruptedException {
		Gallery104497 gallery = Robolectric.buildActivity(Gallery104497.class).setup().get();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// Waits at most 500 rounds of 10 ms, about 5 s, then returns even if some thumbnails are
		// still empty.
		for (int wait = 0; wait < 500 && !thumbnailsShown(recycler); wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return gallery;
	}

	static View cell(Gallery104497 gallery, int position) {
		return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
	}

	private static ImageView thumbnail(Gallery104497 gallery, int position) {
		return cell(gallery, position).findViewById(R.id.thumbnail);
	}

	private static boolean thumbnailsShown(RecyclerView recycler) {
		for (int i = 0; i < recycler.getChildCount(); i++) {
			if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
				return false;
			}
		}
		// An empty recycler counts as not shown, so the wait keeps going until the grid lays out
		// at least one cell.
		return recycler.getChildCount() > 0;
	}

	@Test
	public void galleryShowsEachThumbnailFromTheImageCacheUnderItsTitle() throws Exception {
		Gallery104497 gallery = gallery();
		Toolbar toolbar = gallery.findViewById(R.id.toolbar);
		assertEquals(gallery.getString(R.string.Gallery104497_activity_title), toolbar.getTitle());

		String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery104497_photo_index_files);
		assertEquals(thumbnails.length, ((RecyclerView) gallery.findViewById(R.id.recycler)).getAdapter().getItemCount());
		for (int i = 0; i < thumbnails.length; i++) {
			ImageView view = thumbnail(gallery, i);
			// Each path is cached by now, so getDrawable returns at once and the null callback is
			// never queued; assertSame proves the view shows the cached instance.
			assertSame(ImageCache.getInstance(gallery).getDrawable(DIR + thumbnails[i], null), view.getDrawable());
			// The callback clears the tag after setting the drawable.
			assertNull(view.getTag());
		}
	}

	@Test
	public void aLoadEndingAfterTheViewIsRecycledLeavesTheNewBinding() throws Exception {
		Gallery104497 gallery = gallery();
		ImageView view = thumbnail(gallery, 0);
		BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
		// Rebinding the view to another path makes the older load for thumb_1.jpg stale, so
		// onLoaded must leave the view untouched.
		view.setTag(DIR + "thumb_2.jpg");
		new ThumbnailLoadCallback(view, DIR + "thumb_1.jpg").onLoaded(new BitmapDrawable(gallery.getResources(), shown.getBitmap()));
		assertSame(shown, view.getDrawable());
		assertEquals(DIR + "thumb_2.jpg", view.getTag());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappingAThumbnailOpensItsFullSizePhotoAndUpReturns() throws Exception {
		Gallery104497 gallery = gallery();
		cell(gallery, 1).performClick();
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery104497_Content.class.getName(), started.getComponent().getClassName());

		Gallery104497_Content detail = Robolectric.buildActivity(Gallery104497_Content.class, started).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.photo)).getDrawable()).getBitmap();
		// Cell 1 opens photo_2.jpg, so the detail bitmap must equal that asset decoded directly.
		assertTrue(BitmapFactory.decodeStream(detail.getAssets().open(DIR + "photo_2.jpg")).sameAs(shown));

		shadowOf(detail).clickMenuItem(android.R.id.home);
		// Up finishes the detail screen only because the gallery class is loadable, as
		// isParentReachable checks.
		assertTrue(detail.isFinishing());
	}
}
