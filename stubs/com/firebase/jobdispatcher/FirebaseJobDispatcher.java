/*
 * Stand-in for Firebase JobDispatcher, which no registry serves: only the members that the app
 * calls. Scheduling starts the job's JobService with the job's tag, which then runs the job.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.schedule(job);
    }
}
