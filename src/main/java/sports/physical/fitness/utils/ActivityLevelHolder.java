/*
 * Stores an activity level as an int in a Kotpref model whose preference file is named
 * activity_level, under the property name data. Callers go through Companion.setLevel, which
 * writes through the ActivityLevelPref singleton's delegate; only a setter is exposed.
 */
package sports.physical.fitness.utils;

public final class ActivityLevelHolder {

    public static final ActivityLevelCompanion Companion = new ActivityLevelCompanion(null);

    public static final class ActivityLevelCompanion {
        private ActivityLevelCompanion() {
        }

        public final void setLevel(int level) {
            ActivityLevelPref.INSTANCE.setData(level);
        }
        public ActivityLevelCompanion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker){
            this();
        }
    }


    public static final class ActivityLevelPref extends com.chibatching.kotpref.KotprefModel {
        static final kotlin.reflect.KProperty[] properties;
        public static final ActivityLevelPref INSTANCE;
        private static final String key;
        private static final kotlin.properties.ReadWriteProperty activityLevelDelegate;

        static {
            // The property array is built before INSTANCE, and the delegate after it, because
            // intPref is an instance method of the model.
            kotlin.reflect.KProperty[] propertyArray = new kotlin.reflect.KProperty[1];
            kotlin.jvm.internal.MutablePropertyReference1Impl dataProperty = new kotlin.jvm.internal.MutablePropertyReference1Impl(ActivityLevelPref.class, "data", "getData()I", 0);
            kotlin.jvm.internal.Reflection.mutableProperty1(dataProperty);
            propertyArray[0] = dataProperty;
            properties = propertyArray;
            INSTANCE = new ActivityLevelPref();
            key = "activity_level";
            // When unset, the stored level reads as -1.
            activityLevelDelegate = INSTANCE.intPref(-1, "data", false);
        }

        private ActivityLevelPref() {
            super();
        }

        @Override
        public String getKotprefName() {
            return key;
        }

        public final void setData(int value){
            activityLevelDelegate.setValue(this, properties[0], value);
        }

    }
}
