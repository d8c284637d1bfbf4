/*
 * Stand-in for Firebase JobDispatcher, which no registry serves: only the members that the app
 * calls. Scheduling starts the job's JobService with the job's tag, which then runs the job.
 */
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
