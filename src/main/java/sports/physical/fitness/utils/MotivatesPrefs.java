package sports.physical.fitness.utils;

import java.util.List;

import com.cylalor.kotpref.d_2;

public final class MotivatesPrefs {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(g.a0.d.g_2 g_2) {
            this();
        }

        public final void saveMotivates(List<Integer> list) {
            g.a0.d.l.e(list, "data");
            MotivatesPref.instance.setData(g.u.j.t(list, ",", null, null, 0, null, null, 62, null));
        }
    }

    public static final class MotivatesPref extends d_2 {
        public static final MotivatesPref instance;
        static final /* synthetic */ g.e0.g_2[] properties = {g.a0.d.x.d(new g.a0.d.o(MotivatesPref.class, "data", "getData()Ljava/lang/String;", 0))};
        private static final String prefKey;
        private static final g.b0.b_2 dataDelegate;

        static {
            MotivatesPref motivatesPref = new MotivatesPref();
            instance = motivatesPref;
            prefKey = "motivates";
            dataDelegate = d_2.y(motivatesPref, null, "data", false, true, 5, null);
        }

        private MotivatesPref() {
            super(null, null, 3, null);
        }

        @Override
        public String l() {
            return prefKey;
        }

        public final void setData(String str) {
            g.a0.d.l.e(str, "<set-?>");
            dataDelegate.b(this, properties[0], str);
        }
    }
}
