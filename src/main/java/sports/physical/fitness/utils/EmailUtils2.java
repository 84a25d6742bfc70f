/*
 * Provides a lazily created singleton for mail-related helpers. It checks whether each of two mail
 * packages is installed by asking the package manager for a launch intent. It also starts a
 * plain-text send intent whose body is the app name followed by a fixed text suffix.
 */
package sports.physical.fitness.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import sports.physical.fitness.R;

public class EmailUtils2 {
    private static EmailUtils2 instance;

    private EmailUtils2() {
    }

    public static synchronized EmailUtils2 getInstance() {
        if (instance == null) {
            instance = new EmailUtils2();
        }
        return instance;
    }

    public boolean isEmailAppInstalled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // A null launch intent gives false, and so does any Exception or Error thrown during
            // the lookup.
            Intent intent = pm.getLaunchIntentForPackage("com.android.email");
            if (intent != null) {
                return true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isGmailInstalled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.google.android.gm");
            if (intent != null) {
                return true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }


    public void shareByEmail(Context context, String appName) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The subject comes from the share_email_title string resource.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_email_title));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, appName + "https://link.example/app");
            // If no activity can handle the intent, the failure is logged through EventLogger2
            // under the tag EmailUtils-5 and the share does nothing.
            context.startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            EventLogger2.logErrorEvent(context, "EmailUtils-5", e, false);
            e.printStackTrace();
        }
    }
}
