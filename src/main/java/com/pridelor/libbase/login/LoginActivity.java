/*
 * The name comes from the local_account_name string. UserInfoManager.login notifies login
 * listeners with "login", and then finish runs.
 */
package com.pridelor.libbase.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sign-in: signs in the one local account and closes.
 */
public class LoginActivity extends AppCompatActivity {

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfoManager.getInstance().login(getString(R.string.local_account_name));
        // Closes before any layout is set, which returns the user to the calling screen.
        finish();
    }
}
