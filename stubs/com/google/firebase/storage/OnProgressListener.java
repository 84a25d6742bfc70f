// Stand-in for Firebase Storage (not served): progress callback of a transfer.
package com.google.firebase.storage;

public interface OnProgressListener {
    void onProgress(StorageTask.TaskSnapshot snapshot);
}
