package com.pridelor.libbase;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pridelor.libbase.http.entity.AppConfigEntity;

/**
 * App-wide state shared by the activities: the app config, the main-page and SDK-init signals.
 */
public class AppConfigViewModel extends ViewModel {
    /** Entries of the "Me" page to hide, such as "login". */
    public static String hideMyLogin = "";
    public boolean adEnabled = true;
    public final MutableLiveData<AppConfigEntity> appConfig = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showMainPage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mainPageShown = new MutableLiveData<>();
    public final MutableLiveData<Boolean> initSdk = new MutableLiveData<>();

    /** The app's defaults stand for the server's config. */
    public void loadAppConfig(Context context) {
        initSdk.postValue(true);
        appConfig.postValue(new AppConfigEntity());
    }

    public void onUpdateChecked() {
        showMainPage.postValue(true);
    }
}
