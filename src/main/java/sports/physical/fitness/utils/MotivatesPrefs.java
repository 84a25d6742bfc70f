/*
 * Persists a list of integers as one comma-joined string in a Kotpref model whose preference name
 * is prefKey. Callers write it through the static companion. The model is an eagerly created
 * singleton whose string delegate defaults to empty.
 */
package sports.physical.fitness.utils;

import java.util.List;

import com.chibatching.kotpref.KotprefModel;

public final class MotivatesPrefs {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker g_2) {
            this();
        }

        public final void saveMotivates(List<Integer> list) {
            // A null list throws here, before anything is stored.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "data");
            // A limit of -1 means no truncation, so [3, 7, 12] is stored as 3,7,12 and an empty
            // list as an empty string. The ... marker never appears.
            MotivatesPref.instance.setData(kotlin.collections.CollectionsKt.joinToString(list, ",", "", "", -1, "...", null));
        }
    }

    public static final class MotivatesPref extends KotprefModel {
        public static final MotivatesPref instance;
        static final /* synthetic */ kotlin.reflect.KProperty[] properties = {kotlin.jvm.internal.Reflection.mutableProperty1(new kotlin.jvm.internal.MutablePropertyReference1Impl(MotivatesPref.class, "data", "getData()Ljava/lang/String;", 0))};
        private static final String prefKey;
        private static final kotlin.properties.ReadWriteProperty dataDelegate;

        static {
            MotivatesPref motivatesPref = new MotivatesPref();
            instance = motivatesPref;
            prefKey = "motivates";
            dataDelegate = motivatesPref.stringPref("", "data", false);
        }

        private MotivatesPref() {
            super();
        }

        @Override
        public String getKotprefName() {
            return prefKey;
        }

        public final void setData(String value) {
            // Rejecting null here means the stored string is never null.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "<set-?>");
            dataDelegate.setValue(this, properties[0], value);
        }
    }
}
