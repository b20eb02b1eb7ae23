/*
 * Renders the gallery screen to an image: it opens the gallery through GalleryTest.gallery, so
 * thumbnails are loaded, draws the window's decor view onto a bitmap of its size, and writes it as
 * PNG to target/screen.png.
 */
package com.calvibex.imagenesgraciosas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app's launcher screen and writes its window to target/screen.png (README: the start command)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		View window = GalleryTest.gallery().getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// Quality 100 is ignored by the lossless PNG format.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
