/*
 * Pins small rules of the helper classes without going through the screens. It covers how a note
 * id becomes its number, how the tab adapter titles its pages and sets their arguments, and in
 * which order the pager adapter's change notification reaches its listeners.
 */
package com.fc2.blog9.zze128.kiyoshimox

import android.database.DataSetObserver
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import app.note.edit.AppUtils
import app.note.edit.TitleTabAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pager.adapter.PagerAdapter

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun parseNoteNumberReadsThePartAfterTheUnderscore() {
        // "NOTE_07" gives 7, and a string with no underscore such as "12" is read whole. Text
        // after the underscore that is not a number throws NumberFormatException.
        assertEquals(7, AppUtils.parseNoteNumber("NOTE_07"))
        assertEquals(12, AppUtils.parseNoteNumber("12"))
        assertTrue(runCatching { AppUtils.parseNoteNumber("NOTE_x") }.exceptionOrNull() is NumberFormatException)
    }

    @Test
    fun tabAdapterGivesEachTabItsNoteAndAPlaceholderPastTheTitles() {
        val activity = launch().get()
        // The adapter has 6 tabs but only 4 titles. Position 5 lies past the titles and is
        // expected to get the "*** 5 ***" placeholder, and its fragment's NOTEEDIT_NOTEID must
        // parse back to 5.
        val adapter = TitleTabAdapter(activity.supportFragmentManager, 6, arrayOf("A", "B", "C", "D"), arrayOf())
        assertEquals("D", adapter.getPageTitle(3))
        assertEquals("*** 5 ***", adapter.getPageTitle(5))
        val noteId = adapter.getItem(5).requireArguments().getString("NOTEEDIT_NOTEID")!!
        assertEquals(5, AppUtils.parseNoteNumber(noteId))
    }

    @Test
    fun notifyDataSetChangedTellsItsObserverAndTheRegisteredOnes() {
        val told = mutableListOf<String>()
        // A bare adapter with every abstract member stubbed and a count of 0, so only the
        // notification path is exercised.
        val adapter = object : PagerAdapter() {
            override fun getCount() = 0
            override fun startUpdate(container: ViewGroup) {}
            override fun instantiateItem(container: ViewGroup, position: Int) = Any()
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {}
            override fun finishUpdate(container: ViewGroup) {}
            override fun getPageTitle(position: Int) = ""
            override fun isViewFromObject(view: View, item: Any) = false
            override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {}
            override fun restoreState(state: Parcelable, loader: ClassLoader) {}
            override fun saveState(): Parcelable? = null
        }
        // The adapter's own observer field must be told before the observers registered on its
        // observable.
        adapter.observer = object : DataSetObserver() { override fun onChanged() { told += "observer" } }
        adapter.observable.registerObserver(object : DataSetObserver() { override fun onChanged() { told += "registered" } })
        adapter.notifyDataSetChanged()
        assertEquals(listOf("observer", "registered"), told)
    }
}
