/*
 * Downloads a zip of test UI resources from a configured server, unpacks it into a "uitest" folder
 * under the version directory, then rebuilds and installs the explore config from it.
 * startDownload clears the old folder, then posts the request and streams the reply into pet.zip
 * synchronously on the calling thread. It then extracts on a ZipExtractThread, whose callbacks
 * count down ExploreManager's UI-test latch. Progress and errors go as text to the DownloadStatus
 * singleton, whose isLoading reads that latch.
 */
package com.cylalor.explore.util;

import android.content.Context;

import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.base.ExploreItemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class UiTestDownloader {
    /**
     * 下载文件
     */
    private static boolean downloadFile(Context context, String uri) {
        // Returns true once a 200 reply has been written to the zip file. Any other code, or an
        // exception along the way, sets a status message and returns false.
        try {
            HttpURLConnection conn;
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(10000);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestMethod("POST");

            // Form body: the package name, the density level from getDensityLevel, and 1 or 0 for
            // ExploreManager.isEnabled().
            StringBuffer sb = new StringBuffer();
            sb.append("pkg=" + context.getPackageName());
            sb.append("&quality=" + getDensityLevel(context));
            sb.append("&encrypt=" + (ExploreManager.isEnabled() ? 1 : 0));
            OutputStream out = conn.getOutputStream();
            out.write(sb.toString().getBytes());

            // Sends the request and waits for the reply, bounded by the 10 s connect timeout and
            // the 20 s read timeout set above.
            int code = conn.getResponseCode();
            DownloadStatus.getInstance().setMessage("download response code:" + code + "___:" + conn.getResponseMessage());
            ExploreLog.log("updateUITest code:" + code + " con:" + conn.getResponseMessage());
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                FileOutputStream fos = null;
                try {
                    if (in != null) {
                        // Overwrites the file from getZipFile, and the same path is opened again
                        // for extraction after this method returns.
                        fos = new FileOutputStream(getZipFile(context));
                        byte data[] = new byte[1024 * 8];
                        int n = 0;
                        long total = 0;
                        int totalLength = conn.getContentLength();
                        while ((n = in.read(data)) != -1) {
                            fos.write(data, 0, n);
                            total += n;
                            if (totalLength > 0) {
                                // An integer percent computed in long arithmetic: 4096 of 10000
                                // bytes gives 40. It is skipped when the server sends no length
                                // (-1).
                                float loadingProgress = (total * 100 / totalLength);
                                DownloadStatus.getInstance().setMessage("loading:" + loadingProgress + "%");
                            }
                        }

                    }
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } finally {
                    // Runs whether or not the copy succeeded. A read error then reaches the outer
                    // catch, which returns false.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    conn.disconnect();
                }
                return true;
            } else if (code == 209) {
                // 209 reports that the package is not configured and 210 that there is no data.
                // Every non-200 code becomes an exception, so the catch below records it.
                throw new Exception("code:" + code + " result: 包名未配置");
            } else if (code == 210) {
                throw new Exception("code:" + code + " result: 无数据");
            } else {
                throw new Exception("code:" + code + " result: " + conn.getResponseMessage());
            }
        } catch (Exception e) {
            DownloadStatus.getInstance().setMessage("download Exception error:" + e.getMessage());
            ExploreLog.log("updateUITest downLoad Error:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates the uitest folder and an empty pet.zip under the version directory when they are
     * missing, and returns that file, so both callers get the same path.
     */
    public static File getZipFile(Context context) throws IOException {
        File versionFolder = ExploreFileUtils.ensureVersionDir(context);
        File tempFolder = new File(versionFolder + File.separator + "uitest");

        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
            if (!tempFolder.isDirectory()) {
                tempFolder.mkdirs();
            }
        }

        File zipFile = new File(tempFolder + File.separator + "pet.zip");
        if (!zipFile.exists()) {
            zipFile.createNewFile();
        }
        return zipFile;
    }

    /**
     * Maps screen density to the quality level sent to the server: up to 1.5 gives 3, up to 2
     * gives 2, and higher gives 1, so a density of 3.0 gives 1.
     */
    private static int getDensityLevel(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        if (dp <= 1.5)
            return 3;
        else if (dp <= 2)
            return 2;
        else
            return 1;
    }

    /**
     * Blocks for the whole download, so call it off the main thread. Android refuses network
     * access on the main thread, and the request would then fall into the catch in downloadFile.
     */
    public static void startDownload(Context context) {
        downloadAndUnzip(context);
    }


    private static void downloadAndUnzip(Context context) {
        DownloadStatus.getInstance().setMessage("start download");
        String folder = String.valueOf(ExploreFileUtils.ensureVersionDir(context));
        // Clears the previous extraction first, so files from an older bundle do not mix with the
        // new one.
        ExploreFileUtils.deletePath(folder + File.separator + "uitest");
        // The server address comes from the explore_server_url preference, with a local default.
        // Nothing is extracted when the download fails.
        if (downloadFile(context, ExplorePrefs.getString(context, "explore_server_url", "http://localhost:8080/api/explore/download"))) {
            try {
                final File zipFile = getZipFile(context);
                ExploreLog.log("cacheZipFolder:" + zipFile.getAbsolutePath());
                DownloadStatus.getInstance().setMessage("start zip");
                ZipExtractThread zipExtractThread = new ZipExtractThread(zipFile.getAbsolutePath(), ExploreFileUtils.ensureVersionDir(context) + File.separator + "uitest", new TaskListener() {
                    @Override
                    public void onError(Exception e) {
                        try {
                            // Counts down the UI-test latch even though extraction failed, so
                            // isLoading can turn false and any waiter proceeds.
                            if (ExploreManager.getUiTestLatch() != null)
                                ExploreManager.getUiTestLatch().countDown();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        DownloadStatus.getInstance().setMessage("zip error:" + e.getMessage());
                        ExploreLog.log("updateUITest:doAfterDownload:error:" + e.getMessage());
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {
                        // Runs after extraction: deletes the zip and rebuilds the config from the
                        // extracted files.
                        zipFile.delete();
                        ExploreLog.log("updateUITest:zipSuccess");
                        ExploreItemInfo info = ExploreConfigFactory.createExploreConfig(context.getApplicationContext());
                        if (info == null) {
                            DownloadStatus.getInstance().setMessage("ui test error: exploreConfigVo null");
                        } else {
                            DownloadStatus.getInstance().setMessage("zip success");
                        }
                        // Installed even when info is null; in that case only the status message
                        // reports the failure.
                        ExploreManager.setConfig(info);
                        try {
                            // Counted down after setConfig, so anyone released by the latch
                            // already sees the new config.
                            if (ExploreManager.getUiTestLatch() != null)
                                ExploreManager.getUiTestLatch().countDown();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                });
                zipExtractThread.start();
            } catch (
                    IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single shared holder of the latest status text, which each step above overwrites.
     * isLoading is derived from the latch rather than stored.
     */
    public static class DownloadStatus {
        private String message;
        private static DownloadStatus instance;

        public static DownloadStatus getInstance() {
            if (instance == null) {
                instance = new DownloadStatus();
            }
            return instance;
        }

        public String getMessage() {
            return message;
        }

        public boolean isLoading() {
            try {
                CountDownLatch latch = ExploreManager.getUiTestLatch();
                // True while the latch exists and has not reached zero.
                return latch != null && latch.getCount() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
