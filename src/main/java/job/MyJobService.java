/*
 * Logs the job's tag and finishes at once. False from onStartJob says no work continues in the
 * background, and false from onStopJob asks for no retry.
 */
package job;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * The work that a push message's data payload schedules.
 */
public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "Running scheduled job " + job.getTag());
        // Nothing is left running, so the job is done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
