package sports.physical.fitness.utils;

/**
 * Persists an int under the preference key "activity_level" through a delegate on the data
 * property.
 */
public final class ActivityLevelHolder {

    public static final ActivityLevelCompanion Companion = new ActivityLevelCompanion(null);

    public static final class ActivityLevelCompanion {
        private ActivityLevelCompanion() {
        }

        public final void setLevel(int level) {
            ActivityLevelPref.INSTANCE.setData(level);
        }
        /**
         * Only delegates to the private constructor; the marker argument is unused.
         */
        public ActivityLevelCompanion(g.a0.d.g_2 defaultConstructorMarker){
            this();
        }
    }


    public static final class ActivityLevelPref extends com.cylalor.kotpref.d_2 {
        static final g.e0.g_2[] properties;
        public static final ActivityLevelPref INSTANCE;
        private static final String key;
        private static final g.b0.b_2 activityLevelDelegate;

        static {
            g.e0.g_2[] propertyArray = new g.e0.g_2[1];
            // properties[0] describes "data", and the delegate is always addressed through it.
            g.a0.d.o dataProperty = new g.a0.d.o(ActivityLevelPref.class, "data", "getData()I", 0);
            g.a0.d.x.d(dataProperty);
            propertyArray[0] = dataProperty;
            properties = propertyArray;
            INSTANCE = new ActivityLevelPref();
            key = "activity_level";
            // Built after INSTANCE is assigned because it takes INSTANCE; moving it earlier would
            // pass null.
            activityLevelDelegate = com.cylalor.kotpref.d_2.s(INSTANCE, -1, "data", false, true, 4, null);
        }

        private ActivityLevelPref() {
            super(null, null, 3, null);
        }

        @Override
        public String l() {
            return key;
        }

        public final void setData(int value){
            activityLevelDelegate.b(this, properties[0], value);
        }

    }
}
