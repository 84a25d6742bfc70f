/*
 * Keeps built-in workout video addresses in string fields and arranges them into ordered lists,
 * one per workout, stored in urlsByCategory under keys such as "urls_full_body_1". getInstance
 * builds a single shared object. Its constructor registers the default lists and the stretch
 * lists, then loadRemoteUrls reads a JSON config, replaces individual fields by key and rebuilds
 * every list so the new values show up. openExerciseVideo does not use these lists: it takes the
 * address from the exercise looked up by id and tries the YouTube app first, then any app that can
 * view it. exerciseIndexMap maps exercise keys to positions in the 21-day challenge list.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import com.zj.lib.guidetips.ExerciseVo;
import org.json.JSONException;
import org.json.JSONObject;
import sports.physical.fitness.data.AdConfigReader;

public class WorkoutVideoUrls {

    /**
     * Default addresses. loadRemoteUrls can replace each of these fields using its own config key:
     * url1 reads "url_1", absUrl4 reads "absUrl_4", and so on. The same field can appear in
     * several workout lists, so one override can change all of them.
     */
    private String url1 = "https://www.youtube.com/watch?v=yDSMdd8hiFg";
    private String url2 = "https://www.youtube.com/watch?v=M5MKJ4T4e2k";
    private String url3 = "https://www.youtube.com/watch?v=Eh00_rniF8E";
    private String url4 = "https://www.youtube.com/watch?v=_M2Etme-tfE";
    private String url5 = "https://www.youtube.com/watch?v=ay-MtjfYtwo";
    private String url6 = "https://www.youtube.com/watch?v=xDpB8pWEjhk";
    private String url7 = "https://www.youtube.com/watch?v=tKjcgfu44sI";
    private String url8 = "https://www.youtube.com/watch?v=pSHjTRCQxIw";
    private String url9 = "https://www.youtube.com/watch?v=kMFv3Alg-Gc";
    private String url10 = "https://www.youtube.com/watch?v=Z2n58m2i4jg";
    private String url11 = "https://www.youtube.com/watch?v=iu3VptPuikY";
    private String url12 = "https://www.youtube.com/watch?v=NXr4Fw8q60o";
    /**
     * fullBody3Url6 has no config key in loadRemoteUrls, so it always keeps this value. That makes
     * position six of the full-body-3 list fixed.
     */
    private String fullBody3Url6 = "https://www.youtube.com/watch?v=gijGpRSA9FI";
    private String absUrl2 = "https://www.youtube.com/watch?v=hyv14e2QDq0";
    private String absUrl3 = "https://www.youtube.com/watch?v=zL0YEtJulBs";
    private String absUrl4 = "https://www.youtube.com/watch?v=wkD8rjkodUI";
    private String absUrl5 = "https://www.youtube.com/watch?v=tE_CXIZvpF8";
    private String absUrl6 = "https://www.youtube.com/watch?v=JZQA08SlJnM";
    private String absUrl7 = "https://www.youtube.com/watch?v=3fDjzzfovZE";
    private String absUrl8 = "https://www.youtube.com/watch?v=nYJNZwm1tPY";
    private String absUrl9 = "https://www.youtube.com/watch?v=kvV6Mfchga4";
    private String absUrl10 = "https://www.youtube.com/watch?v=mK_VURuFYyQ";
    private String absUrl11 = "https://www.youtube.com/watch?v=DyeZM-_VnRc";
    private String absUrl12 = "https://www.youtube.com/watch?v=NCStg202rLU";
    private String absUrl13 = "https://www.youtube.com/watch?v=1we3bh9uhqY";
    private String assUrl2 = "https://www.youtube.com/watch?v=yxNSqAS4sm4";
    private String assUrl3 = "https://www.youtube.com/watch?v=Z2n58m2i4jg";
    private String assUrl4 = "https://www.youtube.com/watch?v=NCStg202rLU";
    private String assUrl5 = "https://www.youtube.com/watch?v=SJ1Xuz9D-ZQ";
    private String assUrl6 = "https://www.youtube.com/watch?v=AMfbdugbcL8";
    private String assUrl7 = "https://www.youtube.com/watch?v=La3xYT8MGks";
    private String assUrl9 = "https://www.youtube.com/watch?v=hdiRghh0BTg";
    private String assUrl11 = "https://www.youtube.com/watch?v=QWgISh-t4W0";
    private String legUrl1 = "https://www.youtube.com/watch?v=z__UzseazqA";
    private String legUrl2 = "https://youtu.be/MUKzbODTURg";
    private String legUrl3 = "https://www.youtube.com/watch?v=b2t5oTCch-0";
    private String legUrl4 = "https://www.youtube.com/watch?v=zCG7YcjggVo";
    private String legUrl5 = "https://www.youtube.com/watch?v=iJsqhnRvAVE";
    private String legUrl6 = "https://www.youtube.com/watch?v=b2t5oTCch-0";
    private String legUrl7 = "https://www.youtube.com/watch?v=9a8r12qqFHs";
    private String legUrl8 = "https://www.youtube.com/watch?v=9a8r12qqFHs";
    private String legUrl9 = "https://www.youtube.com/watch?v=iJsqhnRvAVE";
    private String legUrl10 = "https://www.youtube.com/watch?v=5f_NWe3QGkA";
    private String legUrl11 = "https://www.youtube.com/watch?v=5f_NWe3QGkA";
    private String legUrl12 = "https://www.youtube.com/watch?v=0_bTYQCxgMg";
    private String legUrl13 = "https://www.youtube.com/watch?v=0_bTYQCxgMg";
    private String warmUp1 = "https://www.youtube.com/watch?v=HFPOsyg-xsQ";
    private String warmUp2 = "https://www.youtube.com/watch?v=ww0r9xZunDM";
    private String warmUp3 = "https://www.youtube.com/watch?v=iF1tqIaWT5Q";
    private String warmUp4 = "https://www.youtube.com/watch?v=6Cid2sZGz6g";
    private String warmUp5 = "https://www.youtube.com/watch?v=UV8HKZoxMRE";
    private String stretch1 = "https://www.youtube.com/watch?v=GTGMeddgkOo";
    private String stretch2 = "https://www.youtube.com/watch?v=rT7rgXQtDcI";
    private String stretch3 = "https://www.youtube.com/watch?v=kqnua4rHVVA";
    private String stretch4 = "https://www.youtube.com/watch?v=6m963n-PW0U";
    private String stretch5 = "https://www.youtube.com/watch?v=eqVMAPM00DM";
    private String stretch6 = "https://www.youtube.com/watch?v=R8RO-nzCYjg";
    private String stretch7 = "https://www.youtube.com/watch?v=4DUaXUtmCNo";
    private String stretch8 = "https://www.youtube.com/watch?v=CZBKSOtyssM";
    private String stretch9 = "https://www.youtube.com/watch?v=ANue9qDFg90";
    /**
     * Keys for this group follow the pattern "full_body_3_<n>" and "full_body_4_<n>". Positions
     * without a dedicated field reuse fields from other groups, for example absUrl6 as the first
     * entry of full-body-4.
     */
    private String fullBody3Url1 = "https://www.youtube.com/watch?v=NzDnpOIomh0";
    private String fullBody3Url3 = "https://www.youtube.com/watch?v=W-5q50TkMio";
    private String fullBody3Url4 = "https://www.youtube.com/watch?v=SKPab2YC8BE";
    private String fullBody3Url5 = "https://www.youtube.com/watch?v=SzoEjquXxIg";
    private String fullBody3Url7 = "https://www.youtube.com/watch?v=Q_JxQ1sD8fA";
    private String fullBody3Url8 = "https://www.youtube.com/watch?v=Q_JxQ1sD8fA";
    private String fullBody3Url9 = "https://www.youtube.com/watch?v=IBAaFYILUns";
    private String fullBody4Url2 = "https://www.youtube.com/watch?v=rVSzwnGs4g8";
    private String fullBody4Url3 = "https://www.youtube.com/watch?v=Ao9dq9liTS8";
    private String fullBody4Url4 = "https://www.youtube.com/watch?v=L4oFJRDAU4Q";
    private String fullBody4Url6 = "https://www.youtube.com/watch?v=0CZLos-i1PM";
    private String fullBody4Url7 = "https://www.youtube.com/watch?v=q4iZhYpVOOA";
    private String fullBody4Url8 = "https://www.youtube.com/watch?v=q4iZhYpVOOA";
    private String fullBody4Url9 = "https://www.youtube.com/watch?v=OG1fMQ7yXIE";
    private String fullBody4Url10 = "https://www.youtube.com/watch?v=z6PJMT2y8GQ";
    private String abs1Url4 = "https://www.youtube.com/watch?v=e3YMG2OGBBI";
    private String abs1Url5 = "https://www.youtube.com/watch?v=o20fHvlyREg";
    private String abs1Url7 = "https://www.youtube.com/watch?v=eazQpjRjy2U";
    private String upperBody1Url5 = "https://www.youtube.com/watch?v=8BaS28MG7mw";
    private String upperBody1Url6 = "https://www.youtube.com/watch?v=m711wcrFJWU";
    private String upperBody1Url7 = "https://www.youtube.com/watch?v=Z0bRiVhnO8Q";
    private String upperBody2Url1 = "https://www.youtube.com/watch?v=6KPD7Mr7Yjk";
    private String upperBody2Url3 = "https://www.youtube.com/watch?v=s3Mppxwx1o8";
    private String upperBody2Url4 = "https://www.youtube.com/watch?v=gNywcYw-YSM";
    private String upperBody2Url6 = "https://www.youtube.com/watch?v=z45Bhzinm60";
    private String lowerBody1Url1 = "https://www.youtube.com/watch?v=QWgISh-t4W0";
    private String lowerBody1Url6 = "https://www.youtube.com/watch?v=yRNbfH48aMY";
    private String lowerBody2Url5 = "https://www.youtube.com/watch?v=-ifBBmq-J1k";
    private String lowerBody3Url1 = "https://www.youtube.com/watch?v=QH0wBadXjpA";
    private String extraUrl1 = "https://www.youtube.com/watch?v=NzDnpOIomh0";
    private String extraUrl2 = "https://www.youtube.com/watch?v=nWrHLhy41Yo";
    private String extraUrl3 = "https://www.youtube.com/watch?v=-dtvAxibgYQ";

	/**
	 * Per-exercise fields for the 21-day challenge and the stretch lists. Their config keys are
	 * "url_" followed by the exercise name, for example "url_side_lunge" for sideLungeUrl.
	 */
	private String reverseCrunchUrl = "https://www.youtube.com/watch?v=hyv14e2QDq0";
	private String punchesUrl = "https://www.youtube.com/watch?v=Gw2DNZcXgXM";
	private String wallPushUpsUrl = "https://www.youtube.com/watch?v=a6YHbXD2XlU";
	private String boxPushUpsUrl = "https://www.youtube.com/watch?v=3K8T3JSA2H8";
	private String birdDogUrl = "https://www.youtube.com/watch?v=zL0YEtJulBs";
	private String clappingCrunchUrl = "https://www.youtube.com/watch?v=gNBEZSmCVno";
	private String cobraStretchUrl = "https://www.youtube.com/watch?v=JDcdhTuycOI";
	private String scissorsUrl = "https://www.youtube.com/watch?v=wC7Lon6zHSY";
	private String sideLungeUrl = "https://www.youtube.com/watch?v=zCG7YcjggVo";

	/**
	 * These four appear only in the before-sleep stretch list that putStretchUrls builds. There
	 * each one fills two neighbouring positions.
	 */
	private String kneelingLungeStretchUrl = "https://www.youtube.com/watch?v=wk-FCPrR9sw";
	private String calfStretchUrl = "https://www.youtube.com/watch?v=ZEXriW_Bx4E";
	private String tricepsStretchUrl = "https://www.youtube.com/watch?v=yAvpW_zKJmI";
	private String spineLumbarTwistStretchUrl = "https://www.youtube.com/watch?v=BzYBkAvdCJY";
    /**
     * Each array copies the field values as they are when the instance is created. A later
     * assignment to a field does not change an array that already exists, which is why
     * loadRemoteUrls builds new arrays. Java runs these initializers in textual order, and a
     * simple-name forward reference here would not compile, so every field an array lists must be
     * declared above it.
     */
    private String[] warmUpUrls = new String[]{warmUp1, warmUp2, warmUp3, warmUp4, legUrl1, warmUp5};
    private String[] stretchUrls = new String[]{stretch1, stretch2, stretch3, stretch4, stretch5, stretch6, stretch7, stretch8, stretch9};
    /**
     * Lists are positional: each position holds the video for one entry of the workout. Because
     * the last two positions are both url12, overriding "url_12" changes two entries at once.
     */
    private String[] fullBody1Urls = new String[]{url1, url2, url3, url4, url5, url6, url7, url8, url9, url10, url11, url12, url12};
    private String[] fullBody2Urls = new String[]{url1, url3, absUrl13, assUrl3};
    private String[] fullBody3Urls = new String[]{fullBody3Url1, url7, fullBody3Url3, fullBody3Url4, fullBody3Url5, fullBody3Url6, fullBody3Url7, fullBody3Url8, fullBody3Url9, absUrl11};
    private String[] fullBody4Urls = new String[]{absUrl6, fullBody4Url2, fullBody4Url3, fullBody4Url4, absUrl13, fullBody4Url6, fullBody4Url7, fullBody4Url8, fullBody4Url9, fullBody4Url10};
    private String[] abs1Urls = new String[]{absUrl11, absUrl5, url8, url12, url12, lowerBody2Url5, fullBody4Url4};
    private String[] upperBody1Urls = new String[]{fullBody4Url6, url7, url11, absUrl4, upperBody1Url5, upperBody1Url6, upperBody1Url7};
    private String[] upperBody2Urls = new String[]{upperBody2Url1, upperBody2Url1, upperBody2Url3, upperBody2Url4, fullBody4Url4, upperBody2Url6, upperBody2Url6};
	private String[] lowerBody1Urls = new String[]{lowerBody1Url1, legUrl2, legUrl7, legUrl8, url10, lowerBody1Url6};
	private String[] lowerBody2Urls = new String[]{assUrl4, assUrl5, assUrl5, assUrl9, lowerBody2Url5, assUrl7, assUrl7};
	private String[] lowerBody3Urls = new String[]{lowerBody3Url1, extraUrl1, extraUrl2, url2, extraUrl3};
	/**
	 * Holds 26 addresses, one for each index 0 to 25 in exerciseIndexMap. For example, "scissors"
	 * maps to 19, which is scissorsUrl here. "donkey_kick_l" (13) and "donkey_kick_r" (14) both
	 * land on assUrl5, so left and right variants share one video.
	 */
	private String[] challenge21DaysUrls = new String[]{punchesUrl, url1, absUrl11, reverseCrunchUrl, url6, wallPushUpsUrl, boxPushUpsUrl,
			absUrl4, url4, sideLungeUrl, birdDogUrl, fullBody4Url10, clappingCrunchUrl, assUrl5, assUrl5, url10, absUrl13,
			assUrl7, assUrl7, scissorsUrl, assUrl4, url8, cobraStretchUrl, stretch3, stretch7, stretch5};
	/**
	 * A static map filled once when the class loads and shared by all callers. It maps each
	 * exercise key to a distinct index from 0 to 25. Adding an exercise means adding both a key
	 * here and an entry at the same position in challenge21DaysUrls.
	 */
	private static Map<String, Integer> exerciseIndexMap = new HashMap<>();
	static {
		exerciseIndexMap.put("punches", 0);
		exerciseIndexMap.put("jumping_jacks", 1);
		exerciseIndexMap.put("mountain_climber", 2);
		exerciseIndexMap.put("reverse_crunch", 3);
		exerciseIndexMap.put("squat", 4);
		exerciseIndexMap.put("wall_push_ups", 5);
		exerciseIndexMap.put("box_push_ups", 6);
		exerciseIndexMap.put("russian_twist", 7);
		exerciseIndexMap.put("abd_crunch", 8);
		exerciseIndexMap.put("side_lunges", 9);
		exerciseIndexMap.put("bird_dog", 10);
		exerciseIndexMap.put("superman", 11);
		exerciseIndexMap.put("clapping_crunch", 12);
		exerciseIndexMap.put("donkey_kick_l", 13);
		exerciseIndexMap.put("donkey_kick_r", 14);
		exerciseIndexMap.put("alternating_forward_lunge", 15);
		exerciseIndexMap.put("bicycle_crunch", 16);
		exerciseIndexMap.put("fire_hydrant_l", 17);
		exerciseIndexMap.put("fire_hydrant_r", 18);
		exerciseIndexMap.put("scissors", 19);
		exerciseIndexMap.put("butt_bridge", 20);
		exerciseIndexMap.put("plank", 21);
		exerciseIndexMap.put("cobra_stretch", 22);
		exerciseIndexMap.put("cat_cow", 23);
		exerciseIndexMap.put("torso_stretch", 24);
		exerciseIndexMap.put("childs_pose", 25);
	}

	/**
	 * Holds the one object getInstance creates. It lives as long as the class stays loaded, so the
	 * remote config is read only once.
	 */
	private static WorkoutVideoUrls instance = null;

	/**
	 * The method is synchronized so two threads that both see null cannot each build an object and
	 * load the config. Only the first caller's context is used; later contexts are ignored because
	 * the instance already exists.
	 */
	public static synchronized WorkoutVideoUrls getInstance(Context context) {
		if (instance == null) {
			instance = new WorkoutVideoUrls(context);
		}
		return instance;
	}

    /**
     * Maps a category key to its ordered address array. Instance field initializers run before the
     * constructor body, so the map already exists when the constructor fills it. put replaces the
     * whole entry, so a caller that kept an earlier array does not see a rebuild.
     */
    HashMap<String, String[]> urlsByCategory = new HashMap();

    /**
     * The order matters. The defaults are registered first, then the stretch lists, then the
     * remote config. This way, if the config is empty or malformed, every category still has a
     * complete list.
     */
    private WorkoutVideoUrls(Context context) {
        urlsByCategory.put("urls_warm_up", warmUpUrls);
        urlsByCategory.put("urls_stretch", stretchUrls);
        urlsByCategory.put("urls_full_body_1", fullBody1Urls);
        urlsByCategory.put("urls_full_body_2", fullBody2Urls);
        urlsByCategory.put("urls_full_body_3", fullBody3Urls);
        urlsByCategory.put("urls_full_body_4", fullBody4Urls);
        urlsByCategory.put("urls_abs_1", abs1Urls);
        urlsByCategory.put("urls_upper_body_1", upperBody1Urls);
        urlsByCategory.put("urls_upper_body_2", upperBody2Urls);
        urlsByCategory.put("urls_lower_body_1", lowerBody1Urls);
        urlsByCategory.put("urls_lower_body_2", lowerBody2Urls);
        urlsByCategory.put("urls_lower_body_3", lowerBody3Urls);
		urlsByCategory.put("urls_21_days_challenge", challenge21DaysUrls);
		// Must run before loadRemoteUrls. It registers the stretch lists from the default fields
		// so they exist even when no override is applied.
		putStretchUrls();
		// This is the only place the config is applied. After this call the fields and lists stay
		// unchanged for the rest of the instance's life.
		loadRemoteUrls(context);
    }

	/**
	 * Expects JSON of the form {"url": {key: address, ...}}. Each key found under "url" replaces
	 * one field, and keys that are absent leave the default in place. Once all fields are read,
	 * every category list is rebuilt from the current field values and put back into
	 * urlsByCategory.
	 */
	private void loadRemoteUrls(Context context) {
		String config = AdConfigReader.getVideoUrls(context);
		try {
			// An empty config skips every override, leaving the arrays the constructor registered.
			if (!config.equals("")) {
				// This constructor is the only call in the try block that throws JSONException. So
				// malformed text ends the method before any field changes, and all lists stay as
				// the constructor set them.
				JSONObject object = new JSONObject(config);
				// If "url" exists but is not a JSON object, optJSONObject gives null and the whole
				// override block is skipped. Text that parses but lacks "url" also changes
				// nothing.
				if (object.has("url")) {
					JSONObject jsonObject = object.optJSONObject("url");
					if (jsonObject != null) {
						// Each block follows the same pattern. has() confirms the key, then
						// optString returns the value, with the current field value as optString's
						// fallback. A non-string value is converted to its string form by
						// optString.
						if (jsonObject.has("url_1")) {
							url1 = jsonObject.optString("url_1", url1);
						}
						if (jsonObject.has("url_2")) {
							url2 = jsonObject.optString("url_2", url2);
						}
						if (jsonObject.has("url_3")) {
							url3 = jsonObject.optString("url_3", url3);
						}
						if (jsonObject.has("url_4")) {
							url4 = jsonObject.optString("url_4", url4);
						}
						if (jsonObject.has("url_5")) {
							url5 = jsonObject.optString("url_5", url5);
						}
						if (jsonObject.has("url_6")) {
							url6 = jsonObject.optString("url_6", url6);
						}
						if (jsonObject.has("url_7")) {
							url7 = jsonObject.optString("url_7", url7);
						}
						if (jsonObject.has("url_8")) {
							url8 = jsonObject.optString("url_8", url8);
						}
						if (jsonObject.has("url_9")) {
							url9 = jsonObject.optString("url_9", url9);
						}
						if (jsonObject.has("url_10")) {
							url10 = jsonObject.optString("url_10", url10);
						}
						if (jsonObject.has("url_11")) {
							url11 = jsonObject.optString("url_11", url11);
						}
						if (jsonObject.has("url_12")) {
							url12 = jsonObject.optString("url_12", url12);
						}
						// absUrl2, absUrl3 and the other abs fields can be overridden, but only
						// the ones placed in a list further down affect what is stored. For
						// example, absUrl13 appears in full-body-2, full-body-4 and the challenge
						// list.
						if (jsonObject.has("absUrl_2")) {
							absUrl2 = jsonObject.optString("absUrl_2", absUrl2);
						}
						if (jsonObject.has("absUrl_3")) {
							absUrl3 = jsonObject.optString("absUrl_3", absUrl3);
						}
						if (jsonObject.has("absUrl_4")) {
							absUrl4 = jsonObject.optString("absUrl_4", absUrl4);
						}
						if (jsonObject.has("absUrl_5")) {
							absUrl5 = jsonObject.optString("absUrl_5", absUrl5);
						}
						if (jsonObject.has("absUrl_6")) {
							absUrl6 = jsonObject.optString("absUrl_6", absUrl6);
						}
						if (jsonObject.has("absUrl_7")) {
							absUrl7 = jsonObject.optString("absUrl_7", absUrl7);
						}
						if (jsonObject.has("absUrl_8")) {
							absUrl8 = jsonObject.optString("absUrl_8", absUrl8);
						}
						if (jsonObject.has("absUrl_9")) {
							absUrl9 = jsonObject.optString("absUrl_9", absUrl9);
						}
						if (jsonObject.has("absUrl_10")) {
							absUrl10 = jsonObject.optString("absUrl_10", absUrl10);
						}
						if (jsonObject.has("absUrl_11")) {
							absUrl11 = jsonObject.optString("absUrl_11", absUrl11);
						}
						if (jsonObject.has("absUrl_12")) {
							absUrl12 = jsonObject.optString("absUrl_12", absUrl12);
						}
						if (jsonObject.has("absUrl_13")) {
							absUrl13 = jsonObject.optString("absUrl_13", absUrl13);
						}
						// assUrl keys skip some numbers; only the fields declared above have keys.
						// assUrl5 and assUrl7 each fill two neighbouring positions in lower-body-2
						// and the challenge list.
						if (jsonObject.has("assUrl_2")) {
							assUrl2 = jsonObject.optString("assUrl_2", assUrl2);
						}
						if (jsonObject.has("assUrl_3")) {
							assUrl3 = jsonObject.optString("assUrl_3", assUrl3);
						}
						if (jsonObject.has("assUrl_4")) {
							assUrl4 = jsonObject.optString("assUrl_4", assUrl4);
						}
						if (jsonObject.has("assUrl_5")) {
							assUrl5 = jsonObject.optString("assUrl_5", assUrl5);
						}
						if (jsonObject.has("assUrl_6")) {
							assUrl6 = jsonObject.optString("assUrl_6", assUrl6);
						}
						if (jsonObject.has("assUrl_7")) {
							assUrl7 = jsonObject.optString("assUrl_7", assUrl7);
						}
						if (jsonObject.has("assUrl_9")) {
							assUrl9 = jsonObject.optString("assUrl_9", assUrl9);
						}
						if (jsonObject.has("assUrl_11")) {
							assUrl11 = jsonObject.optString("assUrl_11", assUrl11);
						}

						// legUrl1 is also the fifth warm-up entry, so "legUrl_1" changes the
						// warm-up list. legUrl2, legUrl7 and legUrl8 feed lower-body-1.
						if (jsonObject.has("legUrl_1")) {
							legUrl1 = jsonObject.optString("legUrl_1", legUrl1);
						}
						if (jsonObject.has("legUrl_2")) {
							legUrl2 = jsonObject.optString("legUrl_2", legUrl2);
						}
						if (jsonObject.has("legUrl_3")) {
							legUrl3 = jsonObject.optString("legUrl_3", legUrl3);
						}
						if (jsonObject.has("legUrl_4")) {
							legUrl4 = jsonObject.optString("legUrl_4", legUrl4);
						}
						if (jsonObject.has("legUrl_5")) {
							legUrl5 = jsonObject.optString("legUrl_5", legUrl5);
						}
						if (jsonObject.has("legUrl_6")) {
							legUrl6 = jsonObject.optString("legUrl_6", legUrl6);
						}
						if (jsonObject.has("legUrl_7")) {
							legUrl7 = jsonObject.optString("legUrl_7", legUrl7);
						}
						if (jsonObject.has("legUrl_8")) {
							legUrl8 = jsonObject.optString("legUrl_8", legUrl8);
						}
						if (jsonObject.has("legUrl_9")) {
							legUrl9 = jsonObject.optString("legUrl_9", legUrl9);
						}
						if (jsonObject.has("legUrl_10")) {
							legUrl10 = jsonObject.optString("legUrl_10", legUrl10);
						}
						if (jsonObject.has("legUrl_11")) {
							legUrl11 = jsonObject.optString("legUrl_11", legUrl11);
						}
						if (jsonObject.has("legUrl_12")) {
							legUrl12 = jsonObject.optString("legUrl_12", legUrl12);
						}
						if (jsonObject.has("legUrl_13")) {
							legUrl13 = jsonObject.optString("legUrl_13", legUrl13);
						}
						// warmUp5 appears in the warm-up list and in two lower-body stretch lists.
						// Overriding "warm_up_5" updates all three once the lists are rebuilt.
						if (jsonObject.has("warm_up_1")) {
							warmUp1 = jsonObject.optString("warm_up_1", warmUp1);
						}
						if (jsonObject.has("warm_up_2")) {
							warmUp2 = jsonObject.optString("warm_up_2", warmUp2);
						}
						if (jsonObject.has("warm_up_3")) {
							warmUp3 = jsonObject.optString("warm_up_3", warmUp3);
						}
						if (jsonObject.has("warm_up_4")) {
							warmUp4 = jsonObject.optString("warm_up_4", warmUp4);
						}
						if (jsonObject.has("warm_up_5")) {
							warmUp5 = jsonObject.optString("warm_up_5", warmUp5);
						}
						// The stretch fields feed the general stretch list, most of the
						// per-workout stretch lists, the before-sleep list, and the last three
						// positions of the challenge list (stretch3, stretch7, stretch5).
						if (jsonObject.has("stretch_1")) {
							stretch1 = jsonObject.optString("stretch_1", stretch1);
						}
						if (jsonObject.has("stretch_2")) {
							stretch2 = jsonObject.optString("stretch_2", stretch2);
						}
						if (jsonObject.has("stretch_3")) {
							stretch3 = jsonObject.optString("stretch_3", stretch3);
						}
						if (jsonObject.has("stretch_4")) {
							stretch4 = jsonObject.optString("stretch_4", stretch4);
						}
						if (jsonObject.has("stretch_5")) {
							stretch5 = jsonObject.optString("stretch_5", stretch5);
						}
						if (jsonObject.has("stretch_6")) {
							stretch6 = jsonObject.optString("stretch_6", stretch6);
						}
						if (jsonObject.has("stretch_7")) {
							stretch7 = jsonObject.optString("stretch_7", stretch7);
						}
						if (jsonObject.has("stretch_8")) {
							stretch8 = jsonObject.optString("stretch_8", stretch8);
						}
						if (jsonObject.has("stretch_9")) {
							stretch9 = jsonObject.optString("stretch_9", stretch9);
						}
						// No "full_body_3_6" key is read here, so fullBody3Url6 stays at its
						// built-in value.
						if (jsonObject.has("full_body_3_1")) {
							fullBody3Url1 = jsonObject.optString("full_body_3_1", fullBody3Url1);
						}
						if (jsonObject.has("full_body_3_3")) {
							fullBody3Url3 = jsonObject.optString("full_body_3_3", fullBody3Url3);
						}
						if (jsonObject.has("full_body_3_4")) {
							fullBody3Url4 = jsonObject.optString("full_body_3_4", fullBody3Url4);
						}
						if (jsonObject.has("full_body_3_5")) {
							fullBody3Url5 = jsonObject.optString("full_body_3_5", fullBody3Url5);
						}
						if (jsonObject.has("full_body_3_7")) {
							fullBody3Url7 = jsonObject.optString("full_body_3_7", fullBody3Url7);
						}
						if (jsonObject.has("full_body_3_8")) {
							fullBody3Url8 = jsonObject.optString("full_body_3_8", fullBody3Url8);
						}
						if (jsonObject.has("full_body_3_9")) {
							fullBody3Url9 = jsonObject.optString("full_body_3_9", fullBody3Url9);
						}
						if (jsonObject.has("full_body_4_2")) {
							fullBody4Url2 = jsonObject.optString("full_body_4_2", fullBody4Url2);
						}
						if (jsonObject.has("full_body_4_3")) {
							fullBody4Url3 = jsonObject.optString("full_body_4_3", fullBody4Url3);
						}
						// fullBody4Url4 is shared. Overriding "full_body_4_4" changes position 4
						// of full-body-4, position 7 of abs-1 and position 5 of upper-body-2 after
						// the rebuild.
						if (jsonObject.has("full_body_4_4")) {
							fullBody4Url4 = jsonObject.optString("full_body_4_4", fullBody4Url4);
						}

						if (jsonObject.has("full_body_4_6")) {
							fullBody4Url6 = jsonObject.optString("full_body_4_6", fullBody4Url6);
						}
						if (jsonObject.has("full_body_4_7")) {
							fullBody4Url7 = jsonObject.optString("full_body_4_7", fullBody4Url7);
						}
						if (jsonObject.has("full_body_4_8")) {
							fullBody4Url8 = jsonObject.optString("full_body_4_8", fullBody4Url8);
						}
						if (jsonObject.has("full_body_4_9")) {
							fullBody4Url9 = jsonObject.optString("full_body_4_9", fullBody4Url9);
						}
						if (jsonObject.has("full_body_4_10")) {
							fullBody4Url10 = jsonObject.optString("full_body_4_10", fullBody4Url10);
						}
						if (jsonObject.has("abs_1_4")) {
							abs1Url4 = jsonObject.optString("abs_1_4", abs1Url4);
						}
						if (jsonObject.has("abs_1_5")) {
							abs1Url5 = jsonObject.optString("abs_1_5", abs1Url5);
						}
						if (jsonObject.has("abs_1_7")) {
							abs1Url7 = jsonObject.optString("abs_1_7", abs1Url7);
						}
						if (jsonObject.has("upper_body_1_5")) {
							upperBody1Url5 = jsonObject.optString("upper_body_1_5", upperBody1Url5);
						}
						if (jsonObject.has("upper_body_1_6")) {
							upperBody1Url6 = jsonObject.optString("upper_body_1_6", upperBody1Url6);
						}
						if (jsonObject.has("upper_body_1_7")) {
							upperBody1Url7 = jsonObject.optString("upper_body_1_7", upperBody1Url7);
						}
						if (jsonObject.has("upper_body_2_1")) {
							upperBody2Url1 = jsonObject.optString("upper_body_2_1", upperBody2Url1);
						}
						if (jsonObject.has("upper_body_2_3")) {
							upperBody2Url3 = jsonObject.optString("upper_body_2_3", upperBody2Url3);
						}
						if (jsonObject.has("upper_body_2_4")) {
							upperBody2Url4 = jsonObject.optString("upper_body_2_4", upperBody2Url4);
						}
						if (jsonObject.has("upper_body_2_6")) {
							upperBody2Url6 = jsonObject.optString("upper_body_2_6", upperBody2Url6);
						}
						// This key writes the same field as "upper_body_2_6". When both are
						// present, the value under "upper_body_2_7" is read last and fills
						// positions 6 and 7 of upper-body-2.
						if (jsonObject.has("upper_body_2_7")) {
							upperBody2Url6 = jsonObject.optString("upper_body_2_7", upperBody2Url6);
						}
						if (jsonObject.has("lower_body_1_1")) {
							lowerBody1Url1 = jsonObject.optString("lower_body_1_1", lowerBody1Url1);
						}
						if (jsonObject.has("lower_body_1_6")) {
							lowerBody1Url6 = jsonObject.optString("lower_body_1_6", lowerBody1Url6);
						}
						if (jsonObject.has("lower_body_2_5")) {
							lowerBody2Url5 = jsonObject.optString("lower_body_2_5", lowerBody2Url5);
						}
						// This key is read several times in a row, and each read assigns the same
						// value to lowerBody3Url1. The end state therefore equals a single read.
						if (jsonObject.has("lower_body_3_1")) {
							lowerBody3Url1 = jsonObject.optString("lower_body_3_1", lowerBody3Url1);
						}
						if (jsonObject.has("lower_body_3_1")) {
							lowerBody3Url1 = jsonObject.optString("lower_body_3_1", lowerBody3Url1);
						}
						if (jsonObject.has("lower_body_3_1")) {
							lowerBody3Url1 = jsonObject.optString("lower_body_3_1", lowerBody3Url1);
						}
						if (jsonObject.has("lower_body_3_1")) {
							lowerBody3Url1 = jsonObject.optString("lower_body_3_1", lowerBody3Url1);
						}
						if (jsonObject.has("lower_body_3_1")) {
							lowerBody3Url1 = jsonObject.optString("lower_body_3_1", lowerBody3Url1);
						}
						// reverseCrunchUrl is set first, and the blocks below use it as their
						// optString fallback.
						if (jsonObject.has("url_reverse_crunch")) {
							reverseCrunchUrl = jsonObject.optString("url_reverse_crunch", reverseCrunchUrl);
						}
						if (jsonObject.has("url_punches")) {
							// has() has already confirmed "url_punches", so punchesUrl takes the
							// config value. The fallback argument, reverseCrunchUrl, comes into
							// play only when optString cannot produce a value for the key.
							punchesUrl = jsonObject.optString("url_punches", reverseCrunchUrl);
						}
						if (jsonObject.has("url_wall_push_ups")) {
							wallPushUpsUrl = jsonObject.optString("url_wall_push_ups", reverseCrunchUrl);
						}
						if (jsonObject.has("url_box_push_ups")) {
							boxPushUpsUrl = jsonObject.optString("url_box_push_ups", reverseCrunchUrl);
						}
						if (jsonObject.has("url_bird_dog")) {
							birdDogUrl = jsonObject.optString("url_bird_dog", reverseCrunchUrl);
						}
						if (jsonObject.has("url_clapping_crunch")) {
							clappingCrunchUrl = jsonObject.optString("url_clapping_crunch", reverseCrunchUrl);
						}
						if (jsonObject.has("url_cobra_stretch")) {
							cobraStretchUrl = jsonObject.optString("url_cobra_stretch", reverseCrunchUrl);
						}
						if (jsonObject.has("url_scissors")) {
							scissorsUrl = jsonObject.optString("url_scissors", reverseCrunchUrl);
						}
						if (jsonObject.has("url_side_lunge")) {
							sideLungeUrl = jsonObject.optString("url_side_lunge", reverseCrunchUrl);
						}
						// The before-sleep stretch fields fall back to their own current value,
						// unlike the per-exercise blocks above.
						if (jsonObject.has("url_kneeling_lunge_stretch")) {
							kneelingLungeStretchUrl = jsonObject.optString("url_kneeling_lunge_stretch", kneelingLungeStretchUrl);
						}
						if (jsonObject.has("url_calf_stretch")) {
							calfStretchUrl = jsonObject.optString("url_calf_stretch", calfStretchUrl);
						}
						if (jsonObject.has("url_triceps_stretch")) {
							tricepsStretchUrl = jsonObject.optString("url_triceps_stretch", tricepsStretchUrl);
						}
						if (jsonObject.has("url_spine_lumbar_twist_stretch")) {
							spineLumbarTwistStretchUrl = jsonObject.optString("url_spine_lumbar_twist_stretch", spineLumbarTwistStretchUrl);
						}
						// The arrays built when the instance was created still hold the old
						// strings. New arrays must be built from the updated fields and put back
						// under the same keys, or the overrides would never reach any list.
						warmUpUrls = new String[]{warmUp1, warmUp2, warmUp3, warmUp4, legUrl1, warmUp5};
						urlsByCategory.put("urls_warm_up", warmUpUrls);
						stretchUrls = new String[]{stretch1, stretch2, stretch3, stretch4, stretch5, stretch6, stretch7, stretch8, stretch9};
						urlsByCategory.put("urls_stretch", stretchUrls);
						fullBody1Urls = new String[]{url1, url2, url3, url4, url5, url6, url7, url8, url9, url10, url11, url12, url12};
						urlsByCategory.put("urls_full_body_1", fullBody1Urls);
						fullBody2Urls = new String[]{url1, url3, absUrl13, assUrl3};
						urlsByCategory.put("urls_full_body_2", fullBody2Urls);
						fullBody3Urls = new String[]{fullBody3Url1, url7, fullBody3Url3, fullBody3Url4, fullBody3Url5,
								fullBody3Url6, fullBody3Url7, fullBody3Url8, fullBody3Url9, absUrl11};
						urlsByCategory.put("urls_full_body_3", fullBody3Urls);
						fullBody4Urls = new String[]{absUrl6, fullBody4Url2, fullBody4Url3, fullBody4Url4, absUrl13, fullBody4Url6,
								fullBody4Url7, fullBody4Url8, fullBody4Url9, fullBody4Url10};
						urlsByCategory.put("urls_full_body_4", fullBody4Urls);
						// abs1Urls mixes fields from other groups. For example, overriding
						// "lower_body_2_5" changes position 6 here and position 5 of lower-body-2.
						abs1Urls = new String[]{absUrl11, absUrl5, url8, url12, url12, lowerBody2Url5, fullBody4Url4};
						urlsByCategory.put("urls_abs_1", abs1Urls);
						upperBody1Urls = new String[]{fullBody4Url6, url7, url11, absUrl4, upperBody1Url5, upperBody1Url6, upperBody1Url7};
						urlsByCategory.put("urls_upper_body_1", upperBody1Urls);
						upperBody2Urls = new String[]{upperBody2Url1, upperBody2Url1, upperBody2Url3, upperBody2Url4,
								fullBody4Url4, upperBody2Url6, upperBody2Url6};
						urlsByCategory.put("urls_upper_body_2", upperBody2Urls);
						// The fifth position is url10, so an "url_10" override reaches this list,
						// full-body-1 and the challenge list.
						lowerBody1Urls = new String[]{lowerBody1Url1, legUrl2, legUrl7, legUrl8, url10, lowerBody1Url6};
						urlsByCategory.put("urls_lower_body_1", lowerBody1Urls);
						lowerBody2Urls = new String[]{assUrl4, assUrl5, assUrl5, assUrl9, lowerBody2Url5, assUrl7, assUrl7};
						urlsByCategory.put("urls_lower_body_2", lowerBody2Urls);
						lowerBody3Urls = new String[]{lowerBody3Url1, extraUrl1, extraUrl2, url2, extraUrl3};
						urlsByCategory.put("urls_lower_body_3", lowerBody3Urls);
						// The per-workout stretch lists and the before-sleep list are rebuilt from
						// the current fields, replacing the entries the constructor put.
						putStretchUrls();

						// The positions must stay aligned with the indices in exerciseIndexMap.
						// Inserting or removing an entry would shift every later exercise onto the
						// wrong video.
						challenge21DaysUrls = new String[]{punchesUrl, url1, absUrl11, reverseCrunchUrl, url6, wallPushUpsUrl, boxPushUpsUrl,
								absUrl4, url4, sideLungeUrl, birdDogUrl, fullBody4Url10, clappingCrunchUrl, assUrl5, assUrl5, url10, absUrl13,
								assUrl7, assUrl7, scissorsUrl, assUrl4, url8, cobraStretchUrl, stretch3, stretch7, stretch5};
						urlsByCategory.put("urls_21_days_challenge", challenge21DaysUrls);
					}
				}
			}
		} catch (JSONException e) {
			// Reached only for malformed JSON text. The error is printed and the defaults stay in
			// effect.
			e.printStackTrace();
		}
	}

	/** Registers the per-workout stretch lists and the before-sleep list from the current fields. */
	private void putStretchUrls() {
		// Each call builds fresh arrays from the current fields and replaces the existing entries.
		// That is why calling it a second time after the overrides is enough to refresh these
		// lists.
		urlsByCategory.put("urls_full_body_1_stretch", new String[]{stretch3, stretch4});
		urlsByCategory.put("urls_full_body_2_stretch", new String[]{stretch7, stretch4, stretch6});
		urlsByCategory.put("urls_full_body_3_stretch", new String[]{stretch1, stretch3, stretch6});
		urlsByCategory.put("urls_full_body_4_stretch", new String[]{stretch1, stretch2, stretch6});
		// Mixes a per-exercise field with a generic stretch. An "url_cobra_stretch" override
		// therefore changes this list, the before-sleep list and the challenge list.
		urlsByCategory.put("urls_abs_1_stretch", new String[]{cobraStretchUrl, stretch7});
		urlsByCategory.put("urls_upper_body_1_stretch", new String[]{stretch1, stretch5});
		urlsByCategory.put("urls_upper_body_2_stretch", new String[]{stretch1, stretch2});
		// The lower-body stretch lists end with warmUp5 rather than a stretch field, so
		// "warm_up_5" affects them too.
		urlsByCategory.put("urls_lower_body_1_stretch", new String[]{stretch9, warmUp5});
		urlsByCategory.put("urls_lower_body_2_stretch", new String[]{stretch8, stretch4});
		urlsByCategory.put("urls_lower_body_3_stretch", new String[]{stretch8, warmUp5});

		// Eleven positions. Each of kneelingLungeStretchUrl, calfStretchUrl, tricepsStretchUrl and
		// spineLumbarTwistStretchUrl fills two neighbouring positions, and stretch3,
		// cobraStretchUrl and stretch5 fill one each.
		urlsByCategory.put("urls_stretch_before_sleep", new String[]{kneelingLungeStretchUrl, kneelingLungeStretchUrl, calfStretchUrl, calfStretchUrl,
				tricepsStretchUrl, tricepsStretchUrl, stretch3, cobraStretchUrl, stretch5, spineLumbarTwistStretchUrl, spineLumbarTwistStretchUrl});
	}

	/**
	 * Opens the video for one exercise. The address comes from the ExerciseVo returned for
	 * actionId, not from urlsByCategory.
	 */
	public void openExerciseVideo(Context context, int actionId) {
		// A null context ends the method silently, because starting an activity needs a context.
		if (context == null) {
			return;
		}
		// When the lookup returns null, url keeps this initial value and is still passed to the
		// intents below.
		String url = "";
		// WorkoutUtils supplies the exercise data for the id, and its videoUrl field becomes the
		// address.
		ExerciseVo exercise = WorkoutUtils.getDefaultGuideTips(context, actionId);
		if (exercise != null) {
			url = exercise.videoUrl;
		}
		// First attempt: a VIEW intent restricted to the YouTube app package.
		Intent intent = new Intent("android.intent.action.VIEW");
		try {
			intent.setPackage("com.google.android.youtube");
			intent.setData(Uri.parse(url));
			// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
			// starting an activity from a non-Activity context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Throws, typically ActivityNotFoundException, when no activity in the given package
			// can handle the intent. Control then moves to the fallback.
			context.startActivity(intent);
		} catch (Exception e) {
			// YouTube app unavailable: let the system pick a handler
			try {
				// The fallback leaves out the package, so the system resolves any app registered
				// to view this address.
				Intent fallbackIntent = new Intent("android.intent.action.VIEW");
				fallbackIntent.setData(Uri.parse(url));
				fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(fallbackIntent);
				// The first failure is printed only after the fallback has started.
				e.printStackTrace();
			} catch (Exception fallbackError) {
				// When both attempts fail, the error is only printed. The caller gets no result or
				// exception either way.
				fallbackError.printStackTrace();
			}
		}
	}

}
