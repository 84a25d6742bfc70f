// Stand-in for Firebase Storage (not served): a download from the local store into a file.
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask {
    FileDownloadTask(StorageReference storage, StorageMetadata metadata, long bytes, Exception error) {
        super(storage, metadata, bytes, error);
    }
}
