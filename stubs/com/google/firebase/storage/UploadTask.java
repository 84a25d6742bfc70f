// Stand-in for Firebase Storage (not served): an upload into the local store.
package com.google.firebase.storage;

public class UploadTask extends StorageTask {
    UploadTask(StorageReference storage, StorageMetadata metadata, long bytes, Exception error) {
        super(storage, metadata, bytes, error);
    }
}
