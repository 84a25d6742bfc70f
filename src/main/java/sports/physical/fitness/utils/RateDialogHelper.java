/*
 * Decides when to show a rating dialog, using a persisted rate_count and the session's isVoiceOn
 * flag.
 */
package sports.physical.fitness.utils;

import android.app.Activity;

import rate.dialog.core.RateDialog;
import rate.dialog.core.callback.RateDialogListener;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;

public class RateDialogHelper {

    public void maybeShowRateDialog(Activity activity, RateDialogListener dialogListener) {
        int count = PrefsCache.getIntValue(activity, "rate_count", 0);
        // At counts 4 and 9 the dialog is shown and the count advances, even if isVoiceOn is false
        // or show throws. At other counts it advances only while it is at most 10 and the flag is
        // set, and clearing the flag limits this to one step per set flag.
        if (count == 4 || count == 9) {
            try {
                RateDialog dialogRate = new RateDialog(activity, false, false);
                dialogRate.show(activity, dialogListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrefsCache.setIntPrefWithNotify( activity, "rate_count", ++count);
            SessionCache.getInstance(activity).isVoiceOn = false;
        } else if (count <= 10
                && SessionCache.getInstance(activity).isVoiceOn) {
            PrefsCache.setIntPrefWithNotify( activity, "rate_count", ++count);
            SessionCache.getInstance(activity).isVoiceOn = false;
        }
    }
}
