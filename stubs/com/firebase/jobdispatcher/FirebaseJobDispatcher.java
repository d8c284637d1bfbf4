/* Stand-in for Firebase JobDispatcher, not served: only the called members; see GooglePlayDriver. */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * This starts the job's service at once, unlike the real dispatcher, which defers to Google
     * Play services.
     */
    public void mustSchedule(Job job) {
        driver.schedule(job);
    }
}
