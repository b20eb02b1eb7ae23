/*
 * Shows one gallery photo at full size. onCreate reads the position extra, takes that entry of the
 * photo file names array and decodes the asset from the gallery folder into the photo view. The
 * base class has already set the photo_detail layout and a toolbar whose Up finishes back to the
 * gallery when that class can be loaded.
 */
package com.calvibex.imagenesgraciosas;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photo detail activity: shows the full-size photo at the extra "index_position"
 */
public class Gallery104497_Content extends AndromoActivity {

	private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery104497_activity_title);

		// Without the extra, position 0 opens the first photo.
		int position = getIntent().getIntExtra("index_position", 0);
		String[] photoFiles = getResources().getStringArray(R.array.Gallery104497_photo_files);
		ImageView photo = findViewById(R.id.photo);
		try (InputStream in = getAssets().open("Gallery104497/gallery_671900_604137_104497/" + photoFiles[position])) {
			photo.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// An asset that fails to open is only logged, leaving the view empty.
			e.printStackTrace();
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery104497_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return new String[] {Gallery104497.class.getName()};
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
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
	protected void setContentView() {
		setContentView(R.layout.photo_detail);
	}
}
