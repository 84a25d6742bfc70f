/*
 * Holds process-wide settings for fetching action resources: server scheme and domain, local
 * directories, flags, credentials, callbacks and the Application. Every field is static, so the
 * INSTANCE accessors and the static setters read and write one shared state. ActionResourceInit
 * sets the Application and domain before running a caller's callback. The URL builders combine
 * scheme, domain, the test flag, user id and mapping name.
 */
package caldarex.core.content;

import android.app.Application;

import java.io.File;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionResource {

	private ActionResource() {
	}

	public static final ActionResource INSTANCE = new ActionResource();

	/**
	 * This is public and static, so it can be read before setApp runs. getIndexMapUrl in test mode
	 * needs it set when userId is null.
	 */
	public static Application app;

	public Application getApp() {
		return app;
	}

	private static String domain = "";
	// the server's scheme: a setting; the server on this machine (stubs/localserver) speaks plain http
	private static String scheme = "http://";

	public static void setScheme(String scheme) {
		ActionResource.scheme = scheme;
	}
	private static String workoutDir = "workout";
	private static String mappingName = "";
	private static String mappingDir = "action_mapping";

	private static boolean test;

	private static boolean debug;

	private static boolean autoIndex = true;

	private static int cacheSize;

	/**
	 * Keyed by action id. Each value already has workoutDir prefixed by putWorkoutPath, and
	 * getWorkoutPaths returns this same map rather than a copy.
	 */
	private static HashMap<Long, String> workoutPaths = new HashMap<>();

	private static String appId = "";

	private static String appSecret = "";

	public String getDomain() {
		return domain;
	}

	public static void setDomain(String domain) {
		ActionResource.domain = domain;
	}

	/**
	 * With workoutDir "workout" and '/' as separator this yields "workout/actions"; an empty
	 * workoutDir gives plain "actions".
	 */
	public String getActionsPath(){
		return workoutDir.length() > 0 ? workoutDir + File.separator + "actions" : "actions";
	}

	public String getWorkoutDir() {
		return workoutDir;
	}

	public void setWorkoutDir(String workoutDir) {
		ActionResource.workoutDir = workoutDir;
	}

	public String getMappingDir() {
		return mappingDir;
	}

	public void setMappingDir(String mappingDir) {
		ActionResource.mappingDir = mappingDir;
	}

	public static String getMappingName() {
		return mappingName;
	}

	public static void setMappingName(String name) {
		ActionResource.mappingName = name;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		ActionResource.debug = debug;
	}

	public void setTest(boolean test) {
		ActionResource.test = test;
	}

	public boolean isAutoIndex() {
		return autoIndex;
	}

	public void setAutoIndex(boolean autoIndex) {
		ActionResource.autoIndex = autoIndex;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		ActionResource.cacheSize = cacheSize;
	}

	/**
	 * Test mode only swaps the indexdata segment for indexdata_test. Both variants end with a
	 * slash after "action".
	 */
	public static String getActionUrl() {
		return test ? scheme + domain + "/indexdata_test/v1/action/"
				: scheme + domain + "/indexdata/v1/action/";
	}

	// Without a user id the test index map falls back to the package name, the release one to "0"
	public static String getIndexMapUrl() {
		return test ? scheme + domain + "/indexdata_test/v1/indexmap/" + (userId != null ? userId : app.getPackageName()) + "/" + mappingName
				: scheme + domain + "/indexdata/v1/indexmap/" + (userId != null ? userId : "0") + "/" + mappingName;
	}

	public HashMap<Long, String> getWorkoutPaths() {
		return workoutPaths;
	}

	public void putWorkoutPath(long actionId, String workoutPath){

		// For workoutDir "workout" and workoutPath "a.mp4" the stored path is "workout/a.mp4". A
		// later put with the same actionId replaces the earlier entry.
		String path = workoutDir.length() == 0 ? workoutPath : workoutDir + File.separator + workoutPath;

		workoutPaths.put(actionId, path);
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	/**
	 * Both callbacks are optional; onEvent and onError do nothing while they are unset.
	 */
	private static Function1<? super Throwable, Unit> errorCallback;

	private static Function2<? super String, ? super String, Unit> eventCallback;

	public void setErrorCallback(Function1<? super Throwable, Unit> errorCallback) {
		ActionResource.errorCallback = errorCallback;
	}

	public void setEventCallback(Function2<? super String, ? super String, Unit> eventCallback) {
		ActionResource.eventCallback = eventCallback;
	}

	private static boolean enableVideo = true;
	private static boolean enableImage = true;

	public boolean isEnableVideo(){
		return enableVideo;
	}

	public boolean isEnableImage(){
		return enableImage;
	}

	public void setEnableImage(boolean enableImage) {
		ActionResource.enableImage = enableImage;
	}

	public void onEvent(String event, String id) {
		if (eventCallback != null){
			eventCallback.invoke(event, id);
		}
	}

	/**
	 * The Throwable goes to the callback unchanged; nothing is thrown or logged here.
	 */
	public void onError(Throwable throwable) {
		if (errorCallback != null){
			errorCallback.invoke(throwable);
		}
	}

	public void setApp(Application application) {
		app = application;
	}

	private static String userId;
}
