/*
 * Downloads a URL into a target file over HttpURLConnection. After a 2xx response whose content
 * type is zip or missing, it writes the body to a temporary sibling file, reports progress at most
 * every 200 ms, then moves the file into place and reports completion. A target that already
 * matches the advertised length is reported complete without reading the body. Non-2xx responses,
 * other content types and any exception end in notifyError.
 */
package com.cylalor.workouthelper.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader extends DownloadTask {
    private HttpURLConnection connection;
    /**
     * Content-Length from the response, or -1 when the server sends none.
     */
    private long expectedLength;
    private File targetFile;
    private File tempFile;

    /**
     * Requires a positive expected length, so an unknown length (-1) or zero never counts as
     * complete. Example: Content-Length 5000 with an existing 5000-byte target skips the download.
     */
    private boolean isFileComplete() {
        return this.targetFile.length() == this.expectedLength && this.expectedLength > 0;
    }

    /**
     * Names the temp file after the target plus the expected length, e.g. w.zip with 5000 bytes
     * becomes w.zip_5000, so downloads of different sizes use different temp files.
     */
    private void createTempFile() {
        this.tempFile = new File(String.format("%s_%s", this.targetFile.getAbsolutePath(), Long.valueOf(this.expectedLength)));
    }

    /**
     * Removes the old target first so renameTo can take its place; completion is then reported
     * with the target path.
     */
    private void commitTempFile() {
        this.targetFile.delete();
        this.tempFile.renameTo(this.targetFile);
        notifyComplete(this.targetFile);
    }

    /**
     * GET with 10-second connect and read timeouts; a ProtocolException from setRequestMethod is
     * only logged.
     */
    private void configureConnection() {
        this.connection.setRequestProperty("Content-Type", "application/zip");
        try {
            this.connection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        this.connection.setConnectTimeout(10000);
        this.connection.setReadTimeout(10000);
    }

    @Override
    protected void doDownload(String url, File targetFile) {
        this.targetFile = targetFile;
        try {
            URL downloadUrl = new URL(url);
            if (url.startsWith("https")) {
                this.connection = (HttpsURLConnection) downloadUrl.openConnection();
            } else {
                this.connection = (HttpURLConnection) downloadUrl.openConnection();
            }
            configureConnection();
            this.connection.connect();
            int responseCode = this.connection.getResponseCode();
            // Any code outside 200..299 becomes an exception whose message joins the code and the
            // reason, e.g. 404Not Found, which the outer catch reports through notifyError.
            if (responseCode < 200 || responseCode >= 300) {
                this.connection.disconnect();
                throw new Exception(responseCode + this.connection.getResponseMessage());
            }
            String contentType = this.connection.getContentType();
            // A missing content type is treated like application/zip; a match by contains also
            // accepts zip types that carry extra parameters.
            if (contentType == null || contentType.contains("application/zip")) {
                this.expectedLength = this.connection.getContentLength();
                if (isFileComplete()) {
                    this.connection.disconnect();
                    this.connection = null;
                    notifyComplete(this.targetFile);
                    return;
                }
                createTempFile();
                FileOutputStream fos = new FileOutputStream(this.tempFile);
                long downloadedBytes = 0;
                InputStream is = this.connection.getInputStream();
                // Reads in 8 KB chunks; a progress report goes out only when more than 200 ms have
                // passed since the last one, so a short download may report none before
                // completion.
                byte[] buf = new byte[8192];
                long lastNotifyTime = System.currentTimeMillis();
                while (true) {
                    int len = is.read(buf);
                    if (len != -1) {
                        fos.write(buf, 0, len);
                        downloadedBytes += len;
                        if (System.currentTimeMillis() - lastNotifyTime > 200) {
                            notifyProgress(downloadedBytes, this.expectedLength);
                            lastNotifyTime = System.currentTimeMillis();
                        }
                    } else {
                        // End of stream: the connection and the output are closed before the temp
                        // file replaces the target.
                        this.connection.disconnect();
                        fos.close();
                        this.connection = null;
                        commitTempFile();
                        return;
                    }
                }
            } else {
                // For any other content type a JSON body is read, but its text plays no part in
                // the outcome; the download then fails with the content type as the error message.
                try {
                    if (contentType.contains("application/json")) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        while (true) {
                            String inputLine = in.readLine();
                            if (inputLine == null) {
                                break;
                            }
                            response.append(inputLine);
                        }
                        in.close();
                        response.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.connection.disconnect();
                this.connection = null;
                notifyError(new Exception(contentType));
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
        }
    }
}
