package com.fc2.blog9.zze128.kiyoshimox

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start, with Robolectric as the Android host: the launcher intent that the manifest
 * declares goes to its activity, which is taken to resumed; then its first screen is printed.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launcher.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        val page = (activity as MainActivity).supportFragmentManager
            .findFragmentByTag("android:switcher:${R.id.pager}:${pager.currentItem}")!!
        val note = page.requireView().findViewById<EditText>(R.id.edtNoteText).text
        println("toolbar:  ${toolbar.title}")
        println("tabs:     " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text!! })
        println("selected: ${tabs.selectedTabPosition} (${tabs.getTabAt(tabs.selectedTabPosition)!!.text})")
        println("note:     \"$note\"")
    }
}
