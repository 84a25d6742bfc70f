package com.cylalor.explore.util;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.zoe.ZoeUtils;
import com.cylalor.explore.ExploreManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreFileUtils {
    public static String stripAssetPrefix(String path) {
        String key = "file:///android_asset/";
        return path.substring(path.indexOf(key) + key.length());
    }

    public static boolean isAssetPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.indexOf("file:///android_asset/") >= 0;
    }

    public static String stripFilePrefix(String path) {
        String key = "file:///";
        return path.substring(path.indexOf(key) + key.length());
    }

    /**
     * Returns false when nothing exists at the path. Otherwise it dispatches on file versus
     * directory and returns that helper's result.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(path);
        }
        return deleteDirectory(path);
    }

    /**
     * True only if the path names an existing regular file and File.delete succeeded; a directory
     * gives false.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.isFile() && file.delete();
    }

    /**
     * Deletes the directory's contents depth first, then the directory itself. It stops at the
     * first child that fails to delete and returns false, so children already removed stay gone
     * and the rest stay in place.
     */
    public static boolean deleteDirectory(String path) {
        //判断文件目录是否以文件分隔符建立，若无就加上
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        //判断文件路径问文件，且目录是否存在
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        //删除文件夹下所有文件
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Delete file
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            // Delete directory
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i]
                        .getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Root for all downloaded versions, <files dir>/explore_data/ver; getVersionPath appends a
     * version number below it.
     */
    public static String getVersionDir(Context context) {
        return context.getFilesDir() + File.separator + "explore_data" + File.separator + "ver";
    }

    /**
     * Creates the version root with its parents if it is missing. The File is returned whether or
     * not creation worked, so callers that need the directory must check it themselves.
     */
    public static File ensureVersionDir(Context context) {
        File uiTestDir = new File(getVersionDir(context));
        if (!uiTestDir.exists()) {
            uiTestDir.mkdirs();
            if (!uiTestDir.isDirectory()) {
                uiTestDir.mkdirs();
            }
        }
        return uiTestDir;
    }

    public static String getConfigPath(Context context, int version) {
        return resolveConfigPath(context, "", version);
    }

    /**
     * The version is not used on the asset branch, so 0 is passed.
     */
    public static String getConfigPathForName(Context context, String dir) {
        return resolveConfigPath(context, dir, 0);
    }

    /**
     * The file is named config when ExploreManager is enabled and config.json otherwise. With an
     * empty dir and version 3 in plain mode this reads <files dir>/explore_data/ver/3/config.json
     * through readFileText, which gives null if the file is missing. A dir of explore reads the
     * asset explore/config.json instead.
     */
    private static String resolveConfigPath(Context context, String dir, int version) {
        String fileName = ExploreManager.isEnabled() ? "config" : "config.json";
        String path = File.separator + fileName;
        if (TextUtils.isEmpty(dir)) {
            return readFileText(context, getVersionPath(context, version) + path);
        } else {
            return readAssetText(context, dir + path);
        }
    }

    public static String getVersionPath(Context context, int version) {
        return getVersionDir(context) + File.separator + version;
    }

    public static String getImagesDirUrl(Context context, int version) {
        String prefix = "file:///";
        if (ExploreManager.isEnabled()) {
            prefix = "encryption_" + prefix;
        }
        return prefix + getVersionPath(context, version) + File.separator + "images";
    }

    public static String getFontDirUrl(Context context, int version) {
        return "file:///" + getVersionPath(context, version) + File.separator + "font";
    }

    public static String getResourceUrl(Context context, int resId) {
        String packageName = context.getPackageName();
        return "android.resource://" + packageName + File.separator + resId;
    }

    public static String getAssetFontDirUrl(String dir) {
        return "file:///android_asset/" + dir + File.separator + "font";
    }

    /**
     * Applies the same encryption_ rule as getImagesDirUrl, but to an asset folder.
     */
    public static String getAssetImagesUrl(Context context, String dir) {
        String prefix = "file:///android_asset/";
        if (ExploreManager.isEnabled()) {
            prefix = "encryption_" + prefix;
        }
        return prefix + dir + File.separator + "images";
    }

    /**
     * With ExploreManager enabled and encrypt set, ZoeUtils decrypts the asset and the text is
     * parsed; a JSON error gives null. Otherwise the asset is read as plain bytes, and an I/O or
     * JSON error also gives null. The stream is closed in both cases.
     */
    public static JSONObject readJsonAsset(Context context, String jsonFile, boolean encrypt) {
        if (ExploreManager.isEnabled() && encrypt) {
            try {
                String jsonStr = ZoeUtils.decryptAsset(context.getAssets(), jsonFile);
                return new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        JSONObject jsonObject = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(jsonFile);
            jsonObject = new JSONObject(readStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    public static String getStringsPath(Context context, int version, String stringsPath) {
        return resolveStringsPath(context, "", version, stringsPath);
    }

    /**
     * 获取语言
     */
    public static String getStringsPathForName(Context context, String dir, String stringsPath) {
        return resolveStringsPath(context, dir, 0, stringsPath);
    }

    /**
     * Builds /strings/<stringsPath> and appends .json only when ExploreManager is disabled. So
     * stringsPath en with version 3 reads <files dir>/explore_data/ver/3/strings/en.json, and a
     * non-empty dir reads the asset dir/strings/en.json.
     */
    public static String resolveStringsPath(Context context, String dir, int version, String stringsPath) {
        String suffix = ".json";
        String path = File.separator + "strings" + File.separator + stringsPath + (ExploreManager.isEnabled() ? "" : suffix);
        if (TextUtils.isEmpty(dir)) {
            return readFileText(context, getVersionPath(context, version) + path);
        } else {
            return readAssetText(context, dir + path);
        }
    }

    /**
     * Enabled mode returns whatever ZoeUtils.decryptAsset gives. Plain mode returns the empty
     * string when opening or reading fails, so a missing asset looks the same as an empty one.
     */
    public static String readAssetText(Context context, String path) {
        if (ExploreManager.isEnabled()) {
            return ZoeUtils.decryptAsset(context.getAssets(), path);
        } else {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(path);
                return readStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Always requests decryption; the flag only takes effect when ExploreManager is enabled.
     */
    public static String readFileText(Context context, String filePath) {
        return readFileTextOrNull(context, filePath, true);
    }

    /**
     * Returns null, not the empty string, when no file exists. Callers can then tell a missing
     * file from an unreadable one, which readFileContent reports as the empty string.
     */
    public static String readFileTextOrNull(Context context, String filePath, boolean encrypt) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        return readFileContent(context, file.getAbsolutePath(), encrypt);
    }

    public static String readStream(InputStream is) throws IOException {
        // 先收集全部字节再解码，避免多字节字符在缓冲区边界被截断
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }

        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(out.toByteArray());
    }

    /**
     * In enabled mode with encrypt set, the path goes straight to ZoeUtils.decrypt and its result
     * is returned. Otherwise the file is read as plain text, and any exception leaves the result
     * as the empty string.
     */
    public static String readFileContent(Context context, String pathName, boolean encrypt) {
        String result = "";
        FileInputStream inputStream = null;
        if (ExploreManager.isEnabled() && encrypt) {
            return ZoeUtils.decrypt(pathName);
        } else {
            try {
                inputStream = new FileInputStream(pathName);
                result = readStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
        return result;
    }
}
