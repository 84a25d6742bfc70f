// Stand-in for Firebase Storage (not served): a transfer that the local store completes at once.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public abstract class StorageTask {
    private final TaskSnapshot snapshot;
    private final Exception error;

    StorageTask(StorageReference storage, StorageMetadata metadata, long bytes, Exception error) {
        this.snapshot = new TaskSnapshot(storage, metadata, bytes);
        this.error = error;
    }

    public TaskSnapshot getSnapshot() {
        return snapshot;
    }

    /**
     * Listeners run at once on the caller's thread, and only when added; the library calls them
     * later on the main thread.
     */
    public StorageTask addOnProgressListener(OnProgressListener listener) {
        if (error == null) {
            listener.onProgress(snapshot);
        }
        return this;
    }

    public StorageTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (error == null) {
            listener.onSuccess(snapshot);
        }
        return this;
    }

    public StorageTask addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }

    public boolean isComplete() {
        return true;
    }

    /** The transfer has already finished, so there is nothing left to cancel. */
    public boolean cancel() {
        return false;
    }

    public static class TaskSnapshot {
        private final StorageReference storage;
        private final StorageMetadata metadata;
        private final long bytes;

        TaskSnapshot(StorageReference storage, StorageMetadata metadata, long bytes) {
            this.storage = storage;
            this.metadata = metadata;
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }

        public StorageReference getStorage() {
            return storage;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
