/*
 * Turns workout download, unzip, load and exception events into named key/value reports passed to
 * the config provider held by the WorkoutHelper singleton. Each method does nothing when no
 * provider is set. The download and server-download methods send a general event plus a second one
 * tagged silent or manual by the silence flag; the rest send one. Values join the workout id,
 * status code and error text into a single string.
 */
package com.cylalor.workouthelper.utils;

import com.cylalor.workouthelper.WorkoutHelper;

public class WorkoutLogger {
    /**
     * A begin event carries only the id and a trailing underscore, so id 42 sends 42_; event names
     * go out exactly as written, including their case.
     */
    public static void logDownloadBegin(long id, boolean silence){
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_begin", id + "_");
            if(silence){
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("workoutdownload_begin_silent", id + "_");
            }else{
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("workoutdownload_begin_manual", id + "_");
            }
        }
    }

    /**
     * Error values put a double underscore before the error text: id 42, status 404 and error
     * timeout give 42_404__timeout, sent under both the general name and the silent or manual one.
     */
    public static void logDownloadError(long id, int statusCode, String error, boolean silence){
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_error", id + "_" + statusCode + "__" + error);
            if(silence){
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_error_silent", id + "_" + statusCode + "__" + error);
            }else{
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_error_manual", id + "_" + statusCode + "__" + error);
            }
        }
    }

    /**
     * Success values are the id and status joined by one underscore, for example 42_200, reported
     * twice like the other download events.
     */
    public static void logDownloadSuccess(long id, int statusCode, boolean silence){
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_success", id + "_" + statusCode);
            if(silence){
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_success_silent", id + "_" + statusCode);
            }else{
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_success_manual", id + "_" + statusCode);
            }
        }
    }

    /**
     * Unzip outcomes take no silence flag and send a single event in the same id_status__error
     * form.
     */
    public static void logZipError(long id, int statusCode, String error){
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_zip_error", id + "_" + statusCode + "__" + error);
        }
    }

    public static void logZipSuccess(long id, int statusCode) {
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_zip_success", id + "_" + statusCode);
        }
    }

    /**
     * The message is passed through unchanged as the value of the exception event.
     */
    public static void logException(String msg) {
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("FB_exception", msg);
        }
    }

    /**
     * Load events follow the download value format but without the silent or manual split, so each
     * call sends one report.
     */
    public static void logLoadBegin(long id) {
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutLoad_begin", id + "_");
        }
    }

    public static void logLoadError(long id, int statusCode, String error) {
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutLoad_error", id + "_" + statusCode + "__" + error);
        }
    }

    public static void logLoadSuccess(long id, int statusCode) {
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutLoad_success", id + "_" + statusCode);
        }
    }

    /**
     * Server download events repeat the download pattern under their own names, so a single begin
     * produces two reports.
     */
    public static void logServerDownloadBegin(long id, boolean silence){
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_server_begin", id + "_");
            if(silence){
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_server_begin_silent", id + "_");
            }else{
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_server_begin_manual", id + "_");
            }
        }
    }

    /**
     * Uses the same value format as logDownloadError, for example 42_500__reason, posted under two
     * names.
     */
    public static void logServerDownloadError(long id, int statusCode, String error, boolean silence){
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_server_error", id + "_" + statusCode + "__" + error);
            if(silence){
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_server_error_silent", id + "_" + statusCode + "__" + error);
            }else{
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_server_error_manual", id + "_" + statusCode + "__" + error);
            }
        }
    }

    /**
     * Posts two reports per call, the general success and the silent or manual variant, each
     * valued id_status.
     */
    public static void logServerDownloadSuccess(long id, int statusCode, boolean silence) {
        if(WorkoutHelper.getInstance().getConfigProvider() != null) {
            WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_server_success", id + "_" + statusCode);
            if(silence){
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_server_success_silent", id + "_" + statusCode);
            }else{
                WorkoutHelper.getInstance().getConfigProvider().onConfigValue("WorkoutDownload_server_success_manual", id + "_" + statusCode);
            }
        }
    }
}
