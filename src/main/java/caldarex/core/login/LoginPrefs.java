package caldarex.core.login;

import android.content.SharedPreferences;

import caldarex.core.lg.sync.SyncStatus;

import g.a0.d.l;
import g.a0.d.o;
import g.a0.d.x;

/**
 * Singleton settings store for login and sync state, kept in the preference file named "login_sp".
 */
public final class LoginPrefs extends com.cylalor.kotpref.d_2 {
	/**
	 * The order must match the indices used by the accessors: 0 syncGeneration, 1 userPhotoUrl, 2
	 * loginType, 3 lastSyncTime.
	 */
	static final g.e0.g_2[] properties;
	public static final LoginPrefs instance;
	private static String preferenceName;
	private static final g.b0.b_2 syncGenerationPref;
	private static final g.b0.b_2 userPhotoUrlPref;
	private static final g.b0.b_2 loginTypePref;
	private static final g.b0.b_2 lastSyncTimePref;

	@Override
	public String l() {
		return preferenceName;
	}

	public final String getSyncGeneration() {
		return (String)LoginPrefs.syncGenerationPref.a(this, properties[0]);
	}

	public final void setSyncGeneration(String value) {
		l.f(value, "<set-?>");
		LoginPrefs.syncGenerationPref.b(this, properties[0], value);
	}

	public final String getUserPhotoUrl() {
		return (String)LoginPrefs.userPhotoUrlPref.a(this, properties[1]);
	}

	public final void setUserPhotoUrl(String value) {
		l.f(value, "<set-?>");
		LoginPrefs.userPhotoUrlPref.b(this, properties[1], value);
	}

	public final String getLoginType() {
		return (String)LoginPrefs.loginTypePref.a(this, properties[2]);
	}

	public final void setLoginType(String value) {
		l.f(value, "<set-?>");
		LoginPrefs.loginTypePref.b(this, properties[2], value);
	}

	public final void setLastSyncTime(long value) {
		LoginPrefs.lastSyncTimePref.b(this, properties[3], value);
	}

	public final SyncStatus loadSyncStatus() {
		// The key includes the user folder name, so each user keeps a separate sync status.
		String prefKey = "sync_status_" + FirebaseUserHelper.getUserFolderName();
		Object stored = null;
		com.cylalor.kotpref.e_2 prefs = this.m();
		if (prefs != null) {
			String json = prefs.getString(prefKey, null);
			if (json != null) {
				l.b(json, "json");
				e.e.d.e_2 gson = com.cylalor.kotpref.j.b_2.a(com.cylalor.kotpref.c_2.b);
				if (gson == null) {
					throw new IllegalStateException("Gson has not been set to Kotpref");
				}
				Object parsed = gson.j(json, (new SyncStatusTypeToken()).e());
				if (parsed != null) {
					stored = parsed;
				}
			}
		}

		SyncStatus status = (SyncStatus) stored;
		SyncStatus result;
		// When nothing is stored, or the stored JSON parses to null, a new default status is
		// returned instead of null.
		if (status == null) {
			result = new SyncStatus(0, 0L, 3, null);
		} else {
			result = status;
		}

		return result;
	}

	/**
	 * Writes under the same per-user key that loadSyncStatus reads, and throws
	 * IllegalStateException when the Gson lookup returns null.
	 */
	public final void saveSyncStatus(SyncStatus value) {
		l.f(value, "value");
		// This key must stay identical to the one built in loadSyncStatus, or saved statuses are
		// never read back.
		String prefKey = "sync_status_" + FirebaseUserHelper.getUserFolderName();
		this.f();
		e.e.d.e_2 gson = com.cylalor.kotpref.j.b_2.a(com.cylalor.kotpref.c_2.b);
		if (gson == null) {
			throw new IllegalStateException("Gson has not been set to Kotpref");
		} else {
			String serialized = gson.r(value);
			com.cylalor.kotpref.e_2 prefs = this.m();
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					SharedPreferences.Editor updated = editor.putString(prefKey, serialized);
					if (updated != null) {
						com.cylalor.kotpref.h_2.a(updated, true);
					}
				}
			}

		}
	}

	private LoginPrefs() {
		super(null, null, 3, null);
	}

	static {
		preferenceName = "login_sp";
		g.e0.g_2[] propertyArray = new g.e0.g_2[4];
		// Each name and getter signature here must pair with the slot index its accessor reads.
		o property = new o(x.b(LoginPrefs.class), "syncGeneration", "getSyncGeneration()Ljava/lang/String;");
		x.d(property);
		propertyArray[0] = property;
		property = new o(x.b(LoginPrefs.class), "userPhotoUrl", "getUserPhotoUrl()Ljava/lang/String;");
		x.d(property);
		propertyArray[1] = property;
		property = new o(x.b(LoginPrefs.class), "loginType", "getLoginType()Ljava/lang/String;");
		x.d(property);
		propertyArray[2] = property;
		property = new o(x.b(LoginPrefs.class), "lastSyncTime", "getLastSyncTime()J");
		x.d(property);
		propertyArray[3] = property;
		properties = propertyArray;
		// The instance is built before the preference fields below, because each of them is
		// created with it as an argument.
		instance = new LoginPrefs();
		preferenceName = "login_sp";
		syncGenerationPref = com.cylalor.kotpref.d_2.y(instance, null, "sync_remote_generation", false, false, 13, null);
		userPhotoUrlPref = com.cylalor.kotpref.d_2.y(instance, null, "login_user_photo_url", true, false, 9, null);
		// Passes the GOOGLE platform name where the other string preferences pass null.
		loginTypePref = com.cylalor.kotpref.d_2.y(instance, LoginPlatform.GOOGLE.name(), "login_platform_type", true, false, 8, null);
		lastSyncTimePref = com.cylalor.kotpref.d_2.w(instance, 0L, "last_sync_completed_time", true, false, 8, null);
	}
}
