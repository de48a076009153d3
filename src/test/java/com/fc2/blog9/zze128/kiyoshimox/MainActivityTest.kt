/*
 * Checks the main note screen through what a user sees. Tabs and their titles come from the app's
 * settings file, and each tab's note comes from its own preferences file named by its note id.
 * Menu actions are driven by toolbar item id, and the tests also check the intents, shortcuts,
 * dialogs and window insets the activity produces. Every test launches a fresh activity with
 * launch(), which runs setup and drains the main looper, so prefs written before launch are what
 * the activity reads when it is created. Tests of saving tear the controller down and relaunch to
 * see the values come back.
 */
package com.fc2.blog9.zze128.kiyoshimox

import android.content.Intent
import android.net.Uri
import android.text.style.URLSpan
import android.util.TypedValue
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import pager.adapter.PagerInsetsListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Sizes are compared in pixels: each expected size is given in sp and converted with the
     * current display metrics, so the comparison does not depend on the density Robolectric runs
     * at.
     */
    private fun sp(size: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.resources.displayMetrics)

    @Test
    fun opensTabsFromTheSettingsAndSelectsTheLastTabAgain() {
        // TABCOUNT is stored as a string and FLEETGIRL as a JSON array. LASTTAB 2 should select
        // the third tab, whose note id is the two-digit NOTE_02.
        prefs().edit().putString("TABCOUNT", "3").putString("FLEETGIRL", """["Alpha","Beta","Gamma"]""")
            .putInt("LASTTAB", 2).commit()
        val activity = launch().get()
        assertEquals(listOf("Alpha", "Beta", "Gamma"), activity.tabTitles())
        assertEquals(2, activity.tabLayout!!.selectedTabPosition)
        assertEquals("NOTE_02", activity.note.mNoteId)
    }

    @Test
    fun theTabInUseIsSavedOnPauseAndSelectedOnTheNextStart() {
        val controller = launch()
        // With the default four tabs, index 3 is the last one.
        controller.get().tabLayout!!.getTabAt(3)!!.select()
        controller.pause().stop().destroy()
        // The default of -1 makes a missing key fail rather than pass as 0.
        assertEquals(3, prefs().getInt("LASTTAB", -1))
        assertEquals(3, launch().get().tabLayout!!.selectedTabPosition)
    }

    @Test
    fun aNoteIsSavedOnPauseAndShownAgain() {
        val controller = launch()
        controller.get().noteText.setText("buy fuel\nand steel")
        // One press of the size menu moves the note from 20sp to 24sp before teardown, so the
        // relaunch checks that the size was saved along with the text.
        controller.get().menu(R.id.menuTextSize)
        controller.pause().stop().destroy()
        assertEquals("buy fuel\nand steel", prefs("NOTE_00").getString("NOTETEXT", null))
        val again = launch().get()
        assertEquals("buy fuel\nand steel", again.noteText.text.toString())
        assertEquals(sp(24f), again.noteText.textSize)
    }

    @Test
    fun aNoteIsShownInItsFontSizeAndLineSpacing() {
        // Note 0 gets size index 2 and a 1.5 spacing. Note 1 only turns off the custom font and
        // keeps the default size, so the two pages are expected to show 16sp and 20sp.
        prefs("NOTE_00").edit().putInt("TEXTSIZEINDEX", 2).putFloat("LINESPACE", 1.5f).commit()
        prefs("NOTE_01").edit().putBoolean("USENYASIFONT", false).commit()
        val activity = launch().get()
        // A plain EditText's typeface is the baseline: note 0 uses the custom font by default and
        // must differ from it, while note 1 must match it.
        val plain = EditText(activity).typeface
        assertEquals(sp(16f), activity.noteText.textSize)
        assertEquals(1.5f, activity.noteText.lineSpacingMultiplier)
        assertNotEquals(plain, activity.noteText.typeface)
        activity.tabLayout!!.getTabAt(1)!!.select()
        // The other tab's page only settles after the posted work on the main looper has run.
        idle()
        assertEquals(sp(20f), activity.noteText.textSize)
        assertEquals(plain, activity.noteText.typeface)
    }

    @Test
    fun theTextSizeMenuStepsSaysWhenLargestAndWraps() {
        val activity = launch().get()
        // One step from the default 20sp reaches 24sp, the largest, so a snackbar says so. The
        // next step wraps around to 12sp.
        assertEquals(sp(20f), activity.noteText.textSize)
        activity.menu(R.id.menuTextSize)
        assertEquals(sp(24f), activity.noteText.textSize)
        assertEquals(app.getString(R.string.msg_textsize_max), activity.snackbar())
        activity.menu(R.id.menuTextSize)
        assertEquals(sp(12f), activity.noteText.textSize)
    }

    @Test
    fun urlFormatMakesLinksAndFormatClearTakesThemAway() {
        val activity = launch().get()
        activity.noteText.setText("see https://example.org now")
        activity.menu(R.id.menuUrlFormat)
        // The note is 27 characters long, so the span search covers all of it. Exactly one URLSpan
        // is expected after formatting and none after clearing, with the characters left as they
        // were.
        assertEquals(1, activity.noteText.text.getSpans(0, 27, URLSpan::class.java).size)
        assertEquals(app.getString(R.string.msg_urlformat), activity.snackbar())
        activity.menu(R.id.menuFormatClear)
        assertEquals(0, activity.noteText.text.getSpans(0, 27, URLSpan::class.java).size)
        assertEquals("see https://example.org now", activity.noteText.text.toString())
    }

    @Test
    fun shareSendsTheNoteAsPlainText() {
        val activity = launch().get()
        // The toolbar's share provider keeps the intent it will send in ActivityChooserModel,
        // which is not public API. Its get factory, keyed by the history file name, and its
        // getIntent are reached through reflection so the test can read that intent.
        val model = Class.forName("androidx.appcompat.widget.ActivityChooserModel")
        val chooser = model.getMethod("get", android.content.Context::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(null, activity, "share_history.xml")
        fun sent() = model.getMethod("getIntent").apply { isAccessible = true }.invoke(chooser) as Intent
        // The toolbar's share view takes a tap itself, never through the menu: the text is there already
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menuShareAction).actionView!!.isShown)
        activity.noteText.setText("at the pier")
        // Setting the text alone already updates the share intent, without any menu action.
        assertEquals("at the pier", sent().getStringExtra(Intent.EXTRA_TEXT))
        activity.noteText.setText("meet at the port")
        activity.menu(R.id.menuShareAction)
        val sent = sent()
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertEquals("meet at the port", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun makeShortcutPinsOneThatOpensThisNote() {
        val activity = launch().get()
        // The second tab is selected so that the shortcut has to follow the open note and not the
        // first one.
        activity.tabLayout!!.getTabAt(1)!!.select()
        idle()
        activity.menu(R.id.menuMakeShortcut)
        // The pinned shortcut takes the tab title as its label and carries the note id under
        // FROM_NOTIFY, aimed at MainActivity.
        val pinned = app.getSystemService(android.content.pm.ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("2nd Fleet", pinned.shortLabel)
        assertEquals("NOTE_01", pinned.intent!!.getStringExtra("FROM_NOTIFY"))
        assertEquals(MainActivity::class.java.name, pinned.intent!!.component!!.className)
    }

    @Test
    fun aNotificationOrShortcutSelectsItsNoteAlsoWhenTheAppIsOpen() {
        // LASTTAB points at another tab, so this proves that the FROM_NOTIFY extra wins over the
        // saved tab. newIntent then checks that a running activity also moves to the requested
        // note.
        prefs().edit().putInt("LASTTAB", 1).commit()
        val controller = launch(Intent(app, MainActivity::class.java).putExtra("FROM_NOTIFY", "NOTE_02"))
        assertEquals(2, controller.get().tabLayout!!.selectedTabPosition)
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("FROM_NOTIFY", "NOTE_03"))
        assertEquals(3, controller.get().tabLayout!!.selectedTabPosition)
    }

    @Test
    fun aNoteNumberOutOfRangeSelectsTheFirstTab() {
        prefs().edit().putInt("LASTTAB", 2).commit()
        // NOTE_25 lies past every tab, so the first tab is selected, not the saved LASTTAB 2.
        val activity = launch(Intent(app, MainActivity::class.java).putExtra("FROM_NOTIFY", "NOTE_25")).get()
        assertEquals(0, activity.tabLayout!!.selectedTabPosition)
    }

    @Test
    fun theStoreMenuOpensTheMarketLink() {
        val activity = launch().get()
        activity.menu(R.id.menuGooglePlay)
        // The store item is expected to start an ACTION_VIEW intent carrying a market details URI.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("market://details?id=com.example.kiyoshimox"), opened.data)
    }

    @Test
    fun theStoreMenuWithNoMarketAppGivesAToast() {
        val activity = launch().get()
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, which sends the activity down its toast fallback.
        shadowOf(app).checkActivities(true)
        activity.menu(R.id.menuGooglePlay)
        assertEquals(app.getString(R.string.msg_playstore_abort), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFirstRunMakesTheChannelAndSavesTheVersionWithoutADialog() {
        // Fresh prefs have no LASTEXECVER. The first run should create the KANPAD channel, store
        // version 2 and show no dialog under the tag "tag".
        val activity = launch().get()
        assertEquals("KANPAD", notificationManager.getNotificationChannel("KANPAD").id)
        assertEquals(2, prefs().getInt("LASTEXECVER", 0))
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("tag"))
    }

    @Test
    fun anUpdateShowsADialogAndSavesTheRunningVersion() {
        // A stored older version 1 makes launch show the update dialog with its message and store
        // 2. On this path the KANPAD channel lookup stays null.
        prefs().edit().putInt("LASTEXECVER", 1).commit()
        val activity = launch().get()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("tag") as app.note.edit.AlertDialogFragment).dialog!!
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.msg_verup_text),
            dialog.findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        assertEquals(2, prefs().getInt("LASTEXECVER", 0))
        assertEquals(null, notificationManager.getNotificationChannel("KANPAD"))
    }

    @Test
    fun windowInsetsReachEveryPageThroughPagerInsetsListener() {
        val pager = launch().get().viewPager
        // The pager is expected to hold both pages as child views, and each child gets its own
        // insets listener below.
        assertEquals(2, pager.childCount)
        // each page lowers one edge of what it receives: page 0 the top, page 1 the bottom
        val lowest = listOf(Insets.of(10, 5, 30, 40), Insets.of(10, 20, 30, 7))
        val reached = mutableSetOf<Int>()
        for (i in 0..1) {
            ViewCompat.setOnApplyWindowInsetsListener(pager.getChildAt(i)) { _, insets ->
                if (Throwable().stackTrace.any { it.className == PagerInsetsListener::class.java.name }) reached += i
                // Each page caps its insets: page 0 lowers top 20 to 5 and page 1 lowers bottom 40
                // to 7, with left 10 and right 30 left alone.
                val edges = Insets.min(insets.systemWindowInsets, lowest[i])
                insets.replaceSystemWindowInsets(edges.left, edges.top, edges.right, edges.bottom)
            }
        }
        val result = ViewCompat.dispatchApplyWindowInsets(pager,
            WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build())
        assertEquals(setOf(0, 1), reached)
        // The combined result takes the smallest value of each edge across the pages: (10, 5, 30,
        // 7).
        assertEquals(Insets.of(10, 5, 30, 7), result.systemWindowInsets)
    }
}
