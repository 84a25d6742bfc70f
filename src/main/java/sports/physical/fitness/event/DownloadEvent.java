/*
 * Message object carrying a download or load status together with downloaded and total counters,
 * all public fields.
 */
package sports.physical.fitness.event;

public class DownloadEvent {

    public DownloadStatus status;
    public int downloaded;
    public int total;

    public enum DownloadStatus {
        LOAD_SUCCESS,
        LOAD_FAILED,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAILED,
        DOWNLOADING
    }

    public DownloadEvent(int exercise_id, int df_sec_cnt, DownloadStatus status, int percent) {
        this.status = status;
        this.downloaded = exercise_id;
        this.total = percent;
    }

    /**
     * Leaves total at its default of zero.
     */
    public DownloadEvent(int exercise_id, int df_sec_cnt, DownloadStatus status) {
        this.status = status;
        this.downloaded = exercise_id;
    }
}
