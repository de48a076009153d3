/*
 * Shared helpers for the Robolectric tests. They give access to the application, its preference
 * files and the notification manager, and launch() brings MainActivity to resumed and drains the
 * main looper. Extension members on MainActivity reach the page being shown, its text field, the
 * tab titles, the menu items and the snackbar text.
 */
package com.fc2.blog9.zze128.kiyoshimox

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.note.edit.NoteEditFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

val app: Application get() = RuntimeEnvironment.getApplication()

/** The app's settings file, or a note's own file. */
fun prefs(name: String = app.packageName + "_preferences") = app.getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * Runs everything queued on the main looper, so that posted UI work has finished before a test
 * asserts.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

val notificationManager: NotificationManager get() = app.getSystemService(NotificationManager::class.java)

val notifications get() = shadowOf(notificationManager)

fun launch(intent: Intent = Intent(app, MainActivity::class.java)): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }

val MainActivity.note: NoteEditFragment
    get() = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:${viewPager.currentItem}") as NoteEditFragment

val MainActivity.noteText: EditText get() = note.requireView().findViewById(R.id.edtNoteText)

fun MainActivity.tabTitles() = (0 until tabLayout!!.tabCount).map { tabLayout!!.getTabAt(it)!!.text.toString() }

/** Picks an item of the options menu as a user does. */
fun MainActivity.menu(id: Int) {
    // performIdentifierAction returns false when no item with that id handles the action, so a
    // wrong id fails the test instead of doing nothing.
    assertTrue(findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0))
    idle()
}

/**
 * Returns null when no snackbar is on screen, so tests can compare the result directly.
 */
fun Activity.snackbar(): String? =
    findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
