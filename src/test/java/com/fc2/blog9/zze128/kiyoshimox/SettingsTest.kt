/*
 * Covers the settings layer: returning from the settings screen to the note, the about screen, and
 * the Settings and NotePrefs classes that read the app's settings file and each note's own file.
 * The round-trip tests change preferences while the main activity waits for its result and then
 * deliver RESULT_CANCELED. That way they show the main activity rereads its settings on any
 * return, not only on OK.
 */
package com.fc2.blog9.zze128.kiyoshimox

import android.app.Activity
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.note.edit.AlertDialogFragment
import app.note.edit.NotePrefs
import app.note.edit.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The settings screen hosts its preference fragment in settings_container. The about test
     * looks it up again after navigating, because the fragment in that container changes.
     */
    private fun screen(activity: SettingsActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat

    @Test
    fun changedSettingsAreReloadedOnReturn() {
        val activity = launch().get()
        activity.menu(R.id.menuExSetting)
        val request = shadowOf(activity).nextStartedActivityForResult
        val settings = screen(Robolectric.buildActivity(SettingsActivity::class.java, request.intent).setup().get())
        // Setting the value through the preference writes it to the settings file. The tab count
        // goes from 4 to 6 and the color option is turned off.
        settings.findPreference<ListPreference>("TABCOUNT")!!.value = "6"
        settings.findPreference<CheckBoxPreference>("COLOR")!!.isChecked = false
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        // On return the tabs are rebuilt to the new count and the copied settings are reloaded.
        // The changed tab count is what brings up the dialog under the tag "tag".
        assertEquals(6, activity.tabLayout!!.tabCount)
        assertFalse(activity.note.mSettingCpy.mColor)
        assertEquals(app.getString(R.string.msg_setting_change), activity.snackbar())
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("tag") as AlertDialogFragment)
    }

    @Test
    fun theTabCountUnchangedShowsNoDialog() {
        val activity = launch().get()
        activity.menu(R.id.menuExSetting)
        val request = shadowOf(activity).nextStartedActivityForResult
        // STYLE is written straight to the file as the string "1" and read back as the int 1. The
        // tab count stays the same, so no dialog appears.
        prefs().edit().putString("STYLE", "1").commit()
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(1, activity.note.mSettingCpy.mStyle)
        assertNull(activity.supportFragmentManager.findFragmentByTag("tag"))
    }

    @Test
    fun theAboutScreenShowsTheNameWithVersionAndCaptions() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The click on ABOUT navigates by a fragment transaction, which only completes once the
        // looper is drained.
        screen(activity).findPreference<Preference>("ABOUT")!!.performClick()
        idle()
        val about = screen(activity) as AboutAppFragment
        // The about summary is expected to hold four lines: the app name with its version, then
        // the three caption strings.
        assertEquals(listOf("KiyoshimoX fleet notepad 1.1", app.getString(R.string.caption_reprogrammed),
            app.getString(R.string.caption_copyright), app.getString(R.string.caption_copyright_ex)),
            about.aboutAppPreference.summary.toString().lines())
        assertEquals(app.getString(R.string.caption_usematerial), about.useMaterialPreference.summary.toString().trim())
    }

    @Test
    fun loadTakesStoredArraysAndFillsTheRestWithDefaults() {
        // The stored name array holds a null and an empty entry, and both fall back to the not-set
        // name, as does the missing fourth. The icon array has one entry, so the second icon falls
        // back to ic_errorgirl. GROUP is stored as the string "2".
        prefs().edit().putString("FLEETGIRL", """["Alpha",null,""]""").putString("ICONFILE", """["ic_yamato"]""")
            .putString("GROUP", "2").putBoolean("SORT", false).commit()
        val settings = Settings(app)
        val notSet = app.getString(R.string.default_fleet_notset)
        assertEquals(listOf("Alpha", notSet, notSet, notSet), settings.fleetNames.take(4))
        assertEquals(listOf("ic_yamato", "ic_errorgirl"), settings.iconNames.take(2))
        // The name array always has 20 entries, one for each note id from NOTE_00 to NOTE_19,
        // however few are stored.
        assertEquals(20, settings.fleetNames.size)
        // The values that are not stored keep their defaults: 4 tabs, style 0 and color on.
        assertEquals(listOf(4, 0, 2, false, true), listOf(settings.tabCount, settings.mStyle, settings.mGroup, settings.mSort, settings.mColor))
    }

    @Test
    fun loadWithNothingStoredTakesTheDefaultFleets() {
        // With nothing stored, the first four names come from default_fleets and NOTE_19 gets the
        // not-set name. NOTE_00 has its own icon, while NOTE_04 already falls back to
        // ic_errorgirl.
        val settings = Settings(app)
        assertEquals(app.resources.getStringArray(R.array.default_fleets).toList(), settings.fleetNames.take(4))
        assertEquals(app.getString(R.string.default_fleet_notset), settings.getFleetName("NOTE_19"))
        assertEquals("ic_kiyoshimo", settings.getIconName("NOTE_00"))
        assertEquals("ic_errorgirl", settings.getIconName("NOTE_04"))
    }

    @Test
    fun aLastTabUnderZeroBecomesZeroAndTwentyThrows() {
        // A negative last tab is raised to 0. A value of 20, one past the last note, fails with
        // AssertionError.
        prefs().edit().putInt("LASTTAB", -3).commit()
        assertEquals(0, Settings(app).mLastTab)
        prefs().edit().putInt("LASTTAB", 20).commit()
        assertTrue(runCatching { Settings(app) }.exceptionOrNull() is AssertionError)
    }

    @Test
    fun aCloneSharesNoArrayAndEqualsIgnoresTheDisplaySettings() {
        // Equality ignores the tab count and the color option but compares the names and the last
        // tab. The clone has its own name array, so writing to the copy leaves the original
        // unchanged.
        val settings = Settings(app)
        val copy = settings.clone() as Settings
        copy.tabCount = 7
        copy.mColor = false
        assertEquals(settings, copy)
        copy.mFleetNames[0] = "Changed"
        assertEquals("1st Fleet", settings.fleetNames[0])
        assertNotEquals(settings, copy)
        copy.mFleetNames[0] = "1st Fleet"
        copy.setLastTab(1)
        assertNotEquals(settings, copy)
    }

    @Test
    fun notePrefsDefaultsMatchAnUnsavedNoteAndStoredValuesWin() {
        // A NotePrefs loaded with nothing stored must print the same as a fresh one. Values stored
        // afterwards replace each default on the next load.
        val fresh = NotePrefs("NOTE_05", "Fleet", "ic_yamato")
        val loaded = NotePrefs("NOTE_05", "Fleet", "ic_yamato").apply { loadPreferences(app) }
        assertEquals(fresh.toString(), loaded.toString())
        prefs("NOTE_05").edit().putString("NOTETEXT", "t").putBoolean("USENYASIFONT", false)
            .putFloat("LINESPACE", 1.2f).putInt("TEXTSIZEINDEX", 1).putInt("SCROLLPOS", 30).commit()
        loaded.loadPreferences(app)
        assertEquals(listOf("t", false, 1.2f, 1, 30),
            listOf(loaded.noteText, loaded.useNyasiFont, loaded.lineSpace, loaded.textSizeIndex, loaded.scrollPos))
    }
}
