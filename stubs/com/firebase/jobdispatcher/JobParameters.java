/* Stand-in for Firebase JobDispatcher, not served: only the called members; see GooglePlayDriver. */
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
