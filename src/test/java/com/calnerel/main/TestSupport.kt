/*
 * Helpers the Robolectric tests share for driving the main looper, reading logs and ageing ad
 * timestamps.
 */
package com.calnerel.main

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Runs what is due on the main looper, after the given time has passed. */
fun idle(millis: Long = 0) {
    // idleFor advances the looper's clock, so with the default 0 only tasks already due run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

fun logsOf(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** Makes an ad look as if it was loaded the given hours ago. */
fun loadedHoursAgo(owner: Any, field: String, hours: Long) {
    val loadTime = owner.javaClass.getDeclaredField(field)
    loadTime.isAccessible = true
    // The field must be a long declared on the owner's own class; for example, 3 hours sets it
    // 10,800,000 ms back.
    loadTime.setLong(owner, System.currentTimeMillis() - hours * 3600000L)
}
