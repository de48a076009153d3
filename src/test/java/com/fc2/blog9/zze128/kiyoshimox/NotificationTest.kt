/*
 * Checks how notes become notifications. Notes are posted from the menu and reposted on pause when
 * they ask for updates, and one or all can be cancelled. AutoExecActivity reposts the notes that
 * ask for updates, and NotificationHelper can also be driven directly with a NotificationData. A
 * note's notification id is its note number (NOTE_01 posts id 1), and the group summary is posted
 * as id 200. Assertions read what was posted back through Robolectric's shadow of the system
 * NotificationManager.
 */
package com.fc2.blog9.zze128.kiyoshimox

import android.app.Notification
import androidx.core.app.NotificationCompat
import app.note.edit.NotificationData
import app.note.edit.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    /**
     * A set of ids, so the assertions do not depend on the order of posting.
     */
    private fun ids() = notificationManager.activeNotifications.map { it.id }.toSet()

    @Test
    fun theNoteIsPostedAsANotificationWithItsGroupSummary() {
        // PROTECTNOTIFY is expected to make the notification ongoing. The pause test, which leaves
        // it unset, expects the flag to be off.
        prefs("NOTE_01").edit().putString("NOTETEXT", "sortie at 9\nbring fuel").putBoolean("PROTECTNOTIFY", true).commit()
        val activity = launch().get()
        activity.tabLayout!!.getTabAt(1)!!.select()
        idle()
        activity.menu(R.id.menuRegistNotify)
        // Id 1 comes from NOTE_01. The title is that tab's name, and the big text keeps the note's
        // line break.
        val posted = notifications.getNotification(1)
        assertEquals("2nd Fleet", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("sortie at 9\nbring fuel", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals(R.drawable.ic_stat_pa, posted.smallIcon.resId)
        assertNotNull(posted.getLargeIcon())
        assertEquals(app.getColor(R.color.colorNotify), posted.color)
        assertEquals("KANPAD", posted.channelId)
        assertTrue(posted.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertTrue(notifications.getNotification(200).flags and Notification.FLAG_GROUP_SUMMARY != 0)
        assertEquals(app.getString(R.string.msg_notification), activity.snackbar())
    }

    @Test
    fun aNoteThatAsksForUpdatesIsPostedOnPause() {
        // Only the update flag is set here. Pausing is what posts note 0 with the text just typed.
        prefs("NOTE_00").edit().putBoolean("NOTIFYUPATE", true).commit()
        val controller = launch()
        controller.get().noteText.setText("repairs done")
        controller.pause()
        assertEquals("repairs done", notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertFalse(notifications.getNotification(0).flags and Notification.FLAG_ONGOING_EVENT != 0)
    }

    @Test
    fun cancelRemovesThisNotesNotificationAndTurnsAutoUpdateOff() {
        prefs("NOTE_00").edit().putBoolean("NOTIFYUPATE", true).commit()
        val controller = launch()
        val activity = controller.get()
        // Registering and then cancelling leaves only summary 200. Pausing afterwards does not
        // repost, so cancelling also cleared the note's update flag, and the next resume reports
        // auto update as off.
        activity.menu(R.id.menuRegistNotify)
        activity.menu(R.id.menuCancelNotify)
        assertEquals(setOf(200), ids())
        controller.pause()
        assertEquals(setOf(200), ids())
        controller.resume()
        idle()
        assertEquals(app.getString(R.string.msg_autoupdate_off), activity.snackbar())
    }

    @Test
    fun cancelAllRemovesTheNoteIdsAndTheSummaryOnly() {
        val activity = launch().get()
        // Ids 0, 7 and 19 lie within the note range 0 to 19 and 200 is the summary, so all of them
        // go. Id 20 is none of these and must survive. The registered check still reads true while
        // id 20 is active.
        for (id in listOf(0, 7, 19, 20, 200)) {
            notificationManager.notify(id, NotificationCompat.Builder(app, "KANPAD").setSmallIcon(R.drawable.ic_stat_pa).build())
        }
        activity.menu(R.id.menuCancelAll)
        assertEquals(setOf(20), ids())
        assertTrue(activity.isNotifyRegistered())
    }

    @Test
    fun autoExecRepostsTheNotesThatAskForUpdatesAndCloses() {
        // A MainActivity is set up first so that the KANPAD channel exists. Id 5 is an old
        // notification that AutoExecActivity should clear.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        notificationManager.notify(5, NotificationCompat.Builder(app, "KANPAD").setSmallIcon(R.drawable.ic_stat_pa).build())
        prefs("NOTE_01").edit().putBoolean("NOTIFYUPATE", true).putString("NOTETEXT", "escort duty").commit()
        prefs("NOTE_02").edit().putBoolean("NOTIFYUPATE", true).commit()
        prefs("NOTE_03").edit().putString("NOTETEXT", "no updates").commit()
        val auto = Robolectric.buildActivity(AutoExecActivity::class.java).create().get()
        // Only note 1 returns with the summary. Id 5 is gone, NOTE_02 asks for updates but has no
        // stored text, and NOTE_03 has text but no update flag.
        assertEquals(setOf(1, 200), ids())
        assertEquals("2nd Fleet", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE))
        assertTrue(auto.isFinishing)
    }

    @Test
    fun styleOneJoinsLinesAndGroupTwoPostsNoGroup() {
        // Style 1 joins the lines with a space in the big text, while the plain text keeps the
        // line break. Group 2 posts with no group and no sort key and adds no summary 200.
        val data = NotificationData("NOTE_04", "Title", "line one\nline two")
        data.notifyId = 4
        data.style = 1
        data.group = 2
        NotificationHelper().showNotification(app, data, true)
        val posted = notifications.getNotification(4)
        assertEquals("line one line two", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals("line one\nline two", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertNull(posted.group)
        assertNull(posted.sortKey)
        assertEquals(setOf(4), ids())
    }

    @Test
    fun theShortConstructorTakesEveryDefault() {
        // The short constructor must equal the full one with these defaults. The second pair shows
        // that the fourth, fifth and last arguments make no difference to equality: 3, "small" and
        // 0x18 compare equal to 100, "ic_stat_pa" and 0.
        assertEquals(NotificationData("N", "T", "M", 100, "ic_stat_pa", "", false, 0, true, true, 0, 0),
            NotificationData("N", "T", "M"))
        assertEquals(NotificationData("N", "T", "M", 100, "ic_stat_pa", "big", true, 2, false, false, 1, 0),
            NotificationData("N", "T", "M", 3, "small", "big", true, 2, false, false, 1, 0x18))
    }
}
