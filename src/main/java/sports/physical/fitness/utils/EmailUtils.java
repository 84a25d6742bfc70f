/*
 * Builds a feedback email from the user's text plus a report on the device and speech settings,
 * and attaches the crash log when one exists. It logs the report to analytics, then opens a send
 * intent. The intent first targets a specific mail package if one is installed. If no activity can
 * handle it, the same intent is rebuilt without a package and tried once more; failures are only
 * logged through EventLogger2.
 */
package sports.physical.fitness.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import androidx.core.content.FileProvider;

import com.zj.lib.tts.TtsSettings;
import com.obrobex.firebase_analytics.AnalyticsEvents;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import sports.physical.fitness.R;

public class EmailUtils {
    public static void sendFeedbackEmail(Context context, String feedback_text) {
        ArrayList<Uri> uriList = new ArrayList<>();
        String parent = StorageUtils.getStoragePath(context);
        // crash.log is looked up in the directory returned by StorageUtils; no attachment is added
        // when the file is absent.
        File crashLogFile = new File(parent + "/crash.log");
        if(crashLogFile.exists()) {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
                uriList.add(FileProvider.getUriForFile(context, "homeworkout.homeworkouts.noequipment.fileprovider", crashLogFile));
            } else {
                uriList.add(Uri.fromFile(crashLogFile));
            }
        }

        // Stays empty if the package lookup fails, so the report then shows "(App " with no
        // version.
        String version = "";
        try {
            version = "v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            EventLogger2.logErrorEvent(context, "EmailUtils-1", e, false);
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();
        sb.append(feedback_text);
        sb.append("\n\n");
        sb.append(context.getString(R.string.feedback_mail_text));
        sb.append("(App " + version);
        sb.append(", Model " + Build.MODEL);
        sb.append(", OS v" + Build.VERSION.RELEASE);
        sb.append(", Screen ");
        sb.append(
                context.getResources().getDisplayMetrics().widthPixels +
                        "x" +
                        context.getResources().getDisplayMetrics().heightPixels);
        sb.append(", ");
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Language and country appear as codes joined by " _ ", for example "en _ US".
        sb.append(language + " _ " + country);
        sb.append(", ");
        sb.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        sb.append(", ");
        // This TextToSpeech instance exists only to read the default engine and language.
        // Exceptions and Errors from either getter, such as a null default language reaching
        // toString, leave the single-space placeholders in the report.
        TextToSpeech textToSpeech = new TextToSpeech(context, null);
        String engineName = " ";
        String lang = " ";
        try {
            engineName = textToSpeech.getDefaultEngine();
            lang = textToSpeech.getDefaultLanguage().toString();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Released right after the lookup so the temporary engine connection does not outlive this
        // method.
        textToSpeech.shutdown();
        sb.append("engine " + engineName + " / " + lang);
        sb.append(", ");
        sb.append("lang " + TtsSettings.getLanguage(context));
        sb.append(", ");
        sb.append("select " + TtsSettings.getSelectedEngine(context) + " / " + TtsSettings.getSelectedVoice(context));
        sb.append("):");
        System.out.println(sb.toString());

        AnalyticsEvents.logFeedBack(context, sb.toString());

        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_title));
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            // The intent is limited to the first mail package found of the two checked. If neither
            // is installed, no package is set and any matching app may handle it.
            if (EmailUtils2.getInstance().isGmailInstalled(context)) {
                intent.setPackage("com.google.android.gm");
            } else if (EmailUtils2.getInstance().isEmailAppInstalled(context)) {
                intent.setPackage("com.android.email");
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            EventLogger2.logErrorEvent(context, "EmailUtils-2", e, false);
            try {
                e.printStackTrace();
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_title));
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                context.startActivity(intent);
            } catch (ActivityNotFoundException retryNotFound) {
                EventLogger2.logErrorEvent(context, "EmailUtils-3", retryNotFound, false);
                retryNotFound.printStackTrace();
            } catch (Exception retryError) {
                EventLogger2.logErrorEvent(context, "EmailUtils-4", retryError, false);
            }
        } catch (Exception e) {
            EventLogger2.logErrorEvent(context, "EmailUtils-5", e, false);
        }
    }
}
