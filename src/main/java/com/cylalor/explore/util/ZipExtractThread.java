/*
 * Runs on its own thread to extract the zip at zipPath into outPath and reports to a TaskListener:
 * onStart first, then onProgress(100) and onComplete once every entry is written, or onError for
 * the first exception. Each entry's target is checked to lie inside outPath before any directory
 * or file is made, and parent directories are created as needed.
 */
package com.cylalor.explore.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractThread extends Thread {

    TaskListener callback;
    String zipPath;
    String outPath;
    /**
     * Highest progress value reported so far.
     */
    int progress = 0;

    public ZipExtractThread(String zipFileString, String outPathString, TaskListener callback) {
        this.zipPath = zipFileString;
        this.outPath = outPathString;
        ExploreLog.log("UnZipMainThread:zipFileString:" + zipFileString + ":::outPathString:" + outPathString);
        this.callback = callback;
    }

    /**
     * Comparing canonical paths rejects entries such as "../x" that would resolve outside outPath.
     * This check runs before any directory is created.
     */
    private void checkPathTraversal(final File file, final String outPath) throws Exception {
        final String outCanonicalPath = new File(outPath).getCanonicalPath();
        final String canonicalPath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/out2/x" from passing a prefix test
        // against "/out".
        final String outPrefix = outCanonicalPath.endsWith(File.separator) ? outCanonicalPath : outCanonicalPath + File.separator;
        if (!canonicalPath.equals(outCanonicalPath) && !canonicalPath.startsWith(outPrefix))
            throw
                    new Exception
                            (String
                                    .format("Found Zip Path Traversal Vulnerability with %s", outCanonicalPath));
    }

    private void reportProgress(int cur, TaskListener callback) {
        // Only forwards a value above the last one; after 100 is sent, a later 50 is dropped.
        if (cur > this.progress) {
            this.progress = cur;
            callback.onProgress(progress);
        }

    }

    @Override
    public void run() {
        super.run();

        try {

            callback.onStart();

            // 打开压缩文件
            ZipInputStream zipInputStream =
                    new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));

            try {
                ZipEntry ze;

                // 读取 ZIP 文件中的条目并写入目标目录
                byte[] buf = new byte[8192];
                // getNextEntry moves to the next entry, and read then returns only that entry's
                // bytes until -1, so one reused buffer serves every file.
                while ((ze = zipInputStream.getNextEntry()) != null) {
                    // 如果是空目录，创建目录
                    File file = new File(outPath, ze.getName());
                    checkPathTraversal(file, outPath);

                    // A directory entry is created itself; a file entry needs its parent, which
                    // for a top-level name is outPath.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (!dir.isDirectory())
                        if (!dir.mkdirs()) {
                            throw new FileNotFoundException("Failed to ensure directory: " +
                                    dir.getAbsolutePath());
                        }
                    if (ze.isDirectory())
                        continue;

                    // 有压缩文件，创建一个新文件，然后写入数据
                    FileOutputStream fOut = new FileOutputStream(file);
                    try {
                        int l;
                        while ((l = zipInputStream.read(buf)) != -1) {
                            fOut.write(buf, 0, l);
                            fOut.flush();
                        }
                    } finally {
                        fOut.close();
                    }
                }
            } finally {
                zipInputStream.close();
            }
            reportProgress(100, callback);
            callback.onComplete();
        } catch (Exception e) {
            if (callback != null)
                callback.onError(e);
        }
    }

}
