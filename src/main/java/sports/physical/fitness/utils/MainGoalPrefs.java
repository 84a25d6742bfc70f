package sports.physical.fitness.utils;

import com.cylalor.kotpref.d_2;

public final class MainGoalPrefs {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker g_2) {
            this();
        }

        public final void setMainGoal(int i) {
            MainGoalPref.instance.setData(i);
        }
    }

    public static final class MainGoalPref extends d_2 {
        public static final MainGoalPref instance;
        static final /* synthetic */ kotlin.reflect.KProperty[] properties = {kotlin.jvm.internal.Reflection.mutableProperty1(new kotlin.jvm.internal.MutablePropertyReference1Impl(MainGoalPref.class, "data", "getData()I", 0))};
        private static final String prefKey;
        private static final kotlin.properties.ReadWriteProperty dataDelegate;

        static {
            MainGoalPref mainGoalPref = new MainGoalPref();
            instance = mainGoalPref;
            prefKey = "main_goal";
            dataDelegate = d_2.s(mainGoalPref, -1, "data", false, true, 4, null);
        }

        private MainGoalPref() {
            super(null, null, 3, null);
        }

        @Override
        public String l() {
            return prefKey;
        }

        public final void setData(int value) {
            dataDelegate.setValue(this, properties[0], value);
        }
    }
}
