/*
 * Maps an experiment group name to the list of new-user guide page ids to show. The group comes
 * from remote config, or from the static experimentGroup when A/B debugging is on and the
 * new_user_guide_configdebug pref is true. The debug picker dialog writes experimentGroup through
 * setGroup. isInExperimentGroup and filterPages call getGroupPages on every use, so a change
 * applies on the next call. Group A maps to no pages, and a null or unknown group maps to null.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.ThemedAlertBuilder;

/**
 * 新用户引导实验分组配置，决定各分组展示哪些引导页
 */
public final class ExperimentConfig {
    /**
     * Read only in the debug branch of getGroupPages, so in normal runs remote config decides the
     * group.
     */
    private static String experimentGroup = "B1";

    public static final Companion companion = new Companion(null);

    public static final String getExperimentGroup() {
        return experimentGroup;
    }

    public static final void setExperimentGroup(String group) {
        experimentGroup = group;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * True only when pagePosition is in the group's list. Both an unknown group (null list)
         * and group A (empty list) give false. For B0, position 4 gives true and position 2 gives
         * false.
         */
        public boolean isInExperimentGroup(Context context, int pagePosition) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            Integer match = null;
            Iterable<Integer> groupPages = getGroupPages(context);
            if (groupPages != null) {
                Iterator<Integer> it = groupPages.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    if (((Number) next).intValue() == pagePosition) {
                        match = (Integer) next;
                        break;
                    }
                }
            }
            return match != null;
        }


        public List<Integer> getGroupPages(Context context) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            String currentGroup;
            boolean isAbTestDebug = RemoteConfigHelper.isAbTestDebug(context);
            // 调试模式下使用手动选择的分组
            if (isAbTestDebug && PrefsCache.getBooleanPref(context, "new_user_guide_configdebug", false)) {
                currentGroup = getCurrentGroup();
            } else {
                currentGroup = RemoteConfigHelper.getNewUserGuideConfig(context);
            }
            if (currentGroup != null) {
                // The case labels are the String hash codes of the names: "A" is 65 and "B0" to
                // "B3" are 2094 to 2097. The equals check rules out other strings that share the
                // same hash.
                switch (currentGroup.hashCode()) {
                    case 65:
                        if (currentGroup.equals("A")) {
                            return kotlin.collections.CollectionsKt.emptyList();
                        }
                        break;
                    case 2094:
                        if (currentGroup.equals("B0")) {
                            return kotlin.collections.CollectionsKt.listOf(0, 1, 4, 6, 7);
                        }
                        break;
                    case 2095:
                        if (currentGroup.equals("B1")) {
                            return kotlin.collections.CollectionsKt.listOf(0, 1, 2, 3, 4, 5, 6, 7);
                        }
                        break;
                    case 2096:
                        if (currentGroup.equals("B2")) {
                            return kotlin.collections.CollectionsKt.listOf(0, 1, 2, 3, 4, 6, 7);
                        }
                        break;
                    case 2097:
                        if (currentGroup.equals("B3")) {
                            return kotlin.collections.CollectionsKt.listOf(0, 1, 4, 5, 6, 7);
                        }
                        break;
                }
            }
            // 未知分组返回 null
            return null;
        }


        public String getCurrentGroup() {
            return ExperimentConfig.getExperimentGroup();
        }

        /**
         * The result follows the order of the group's id list, not the order of pageList. For each
         * id it takes the first page with a matching guide id and skips ids that have no page. For
         * example, group B3 with pages for ids 0, 4 and 9 returns page 0 then page 4. An unknown
         * group gives an empty list, not null.
         */
        public List<NewUserGuide> filterPages(Context context, List<NewUserGuide> pageList) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pageList, "pageList");
            List<NewUserGuide> arrayList = new ArrayList();
            Iterable<Integer> groupPages = getGroupPages(context);
            if (groupPages != null) {
                for (Object pageId : groupPages) {
                    int guideId = ((Number) pageId).intValue();
                    Iterator<NewUserGuide> it = pageList.iterator();
                    Object found;
                    while (true) {
                        if (!it.hasNext()) {
                            found = null;
                            break;
                        }
                        Object next = it.next();
                        if (((NewUserGuide) next).getGuideId() == guideId) {
                            found = next;
                            break;
                        }
                    }
                    NewUserGuide pageItem = (NewUserGuide) found;
                    if (pageItem != null) {
                        arrayList.add(pageItem);
                    }
                }
            }
            return arrayList;
        }

        public void setGroup(String group) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(group, "<set-?>");
            ExperimentConfig.setExperimentGroup(group);
        }

        public void showGroupPicker(Context context, kotlin.jvm.functions.Function0<kotlin.Unit> dismissListener) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dismissListener, "dismissListener");
            // Each label shows the group's page ids plus one, so B0's ids 0, 1, 4, 6, 7 appear as
            // 1,2,5,7,8. Group A has no entry here.
            String[] groupOptions = {"B0(1,2,5,7,8)", "B1(1,2,3,4,5,6,7,8)", "B2(1,2,3,4,5,7,8)", "B3(1,2,5,6,7,8)"};
            androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(context);
            builder.setTitle("选择实验选项");
            builder.setItems(groupOptions, GroupChoiceListener.INSTANCE);
            // Runs however the dialog closes, whether by tapping a row or by cancelling.
            builder.setOnDismissListener(new DismissCallbackListener(dismissListener));
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        static final class GroupChoiceListener implements DialogInterface.OnClickListener {
            public static final GroupChoiceListener INSTANCE = new GroupChoiceListener();

            GroupChoiceListener() {
            }

            public final void onClick(DialogInterface dialog, int which) {
                String group;
                if (which == 0) {
                    group = "B0";
                } else {
                    // Rows 0 to 2 give B0 to B2, and any other index gives B3.
                    group = which != 1 ? which != 2 ? "B3" : "B2" : "B1";
                }
                // Only stores the choice, which affects pages only while the debug conditions in
                // getGroupPages hold.
                companion.setGroup(group);
            }
        }

        static final class DismissCallbackListener implements DialogInterface.OnDismissListener {
            final kotlin.jvm.functions.Function0<kotlin.Unit> dismissListener;

            DismissCallbackListener(kotlin.jvm.functions.Function0<kotlin.Unit> dismissListener) {
                this.dismissListener = dismissListener;
            }

            public final void onDismiss(DialogInterface dialog) {
                dismissListener.invoke();
            }
        }
    }
}
