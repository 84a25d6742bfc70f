/*
 * Builds an encrypted diagnostic report for a throwable and posts it from a background thread as a
 * form-encoded body. buildReportBody gathers the app version, device, locale, time zone,
 * text-to-speech state, the stack trace and an optional message. It encrypts that text with
 * AesUtils, using a key cut from a hash, and appends the hex after fixed to and version fields.
 * sendReport writes the string to a fixed endpoint. Both public entry points return at once on a
 * null context.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import com.zj.lib.tts.TtsSettings;
import com.obrobex.baseadlib.utils.StringHasher;
import sports.physical.fitness.data.AppState;

public class ErrorReporter {
    private static String buildReportBody(Context pContext, Throwable e, boolean unCaught, String message) {
        if (pContext == null) {
            return "";
        }

        String mailVersion = "unknown";
        // If the package lookup fails, these stay at 2 and unknown, so the report still goes out
        // with placeholder version fields.
        int versionCode = 2;
        try {
            mailVersion = "v" + pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionName;
            versionCode = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionCode;
        } catch (Exception versionError) {
            versionError.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();

        // Only the recipient value goes through URLEncoder. The data field is hex and needs no
        // encoding.
        sb.append("to=")
                .append(URLEncoder.encode("contact@mail.example"))
                .append("&version=").append(versionCode)
                .append("&data=");

        // The AES key is the first 16 characters of the hashed recipient address
        StringHasher hasher = new StringHasher();
        String key = hasher.hash("email" + "=" + "contact@mail.example");
        // A hash that is null, empty or shorter than 16 characters cannot supply the key AesUtils
        // needs, so the whole report is dropped by returning null.
        if (key == null || key.equals("") || key.length() < 16) {
            return null;
        }

        key = key.substring(0, 16);

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // With no throwable the stack-trace section stays empty, but the report is still built.
        if (e != null) {
            e.printStackTrace(pw);
        }

        StringBuffer buffer_m = new StringBuffer();
        if (unCaught) {
            buffer_m.append("Exception:uncatched" + "\n");
        } else {
            buffer_m.append("Exception:catched" + "\n");
        }
        buffer_m.append("From:"
                + AppState.getInstance().lastMessage + "_" + AppState.getInstance().lastUrl + "\n");
        buffer_m.append("App ");
        buffer_m.append(mailVersion + "-" + versionCode);
        buffer_m.append(",Model ").append(Build.MODEL);
        buffer_m.append(",OS v").append(Build.VERSION.RELEASE);
        buffer_m.append(",Screen ")
                .append(pContext.getResources().getDisplayMetrics().widthPixels)
                .append("x")
                .append(pContext.getResources().getDisplayMetrics().heightPixels);

        Locale locale = pContext.getResources().getConfiguration().locale;
        buffer_m.append(",").append(" ")
                .append(locale.getLanguage() + "")
                .append("_")
                .append(locale.getCountry() + ", ")
                .append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
                .append(", ");

        String tts_engine = " ";
        String tts_lang = " ";
        // A temporary engine is created only to read its defaults. Any Exception or Error while
        // reading leaves the single-space placeholders in place.
        TextToSpeech mTextToSpeech = new TextToSpeech(pContext, null);
        try {
            tts_engine = mTextToSpeech.getDefaultEngine() + "";
            tts_lang = mTextToSpeech.getDefaultLanguage() + "";
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }
        // Shutdown runs whether or not the reads succeeded.
        mTextToSpeech.shutdown();
        buffer_m.append("engine ").append(tts_engine).append(" / ").append(tts_lang);

        buffer_m.append(",").append(" ");
        buffer_m.append("lang ").append(TtsSettings.getLanguage(pContext));
        buffer_m.append(",").append(" ");

        buffer_m.append("select ").append(TtsSettings.getSelectedEngine(pContext)).append(" / ").append(TtsSettings.getSelectedVoice(pContext));
        buffer_m.append("\n\n").append(sw.getBuffer().toString());

        if (message != null) {
            buffer_m.append("\n\n").append(message);
        }

        // If encryption fails, the result is null and the report is dropped rather than sent as
        // plain text.
        byte[] data = AesUtils.encrypt(key, buffer_m.toString());
        if (data == null) {
            return null;
        }

        sb.append(AesUtils.bytesToHex(data));

        return sb.toString();
    }

    private static void sendReport(Context context, final String content) {
        // The network work runs on a new thread, so the caller never waits for the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = "https://api.example/report.php";
                HttpURLConnection conn = null;
                OutputStream os = null;
                InputStreamReader isr = null;

                try {
                    URL httpUrl = new URL(url);
                    conn = (HttpURLConnection) httpUrl.openConnection();
                    // 表明connection要向服务器提交东西
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    // Ten-second connect and read limits cap how long the thread can hang on a
                    // stalled server.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);

                    // post方式
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Charset", "utf-8");
                    os = conn.getOutputStream();

                    // 子线程在给服务器发送保本
                    if (content != null) {
                        // getBytes uses the platform default charset. The body holds only form
                        // keys, a URL-encoded value, digits and hex, all ASCII, so the charset
                        // does not change the bytes. When content is null, nothing is written and
                        // no response is requested.
                        os.write(content.getBytes());

                        // Calling getResponseCode sends the request. The response body is read to
                        // its end only on HTTP 200.
                        if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                            // 得到网页返回的东西。可能有流， ASCII码等
                            isr = new InputStreamReader(conn.getInputStream());
                            char[] buff = new char[1024];
                            StringBuffer sb = new StringBuffer();
                            int len;
                            while ((len = isr.read(buff)) != -1) {
                                sb.append(buff, 0, len);
                            }
                        }
                        conn.disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                } finally {
                    // Streams are closed in finally, so they are released even when the request
                    // throws.
                    try {
                        if (os != null) {
                            os.flush();
                            os.close();
                        }
                        if (isr != null) {
                            isr.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * unCaught chooses the uncatched or catched header line. No extra message is appended.
     */
    public static void reportError(Context context, Throwable ex, boolean unCaught) {
        if (context == null) {
            return;
        }
        String content = buildReportBody(context, ex, unCaught, null);
        sendReport(context, content);
    }

    /**
     * Same as reportError, but appends the message after the stack trace when it is non-null.
     */
    public static void reportErrorWithMessage(Context context, Throwable ex, boolean unCaught, String message) {
        if (context == null) {
            return;
        }
        String content = buildReportBody(context, ex, unCaught, message);
        sendReport(context, content);
    }
}
