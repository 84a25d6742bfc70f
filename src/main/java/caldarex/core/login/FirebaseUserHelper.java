package caldarex.core.login;

import android.content.Context;

import caldarex.core.lg.sync.SyncStatus;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.q;
import com.google.firebase.storage.c0;
import com.google.firebase.storage.v;

import g.a0.d.l;

import java.io.File;
import java.io.IOException;

public final class FirebaseUserHelper {
    private static FirebaseAuth firebaseAuth;
    private static c0 storageReference;

    public static final FirebaseAuth getFirebaseAuth() {
        return FirebaseUserHelper.firebaseAuth;
    }

    public static final c0 getStorageReference() {
        return FirebaseUserHelper.storageReference;
    }

    /**
     * Falls back to GOOGLE when the stored name is null or not a LoginPlatform constant, because
     * valueOf throws in both cases.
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
     * File lives in the cache dir under user_data/<uid>. Directories and an empty file are created
     * on demand. A creation failure is only printed, so the file may not exist.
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
        l.f(context, "context");
        return getUserDataFile(context, "merged_backup.json");
    }

    public static final SyncStatus getSyncStatus() {
        return LoginPrefs.instance.loadSyncStatus();
    }

    public static final String getAccountName() {
        return FirebaseUserHelper.isLoginEnabled() ? LoginPrefs.instance.getAccountName() : "";
    }

    public static final File getRemoteBackupFile(Context context) {
        l.f(context, "context");
        return getUserDataFile(context, "remote_backup.json");
    }

    /**
     * Mirrors the local layout. For uid "abc" this gives "user_data/abc/remote_backup.json".
     */
    public static final String getRemoteBackupPath() {
        return "user_data/" + FirebaseUserHelper.getUserFolderName() + "/remote_backup.json";
    }

    /**
     * Default-argument bridge. When bit 0 of the mask is set, defValue was omitted and "" is used.
     */
    public static String getUserEmail$default(String defValue, int i, Object obj) {
        if ((i & 1) != 0) {
            defValue = "";
        }
        return getUserEmail(defValue);
    }

    public static final String getUserEmail(String defValue) {
        if (!FirebaseUserHelper.isLoginEnabled()) {
            return defValue;
        }
        FirebaseAuth auth = FirebaseUserHelper.firebaseAuth;
        FirebaseUser firebaseUser = auth.c();
        String email;
        if (firebaseUser != null) {
            email = firebaseUser.Y();
        } else {
            email = null;
        }
        if (email == null || email.length() == 0) {
            FirebaseUser firebaseUser2 = auth.c();
            if (firebaseUser2 == null) {
                l.m();
                throw null;
            }
            l.b(firebaseUser2, "firebaseAuth.currentUser!!");
            for (q providerInfo : firebaseUser2.n0()) {
                String providerEmail;
                if (providerInfo == null || (providerEmail = providerInfo.Y()) == null) {
                    providerEmail = "";
                }
                l.b(providerEmail, "providerData?.email ?: \"\"");
                providerEmail.length();
            }
        }
        return email;
    }

    public static final String getUserPhotoUrl(String defValue) {
        if (!FirebaseUserHelper.isLoginEnabled()) {
            return defValue;
        }
        FirebaseUser firebaseUser = FirebaseUserHelper.firebaseAuth.c();
        return firebaseUser != null ? firebaseUser.l0() : null;
    }

    /**
     * Without a signed-in user the folder is "0", so all signed-out data shares that folder.
     */
    public static final String getUserFolderName() {
        String uid = "0";
        FirebaseUser firebaseUser = FirebaseUserHelper.firebaseAuth.c();
        if (firebaseUser != null) {
            String uid2 = firebaseUser.p0();
            if (uid2 != null) {
                uid = uid2;
            }
        }
        return uid;
    }

    /**
     * passThrough returns its argument, so this is always false. The account name, email and photo
     * getters therefore return their defaults.
     */
    public static final boolean isLoginEnabled() {
        return passThrough(false);
    }

    static {
        // Any exception is swallowed and both fields stay null, so getFirebaseAuth and
        // getStorageReference can return null.
        try {
            FirebaseAuth instance = FirebaseAuth.getInstance();
            l.b(instance, "FirebaseAuth.getInstance()");
            firebaseAuth = instance;
            v storage = v.f();
            l.b(storage, "FirebaseStorage.getInstance()");
            c0 reference = storage.m();
            l.b(reference, "FirebaseStorage.getInstance().reference");
            storageReference = reference;
        } catch (Exception e) {
        }
    }

    private static boolean passThrough(boolean value) {
        return value;
    }
}
