/*
 * Builds its only view in code, with no layout resource: a TextView holding the application label
 * followed by the version name.
 */
package com.pridelor.libbase.scafflibbase.ui.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelor.libbase.utils.AppVersionUtils;

/**
 * App name and version.
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Starts the screen with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // Label, a space, then the version name; when the package info cannot be read the version
        // is an empty string, leaving a trailing space.
        view.setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + AppVersionUtils.getVersionName(this), TextView.BufferType.NORMAL);
        setContentView(view);
    }
}
