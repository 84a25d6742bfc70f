/*
 * Stores one integer main goal in a Kotpref model whose preference name is prefKey. Callers write
 * it through the static companion. The model is an eagerly created singleton, and its int delegate
 * defaults to -1 when nothing has been stored.
 */
package sports.physical.fitness.utils;

import com.chibatching.kotpref.KotprefModel;

public final class MainGoalPrefs {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final void setMainGoal(int goal) {
            MainGoalPref.instance.setData(goal);
        }
    }

    public static final class MainGoalPref extends KotprefModel {
        public static final MainGoalPref instance;
        static final /* synthetic */ kotlin.reflect.KProperty[] properties = {kotlin.jvm.internal.Reflection.mutableProperty1(new kotlin.jvm.internal.MutablePropertyReference1Impl(MainGoalPref.class, "data", "getData()I", 0))};
        private static final String prefKey;
        private static final kotlin.properties.ReadWriteProperty dataDelegate;

        static {
            MainGoalPref mainGoalPref = new MainGoalPref();
            instance = mainGoalPref;
            prefKey = "main_goal";
            // -1 is the value read back before any goal is saved. The delegate is bound to the
            // property name data, which properties[0] also describes.
            dataDelegate = mainGoalPref.intPref(-1, "data", false);
        }

        private MainGoalPref() {
            super();
        }

        @Override
        public String getKotprefName() {
            return prefKey;
        }

        public final void setData(int value) {
            // properties[0] identifies the data property, which the delegate needs for every read
            // and write.
            dataDelegate.setValue(this, properties[0], value);
        }
    }
}
