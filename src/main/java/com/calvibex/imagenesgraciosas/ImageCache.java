/*
 * Keeps one process-wide cache of decoded asset images keyed by asset path. getDrawable returns a
 * cached drawable at once; on a miss it queues the decode on a single background thread, which
 * stores the result in the map and posts it to the callback on the main thread. The map is guarded
 * by the instance lock, taken both by getDrawable and by decode's store step.
 */
package com.calvibex.imagenesgraciosas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's cache of asset images, decoded off the main thread
 */
public final class ImageCache {
	private static ImageCache instance;

	private final Context context;
	private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
	/**
	 * One worker thread, so decodes run one at a time in request order.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageCache(Context context) {
		// The application context is kept so the singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable, or null while the asset is decoded and then handed to the callback
	 */
	public synchronized BitmapDrawable getDrawable(final String path, final ThumbnailLoadCallback callback) {
		BitmapDrawable cached = drawables.get(path);
		if (cached != null) {
			return cached;
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = decode(path);
				// A failed decode posts nothing, so the callback is never called for that path.
				if (drawable != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onLoaded(drawable);
						}
					});
				}
			}
		});
		return null;
	}

	private BitmapDrawable decode(String path) {
		Resources resources = context.getResources();
		try (InputStream in = resources.getAssets().open(path)) {
			BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
			synchronized (this) {
				drawables.put(path, drawable);
			}
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
