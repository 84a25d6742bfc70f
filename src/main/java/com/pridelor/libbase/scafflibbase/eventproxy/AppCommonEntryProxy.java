package com.pridelor.libbase.scafflibbase.eventproxy;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.pridelor.libbase.appbase.ui.web.BrowserActivity;
import com.pridelor.libbase.cache.CacheManager;
import com.pridelor.libbase.dialog.EvaluateDialog;

/**
 * Entries of the framework that app screens call.
 */
public class AppCommonEntryProxy {
    private static boolean evaluateDialogShown;

    /**
     * The first back press on the main screen offers the rating dialog (once a process, until the user rated) and
     * returns false; otherwise returns true and the caller finishes.
     */
    public static boolean mainBackPressedShowEvaluateDialog(Activity activity) {
        if (evaluateDialogShown || !(activity instanceof FragmentActivity) || !CacheManager.getInstance().shouldShowEvaluate()) {
            return true;
        }
        evaluateDialogShown = true;
        EvaluateDialog dialog = EvaluateDialog.newInstance();
        dialog.setOnEvaluateListener(() -> BrowserActivity.start(BrowserActivity.EVALUATE_URL, activity));
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "EvaluateDialogFragment");
        return false;
    }
}
