/*
 * Groups unrelated static helpers: deep-copying lists by serialization, localized day labels,
 * clock and minute formatting, opening the exercise result screen, same-local-day checks and
 * fullscreen toggling. The helpers share no state of their own. However, formatClock briefly swaps
 * the process-wide default locale while it runs.
 */
package sports.physical.fitness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import sports.physical.fitness.ExerciseResultActivity;
import sports.physical.fitness.ExerciseResultNewActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.model.ExerciseStat;

public class MiscUtils {
    public static <E> List<E> deepCopy(List<E> objects) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The copy round-trips through Java serialization, so every element must be
            // Serializable. On any failure an empty list is returned, which a caller cannot tell
            // apart from an empty input.
            oos.writeObject(objects);
            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bin);
            return (List<E>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static String getDayText(Context context, int day) {
        // -1 means no day and gives an empty label.
        if (day == -1) {
            return "";
        }

        String dayStr = "";
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            // Ukrainian picks between two plural forms. 1 and 10-85 use dayx1, 2-9 use dayx2, and
            // any other value, such as 0 or 86, gives an empty label.
            if (TextUtils.equals(language, "uk")) {
                if (day == 1 || (day >= 10 && day <= 85)) {
                    dayStr = context.getString(R.string.dayx1, day + "");
                } else if (day >= 2 && day <= 9) {
                    dayStr = context.getString(R.string.dayx2, day + "");
                } else {
                    dayStr = "";
                }
            } else {
                dayStr = context.getString(R.string.dayx, day + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayStr;
    }

    public static String formatClock(int second) {
        Locale locale = Locale.getDefault();
        // The default locale is forced to US so DecimalFormat writes ASCII digits, then restored.
        // While this runs, every thread sees the changed default.
        Locale.setDefault(Locale.US);

        String minutes = new DecimalFormat("00").format(second / 60);
        // Minutes are not capped at 59, so 3725 seconds gives 62:05.
        String seconds = new DecimalFormat("00").format(second % 60);

        Locale.setDefault(locale);

        return minutes + ":" + seconds;
    }

    /**
     * @return 0 - range-1
     */
    public static int randomInt(int range) {
        // range must be positive, or nextInt throws IllegalArgumentException.
        Random random = new Random();
        return random.nextInt(range);
    }

    public static String formatMinutes(Context context, long millis) {
        // Integer division floors the value. 119999 ms gives 1 and uses the singular unit, 0 also
        // uses the singular, and only 2 or more uses the plural.
        long floor = millis / 1000 / 60;
        if (floor > 1) {
            return floor + " " + context.getString(R.string.mins);
        } else {
            return floor + " " + context.getString(R.string.min);
        }
    }

    public static void openResultScreen(Activity activity, ExerciseStat exerciseStat) {

        // A remote-config flag picks the newer result activity. The extra key comes from the older
        // class in both cases.
        Intent intent = new Intent(activity, RemoteConfigHelper.useNewResultPage(activity) ? ExerciseResultNewActivity.class : ExerciseResultActivity.class);
        intent.putExtra(ExerciseResultActivity.EXTRA_BACK_DATA, exerciseStat);
        activity.startActivity(intent);
    }

    private static long dayIndex(long timeInMillis) {
        // The zone offset at that instant is added before dividing, so the index counts local
        // calendar days rather than UTC days.
        return (timeInMillis + TimeZone.getDefault().getOffset(timeInMillis)) / DateUtils.DAY_IN_MILLIS;
    }


    public static boolean isSameDay(long time1, long time2) {
        long delta = time1 - time2;
        // The gap is first limited to under one day, then the local day indexes must match. For
        // example, 23:00 and 01:00 the next day are two hours apart but have different indexes, so
        // this returns false.
        return delta < DateUtils.DAY_IN_MILLIS && delta > -DateUtils.DAY_IN_MILLIS && dayIndex(time1) == dayIndex(time2);
    }

    public static void setTextOrEmpty(TextView textView, String text) {
        // Null and empty text both clear the view.
        if (text == null || TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

    public static void setFullScreen(Activity activity, boolean showStatusBar) {
        try {
            // Clearing FLAG_FULLSCREEN shows the status bar and setting it hides it. Other window
            // flags are kept, and any exception is printed and ignored.
            if (showStatusBar) {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
            } else {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
