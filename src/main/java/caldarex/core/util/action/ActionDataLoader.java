/*
 * Fills an ExerciseVo and an ActionFrames from per-exercise resources. Each resource is either
 * forced, and then read from app assets, or not forced, and then read from files in a data folder.
 * loadExerciseAttrs and loadCoachText parse JSON into ExerciseVo fields. Each apply method, in at
 * least its non-forced branch, registers an entry under one integer type key in the target's
 * downloaded map, and copies URLs or frames onto the target when that key equals the target's
 * current type. The asset reads of attributes, config and text go through caller-supplied maps
 * keyed by resource id; these may be null and are written on a miss.
 */
package caldarex.core.util.action;

import android.content.Context;
import android.text.TextUtils;

import caldarex.core.content.ActionResource;
import caldarex.core.content.res.AttrsResource;
import caldarex.core.content.res.GymResource;
import caldarex.core.content.res.LiveVideoResource;
import caldarex.core.content.res.LottieResource;
import caldarex.core.content.res.TextResource;
import caldarex.core.content.res.ThreeDResource;
import caldarex.core.content.res.TwoDResource;
import caldarex.core.util.action.data.ActionLog;
import caldarex.core.util.action.data.ExerciseFiles;

import com.google.android.decode.AoeUtils;
import com.zj.lib.guidetips.ExerciseTagData;
import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.guidetips.GuideTip;
import com.zj.lib.guidetips.GuideTipsLoader;
import com.cylalor.workouthelper.vo.ActionFrame;
import com.cylalor.workouthelper.vo.ActionFrames;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionDataLoader {

    /**
     * loadCoachText uses this value as the file name read under the text resource's root or data
     * folder.
     */
    public static final String getGuideTipsDir(Context context) {
        return GuideTipsLoader.INSTANCE.getLanguage(context);
    }

    /**
     * Builds GuideTip entries from objects with an int "type" and a string "text", unescaping the
     * text. A bad item stops the loop, but the tips before it are kept: for three items where the
     * second lacks "text", one tip is returned. An empty array gives an empty list.
     */
    private static final List<GuideTip> parseTips(JSONArray coachTipsArray) {
        List<GuideTip> coachTips = new ArrayList<>();
        try {
            int size = coachTipsArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject tip = coachTipsArray.getJSONObject(i);
                int type = tip.getInt("type");
                String text = unescapeText(tip.getString("text"));
                coachTips.add(new GuideTip(type, text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coachTips;
    }

    /**
     * Handles type key 2. When forced, it acts only if the target's current type is 2 and
     * registers nothing. It points the target's male or white URL, chosen by the target's own
     * isMale, at the asset. If the asset is missing, it points that URL at a downloaded file for
     * this id and gender. When not forced, it registers an entry under key 2.
     */
    public static final void applyVideoFrames(ThreeDResource resource, ActionFrames actionFrames) {
        if (resource.isForced()) {
            if (actionFrames.getType() != 2) {
                return;
            }
            String decryptVideoPath = resource.getVideoPath();
            // assetExists comes from the bootstrap ActionResource, a different type from the
            // imported one that supplies the app.
            if (!caldarex.core.content.bootstrap.ActionResource.INSTANCE.assetExists(resource.getVideoPath())) {
                boolean isMale = resource.isMale();
                String name = String.valueOf(resource.getId());
                File targetFile = ExerciseFiles.helper
                        .getVideoFile(ActionResource.INSTANCE.getApp(), name, isMale, 2);
                // A missing or zero-length file leaves the target untouched, so an empty download
                // never becomes the URL.
                if (!targetFile.exists() || targetFile.length() <= 0) {
                    return;
                }
                if (actionFrames.isMale()) {
                    actionFrames.setMaleUrl(targetFile.getAbsolutePath());
                } else {
                    actionFrames.setWhiteUrl(targetFile.getAbsolutePath());
                }
                return;
            }
            if (actionFrames.isMale()) {
                actionFrames.setMaleUrl("file:///android_asset/" + decryptVideoPath);
            } else {
                actionFrames.setWhiteUrl("file:///android_asset/" + decryptVideoPath);
            }
        } else {
            // In this branch the gender comes from the resource, not from the target.
            File targetFile = resource.getVideoFile();
            // The entry carries no frames, only a URL on one side; the put below replaces any
            // earlier entry under key 2.
            List<ActionFrame> defFrames = Collections.emptyList();
            ActionFrames defFrameTypeFrames =
                    new ActionFrames(defFrames);
            defFrameTypeFrames.setMale(resource.isMale());
            defFrameTypeFrames.setWhite(resource.isWhite());
            defFrameTypeFrames.setId(resource.getId());
            defFrameTypeFrames.setType(2);
            defFrameTypeFrames.setDownloaded(true);
            if (resource.isMale()) {
                defFrameTypeFrames.setMaleUrl(targetFile.getAbsolutePath());
            } else {
                defFrameTypeFrames.setWhiteUrl(targetFile.getAbsolutePath());
            }
            actionFrames.getDownloadedActionFramesMap().put(2,
                    defFrameTypeFrames);
            // Both URLs are copied, so the side this entry never set also overwrites the target's
            // value for that side.
            if (actionFrames.getType() == 2) {
                actionFrames.setMaleUrl(defFrameTypeFrames.getMaleUrl());
                actionFrames.setWhiteUrl(defFrameTypeFrames.getWhiteUrl());
                actionFrames.setDownloaded(true);
            }
        }
    }

    /**
     * Reads the attribute JSON for one exercise, from the cache or an asset when forced, otherwise
     * by decoding the file at the data folder's path. It then copies the values onto exerciseVo. A
     * null cache means the asset is read on every call.
     */
    public static final void loadExerciseAttrs(
            AttrsResource resource,
            ExerciseVo exerciseVo,
            Map<Integer, String> attrsCache) {
        try {
            String json;
            if (resource.isForced()) {
                String assetPath = resource.getDataPath();
                // The test is containsKey rather than a null check, so a cached null or empty
                // string counts as a hit. The asset is then not read again, and the empty-data log
                // below fires only on the first read.
                if (attrsCache != null && attrsCache.containsKey(resource.getId())) {
                    json = attrsCache.get(resource.getId());
                } else {
                    json = AoeUtils.loadAssetString(ActionResource.INSTANCE.getApp().getAssets(), assetPath);
                    if (attrsCache != null) {
                        boolean isEmpty = json == null || json.length() == 0;
                        if (isEmpty) {
                            ActionLog.debug("loadAttrs fromAssets " + resource.getId() + " data is empty");
                        }
                        // Even an empty result is stored, so an empty asset is looked up once per
                        // cache.
                        attrsCache.put(resource.getId(), json);
                    }
                }
            } else {
                json = AoeUtils.decodeString(resource.getDataFolder().getAbsolutePath());
            }
            // Empty JSON returns with exerciseVo untouched.
            if (json == null || json.length() == 0) {
                ActionLog.debug("loadAttrs  " + resource.getId() + " attrsJson is empty");
                return;
            }
            JSONObject attrs = new JSONObject(json);
            // The five get calls throw when their key is missing or mistyped. Every read comes
            // before the first assignment, so such a failure leaves exerciseVo unchanged. The opt
            // calls instead default to "", 0 or 0.0.
            int actionId = attrs.getInt("id");
            String unit = attrs.getString("unit");
            String videoUrl = attrs.getString("videoUrl");
            String leveIds = attrs.getString("levelid");
            String muscle = attrs.optString("muscle", "");
            boolean alternation = attrs.getBoolean("alternation");
            double kaluli = attrs.optDouble("kaluli", 0.0);
            // An absent "kaluli" gives calorie 0.0 with alternation (has kaluli) false. This keeps it apart
            // from an explicit 0.
            boolean hasKaluli = attrs.has("kaluli");
            int etype = attrs.optInt("etype");
            int classid = attrs.optInt("classid");
            exerciseVo.id = actionId;
            exerciseVo.unit = unit;
            exerciseVo.videoUrl = videoUrl;
            exerciseVo.alternation2 = alternation;
            exerciseVo.equipment = muscle;
            exerciseVo.type = classid;
            exerciseVo.tag = leveIds;
            exerciseVo.sortOrder = etype;
            exerciseVo.speed = kaluli;
            exerciseVo.alternation = hasKaluli;

            // Each array is read in its own try, so a bad array does not stop the rest. A missing
            // key or empty array still assigns an empty list, replacing any earlier value on
            // exerciseVo.
            List<String> qicaiIds = new ArrayList<>();
            try {
                if (attrs.has("qicai")) {
                    JSONArray arr = attrs.optJSONArray("qicai");
                    if (arr != null && arr.length() > 0) {
                        int length = arr.length();
                        for (int i = 0; i < length; i++) {
                            String qicaiId = arr.optString(i);
                            qicaiIds.add(qicaiId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            exerciseVo.keywords = qicaiIds;
            List<Integer> equipmentTypeIds = new ArrayList<>();
            try {
                if (attrs.has("mainqicai")) {
                    JSONArray arr = attrs.optJSONArray("mainqicai");
                    if (arr != null && arr.length() > 0) {
                        int length = arr.length();
                        for (int i = 0; i < length; i++) {
                            // optInt yields 0 for an element that is not a number, so [5, "x"]
                            // gives [5, 0].
                            equipmentTypeIds.add(arr.optInt(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            exerciseVo.equipmentTypeIds = equipmentTypeIds;
            List<Integer> equipmentIds = new ArrayList<>();
            try {
                if (attrs.has("helpqicai")) {
                    JSONArray arr = attrs.optJSONArray("helpqicai");
                    if (arr != null && arr.length() > 0) {
                        int length = arr.length();
                        for (int i = 0; i < length; i++) {
                            equipmentIds.add(arr.optInt(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            exerciseVo.equipmentIds = equipmentIds;
            ArrayList<Integer> muscleIds = new ArrayList<>();
            try {
                // This array and the next skip the length check; an empty array simply yields an
                // empty list.
                if (attrs.has("groupactions")) {
                    JSONArray groupArr = attrs.optJSONArray("groupactions");
                    if (groupArr != null) {
                        int length = groupArr.length();
                        for (int i = 0; i < length; i++) {
                            int gId = groupArr.optInt(i);
                            muscleIds.add(gId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            exerciseVo.muscleIds = muscleIds;

            ArrayList<Integer> actionIds = new ArrayList<>();
            try {
                if (attrs.has("replaceaction")) {
                    JSONArray groupArr = attrs.optJSONArray("replaceaction");
                    if (groupArr != null) {
                        int length = groupArr.length();
                        for (int i = 0; i < length; i++) {
                            int gId = groupArr.optInt(i);
                            actionIds.add(gId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            exerciseVo.workIds = actionIds;
            // optString gives "" when the key is absent, so exerciseTags keeps its previous
            // value.
            String customFieldsJson = attrs.optString("customfields");
            if (customFieldsJson.length() > 0) {
                exerciseVo.exerciseTags = new ExerciseTagData(customFieldsJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does for key 4 and a GymResource what the key-2 method does, with two differences. The
     * forced branch has no fallback to a downloaded file and uses the asset path without checking
     * that it exists. The gender in the non-forced branch comes from isMen.
     */
    public static final void applyAnimFrames(GymResource resource, ActionFrames actionFrames) {
        if (resource.isForced()) {
            if (actionFrames.getType() != 4) {
                return;
            }
            String decryptConfigPath = resource.getVideoPath();
            if (actionFrames.isMale()) {
                actionFrames.setMaleUrl("file:///android_asset/" + decryptConfigPath);
            } else {
                actionFrames.setWhiteUrl("file:///android_asset/" + decryptConfigPath);
            }
        } else {
            // The registered entry holds the video file's absolute path on the side given by
            // isMen.
            File targetFile = resource.getVideoFile();
            List<ActionFrame> defFrames = Collections.emptyList();
            ActionFrames defFrameTypeFrames =
                    new ActionFrames(defFrames);
            defFrameTypeFrames.setMale(resource.isMen());
            defFrameTypeFrames.setWhite(resource.isWhite());
            defFrameTypeFrames.setId(resource.getId());
            defFrameTypeFrames.setType(4);
            defFrameTypeFrames.setDownloaded(true);
            if (resource.isMen()) {
                defFrameTypeFrames.setMaleUrl(targetFile.getAbsolutePath());
            } else {
                defFrameTypeFrames.setWhiteUrl(targetFile.getAbsolutePath());
            }
            actionFrames.getDownloadedActionFramesMap().put(4,
                    defFrameTypeFrames);
            if (actionFrames.getType() == 4) {
                actionFrames.setMaleUrl(defFrameTypeFrames.getMaleUrl());
                actionFrames.setWhiteUrl(defFrameTypeFrames.getWhiteUrl());
                actionFrames.setDownloaded(true);
            }
        }
    }

    /**
     * Builds a frame list from a config JSON array of objects with "name" and "speed", and
     * registers it under key 0 in both branches. When the target's current type is 0, the frames
     * are also copied onto the target.
     */
    public static final void applyConfigFrames(
            TwoDResource resource,
            ActionFrames actionFrames,
            Map<Integer, String> twoDCache) {
        try {
            if (resource.isForced()) {
                String decryptConfigPath = resource.getDataPath();
                String text;
                if (twoDCache != null && twoDCache.containsKey(resource.getId())) {
                    text = twoDCache.get(resource.getId());
                } else {
                    // The config is the file named config inside the resource's data path.
                    String loadPath = decryptConfigPath + "/config";
                    String loadText = AoeUtils.loadAssetString(ActionResource.INSTANCE.getApp().getAssets(), loadPath);
                    if (loadText == null || loadText.length() == 0) {
                        ActionLog.debug("loadAttrs loadText " + resource.getId() + " data is empty");
                        // An empty load is cached as "", which the isEmpty check below treats the
                        // same as null, so the asset is not read again.
                        if (twoDCache != null) {
                            twoDCache.put(resource.getId(), "");
                        }
                    } else if (twoDCache != null) {
                        twoDCache.put(resource.getId(), loadText);
                    }
                    text = loadText;
                }
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                JSONArray configArray = new JSONArray(text);
                List<ActionFrame> frames = new ArrayList<>();
                int length = configArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject itemObj = configArray.getJSONObject(i);
                    String imgName = itemObj.getString("name");
                    int speed = itemObj.getInt("speed");
                    frames.add(new ActionFrame("file:///android_asset/" + decryptConfigPath + "/" + imgName, speed));
                }
                // The entry is built only after the whole array parses, so a bad item leaves the
                // map and the target as they were.
                ActionFrames defFrameTypeFrames = new ActionFrames(frames);
                defFrameTypeFrames.setMale(resource.isMen());
                defFrameTypeFrames.setWhite(resource.isWhite());
                defFrameTypeFrames.setId(resource.getId());
                defFrameTypeFrames.setType(0);
                // Forced entries are marked not downloaded, and the target's downloaded flag is
                // left alone.
                defFrameTypeFrames.setDownloaded(false);
                actionFrames.getDownloadedActionFramesMap().put(0,
                        defFrameTypeFrames);
                if (actionFrames.getType() == 0) {
                    // The frames are replaced in place with clear and addAll, so any code holding
                    // the target's frames list sees the new frames.
                    actionFrames.frames.clear();
                    actionFrames.frames.addAll(frames);
                }
            } else {
                File targetFile = resource.getDataFolder();
                // There is no empty check here: an empty decoded string fails in the JSONArray
                // constructor and ends in the catch with nothing registered.
                String decode =
                        AoeUtils.decodeString(new File(targetFile, "config").getAbsolutePath());
                JSONArray configArray = new JSONArray(decode);
                List<ActionFrame> frames = new ArrayList<>();
                int length = configArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject itemObj = configArray.getJSONObject(i);
                    String imgName = itemObj.getString("name");
                    int speed = itemObj.getInt("speed");
                    // Frame paths are absolute files in the data folder: folder /d/12 and name
                    // 0.png give /d/12/0.png.
                    frames.add(
                            new ActionFrame(
                                    new File(targetFile, imgName).getAbsolutePath(),
                                    speed
                            )
                    );
                }
                ActionFrames defFrameTypeFrames = new ActionFrames(frames);
                defFrameTypeFrames.setMale(resource.isMen());
                defFrameTypeFrames.setWhite(resource.isWhite());
                defFrameTypeFrames.setId(resource.getId());
                defFrameTypeFrames.setType(0);
                defFrameTypeFrames.setDownloaded(true);
                actionFrames.getDownloadedActionFramesMap().put(0,
                        defFrameTypeFrames);
                if (actionFrames.getType() == 0) {
                    actionFrames.frames.clear();
                    actionFrames.frames.addAll(frames);
                    actionFrames.setDownloaded(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the key-2 method, for key 3 and a LiveVideoResource. When forced, it uses the
     * asset, or else a non-empty downloaded file of kind 3, and registers nothing. When not
     * forced, it registers a downloaded entry without frames under key 3.
     */
    public static final void applyImageFrames(LiveVideoResource resource, ActionFrames actionFrames) {
        if (resource.isForced()) {
            if (actionFrames.getType() != 3) {
                return;
            }
            String decryptVideoPath = resource.getVideoPath();
            if (!caldarex.core.content.bootstrap.ActionResource.INSTANCE.assetExists(resource.getVideoPath())) {
                File targetFile = ExerciseFiles.helper
                        .getVideoFile(
                                ActionResource.INSTANCE.getApp(),
                                String.valueOf(resource.getId()),
                                resource.isMale(),
                                3
                        );
                if (!targetFile.exists() || targetFile.length() <= 0) {
                    return;
                }
                if (actionFrames.isMale()) {
                    actionFrames.setMaleUrl(targetFile.getAbsolutePath());
                } else {
                    actionFrames.setWhiteUrl(targetFile.getAbsolutePath());
                }
                return;
            }
            if (actionFrames.isMale()) {
                actionFrames.setMaleUrl("file:///android_asset/" + decryptVideoPath);
            } else {
                actionFrames.setWhiteUrl("file:///android_asset/" + decryptVideoPath);
            }
        } else {
            File targetFile = resource.getVideoFile();
            List<ActionFrame> defFrames = Collections.emptyList();
            ActionFrames defFrameTypeFrames =
                    new ActionFrames(defFrames);
            defFrameTypeFrames.setMale(resource.isMale());
            defFrameTypeFrames.setWhite(resource.isWhite());
            defFrameTypeFrames.setId(resource.getId());
            defFrameTypeFrames.setType(3);
            defFrameTypeFrames.setDownloaded(true);
            if (resource.isMale()) {
                defFrameTypeFrames.setMaleUrl(targetFile.getAbsolutePath());
            } else {
                defFrameTypeFrames.setWhiteUrl(targetFile.getAbsolutePath());
            }
            actionFrames.getDownloadedActionFramesMap().put(3,
                    defFrameTypeFrames);
            if (actionFrames.getType() == 3) {
                actionFrames.setMaleUrl(defFrameTypeFrames.getMaleUrl());
                actionFrames.setWhiteUrl(defFrameTypeFrames.getWhiteUrl());
                actionFrames.setDownloaded(true);
            }
        }
    }

    /**
     * Registers an entry under key 1 in both branches, with no type check before registering. The
     * URL is the resource folder with a trailing separator, not a file.
     */
    public static final void applySpriteFrames(LottieResource resource, ActionFrames actionFrames) {
        if (resource.isForced()) {
            String lottieFolder = resource.getDataRoot() + File.separator;
            List<ActionFrame> defFrames = Collections.emptyList();
            ActionFrames defFrameTypeFrames =
                    new ActionFrames(defFrames);
            defFrameTypeFrames.setMale(resource.isMale());
            defFrameTypeFrames.setWhite(resource.isWhite());
            defFrameTypeFrames.setId(resource.getId());
            defFrameTypeFrames.setType(1);
            defFrameTypeFrames.setDownloaded(false);
            if (resource.isMale()) {
                defFrameTypeFrames.setMaleUrl("file:///android_asset/" + lottieFolder);
            } else {
                defFrameTypeFrames.setWhiteUrl("file:///android_asset/" + lottieFolder);
            }
            actionFrames.getDownloadedActionFramesMap().put(1,
                    defFrameTypeFrames);
            // In the forced branch the target's downloaded flag is left unchanged, matching the
            // entry's own false.
            if (actionFrames.getType() == 1) {
                actionFrames.setMaleUrl(defFrameTypeFrames.getMaleUrl());
                actionFrames.setWhiteUrl(defFrameTypeFrames.getWhiteUrl());
            }
        } else {
            File decryptConfigPath = resource.getDataFolder();
            List<ActionFrame> defFrames = Collections.emptyList();
            ActionFrames defFrameTypeFrames =
                    new ActionFrames(defFrames);
            defFrameTypeFrames.setMale(resource.isMale());
            defFrameTypeFrames.setWhite(resource.isWhite());
            defFrameTypeFrames.setId(resource.getId());
            defFrameTypeFrames.setType(1);
            defFrameTypeFrames.setDownloaded(true);
            if (resource.isMale()) {
                defFrameTypeFrames.setMaleUrl(decryptConfigPath.getAbsolutePath() + File.separator);
            } else {
                defFrameTypeFrames.setWhiteUrl(decryptConfigPath.getAbsolutePath() + File.separator);
            }
            actionFrames.getDownloadedActionFramesMap().put(1,
                    defFrameTypeFrames);
            if (actionFrames.getType() == 1) {
                actionFrames.setMaleUrl(defFrameTypeFrames.getMaleUrl());
                actionFrames.setWhiteUrl(defFrameTypeFrames.getWhiteUrl());
                actionFrames.setDownloaded(true);
            }
        }
    }

    /**
     * Reads the text JSON for the current language and sets the name, introduction and coach tips
     * on exerciseVo. When forced, it reads from the cache or from the asset at root/language.
     * Otherwise it decodes the language-named file in the data folder.
     */
    public static final void loadCoachText(
            Context context,
            TextResource textResource,
            ExerciseVo exerciseVo,
            Map<Integer, String> textCache) {
        try {
            String lang = ActionDataLoader.getGuideTipsDir(context);
            String json;
            if (textResource.isForced()) {
                // The cache key is the id alone, so the text cached first is returned on later
                // calls whatever language is then current.
                if (textCache != null && textCache.containsKey(textResource.getId())) {
                    json = textCache.get(textResource.getId());
                } else {
                    String path = textResource.getDataRoot() + "/" + lang;
                    json = AoeUtils.loadAssetString(ActionResource.INSTANCE.getApp().getAssets(), path);
                    if (textCache != null) {
                        boolean isEmpty = json == null || json.length() == 0;
                        if (isEmpty) {
                            ActionLog.debug("loadText fromAssets " + textResource.getId() + " data is empty");
                        }
                        textCache.put(textResource.getId(), json);
                    }
                }
            } else {
                File decryptTextPath = textResource.getDataFolder();
                json =
                        AoeUtils.decodeString(new File(decryptTextPath, lang).getAbsolutePath());
            }
            // Empty JSON returns with exerciseVo untouched.
            if (json == null || json.length() == 0) {
                ActionLog.debug("loadText  " + textResource.getId() + " textJson is empty");
                return;
            }
            JSONObject textObject = new JSONObject(json);
            // name and introduce are required and are set before "tips" is read. A missing "tips"
            // key therefore leaves the new name and introduction in place and coachTips unchanged.
            String name = unescapeText(textObject.getString("name"));
            String introduce = unescapeText(textObject.getString("introduce"));
            exerciseVo.name = name;
            exerciseVo.introduce = introduce;
            JSONArray coachTipsArray = textObject.getJSONArray("tips");
            List<GuideTip> coachTips = parseTips(coachTipsArray);
            // coachTips is replaced even when parseTips returned an empty or partial list.
            exerciseVo.coachTips = coachTips;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns stored escapes into characters: a backslash before n becomes a newline, and a
     * backslash before a straight quote, right single quote or double quote is dropped. For
     * example, the text It\'s becomes It's. Null gives "", so callers never receive null.
     */
    public static final String unescapeText(String input) {
        return input != null
                ? input
                .replace("\\n", "\n")
                .replace("\\'", "'")
                .replace("\\’", "’")
                .replace("\\\"", "\"")
                : "";
    }
}
