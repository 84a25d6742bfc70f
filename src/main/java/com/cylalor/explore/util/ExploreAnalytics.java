/*
 * Sends explore-screen analytics events to the host from ExploreManager.getHost(), each as an
 * event name plus one string parameter, often ids joined with underscores. Most trackers log at
 * once and drop the event when no host is set. The content-show, module-show and search trackers
 * go through trackOrQueue instead, which buffers events until trackPageShow logs the page view and
 * calls flushPendingEvents. From then on the ready flag stays set, and those events are logged
 * directly as well.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.explore.ExploreManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExploreAnalytics {

    // 缓存初始化数据统计事件
    private static boolean analyticsReady = false;
    /**
     * Entries are stored as "event%param". Queueing and replay hold the class lock, so no entry is
     * appended while the queue is being replayed.
     */
    private static List<String> pendingEvents = new CopyOnWriteArrayList<>();

    /**
     * Holds the class lock, so the ready check and the append or log happen as one step with
     * respect to flushPendingEvents. Before the flush an entry such as "explore_module_show%12" is
     * queued even when no host is set. After it, the event is logged only if a host exists and is
     * otherwise dropped.
     */
    private static synchronized void trackOrQueue(String event, String param) {
        try {
            if (!analyticsReady) {
                pendingEvents.add(event + "%" + param);
            } else {
                if (ExploreManager.getHost() != null) {
                    ExploreManager.getHost().logEvent(event, param);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**workoutDetailid_index
     */ // 点击从actionintro返回
    public static void trackActionIntroBack(Context context, long workoutId, int index) {
        // The parameter is the id and index joined by an underscore, so 42 and 3 give "42_3". Like
        // most trackers here, it is sent only when a host is set and is never queued.
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_actionintro_back", workoutId + "_" + index);
    }

    /**
     * workoutDetailId_index
     */
    // 点击从workout返回
    public static void trackWorkoutBack(Context context, long workoutId, int index) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("workout_back", workoutId + "_" + index);
    }

    public static void trackWorkoutComplete(Context context, long workoutId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("workout_complete", workoutId + "");
    }

    /**
     * moduleid_workoutlistid
     */
    // 点击内容组
    public static void trackWorkoutListClick(Context context, int moduleId, long workoutListId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_workoutlist_click", moduleId + "_" + workoutListId);
    }

    // moduleid
    // 内容组展示组目录
    public static void trackWorkoutListShow(Context context, int moduleId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_workoutlist_show", moduleId + "");
    }

    /**
     * workoutDetailId
     */
    // 点击下载
    public static void trackWorkoutPageDownload(Context context, long workoutId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_workoutpage_download", workoutId + "");
    }

    /**
     * workoutDetailId
     */
    public static void trackWorkoutPageFree(Context context, long workoutId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_workoutpage_free", workoutId + "");
    }

    /**
     * A null or empty source is skipped before the host check, so no event with an empty value is
     * sent.
     */
    public static void trackWorkoutPageFrom(Context context, String from) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_workoutpage_from", from);
    }


    /**
     * workoutDetailId
     */
    // 展示workout页面
    public static void trackWorkoutPageShow(Context context, long workoutId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_workoutpage_show", workoutId + "");
    }

    /**
     * workoutdetailId
     */
    // 点击开始健身
    public static void trackWorkoutStart(Context context, long workoutId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("workout_start", workoutId + "");
    }

    /**
     * Uses the list form when contentListId is positive: module 3, index 1, detail 42 and list 7
     * give "3_1_list:7", while list 0 or -1 gives "3_1_42".
     */
    public static String buildContentId(int moduleId, int index, long contentDetailId, long contentListId) {
        return moduleId + "_" + index + "_" + (contentListId > 0L ? "list:" + contentListId : contentDetailId);
    }

    /**
     * Always uses the detail form with no list check, so module 3, index 1 and detail 42 give
     * "3_1_42".
     */
    public static String buildId(int moduleId, int index, long contentDetailId) {
        return moduleId + "_" + index + "_" + contentDetailId;
    }

    /**
     * Always uses the list form, even for a zero or negative list id, so list 0 gives
     * "3_1_list:0".
     */
    public static String buildListId(int moduleId, int index, long contentListId) {
        return moduleId + "_" + index + "_list:" + contentListId;
    }

    /**
     * Sets the ready flag before replaying, so each replayed entry takes trackOrQueue's logging
     * branch instead of being appended back into the list being iterated. The clear then discards
     * entries that were replayed while no host was set. Once the flag is set nothing is queued
     * again, so later calls replay nothing.
     */
    private static synchronized void flushPendingEvents() {
        analyticsReady = true;
        try {
            for (String pendingEvent : pendingEvents) {
                try {
                    // Limit 2 splits only at the first separator, so a parameter that contains %
                    // survives: "explore_search_click_tag%50%off" replays as that event with
                    // "50%off". The queued event names contain no %.
                    String[] segs = pendingEvent.split("%", 2);
                    trackOrQueue(segs[0], segs[1]);
                } catch (Exception e) {
                    // A failing entry is only printed, and the loop goes on with the next one.
                    e.printStackTrace();
                }
            }
            // Cleared after the loop. No entry can be appended during the replay, since queueing
            // holds the same lock.
            pendingEvents.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * workouttime
     */
    // 下载workout耗时
    public static void trackDownloadWorkoutTime(Context context, long time) {
        // Integer division truncates before the cast, so 2500 is sent as "2" and 999 as "0".
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_download_workout_time", (int) (time / 1000) + "");
    }

    /**
     * moduleId_listIndex_workoutId
     */
    // 点击内容
    public static void trackContentClick(Context context, int moduleId, int index, long contentDetailId, long contentListId) {
        // Builds the id the same way trackContentShow does, but logs at once instead of queueing.
        String id = buildContentId(moduleId, index, contentDetailId, contentListId);
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_content_click", id);
    }

    /**
     * moduleId_listIndex_workoutId
     */
    // 展示内容
    public static void trackContentShow(Context context, int moduleId, int index, long contentDetailId, long contentListId) {
        String id = buildContentId(moduleId, index, contentDetailId, contentListId);
        // Queued until trackPageShow's flush if it arrives before the first page view.
        trackOrQueue("explore_content_show", id);
    }


    /**
     * moduleid_listIndex_workoutId
     */
    // 点击内容中的子列表
    public static void trackContentSublistClick(Context context, int moduleId, int index, long contentId) {
        // Passing -1 as the list id forces the detail form, so contentId 9 in module 2 at index 0
        // gives "2_0_9".
        String id = buildContentId(moduleId, index, contentId, -1L);
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_content_sublist_click", id);
    }


    public static void trackCreate() {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_create", "create");
    }

    /**
     * The parameter layout is version_path:::message, so -1, "creatExploreConfig" and "no ver"
     * give "-1_creatExploreConfig:::no ver".
     */
    public static void trackCreateError(int version, String path, String msg) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_create_error", version + "_" + path + ":::" + msg);
    }

    public static void trackCreateSuccess(int version, int moduleCount) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_create_success", version + "_" + moduleCount);
    }


    // moduleid
    // 点击模块
    public static void trackModuleClick(Context context, int moduleId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_module_click", moduleId + "");
    }

    // moduleid
    // 点击更多
    public static void trackModuleClickMore(Context context, int moduleId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_module_click_more", moduleId + "");
    }

    // moduleid
    public static void trackModuleScrollLeft(Context context, int moduleId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_module_scroll_left", moduleId + "");
    }

    // moduleid
    public static void trackModuleScrollRight(Context context, int moduleId) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_module_scroll_right", moduleId + "");
    }

    // moduleid
    // 展示模块
    public static void trackModuleShow(Context context, int moduleId) {
        // Queued like content shows until trackPageShow flushes.
        trackOrQueue("explore_module_show", moduleId + "");
    }

    /**
     * The page view is logged before the flush, so queued show and search events reach the host
     * after it. flushPendingEvents is private and this is its only caller, so queued events wait
     * for the first page view.
     */
    public static void trackPageShow(Context context, boolean isShowDialog) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_page_show", isShowDialog ? "showdialogpv" : "pv");
        flushPendingEvents();
    }

    public static void trackPageScrollUp(Context context) {
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_page_scroll_up", "pv");
    }


    public static void trackSearchBtnClick(Context context, String keyword) {
        // A null keyword queued before the flush is replayed as the text "null" by string
        // concatenation. After the flush it reaches logEvent unchanged.
        trackOrQueue("explore_search_page_search_btn_click", keyword);
    }

    public static void trackSearchQuit(Context context, String keyword) {
        trackOrQueue("explore_search_page_search_quit", keyword);
    }

    public static void trackSearchHintClick(Context context, String keyword, String query) {
        // Keyword and query are joined with an underscore, so "yoga" and "mat" give "yoga_mat".
        trackOrQueue("explore_search_page_hint_click", keyword + "_" + query);
    }

    public static void trackSearchShow(Context context) {
        // The empty parameter is queued as "explore_search_show%". Because split keeps trailing
        // empty pieces under a positive limit, it replays as an empty string.
        trackOrQueue("explore_search_show", "");
    }

    public static void trackSearchClickTag(Context context, String time) {
        trackOrQueue("explore_search_click_tag", time + "");
    }

    public static void trackSearchResultWorkoutListClick(Context context, long workoutListId) {
        trackOrQueue("explore_search_result_workout_list_click", workoutListId + "");
    }

    public static void trackSearchResultWorkoutClick(Context context, long workoutId) {
        trackOrQueue("explore_search_result_workout_click", workoutId + "");
    }


    // 加载奖励视频耗时
    public static void trackLoadRewardVideoTime(Context context, long time) {

        // Truncated to whole units of 1000, like trackDownloadWorkoutTime, so 1999 is sent as "1".
        if (ExploreManager.getHost() != null)
            ExploreManager.getHost().logEvent("explore_load_rewardvideo_time", (int) (time / 1000) + "");
    }


}
