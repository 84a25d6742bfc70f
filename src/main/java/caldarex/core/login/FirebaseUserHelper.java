/*
 * Static helpers over the process-wide FirebaseAuth and storage root, both fetched once in the
 * static initializer. They derive the signed-in user's email, name, photo URL and login platform.
 * They also build per-user backup locations: local files under the cache directory and a matching
 * relative path, both keyed by the uid. With no user, the uid part is "0".
 */
package caldarex.core.login;

import android.content.Context;

import caldarex.core.lg.sync.SyncStatus;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;

public final class FirebaseUserHelper {
    private static FirebaseAuth firebaseAuth;
    private static StorageReference storageReference;

    public static final FirebaseAuth getFirebaseAuth() {
        return FirebaseUserHelper.firebaseAuth;
    }

    public static final StorageReference getStorageReference() {
        return FirebaseUserHelper.storageReference;
    }

    /**
     * Parses the enum name stored by BaseLoginProvider; a missing or unknown value falls back to
     * GOOGLE.
     */
    public static final LoginPlatform getLoginType() {
        try {
            String loginType = LoginPrefs.instance.getLoginType();
            return LoginPlatform.valueOf(loginType);
        } catch (Exception e) {
            e.printStackTrace();
            return LoginPlatform.GOOGLE;
        }
    }

    /**
     * Builds <cacheDir>/user_data/<uid>/<name>, creating the folders and an empty file when they
     * are missing. A failed create is only printed, and the File is returned anyway. Example: uid
     * abc and merged_backup.json give <cacheDir>/user_data/abc/merged_backup.json.
     */
    private static final File getUserDataFile(Context context, String name) {
        String absPath = context.getCacheDir().getAbsolutePath();
        String userPath = absPath + "/user_data/" + getUserFolderName();
        File userDataDir = new File(userPath);
        if (!userDataDir.exists()) {
            userDataDir.mkdirs();
        }
        File file = new File(userDataDir, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static final File getMergedBackupFile(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return getUserDataFile(context, "merged_backup.json");
    }

    public static final SyncStatus getSyncStatus() {
        return LoginPrefs.instance.loadSyncStatus();
    }

    /**
     * Reads the value BaseLoginProvider saves in LoginPrefs at each successful login.
     */
    public static final String getUserPhotoUrl() {
        return FirebaseUserHelper.isLoginEnabled() ? LoginPrefs.instance.getUserPhotoUrl() : "";
    }

    public static final File getRemoteBackupFile(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return getUserDataFile(context, "remote_backup.json");
    }

    /**
     * Mirrors the relative layout of the local file from getRemoteBackupFile.
     */
    public static final String getRemoteBackupPath() {
        return "user_data/" + FirebaseUserHelper.getUserFolderName() + "/remote_backup.json";
    }

    /**
     * When bit 0 of mask is set, defValue becomes the empty string before getUserEmail runs.
     */
    public static String getUserEmail$default(String defValue, int mask, Object marker) {
        if ((mask & 1) != 0) {
            defValue = "";
        }
        return getUserEmail(defValue);
    }

    /**
     * When signed in, defValue is not used. The account email wins; otherwise the first non-empty
     * email among the provider entries; otherwise the account's own null or empty value is
     * returned.
     */
    public static final String getUserEmail(String defValue) {
        if (!FirebaseUserHelper.isLoginEnabled()) {
            return defValue;
        }
        FirebaseAuth auth = FirebaseUserHelper.firebaseAuth;
        FirebaseUser firebaseUser = auth.getCurrentUser();
        String email;
        if (firebaseUser != null) {
            email = firebaseUser.getEmail();
        } else {
            email = null;
        }
        if (email == null || email.length() == 0) {
            // Fetches the current user again; sign-in was already checked above.
            FirebaseUser currentUser = auth.getCurrentUser();
            if (currentUser == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(currentUser, "firebaseAuth.currentUser!!");
            for (UserInfo providerInfo : currentUser.getProviderData()) {
                String providerEmail;
                if (providerInfo == null || (providerEmail = providerInfo.getEmail()) == null) {
                    providerEmail = "";
                }
                Intrinsics.checkExpressionValueIsNotNull(providerEmail, "providerData?.email ?: \"\"");
                if (providerEmail.length() > 0) {
                    return providerEmail;
                }
            }
        }
        return email;
    }

    public static final String getUserName(String defValue) {
        if (!FirebaseUserHelper.isLoginEnabled()) {
            return defValue;
        }
        FirebaseUser firebaseUser = FirebaseUserHelper.firebaseAuth.getCurrentUser();
        // May return null when a user is signed in but has no display name.
        return firebaseUser != null ? firebaseUser.getDisplayName() : null;
    }

    /**
     * Falls back to "0" with no signed-in user, so paths built from it still have a folder name.
     */
    public static final String getUserFolderName() {
        String uid = "0";
        FirebaseUser firebaseUser = FirebaseUserHelper.firebaseAuth.getCurrentUser();
        if (firebaseUser != null) {
            String currentUid = firebaseUser.getUid();
            if (currentUid != null) {
                uid = currentUid;
            }
        }
        return uid;
    }

    /**
     * True while a user is signed in. Without one, the account name, email and photo getters
     * return their defaults, and sync and delete refuse to run.
     */
    public static final boolean isLoginEnabled() {
        return FirebaseUserHelper.firebaseAuth.getCurrentUser() != null;
    }

    static {
        // Runs when the class first loads. An exception from either lookup is swallowed, leaving
        // the fields not yet assigned null.
        try {
            FirebaseAuth instance = FirebaseAuth.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseAuth.getInstance()");
            firebaseAuth = instance;
            FirebaseStorage storage = FirebaseStorage.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(storage, "FirebaseStorage.getInstance()");
            StorageReference reference = storage.getReference();
            Intrinsics.checkExpressionValueIsNotNull(reference, "FirebaseStorage.getInstance().reference");
            storageReference = reference;
        } catch (Exception e) {
        }
    }
}
