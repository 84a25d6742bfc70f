/*
 * Plain progress dialog that FitPermissionHelper shows while the permission request is open. It
 * has no title, uses the dialog_fit_progress layout, ignores touches outside, and in onStart makes
 * its window transparent and full width.
 */
package com.google.android.fitness;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

public final class FitProgressDialog extends androidx.appcompat.app.AppCompatDialog {

	public FitProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Title removal must be requested before onCreate sets the content view.
		supportRequestWindowFeature(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fit_progress);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Window styling errors are printed and ignored, so the spinner still appears.
		try {
			Window window = getWindow();
			if (window != null) {
				window.setBackgroundDrawableResource(android.R.color.transparent);
			}

			window = getWindow();
			if (window != null) {
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
