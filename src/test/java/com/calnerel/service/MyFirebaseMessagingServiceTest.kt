/*
 * Checks under Robolectric that a push message with notification fields posts one notification,
 * and that data entries in it also schedule a job. Each test gets a new class instance, and with
 * it a fresh service and a local HTTP server that serves the launcher icon as the notification
 * image; the server is stopped after each test. receive turns key-value pairs into a
 * RemoteMessage, runs onMessageReceived off the main thread and reads back the notification with
 * id 0. The first test also follows the content intent and runs the started job service by hand.
 */
package com.calnerel.service

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.calnerel.main.PlayerActivity
import com.calnerel.main.logsOf
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import job.MyJobService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    private val image = File("src/main/res/mipmap-mdpi/ic_launcher.png").readBytes()
    /**
     * Port 0 lets the system pick a free port, which notificationEntries reads back; every path
     * other than /cover.png gets a 404, which the second test relies on.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/cover.png") { exchange ->
            exchange.sendResponseHeaders(200, image.size.toLong())
            exchange.responseBody.use { it.write(image) }
        }
        start()
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    /** As the messaging host delivers it: off the main thread. */
    private fun receive(vararg entries: Pair<String, String>): Notification? {
        val message = RemoteMessage(Bundle().apply { entries.forEach { putString(it.first, it.second) } })
        // The join makes receive return only after onMessageReceived has finished, so the
        // notification is already posted when it is read.
        thread { service.onMessageReceived(message) }.join()
        // This gives null when nothing was posted with id 0, and the tests' !! turns that into a
        // failure.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
    }

    private fun notificationEntries(image: String) = arrayOf("gcm.n.e" to "1", "gcm.n.title" to "New album",
        "gcm.n.body" to "Listen now", "gcm.n.image" to "http://127.0.0.1:${server.address.port}$image")

    @Test
    fun messageShowsANotificationThatOpensThePlayerAndSchedulesTheJob() {
        val notification = receive(*notificationEntries("/cover.png"),
            "NewMarketUrl" to "market://details?id=x", "Title" to "Song of the day")!!
        assertEquals("New album", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Listen now", notification.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(notification.getLargeIcon())
        // savedIntent is the intent that the PendingIntent wraps, the one that tapping the
        // notification would start.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PlayerActivity::class.java.name, opened.component!!.className)
        assertEquals("market://details?id=x", opened.getStringExtra("NewMarketUrl"))
        assertEquals("Song of the day", opened.getStringExtra("Title"))
        // Keys that the message did not carry must stay absent from the intent.
        assertFalse(opened.hasExtra("App") || opened.hasExtra("FileName"))

        // The data payload scheduled the job; the platform runs it.
        val job = shadowOf(app).nextStartedService
        assertEquals(MyJobService::class.java.name, job.component!!.className)
        // startCommand reaches onStartJob through the stub JobService, with the tag taken from the
        // intent.
        Robolectric.buildService(MyJobService::class.java, job).create().startCommand(0, 1)
        assertEquals(listOf("Running scheduled job my-job-tag"), logsOf("MyJobService"))

        service.onNewToken("token-1")
        assertEquals("Refreshed token: token-1", logsOf("MyFirebaseMsgService").last())
    }

    @Test
    fun anImageThatFailsLeavesTheNotificationWithoutALargeIcon() {
        val notification = receive(*notificationEntries("/missing.png"))!!
        assertEquals("New album", notification.extras.getString(Notification.EXTRA_TITLE))
        assertNull(notification.getLargeIcon())
        assertNull("no data, no job", shadowOf(app).nextStartedService)
    }
}
