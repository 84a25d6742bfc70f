/*
 * Turns a fired scheduled job into a broadcast to the reminder Receiver, passing along the job's
 * stored action and time.
 */
package sports.physical.fitness.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.PersistableBundle;
import android.util.Log;

import sports.physical.fitness.reminder.Receiver;

public class ReminderJobService extends JobService {
    /**
     * Copies setTime and action from the job extras and tags the intent with the job id and type
     * JOB. Returning false tells the scheduler the work is done, so jobFinished is never needed.
     * An exception is only printed.
     */
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("-job-", "-job success-" + jobParameters.getJobId());
        try {
            PersistableBundle extras = jobParameters.getExtras();
            if (extras != null) {
                long setTime = extras.getLong("setTime");
                String action = extras.getString("action");
                Intent intent = new Intent(this, Receiver.class);
                intent.setAction(action);
                intent.putExtra("id", jobParameters.getJobId());
                intent.putExtra("setTime", setTime);
                intent.putExtra("type", "JOB");
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means an interrupted job is not rescheduled.
        return false;
    }
}
