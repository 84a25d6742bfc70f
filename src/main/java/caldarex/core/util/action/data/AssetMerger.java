/*
 * Saves and restores three maps of action id to string, under "text", "attr" and "2d_img", as one
 * JSON file in files/assets_merge. The file name holds the app's version code and the guide-tips
 * directory name, so each version and tips dir pair gets its own file. saveMergedAssets writes
 * only the non-empty sections. loadMergedAssets puts whichever sections the file holds into the
 * caller's map and leaves the caller's other keys alone. Callers reach the single object through
 * instance.
 */
package caldarex.core.util.action.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import caldarex.core.content.ActionResource;
import caldarex.core.util.action.ActionDataLoader;

import com.zaldadex.workout.commonutils.collection.CollectionUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AssetMerger {

    public static final AssetMerger instance = new AssetMerger();

    /**
     * Uses the application context's package manager when there is one. A package that is not
     * installed gives null instead of an exception.
     */
    public final PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        Context applicationContext = context.getApplicationContext();
        PackageManager packageManager = (applicationContext != null ? applicationContext : context)
                .getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // Package not installed: no info.
        }
        return packageInfo;
    }

    // Uses the context's own package when bit 1 of mask is set and flags 0 when bit 2 is set.
    public static PackageInfo getPackageInfo(AssetMerger merger, Context context, String packageName, int flags,
            int mask, Object marker) {
        // Example: mask 3, as getMergeFilePath passes, ignores both packageName and flags, and
        // queries this app with flags 0.
        if ((mask & 1) != 0) {
            packageName = context.getPackageName();
        }
        return merger.getPackageInfo(context, packageName, (mask & 2) != 0 ? 0 : flags);
    }

    private AssetMerger() {
    }

    /**
     * Absolute path of files/assets_merge, created if missing.
     */
    private final String getMergeDir(Context context) {
        File filesDir = context.getFilesDir();
        return ensureDir(filesDir.getAbsolutePath() + File.separator + "assets_merge");
    }

    private final String getMergeFilePath() {
        ActionResource res = ActionResource.INSTANCE;
        String mergeDir = getMergeDir(res.getApp());
        String tipsDirName = ActionDataLoader.getGuideTipsDir(res.getApp());
        // Mask 3 replaces the null name and the 0 flags with this app's own package and flags 0.
        PackageInfo packageInfo = getPackageInfo(this, res.getApp(), null, 0, 3, null);
        // versionCode falls back to 0 when the lookup fails. Example: version 42 with tips dir
        // "en" gives .../assets_merge/v_42_lan_en.
        int versionCode = packageInfo != null ? packageInfo.versionCode : 0;
        return mergeDir + File.separator + "v_" + versionCode + "_lan_" + tipsDirName;
    }

    public final void saveMergedAssets(Map<String, Map<Integer, String>> map) {
        try {
            JSONObject jsonOBJ = new JSONObject();
            // A section is written only when its map is non-empty, and integer ids become JSON
            // string keys, as in {"text":{"12":"..."}}.
            if (CollectionUtils.isMapNotEmpty(map.get("text"))) {
                JSONObject textJsonObject = new JSONObject();
                Map<Integer, String> textMap = map.get("text");
                if (textMap != null) {
                    for (Map.Entry<Integer, String> entry : textMap.entrySet()) {
                        textJsonObject.put(String.valueOf(entry.getKey()), entry.getValue());
                    }
                }
                jsonOBJ.put("text", textJsonObject);
            }
            if (CollectionUtils.isMapNotEmpty(map.get("attr"))) {
                JSONObject attrJsonObject = new JSONObject();
                Map<Integer, String> attrMap = map.get("attr");
                if (attrMap != null) {
                    for (Map.Entry<Integer, String> entry : attrMap.entrySet()) {
                        attrJsonObject.put(String.valueOf(entry.getKey()), entry.getValue());
                    }
                }
                jsonOBJ.put("attr", attrJsonObject);
            }
            if (CollectionUtils.isMapNotEmpty(map.get("2d_img"))) {
                JSONObject imageJsonObject = new JSONObject();
                Map<Integer, String> imageMap = map.get("2d_img");
                if (imageMap != null) {
                    for (Map.Entry<Integer, String> entry : imageMap.entrySet()) {
                        imageJsonObject.put(String.valueOf(entry.getKey()), entry.getValue());
                    }
                }
                jsonOBJ.put("2d_img", imageJsonObject);
            }
            String jsonText = jsonOBJ.toString();
            // The file is still written when all three sections are empty, and it then holds "{}".
            // writeText replaces any previous content.
            File file = new File(getMergeFilePath());
            if (!file.exists()) file.createNewFile();
            kotlin.io.FilesKt.writeText(file, jsonText, java.nio.charset.StandardCharsets.UTF_8);
            ActionLog.debug("mergeAndSaveAssetsFile success ");
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers get no sign that saving failed.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the file's key order. Every key must be a decimal integer, since Integer.parseInt
     * throws on anything else and loadMergedAssets rethrows that.
     */
    private final Map<Integer, String> parseActionMap(JSONObject jsonObject) {
        Map<Integer, String> map = new LinkedHashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.optString(key);
            map.put(Integer.parseInt(key), value);
        }
        return map;
    }

    /**
     * Returns without change when the file is absent or empty. Otherwise each section found
     * replaces the caller's entry for that key.
     */
    public final void loadMergedAssets(Map<String, Map<Integer, String>> map) {
        try {
            File file = new File(getMergeFilePath());
            if (!file.exists()) return;

            String result = kotlin.io.FilesKt.readText(file, java.nio.charset.StandardCharsets.UTF_8);
            boolean hasContent = true;
            if (result.length() <= 0) {
                hasContent = false;
            }
            if (!hasContent) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("text")) {
                JSONObject textJsonObject = jsonObject.getJSONObject("text");
                map.put("text", parseActionMap(textJsonObject));
            }
            if (jsonObject.has("attr")) {
                JSONObject attrJsonObject = jsonObject.getJSONObject("attr");
                map.put("attr", parseActionMap(attrJsonObject));
            }
            if (jsonObject.has("2d_img")) {
                JSONObject imageJsonObject = jsonObject.getJSONObject("2d_img");
                map.put("2d_img", parseActionMap(imageJsonObject));
            }
        } catch (Throwable throwable) {
            // Unlike saving, a read or parse error here reaches the caller, rethrown unchecked.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Creates the whole directory chain if it is missing and returns its absolute path.
     */
    private final String ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets any throwable, checked ones included, escape unchanged.
        throw (T) thrown;
    }
}
