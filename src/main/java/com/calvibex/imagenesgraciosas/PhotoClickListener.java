package com.calvibex.imagenesgraciosas;

/**
 * Receives taps on a photo of the gallery
 */
public interface PhotoClickListener {
	void openPhotoDetail(int position);
}
