/*
 * Stores login and sync settings in the "login_sp" preference file through Kotpref delegates, one
 * per property, each matched to an entry in the properties array. The static block builds the
 * property references first, then the singleton instance, then the delegates, because stringPref
 * and longPref are instance methods. Sync status is handled separately: it is saved as Gson JSON
 * under a key built from the current user's folder name, so each user folder has its own entry.
 */
package caldarex.core.login;

import android.content.SharedPreferences;

import caldarex.core.lg.sync.SyncStatus;

import com.chibatching.kotpref.KotprefModel;
import com.chibatching.kotpref.gsonpref.KotprefKt;
import com.google.gson.Gson;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class LoginPrefs extends KotprefModel {
	/**
	 * Indexes must match the accessors: 0 is sync generation, 1 is photo URL, 2 is login type and
	 * 3 is last sync time; a mismatch would hand a delegate the wrong property.
	 */
	static final KProperty[] properties;
	public static final LoginPrefs instance;
	private static String preferenceName;
	private static final ReadWriteProperty syncGenerationPref;
	private static final ReadWriteProperty userPhotoUrlPref;
	private static final ReadWriteProperty loginTypePref;
	private static final ReadWriteProperty lastSyncTimePref;

	@Override
	public String getKotprefName() {
		return preferenceName;
	}

	public final String getSyncGeneration() {
		return (String)LoginPrefs.syncGenerationPref.getValue(this, properties[0]);
	}

	public final void setSyncGeneration(String value) {
		LoginPrefs.syncGenerationPref.setValue(this, properties[0], value);
	}

	public final String getUserPhotoUrl() {
		return (String)LoginPrefs.userPhotoUrlPref.getValue(this, properties[1]);
	}

	public final void setUserPhotoUrl(String value) {
		LoginPrefs.userPhotoUrlPref.setValue(this, properties[1], value);
	}

	public final String getLoginType() {
		return (String)LoginPrefs.loginTypePref.getValue(this, properties[2]);
	}

	public final void setLoginType(String value) {
		LoginPrefs.loginTypePref.setValue(this, properties[2], value);
	}

	public final void setLastSyncTime(long value) {
		LoginPrefs.lastSyncTimePref.setValue(this, properties[3], value);
	}

	public final SyncStatus loadSyncStatus() {
		// For example, a folder name of "u1" gives the key "sync_status_u1", so switching users
		// reads a different entry.
		String prefKey = "sync_status_" + FirebaseUserHelper.getUserFolderName();
		Object stored = null;
		SharedPreferences prefs = this.getPreferences();
		if (prefs != null) {
			String json = prefs.getString(prefKey, null);
			if (json != null) {
				Gson gson = KotprefKt.getGson(com.chibatching.kotpref.Kotpref.INSTANCE);
				// Gson is needed only once a stored string exists; with nothing stored, loading
				// succeeds without it.
				if (gson == null) {
					throw new IllegalStateException("Gson has not been set to Kotpref");
				}
				// The TypeToken subclass supplies SyncStatus as the target type.
				Object parsed = gson.fromJson(json, (new SyncStatusTypeToken()).getType());
				if (parsed != null) {
					stored = parsed;
				}
			}
		}

		SyncStatus status = (SyncStatus) stored;
		SyncStatus result;
		// A missing preference file, a missing key or JSON that parses to null all yield a fresh
		// default SyncStatus, so this method never returns null.
		if (status == null) {
			result = new SyncStatus();
		} else {
			result = status;
		}

		return result;
	}

	public final void saveSyncStatus(SyncStatus value) {
		String prefKey = "sync_status_" + FirebaseUserHelper.getUserFolderName();
		Gson gson = KotprefKt.getGson(com.chibatching.kotpref.Kotpref.INSTANCE);
		// Unlike loading, saving needs Gson before it touches the preferences, and it throws if
		// Gson is absent.
		if (gson == null) {
			throw new IllegalStateException("Gson has not been set to Kotpref");
		} else {
			String serialized = gson.toJson(value);
			SharedPreferences prefs = this.getPreferences();
			// Each null check along this chain skips the write without failing.
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					SharedPreferences.Editor updated = editor.putString(prefKey, serialized);
					if (updated != null) {
						com.chibatching.kotpref.SharedPrefExtensionsKt.execute(updated, true);
					}
				}
			}

		}
	}

	private LoginPrefs() {
		super();
	}

	static {
		preferenceName = "login_sp";
		KProperty[] propertyArray = new KProperty[4];
		MutablePropertyReference1Impl property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LoginPrefs.class), "syncGeneration", "getSyncGeneration()Ljava/lang/String;");
		Reflection.mutableProperty1(property);
		propertyArray[0] = property;
		property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LoginPrefs.class), "userPhotoUrl", "getUserPhotoUrl()Ljava/lang/String;");
		Reflection.mutableProperty1(property);
		propertyArray[1] = property;
		property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LoginPrefs.class), "loginType", "getLoginType()Ljava/lang/String;");
		Reflection.mutableProperty1(property);
		propertyArray[2] = property;
		property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LoginPrefs.class), "lastSyncTime", "getLastSyncTime()J");
		Reflection.mutableProperty1(property);
		propertyArray[3] = property;
		properties = propertyArray;
		instance = new LoginPrefs();
		preferenceName = "login_sp";
		// Sync generation and photo URL default to the empty string, and the boolean argument is
		// false only for the sync generation.
		syncGenerationPref = instance.stringPref("", "sync_remote_generation", false);
		userPhotoUrlPref = instance.stringPref("", "login_user_photo_url", true);
		// Defaults to the GOOGLE platform name where the other string preferences default to "".
		loginTypePref = instance.stringPref(LoginPlatform.GOOGLE.name(), "login_platform_type", true);
		// Last sync time defaults to 0 until setLastSyncTime stores a value.
		lastSyncTimePref = instance.longPref(0L, "last_sync_completed_time", true);
	}
}
