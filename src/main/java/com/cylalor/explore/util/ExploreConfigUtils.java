/*
 * Reads and writes the stored local and server config JSON strings, and prunes the on-disk version
 * folders when the server version is newer. cleanOldCache compares the two versions through
 * parseVersion. It then checks that the folder named after the server version holds a complete set
 * of entries and deletes every other entry beside it. Only after that does it promote the server
 * config to the local one with an immediate write. If the new folder is incomplete, nothing is
 * deleted or saved, so the same check can run again on a later call.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.explore.ExploreManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreConfigUtils {


    /**
     * Returns 0 for empty text or invalid JSON, and -1 when valid JSON has no "ver" field.
     */
    public static int parseVersion(String json) {
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optInt("ver", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 获取本地最新的配置内容
     */
    public static String getExploreConfig(Context context) {
        return ExplorePrefs.getString(context, "explore_config", "");
    }

    /**
     * 获取服务器最新的配置内容
     */
    public static String getServiceConfig(Context context) {
        return ExplorePrefs.getString(context, "explore_service_config", "");
    }

    /**
     * 更新本地最新的配置内容
     */
    public static void saveExploreConfig(Context context, String json, boolean now) {
        if (now) {
            ExplorePrefs.putStringNow(context, "explore_config", json);
        } else
            ExplorePrefs.putString(context, "explore_config", json);
    }

    /**
     * 动态更新的时候删除老的数据
     */
    public static void cleanOldCache(Context context) {
        if (context == null) {
            return;
        }
        String serviceConfig = getServiceConfig(context);
        ExploreLog.log(serviceConfig);
        int serviceVersion = parseVersion(serviceConfig);

        String exploreConfig = getExploreConfig(context);
        ExploreLog.log(exploreConfig);
        int localVersion = parseVersion(exploreConfig);
        // An absent or unreadable server version (0 or -1) stops here, while a local 0 or -1
        // counts as older. For example, server 5 against local 3, or against an empty local
        // config, goes on.
        if (serviceVersion > 0 && localVersion < serviceVersion) {
            File versionFolder = ExploreFileUtils.ensureVersionDir(context);
            if (versionFolder == null) {
                return;
            }
            File[] listFiles = versionFolder.listFiles();
            if (listFiles == null) {
                return;
            }
            boolean isUpdateFinish = false;

            for (File versionFile : listFiles) {
                if (versionFile == null) {
                    continue;
                }
                if (!TextUtils.equals("" + serviceVersion, versionFile.getName())) {
                    continue;
                }
                if (versionFile.listFiles() == null) {
                    continue;
                }
                if (versionFile.listFiles().length > 0) {
                    // Entries the new version folder must contain. Each one found is removed from
                    // the map, so an empty map means all were present. The name required for the
                    // config entry depends on ExploreManager.isEnabled().
                    Map<String, String> map = new HashMap<>();
                    if (ExploreManager.isEnabled()) {
                        map.put("config", "");
                    } else {
                        map.put("config.json", "");
                    }
                    map.put("strings", "");
                    map.put("images", "");
                    File[] files = versionFile.listFiles();
                    for (File configFile : files) {
                        if (map.containsKey(configFile.getName())) {
                            map.remove(configFile.getName());
                        }
                    }
                    if (map.size() == 0) {
                        isUpdateFinish = true;
                    }
                }
            }
            if (!isUpdateFinish) {
                return;
            }
            try {
                // Deletes every sibling whose name differs from the server version: with version
                // 5, folders "3" and "4" are removed and "5" stays.
                for (File versionFile : listFiles) {
                    if (versionFile == null) {
                        continue;
                    }
                    if (!TextUtils.equals("" + serviceVersion, versionFile.getName())) {
                        ExploreFileUtils.deletePath(versionFile.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if a deletion threw, because the catch above swallows it, so the local
            // config then carries the server version.
            saveExploreConfig(context, serviceConfig, true);
        }
    }

}
