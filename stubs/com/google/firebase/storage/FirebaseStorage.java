// Stand-in for Firebase Storage (not served): a bucket kept in the app's files folder (firebase_storage/).
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                instance = new FirebaseStorage(new File(app.getFilesDir(), "firebase_storage"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("FirebaseStorage needs a running application", e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }

    /** The local store never retries, so the retry limits change nothing. */
    public void setMaxOperationRetryTimeMillis(long millis) {
    }

    public void setMaxDownloadRetryTimeMillis(long millis) {
    }

    public void setMaxUploadRetryTimeMillis(long millis) {
    }
}
