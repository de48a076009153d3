/*
 * Runs with no screen: on create it cancels notification IDs 0 through FLEET_MAX - 1 and the group
 * summary ID, then posts a fresh notification for each tab whose saved NotePrefs have notifyUpdate
 * on, and then finishes. Settings supplies the tab count, names, icons and display flags,
 * NotePrefs supplies the per-note text and the protect flag, and NotificationHelper posts the
 * result. Cancelling must come before reposting so that notes with notifications switched off end
 * up with none.
 */
package com.fc2.blog9.zze128.kiyoshimox

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.note.edit.AppUtils
import app.note.edit.NotePrefs
import app.note.edit.NotificationData
import app.note.edit.NotificationHelper
import app.note.edit.Settings

class AutoExecActivity : AppCompatActivity() {

    val logTag = "KiyoshimoX"
    lateinit var mSetting : Settings

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * 全ノートの通知を一旦クリアし、
         * 通知が有効なノートだけを再通知する。
         * 画面は表示しない
         */
        super.onCreate(savedInstanceState)
        Log.d(logTag, "AutoExecActivity")

        mSetting = Settings(this)
        Log.d(logTag, "AutoExecActivity $mSetting")

        // 全ノートの通知を一旦クリア
        for (i in 0 until Settings.FLEET_MAX) {
            // Cancels every slot up to FLEET_MAX, not just up to tabCount, so slots at or above
            // the current tab count lose their notification and are not posted again below.
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.cancel(i)
        }
        // 通知ID 200 もクリア
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(Settings.GROUP_SUMMARY_ID)

        // 有効なノートはタブ数設定まで
        val tabs = mSetting.tabCount

        // 有効ノートを再通知
        for (n in 0 until tabs) {
            // Zero-pads the tab index, so n = 3 gives "NOTE_03" and n = 12 gives "NOTE_12".
            val noteID = String.format("NOTE_%02d", n)
            val fleetGirl = mSetting.getFleetName(noteID)
            val icon = mSetting.getIconName(noteID)
            val prefs = NotePrefs(noteID, fleetGirl, icon)
            // NotePrefs項目の読み込み
            prefs.loadPreferences(this)
            // 通知ON
            if (prefs.notifyUpdate) {
                Log.d(logTag, "AutoExecActivity#updateNotify $noteID / $prefs")
                // 通知に書き込むメモテキスト
                val noteText = prefs.noteText?: continue
                val title = mSetting.getFleetName(noteID)
                val notifyData = NotificationData(noteID, title, noteText)
                // The notification ID comes from the note ID, so reposting a note replaces its own
                // earlier notification.
                notifyData.notifyId = AppUtils.parseNoteNumber(noteID)
                notifyData.bigIcon = mSetting.getIconName(noteID)
                notifyData.group = mSetting.mGroup
                notifyData.isSort = mSetting.mSort
                notifyData.isColor = mSetting.mColor
                notifyData.style = mSetting.mStyle
                // 通知上書きProtect
                notifyData.isProtect = prefs.protectNotify
                val noti = NotificationHelper()
                // 通知送信
                noti.showNotification(this, notifyData)
            }
        }

        // やっとfinish
        finish()
    }
}
