/*
 * Unpacks a zip archive into a target directory, streaming each entry to disk and reporting
 * through the listener. onStart comes first, then onProgress(100) and onFinish on success, or
 * onError on the first failure. Each entry's destination is checked by checkEntryInside before any
 * directory is made or data written. lastProgress is shared state that keeps progress from
 * repeating or going backwards.
 */
package com.cylalor.workouthelper.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    ExtractListener listener;
    String zipPath;
    String targetDir;

    /**
     * Kept across calls, so a second extract on the same instance reports no progress, since 100
     * was already passed.
     */
    int lastProgress = 0;

    public ZipExtractor(String zipPath, String targetDir, ExtractListener listener) {
        this.zipPath = zipPath;
        this.targetDir = targetDir;
        this.listener = listener;
    }

    /**
     * Check if the proposed entry is contained within the targetDir to protect
     * against path traversal vulnerability.
     */
    private void checkEntryInside(File entry, String parentPath) throws Exception {
        // Canonical paths resolve "..", "." and symbolic links, so "../x" under /data/t becomes
        // /data/x and is rejected; appending the separator keeps a sibling such as /data/tmp from
        // counting as inside /data/t, and the directory itself is accepted.
        File parent = new File(parentPath);
        String parentDir = parent.getCanonicalPath();
        String entryName = entry.getCanonicalPath();

        if (!entryName.equals(parentDir) && !entryName.startsWith(parentDir + File.separator)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", parentDir));
        }
    }

    /**
     * Reports the progress only when it is greater than the last reported one.
     *
     * @param progress The percentage of the unzip
     */
    private void reportProgress(int progress, ExtractListener listener) {
        // Only strictly larger values reach the listener; lastProgress starts at 0, so 0 is never
        // reported.
        if (progress > lastProgress) {
            lastProgress = progress;
            listener.onProgress(lastProgress);
        }
    }

    public void extract() {

        try {
            // onStart is called before the archive is opened, so a missing zip file gives onStart
            // followed by onError.
            listener.onStart();
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            try {
                ZipEntry ze;
                byte[] buffer = new byte[8 * 1024];
                while ((ze = zis.getNextEntry()) != null) {
                    // Names are resolved against targetDir and checked before mkdirs, so a
                    // rejected entry creates nothing.
                    File file = new File(targetDir, ze.getName());
                    checkEntryInside(file, targetDir);
                    // A directory entry creates itself and a file entry its parent, since a file
                    // may come before any entry for its folder.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        int count;
                        // zis.read returns -1 at the end of the current entry, not the archive, so
                        // each file receives only its own bytes.
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                            fout.flush();
                        }
                    } finally {
                        fout.close();
                    }
                }
            } catch (Throwable t) {
                // 出错时先关闭压缩流，再交给外层处理
                zis.close();
                // The stream is closed on the failure path too; the outer catch turns exceptions
                // into onError, and files already written stay on disk.
                throw t;
            }
            zis.close();
            reportProgress(100, listener);
            listener.onFinish();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    public interface ExtractListener {

        void onStart();

        void onFinish();

        void onError(Exception e);

        void onProgress(int progress);
    }
}
