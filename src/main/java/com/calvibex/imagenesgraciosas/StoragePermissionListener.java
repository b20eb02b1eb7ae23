/*
 * Answers the storage rationale dialog shown by Gallery104497: the OK button requests
 * write-storage permission with the activity's stored request code, and the result goes back to
 * its onRequestPermissionsResult.
 */
package com.calvibex.imagenesgraciosas;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Dialog listener that requests the storage permission when confirmed
 */
final class StoragePermissionListener implements DialogInterface.OnClickListener {
	final Gallery104497 activity;

	StoragePermissionListener(Gallery104497 gallery) {
		activity = gallery;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int choice) {
		// Only the positive button acts; cancel and neutral close the dialog without a request.
		switch (choice) {
			case DialogInterface.BUTTON_NEUTRAL: {
				break;
			}
			case DialogInterface.BUTTON_NEGATIVE: {
				break;
			}
			case DialogInterface.BUTTON_POSITIVE: {
				ActivityCompat.requestPermissions(activity,
						new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
						activity.storagePermissionRequest);
				break;
			}
		}
	}
}
