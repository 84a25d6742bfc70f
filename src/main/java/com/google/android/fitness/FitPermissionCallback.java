/*
 * Connects the first permission dialog's three choices to the permission request and to the
 * caller's listener. Next goes straight to the permission request. Don't Need opens a confirmation
 * dialog: its Confirm records the choice in FitBodyInfoPrefs before telling the caller, and its
 * Still Need also requests permission. Back on either dialog reports onCancel.
 */
package com.google.android.fitness;

import android.app.Activity;

public final class FitPermissionCallback implements FitPermissionDialog.Listener {

	final Activity activity;
	final FitPermissionResultListener callback;

	FitPermissionCallback(Activity activity, FitPermissionResultListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onCancel() {
		if (callback != null) {
			callback.onCancel();
		}
	}

	@Override
	public void onNext() {
		FitPermissionHelper.INSTANCE.requestPermission(activity);
	}

	@Override
	public void onDontNeed() {
		FitPermissionConfirmDialog confirmDialog = new FitPermissionConfirmDialog(activity);
		confirmDialog.setListener(new FitPermissionConfirmDialog.ConfirmListener() {
			@Override
			public void onCancel() {
				if (callback != null) {
					callback.onCancel();
				}
			}

			@Override
			public void onConfirm() {
				// Written before onConfirmed, so the caller already sees isUserConfirmed as true,
				// which makes needsBodyInfoUpdate return false from then on.
				FitBodyInfoPrefs.INSTANCE.markUserConfirmed(activity);
				if (callback != null) {
					callback.onConfirmed();
				}
			}

			@Override
			public void onStillNeed() {
				FitPermissionHelper.INSTANCE.requestPermission(activity);
			}
		});
		confirmDialog.show();
	}
}
