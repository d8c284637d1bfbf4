/* Stand-in for Firebase JobDispatcher, not served: only the called members; see GooglePlayDriver. */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/** Hands a job to the platform by starting its service. */
public class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    /**
     * The real driver instead queues the job with Google Play services.
     */
    void schedule(Job job) {
        Intent intent = new Intent(context, job.getService());
        intent.putExtra(JobService.EXTRA_TAG, job.getTag());
        context.startService(intent);
    }
}
