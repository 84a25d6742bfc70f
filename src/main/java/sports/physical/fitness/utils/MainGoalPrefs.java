package sports.physical.fitness.utils;

import com.cylalor.kotpref.d_2;

public final class MainGoalPrefs {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(g.a0.d.g_2 g_2) {
            this();
        }

        public final void setMainGoal(int i) {
            MainGoalPref.instance.setData(i);
        }
    }

    public static final class MainGoalPref extends d_2 {
        public static final MainGoalPref instance;
        static final /* synthetic */ g.e0.g_2[] properties = {g.a0.d.x.d(new g.a0.d.o(MainGoalPref.class, "data", "getData()I", 0))};
        private static final String prefKey;
        private static final g.b0.b_2 dataDelegate;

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
            dataDelegate.b(this, properties[0], value);
        }
    }
}
