/*
 * Hosts the tabbed note editor. onCreate loads Settings, builds the ViewPager with TitleTabAdapter
 * and links the TabLayout to it. It then picks the starting tab from a notification extra or the
 * saved last tab, creates the notification channel on first run and records the version code.
 * NoteEditFragment instances call back through the NoteEditListener methods to get settings
 * copies, rename tabs and report state. onPause writes to preferences only when Settings differs
 * from its snapshot mCpyOriginalData, then refreshes that snapshot.
 */
package com.fc2.blog9.zze128.kiyoshimox

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import app.note.edit.AlertDialogFragment
import app.note.edit.AppUtils
import app.note.edit.NoteEditFragment
import app.note.edit.Settings
import app.note.edit.Settings.Companion.FLEET_NAME as fleetKey
import app.note.edit.Settings.Companion.ICON_NAME as iconKey
import app.note.edit.Settings.Companion.LAST_EXEC_VER as lastExecVerKey
import app.note.edit.Settings.Companion.LAST_TAB as lastTabKey
import app.note.edit.TitleTabAdapter
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import pager.adapter.PagerInsetsListener

class MainActivity : AppCompatActivity(), NoteEditFragment.NoteEditListener {

    lateinit var mSetting : Settings
    /**
     * Copied from mSetting.fleetNames and read again in saveFleetGirl after a slot changes, then
     * saved as JSON in onPause.
     */
    lateinit var mFleetGirls : Array<String?>
    lateinit var mIconFiles : Array<String?>
    lateinit var viewPager : ViewPager
    lateinit var pagerAdapter : TitleTabAdapter
    var tabLayout : TabLayout? = null
    /**
     * The name last passed to saveFleetGirl and returned by getLastFleetGirlSelection; it stays
     * empty until the first rename.
     */
    var lastFleetGirl = ""
    /**
     * Set by setNotifyUpdate; drives the Snackbar in onResume and is also what isNotifyRegistered
     * returns.
     */
    var autoUpdateOff = false

    lateinit var mTextSizeTable : Array<Int>
    /**
     * Tags registered through setTagState; onSettingsChanged pushes new settings copies only to
     * fragments with these tags, and a tag added twice is held once.
     */
    private val updatedNoteTags = mutableSetOf<String>()

    // ログTAG
    val logTag = "KiyoshimoX"

    override fun onCreate(savedInstanceState: Bundle?) {
        /** 起動＝設定の読み込み＝色々やってからFragmentの作成 */
        super.onCreate(savedInstanceState)
        Log.d(logTag, "===> MainActivity#onCreate")

        setContentView(R.layout.activity_main)

        // 設定ロード
        mSetting = Settings(this)

        // 艦隊名ロード
        mFleetGirls = mSetting.fleetNames
        // アイコンファイル名
        mIconFiles = mSetting.iconNames
        // ViewPager
        viewPager = findViewById(R.id.pager)
        ViewCompat.setOnApplyWindowInsetsListener(viewPager, PagerInsetsListener(viewPager))
        pagerAdapter = TitleTabAdapter(
                supportFragmentManager, mSetting.tabCount, mFleetGirls, mIconFiles)
        viewPager.adapter = pagerAdapter
        // TabLayout
        tabLayout = findViewById(R.id.tab_layout)
        // More than four tabs switches to MODE_AUTO, otherwise the tabs are fixed; for example, 5
        // tabs give auto and 4 give fixed.
        tabLayout?.tabMode = if (mSetting.tabCount > 4) TabLayout.MODE_AUTO else TabLayout.MODE_FIXED
        tabLayout?.setupWithViewPager(viewPager)
        // タブ選択の復帰
        val fromNotify = intent.getStringExtra("FROM_NOTIFY")
        if (fromNotify == null) {
            selectTab(mSetting.mLastTab)     // 前回のタブ
        } else {
            selectTab(AppUtils.parseNoteNumber(fromNotify))      // 通知のタブ
        }

        // テキストサイズ
        mTextSizeTable = resources.getIntArray(R.array.display_textsize).toTypedArray()

        // 初回起動時は通知チャンネルを作成
        // android-O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A stored version of 0 marks a first run, and only then is the low-importance
            // "KANPAD" channel created, with badges off.
            if (mSetting.lastExecVer == 0) {
                val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channelName = getString(R.string.notify_channel_name)
                val channelId = "KANPAD"
                val mChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW).apply {
                    setShowBadge(false)
                    description = getString(R.string.notify_channel_description)
                }
                manager.createNotificationChannel(mChannel)
            }
        }

        // A mismatch with the installed version code means either a first run or an update.
        if(mSetting.lastExecVer.toLong() != AppUtils.getVersionCode(this)) {
            // A nonzero stored version means an update, so a fresh install gets no version dialog.
            if(mSetting.lastExecVer != 0) {
                // 更新したときだけ
                val alert = AlertDialogFragment.newInstance(
                        this, R.string.msg_verup_title, R.string.msg_verup_button, R.string.msg_verup_text)
                alert.show(supportFragmentManager, "tag")
            }
            // 最終実行バージョンの保存
            val verup = AppUtils.getVersionCode(this)
            mSetting.apply {
                Log.d(logTag, "===> saveLastExecVer")
                lastExecVer = verup.toInt()
                mPref.edit().apply {
                    putInt(lastExecVerKey, lastExecVer)
                    commit()
                }
                // The snapshot is taken after the commit, so the next onPause sees no change
                // unless something else moves.
                mCpyOriginalData = clone() as Settings
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        /** 通知タップで起動済みのMainActivityに来た場合 */
        super.onNewIntent(intent)
        Log.d(logTag, "*** MainActivity#onNewIntent ***")
        val fromNotify = intent.getStringExtra("FROM_NOTIFY")
        if (fromNotify != null) {
            selectTab(AppUtils.parseNoteNumber(fromNotify))      // 通知からのタブ
        }
    }


    override fun onPause() {
        super.onPause()

        // 最主要項目だけ保存する
        mSetting.setLastTab(tabLayout!!.selectedTabPosition)
        Log.d(logTag, "===> saveSetting")
        // When Settings equals the snapshot, nothing is written to preferences.
        if(mSetting.mCpyOriginalData == mSetting) {
            Log.d(logTag, "===> Setting#save 内容変更なし")
        } else {
            Log.d(logTag, "===> Setting#save 内容変更あり")
            mSetting.apply {
                mPref.edit().apply {
                    // モデルの保存
                    putString(fleetKey, Gson().toJson(mFleetGirls)).commit()
                    putString(iconKey, Gson().toJson(mIconFiles)).commit()
                    // 最終タブ
                    putInt(lastTabKey, mLastTab)
                    // 最終実行バージョン
                    putInt(lastExecVerKey, lastExecVer)
                    commit()
                }
                // スナップショット更新
                mCpyOriginalData = clone() as Settings
            }
        }
    }


    override fun onResume() {
        super.onResume()
        if(autoUpdateOff) {
            Snackbar.make(viewPager, getString(R.string.msg_autoupdate_off), Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * A position below 0 or at or above FLEET_MAX selects the first tab. For example, -1 selects
     * tab 0. If tabLayout is null, or there is no tab at that index, nothing is selected.
     */
    private fun selectTab(position: Int){
        /** 受け取ったポジションが不正値なら先頭のタブを選択する */
        if (position < 0 || Settings.FLEET_MAX <= position) {
            tabLayout?.getTabAt(0)?.select() ?: return
        } else {
            tabLayout?.getTabAt(position)?.select() ?: return
        }
    }

    override fun copySettings(): Settings {
        // Hands out a separate Settings from clone() rather than mSetting itself.
        return mSetting.clone() as Settings
    }

    /**
     * When remove is true the tag is dropped, and when it is false the tag is added.
     */
    override fun setTagState(targetTag: String, remove: Boolean) {
        if(remove) {
            updatedNoteTags.remove(targetTag)
        } else {
            updatedNoteTags.add(targetTag)
        }
    }

    override fun saveFleetGirl(noteID: String, fleetGirl: String, iconFile : String) {
        Log.d(logTag, "MainActivity#changeFleetGirl $noteID / $fleetGirl / $iconFile")
        // 配列の該当部分を書き換え
        val index = AppUtils.parseNoteNumber(noteID)
        mSetting.mFleetNames[index] = fleetGirl
        mSetting.mIconNames[index] = iconFile
        // 表示更新
        mFleetGirls = mSetting.fleetNames
        mIconFiles = mSetting.iconNames
        pagerAdapter.mTabTitle = mFleetGirls
        // Refreshes the tab titles from the new array.
        pagerAdapter.notifyDataSetChanged()
        lastFleetGirl = fleetGirl
    }

    override fun setNotifyUpdate(value: Boolean) {
        autoUpdateOff = value
    }

    override fun getLastFleetGirlSelection(): String {
        return lastFleetGirl
    }

    override fun onSettingsChanged() {
        // The count is captured before the reload so a change can be detected afterwards.
        val lastTabCount = mSetting.tabCount
        // リロード
        mSetting.load(this)
        // 登録済みのNoteEditFragmentへ設定のコピーを渡し直す
        for (t in updatedNoteTags) {
            (supportFragmentManager.findFragmentByTag(t) as NoteEditFragment?)?.run {
                Log.d(logTag, "NoteEditFragment#updateSetting $mNoteId")
                // Each registered fragment gets a fresh copy of the reloaded settings through its
                // listener.
                mSettingCpy = mListener.copySettings()
            }
        }

        // タブレイアウト更新
        tabLayout?.tabMode = if (mSetting.tabCount > 4) TabLayout.MODE_AUTO else TabLayout.MODE_FIXED
        // ビューページャー更新
        pagerAdapter.count = mSetting.tabCount       // 内部変数更新
        pagerAdapter.notifyDataSetChanged()         // Adapterの入れ替え（再生成）
        // タブ数が変わったら通知
        if(lastTabCount != mSetting.tabCount) {
            AlertDialogFragment.newInstance(
                this, R.string.dialog_title,
                R.string.dialog_ok_button, R.string.msg_setting_chenge_tabcount
            ).show(supportFragmentManager, "tag")
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d(logTag, "===> MainActivity#onStart")
    }

    override fun onRestart() {
        super.onRestart()
        Log.d(logTag, "===> MainActivity#onRestart")
    }

    override fun getTextSizeTable(): Array<Int> {
        return mTextSizeTable
    }

    override fun isRotating(): Boolean {
        // Reports the flag that the previous instance's onDestroy set.
        return isConfigChanging
    }

    override fun isNotifyRegistered(): Boolean {
        return autoUpdateOff
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(logTag, "===> MainActivity#onActivityResult($requestCode) resultCode=$resultCode")
    }

    override fun onDestroy() {
        /** 画面回転による破棄かどうかを記録する */
        super.onDestroy()
        // A bitmask test: the flag is true when changingConfigurations includes
        // CONFIG_ORIENTATION, for example after a rotation.
        isConfigChanging = if (changingConfigurations and ActivityInfo.CONFIG_ORIENTATION == ActivityInfo.CONFIG_ORIENTATION) {
            Log.d(logTag, "MainActivity#onDestroy 画面回転")
            true
        } else {
            Log.d(logTag, "MainActivity#onDestroy 画面回転由来のonDestoroyではない")
            false
        }
    }

    companion object {
        /**
         * Kept in the companion so the value outlives this instance and the next MainActivity can
         * read how the last one was destroyed.
         */
        var isConfigChanging: Boolean = false
    }
}
