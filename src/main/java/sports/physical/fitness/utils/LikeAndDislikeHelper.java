/*
 * Records a like or dislike per exercise and action, keyed as "exerciseIndex_actionId", in one
 * LikeData object persisted as JSON through a Kotpref model. Companion methods read the whole
 * object from the LikeDataStore singleton, change one map entry and write the whole object back.
 * Voting the same way twice resets the entry to NONE, and only new votes are sent to
 * AnalyticsHelper. Reads with no stored data give NONE.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.lang.reflect.Type;

import sports.physical.fitness.model.LikeData;

public final class LikeAndDislikeHelper {
    /**
     * Vote values kept in the map; NONE also marks a reset vote.
     */
    public static final int DISLIKE = 2;
    public static final int LIKE = 1;
    public static final int NONE = 0;
    public static final Companion Companion = new Companion(null);

    public static final class LikeDataStore extends com.chibatching.kotpref.KotprefModel {
        /**
         * Returned by getKotprefName, which Kotpref uses as the preferences file name.
         */
        private static final String likeDataKey;
        private static final kotlin.properties.ReadWriteProperty likeDataPref;
        /**
         * Holds the property reference that the delegate's getValue and setValue calls need.
         */
        static final kotlin.reflect.KProperty[] properties;
        public static final LikeDataStore instance;

        static {
            // Builds the Kotlin property reference by hand; index 0 is the one both accessors
            // below use.
            kotlin.reflect.KProperty[] kPropertyArr = new kotlin.reflect.KProperty[1];
            kotlin.jvm.internal.MutablePropertyReference1Impl propertyRef = new kotlin.jvm.internal.MutablePropertyReference1Impl(LikeDataStore.class, "likeData", "getLikeData()Lsports/physical/fitness/model/LikeData;", 0);
            kotlin.jvm.internal.Reflection.mutableProperty1(propertyRef);
            kPropertyArr[0] = propertyRef;
            properties = kPropertyArr;
            LikeDataStore store = new LikeDataStore();
            instance = store;
            likeDataKey = "like_data_with_id";
            // Kotpref's commit-by-default setting is passed on to the Gson delegate.
            boolean modelFlag = store.getCommitAllPropertiesByDefault();
            // The TypeToken keeps LikeData's full type so Gson can deserialize it.
            Type type = (new com.google.gson.reflect.TypeToken<LikeData>() {
            }).getType();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(type, "object : TypeToken<T>() {}.type");
            Context context = store.getContext();
            String prefKey;
            // The preference key comes from a string resource, read only when Kotpref already has
            // a context; otherwise null is passed.
            if (context != null) {
                prefKey = context.getString(sports.physical.fitness.R.string.like_data);
            } else {
                prefKey = null;
            }

            likeDataPref = new com.chibatching.kotpref.gsonpref.GsonNullablePref<>(type, null, prefKey, modelFlag, true);
        }

        private LikeDataStore() {
            super();
        }

        public final void setLikeData(LikeData data) {
            likeDataPref.setValue(this, properties[0], data);
        }

        @Override
        public String getKotprefName() {
            return likeDataKey;
        }

        public final LikeData getLikeData() {
            return (LikeData) likeDataPref.getValue(this, properties[0]);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        private String buildKey(int exerciseIndex, int actionId) {
            // For example, exerciseIndex 3 and actionId 17 give "3_17".
            return exerciseIndex + "_" + actionId;
        }

        // Voting the same value twice resets it to NONE
        private void applyVote(Context context, int workoutId, int exerciseIndex, int actionId, int vote) {
            LikeDataStore likeDataStore = LikeDataStore.instance;
            // With no stored data an empty LikeData is started, so the first vote creates the map
            // entry.
            LikeData likeData = likeDataStore.getLikeData();
            if (likeData == null) {
                likeData = new LikeData();
            }

            Integer lastVote = likeData.getLikeMap().get(buildKey(exerciseIndex, actionId));
            // The stored vote is compared by value after unboxing, so repeating the same vote
            // writes 0.
            if (lastVote != null && lastVote == vote) {
                likeData.getLikeMap().put(buildKey(exerciseIndex, actionId), 0);
            } else {
                // Analytics are logged only for a new LIKE or DISLIKE; resets are not logged.
                if (vote != LIKE) {
                    if (vote == DISLIKE) {
                        AnalyticsHelper.logDefExeClickDislike(context, workoutId, exerciseIndex, actionId);
                    }
                } else {
                    AnalyticsHelper.logDefExeClickLike(context, workoutId, exerciseIndex, actionId);
                }

                likeData.getLikeMap().put(buildKey(exerciseIndex, actionId), vote);
            }

            // The whole object is written back, so each vote rewrites every stored entry.
            likeDataStore.setLikeData(likeData);
        }

        public final void like(Context context, int workoutId, int exerciseIndex, int actionId) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            applyVote(context, workoutId, exerciseIndex, actionId, LIKE);
        }

        public final void dislike(Context context, int workoutId, int exerciseIndex, int actionId) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            applyVote(context, workoutId, exerciseIndex, actionId, DISLIKE);
        }

        public final void clearLikes() {
            // Writing an empty LikeData drops every stored vote.
            LikeDataStore.instance.setLikeData(new LikeData());
        }

        /**
         * Returns NONE when nothing is stored or no entry exists for the key; otherwise the stored
         * value, which is 0 after a reset.
         */
        public final Integer getVote(int exerciseIndex, int actionId) {
            Integer vote = Integer.valueOf(NONE);
            LikeData likeData = LikeDataStore.instance.getLikeData();
            if (likeData != null && likeData.getLikeMap().get(Companion.buildKey(exerciseIndex, actionId)) != null) {
                vote = likeData.getLikeMap().get(Companion.buildKey(exerciseIndex, actionId));
            }

            return vote;
        }

        /**
         * The marker only selects this constructor, which delegates to the private one.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
