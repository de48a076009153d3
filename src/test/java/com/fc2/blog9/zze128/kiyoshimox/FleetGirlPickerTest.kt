/*
 * Drives the fleet-girl picker under Robolectric as the note uses it. A test opens the picker from
 * the note's menu and builds the started picker from the captured request intent. It then changes
 * the picker's widgets and feeds the picker's result code and result intent back into the waiting
 * note through the shadow activity. The helpers have to run in that order, because returnResult
 * needs both the original request and the closed picker. Some tests also tear the note down to
 * read what was saved, then relaunch to see the saved choice preselected.
 */
package com.fc2.blog9.zze128.kiyoshimox

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FleetGirlPickerTest {

    /** Opens the picker from the open note's menu, as a user does; returns its request. */
    private fun openPicker(activity: MainActivity) = activity.run {
        // The menu helper asserts that the item was handled and drains the looper. Robolectric
        // does not really start the picker; it records the request, and the shadow hands that
        // record back here.
        menu(R.id.menuSelectFleetGirl)
        shadowOf(this).nextStartedActivityForResult
    }

    /**
     * setup() runs create, start and resume, so the spinners and check boxes are filled from the
     * intent before a test reads them.
     */
    private fun picker(intent: Intent) = Robolectric.buildActivity(SelectFleetGirlActivity::class.java, intent).setup().get()

    /** Hands what the closed picker set as its result back to the note that asked for it. */
    private fun returnResult(activity: MainActivity, request: IntentForResult, pick: SelectFleetGirlActivity) {
        // Robolectric never delivers a closed activity's result by itself. receiveResult matches
        // the request intent and passes the picker's code and data to the note's result handler,
        // and idle() then runs whatever that handler posted.
        shadowOf(activity).receiveResult(request.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        idle()
    }

    @Test
    fun aPickedFleetGirlRenamesTheTabAndIsKept() {
        // The controller is kept so the test can later pause, stop and destroy the activity, which
        // is when the choice gets saved.
        val controller = launch()
        val activity = controller.get()
        val request = openPicker(activity)
        val pick = picker(request.intent)
        // Row 4 is expected to show the name with its class, the ship type, a visible new marker
        // and an icon drawable. Row 0 keeps its marker INVISIBLE, so the marker still takes its
        // space without showing.
        val row = pick.mSpnSelectFleetGirl.adapter.getView(4, null, pick.mSpnSelectFleetGirl)
        assertEquals("Kashima (Katori class)", row.findViewById<TextView>(R.id.txvFleetGirl).text)
        assertEquals("Training cruiser", row.findViewById<TextView>(R.id.txvShipType).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.txvSpnNewIcon).visibility)
        assertNotNull(row.findViewById<ImageView>(R.id.imgSpnIcon).drawable)
        val plainRow = pick.mSpnSelectFleetGirl.adapter.getView(0, null, pick.mSpnSelectFleetGirl)
        assertEquals(View.INVISIBLE, plainRow.findViewById<View>(R.id.txvSpnNewIcon).visibility)
        assertEquals(0, ShadowToast.shownToastCount())

        // With fresh prefs the note open at launch is the first tab, so the pick at position 2 is
        // expected to rename tab 0.
        pick.mSpnSelectFleetGirl.setSelection(2)
        pick.mChkNotifyUpdate.isChecked = true
        pick.mBtnOK.performClick()
        assertTrue(pick.isFinishing)
        returnResult(activity, request, pick)
        assertEquals("Yamato", activity.tabTitles()[0])

        // Destroying the activity saves the settings. The stored arrays are expected to start with
        // the pick, followed by the second tab's unchanged name, and the notify flag lands in the
        // note's own file NOTE_00.
        controller.pause().stop().destroy()
        assertTrue(prefs().getString("FLEETGIRL", null)!!.startsWith("[\"Yamato\",\"2nd Fleet\""))
        assertTrue(prefs().getString("ICONFILE", null)!!.startsWith("[\"ic_yamato\""))
        assertTrue(prefs("NOTE_00").getBoolean("NOTIFYUPATE", false))
        // A new launch and a new picker should start on the saved position 2 with the notify box
        // still checked.
        val again = picker(openPicker(launch().get()).intent)
        assertEquals(2, again.mSpnSelectFleetGirl.selectedItemPosition)
        assertTrue(again.mChkNotifyUpdate.isChecked)
    }

    @Test
    fun aCancelledPickLeavesTheNoteUnchanged() {
        val activity = launch().get()
        val request = openPicker(activity)
        val pick = picker(request.intent)
        // A selection changed before Cancel must not reach the note: the result code is
        // RESULT_CANCELED and tab 0 keeps its default title.
        pick.mSpnSelectFleetGirl.setSelection(3)
        pick.mBtnCancel.performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).resultCode)
        returnResult(activity, request, pick)
        assertEquals("1st Fleet", activity.tabTitles()[0])
    }

    @Test
    fun otherOptionsShowsTheHiddenOptionsAndHidesItsButton() {
        // A bare intent with no extras is enough to open the picker on its own.
        val pick = picker(Intent(app, SelectFleetGirlActivity::class.java))
        // The extra options start GONE. After the button is pressed, the three options show and
        // the button turns INVISIBLE.
        assertEquals(View.GONE, pick.mChkProtectNotify.visibility)
        pick.mBtnOtherOptions.performClick()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE),
            listOf(pick.mChkProtectNotify, pick.mChkUseNyasiFont, pick.mSpnLineSpace, pick.mBtnOtherOptions).map { it.visibility })
    }

    @Test
    fun theLineSpaceIsPreselectedAndOneNotInTheListFallsBackToTheFirst() {
        val intent = Intent(app, SelectFleetGirlActivity::class.java)
        // The same intent is reused, and putExtra replaces the earlier value. A line space of 1.5
        // is expected to select position 2, and 1.3, which is in no position, selects position 0.
        assertEquals(2, picker(intent.putExtra("FGCACT_LINESPACE", 1.5f)).mSpnLineSpace.selectedItemPosition)
        assertEquals(0, picker(intent.putExtra("FGCACT_LINESPACE", 1.3f)).mSpnLineSpace.selectedItemPosition)
    }

    @Test
    fun thePickedOptionsAndLineSpaceReturnToTheNote() {
        val activity = launch().get()
        val request = openPicker(activity)
        val pick = picker(request.intent)
        // Position 3 is expected to come back to the note as a 2.0 line-spacing multiplier.
        // Unchecking the font option gives the note Typeface.DEFAULT.
        pick.mSpnLineSpace.setSelection(3)
        pick.mChkUseNyasiFont.isChecked = false
        pick.mBtnOK.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        returnResult(activity, request, pick)
        assertEquals(2.0f, activity.noteText.lineSpacingMultiplier)
        assertEquals(android.graphics.Typeface.DEFAULT, activity.noteText.typeface)
    }
}
