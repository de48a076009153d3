/*
 * Shows one note in an editable text field, filling it and its display settings from NotePrefs
 * when the view is created and writing them back to SharedPreferences named after the note id in
 * onPause. The host activity must implement NoteEditListener. onAttach stores it, and the fragment
 * uses it for a copy of the settings, the text size table, tag and notification state, and saving
 * the chosen fleet girl. The options menu keeps the share intent in step with the text, cycles the
 * text size, clears formatting or links URLs, posts and cancels notifications, and creates
 * launcher shortcuts. It also opens the settings and fleet girl selection screens, whose results
 * come back through onActivityResult under request codes 100 and 200. Calls must run in order:
 * onCreate reads the note id, and onViewCreated sets the lateinit fields that onPause, the menu
 * handlers and notePageFormat rely on.
 */
package app.note.edit

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ShareActionProvider
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

import com.fc2.blog9.zze128.kiyoshimox.R
import com.fc2.blog9.zze128.kiyoshimox.SelectFleetGirlActivity
import com.fc2.blog9.zze128.kiyoshimox.SettingsActivity

class NoteEditFragment : Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.d("KiyoshimoX", "onAttach")
        // Attaching to an activity that does not implement the listener throws at once, so every
        // later mListener call can assume the host is present.
        if (context is NoteEditListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * The contract the fragment needs from its host. setTagState is called with false when the
     * view is built and with true when it is destroyed. setNotifyUpdate is called with true after
     * a notification is cancelled and with false after one is posted.
     */
    interface NoteEditListener {
        fun isRotating(): Boolean
        fun saveFleetGirl(idx: String, fleetGirl:String, iconFile:String)
        fun setNotifyUpdate(notifyUpdate: Boolean)
        fun getLastFleetGirlSelection(): String
        fun onSettingsChanged()
        fun copySettings(): Settings
        fun getTextSizeTable():Array<Int>
        fun isNotifyRegistered(): Boolean
        fun setTagState(tag: String, state: Boolean)
    }
    lateinit var mListener: NoteEditListener
    private lateinit var mShareActionProvider: ShareActionProvider
    /**
     * Stays null until onCreateOptionsMenu runs, so the text watcher skips the share update while
     * there is no menu yet.
     */
    private var mShareItem: MenuItem? = null
    private lateinit var mParent: AppCompatActivity

    // ノート編集用
    lateinit var mNoteId: String
    lateinit var mSettingCpy: Settings
    /**
     * Starts at 4 but is overwritten from mNote.textSizeIndex in notePageFormat. It can also move
     * past the table end before getTextSizeEntry wraps it.
     */
    private var mTextSizeIndex = 4
    private lateinit var mTextSizeTable: Array<Int>
    /**
     * Grows with each pinned shortcut request, so repeated requests from one fragment instance
     * give distinct shortcut ids.
     */
    private var mShortcutSeq = 0
    private var mRootView: View? = null
    /**
     * Both views are looked up in onViewCreated. onPause uses them with !!, so it throws if it
     * runs before the view exists.
     */
    private var mNoteText: EditText? = null
    private var mScrollView: NestedScrollView? = null
    private lateinit var mNote: NotePrefs
    private lateinit var mFleetGirl: String
    private lateinit var mIconFile: String

    //------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        arguments?.let {
            // The fragment must be created with a NOTEEDIT_NOTEID string argument. A missing key
            // throws here, and null arguments leave mNoteId uninitialized, so the log on the next
            // line throws.
            mNoteId = it.getString("NOTEEDIT_NOTEID")!!
        }

        Log.d("KiyoshimoX", ">>>NoteEditFragment#onCreate $mNoteId")
    }

    // -----------------------------------------------------------------------------
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d("KiyoshimoX", "*** NoteEditFragment#onActivityCreated($mNoteId)*")
    }

    //-----------------------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("KiyoshimoX", "NoteEditFragment#onCreateView :$mNoteId")
        // Keeps the inflated root so later lookups and snackbars can use it after onCreateView
        // returns.
        return (inflater.inflate(R.layout.note_fragment, container, false).also { mRootView = it })
    }

    //-----------------------------------------------------------------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        Log.d("KiyoshimoX", "*** NoteEditFragment#onViewCreated($mNoteId)*")
        Log.d("KiyoshimoX", "*** NoteEditFragment#tag tag=($tag)*")

        // The layout must contain these two ids with these view types, or the casts throw.
        mNoteText = mRootView!!.findViewById<View>(R.id.edtNoteText) as EditText
        mScrollView = mRootView!!.findViewById<View>(R.id.scrScrollCtrl) as NestedScrollView

        // ツールバーをアクションバーとして設定
        mParent = activity as AppCompatActivity
        // The toolbar is taken from the host activity's layout, not from the fragment's own view.
        val toolbar = mParent.findViewById<View>(R.id.toolbar) as Toolbar
        mParent.setSupportActionBar(toolbar)

        // 設定のコピーを保持し、タグ状態を通知する
        mSettingCpy = mListener.copySettings()
        // The fragment must be added with a tag, or the !! throws. The same tag is reported as
        // true again in onDestroyView.
        mListener.setTagState(tag!!,false)

        val fleetName = mSettingCpy.getFleetName(mNoteId)
        val iconName = mSettingCpy.getIconName(mNoteId)
        mFleetGirl = fleetName
        mIconFile = iconName

        mNote = NotePrefs(mNoteId, mFleetGirl, mIconFile)
        // Loads the saved text and display settings into mNote before they are applied to the view
        // below.
        mNote.loadPreferences(activity!!)

        mNoteText!!.setText(mNote.noteText)
        // The toolbar's share view takes a tap itself, so the share intent follows every edit.
        mNoteText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This also runs for the later setText calls from the format menu items. Each call
            // rebuilds the share intent from the current text.
            override fun afterTextChanged(s: Editable?) { mShareItem?.let { onOptionsItemSelected(it) } }
        })

        // ノートの表示をカスタマイズ
        mTextSizeTable = mListener.getTextSizeTable()
        // Passing false leaves the default typeface in place and skips line spacing when it is
        // 1.0. Nothing needs undoing on first display.
        notePageFormat(false)

        // 前回状態スクロールを復帰
        Log.d(
            "KiyoshimoX",
            "isRotate()=${mListener.isRotating()} / mNoteId=$mNoteId mScrollPos=${mNote.scrollPos}"
        )
        // 回転直後でなければ、レイアウト後にスクロール位置を戻す
        if (!mListener.isRotating()) {
            // Posting waits until the view has been laid out. Setting scrollY earlier would be
            // limited by content that has not been measured yet.
            mScrollView?.post {
                mScrollView?.scrollY = mNote.scrollPos
            }
        }
    }

    //---------------------------------------------------------------------------
    fun notePageFormat(lineSpaceOnly: Boolean) {

        // With lineSpaceOnly true, which is how onActivityResult calls it, the default typeface is
        // restored when the custom font is off and the line spacing is always applied. This lets a
        // turned-off font or a return to 1.0 spacing take effect.
        Log.d("KiyoshimoX", "NoteEditFragment#notePageFormat $mNoteId / mUseNyasiFont=${mNote.useNyasiFont}")

        // フォント
        if(mNote.useNyasiFont) {
            // The font is loaded again from the app's assets on every call.
            mNoteText?.typeface = Typeface.createFromAsset(activity?.assets, "Nyashi.ttf")
        } else {
            if (lineSpaceOnly) {
                mNoteText?.typeface = Typeface.DEFAULT
            }
        }

        // テキストサイズ
        mTextSizeIndex = mNote.textSizeIndex
        val sp = getTextSizeEntry(mTextSizeIndex)
        // TextView.setTextSize with a single float uses sp units, so table entries are sp values.
        mNoteText?.textSize = sp.second

        // 行間隔
        if ((mNote.lineSpace != 1.0F) || lineSpaceOnly) {
            // The spacing multiplier replaces the current one, with no extra added spacing.
            mNoteText?.setLineSpacing(0F, mNote.lineSpace)
        }
    }


    // -------------------------------------------------------------------------------
    override fun onResume() {
        Log.d("KiyoshimoX", "NoteEditFragment#onResume($mNoteId)")
        super.onResume()
    }

    //---------------------------------------------------------------------------------
    // ノートの状態を、プリファレンスに保存させる
    //---------------------------------------------------------------------------------
    override fun onPause() {

        Log.d("KiyoshimoX", "NoteEditFragment#onPause($mNoteId)")
        super.onPause()
        // The current text, size index and scroll position are copied into mNote first, so the
        // preference write below stores what is on screen.
        mNote.noteText = mNoteText!!.text.toString()
        mNote.textSizeIndex = mTextSizeIndex
        mNote.scrollPos = mScrollView?.scrollY!!
        Log.d("KiyoshimoX", "NoteEditFragment#getSelectionStart (${mScrollView!!.scrollY})")
        // Each note has its own preference file named by its id. The keys written here are the
        // saved form of the note.
        val pref = activity!!.getSharedPreferences(mNote.noteId, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("NOTETEXT", mNote.noteText)
        editor.putBoolean("NOTIFYUPATE", mNote.notifyUpdate)
        editor.putBoolean("PROTECTNOTIFY", mNote.protectNotify)
        editor.putBoolean("USENYASIFONT", mNote.useNyasiFont)
        editor.putInt("TEXTSIZEINDEX", mNote.textSizeIndex)
        editor.putFloat("LINESPACE", mNote.lineSpace)
        editor.putInt("SCROLLPOS", mNote.scrollPos)
        // commit writes synchronously, so the values are on disk before onPause returns.
        editor.commit()

        // A notification is posted on pause only when the note asks for updates and the host
        // reports none registered.
        if (mNote.notifyUpdate) {
            if (!mListener.isNotifyRegistered()) {
                registerNotification()
            }
        }
    }

    //--------------------------------------------------------------------------------
    override fun onDestroy() {

        Log.d("KiyoshimoX", "*** NoteEditFragment#onDestroy ***($mNoteId)")
        super.onDestroy()
    }

    //----------------------------------------------------------------------------
    override fun onDestroyView() {

        Log.d("KiyoshimoX", "*** NoteEditFragment#onDestroyView ***($mNoteId)")
        super.onDestroyView()
        // Reports the tag as true again, pairing with the false sent from onViewCreated.
        mListener.setTagState(tag!!, true)
    }

    //----------------------------------------------------------------------------
    // 通知を登録する
    //----------------------------------------------------------------------------
    fun registerNotification() {
        // 通知
        val data = NotificationData(mNoteId, mFleetGirl, mNoteText?.text.toString())
        val notify = NotificationHelper()
        // The notification id comes from the note id, the same number menuCancelNotify cancels.
        data.notifyId = AppUtils.parseNoteNumber(mNoteId)
        data.bigIcon = mIconFile
        data.group = mSettingCpy.mGroup
        data.isSort = mSettingCpy.mSort
        data.isColor = mSettingCpy.mColor
        data.style = mSettingCpy.mStyle
        data.isProtect = mNote.protectNotify
        notify.showNotification(activity!!, data)
    }

    // テキストサイズ設定情報なるものを返す
    fun getTextSizeEntry(paramIdx: Int): Pair<Int, Float> {
        var idx = paramIdx
        // Only indexes at or past the table end wrap. For example, with a 6-entry table an index
        // of 6 becomes 0 and the result is (0, table[0]).
        if (idx >= mTextSizeTable.size) {
            idx = 0
        }
        val t = mTextSizeTable[idx].toFloat()
        // Returns the possibly wrapped index as well, so callers can store it back.
        return Pair(idx, t)
    }

    //--------------------------------------------------------------------------------
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        Log.d("KiyoshimoX", "NoteEditFragment#onCreateOptionsMenu($mNoteId)")
        // Clearing first removes any items already in the menu before the fragment's menu is
        // inflated.
        menu.clear()
        activity!!.menuInflater.inflate(R.menu.options, menu)
        val item = menu.findItem(R.id.menuShareAction)
        mShareActionProvider =
            MenuItemCompat.getActionProvider(item) as ShareActionProvider
        mShareItem = item
        // Runs the share branch once so the provider has an intent for the initial text.
        onOptionsItemSelected(item)
    }

    //-----------------------------------------------------------------------------
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Stays null for branches that need no message. When it is set, a snackbar is shown at the
        // end.
        var statusMessage: Int? = null

        Log.d("KiyoshimoX", "===> onOptionsItemSelected *** ")
        when (item.itemId) {

            // 共有
            R.id.menuShareAction -> {
                Log.d("KiyoshimoX", "menu ==> menuShareAction")
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, mNoteText?.text.toString())
                    type = "text/plain"
                }
                mShareActionProvider.setShareIntent(sendIntent)
                return true
            }

            // テキストサイズ変更
            R.id.menuTextSize -> {
                // The index is raised before the lookup. From 4 with a 6-entry table it becomes 5,
                // the last entry, so the max message shows. The next tap gives 6, which wraps to
                // 0.
                var csResult = getTextSizeEntry(++mTextSizeIndex)
                mTextSizeIndex = csResult.first
                mNoteText?.setTextSize(csResult.second)
                if (mTextSizeIndex == mTextSizeTable.size - 1) {
                    statusMessage = R.string.msg_textsize_max
                }
            }

            R.id.menuFormatClear -> {
                // setText moves the cursor to the start, so the cursor position is saved first and
                // restored afterwards.
                val selInf = mNoteText?.getSelectionStart()
                mNoteText?.setAutoLinkMask(0)
                // Setting the plain string again drops existing link spans, because the auto link
                // mask is now 0.
                mNoteText?.setText(mNoteText?.text.toString())
                mNoteText?.setSelection(selInf!!)
                statusMessage = R.string.msg_formatclear
            }

            R.id.menuUrlFormat -> {
                // The mask is applied on the next setText. LinkMovementMethod makes the links
                // respond to taps.
                mNoteText?.setAutoLinkMask(Linkify.WEB_URLS)
                val mm = LinkMovementMethod.getInstance()
                mNoteText?.movementMethod = mm
                mNoteText?.setText(mNoteText?.text.toString())
                statusMessage = R.string.msg_urlformat
            }

            // （全ての）通知キャンセル
            R.id.menuCancelNotify -> {
                val notify = activity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val id = AppUtils.parseNoteNumber(mNoteId)
                // Cancels only this note's notification, by the same id that registerNotification
                // uses.
                notify.cancel(id)
                mListener.setNotifyUpdate(true)
                statusMessage = R.string.msg_notifycancel
            }
            R.id.menuCancelAll -> {
                // Cancels ids 0 up to FLEET_MAX minus one, then the group summary separately.
                for (i in 0 until Settings.FLEET_MAX) {
                    val notify =
                        activity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notify.cancel(i)
                }
                val notify = activity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notify.cancel(Settings.GROUP_SUMMARY_ID)
                mListener.setNotifyUpdate(true)
                statusMessage = R.string.msg_notifycancel
            }

            // 通知設定
            R.id.menuRegistNotify -> {
                Log.d("KiyoshimoX", "===> menuRegistNotify")
                registerNotification()
                // After posting, the host is told with false. The cancel branches send true.
                mListener.setNotifyUpdate(false)
                statusMessage = R.string.msg_notification
            }

            // ショートカット
            R.id.menuMakeShortcut -> {
                // From API 26, pinning goes through ShortcutManager. Older versions use the
                // launcher's install shortcut broadcast.
                if (Build.VERSION.SDK_INT >= 26) {
                    // ピン留めショートカットを要求する
                    val context = activity!!
                    val noteId = mNoteId
                    val iconName = mIconFile
                    val label = mFleetGirl
                    val shortcutSeq = mShortcutSeq++
                    val manager = context.getSystemService(ShortcutManager::class.java)
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.setClassName(context, context.packageName + ".MainActivity")
                    // Both branches start the package's MainActivity with the note id under the
                    // FROM_NOTIFY extra.
                    intent.putExtra("FROM_NOTIFY", noteId)
                    // getIdentifier returns 0 when no drawable has that name.
                    val iconResource = context.resources.getIdentifier(iconName, "drawable", context.packageName)
                    val pinnedShortcuts = manager.pinnedShortcuts
                    // The id combines the current pinned count, the icon name and the sequence
                    // number.
                    val shortcutId = "scidx${pinnedShortcuts.size}_${iconName}_$shortcutSeq"
                    val info = ShortcutInfo.Builder(context, shortcutId)
                        .setShortLabel(label)
                        .setIcon(Icon.createWithResource(context, iconResource))
                        .setIntent(intent)
                        .build()
                    // requestPinShortcut returns false when the launcher does not support pinning.
                    // Only then is the error snackbar shown, and the status snackbar is skipped
                    // either way.
                    val result = if (manager.requestPinShortcut(info, null)) pinnedShortcuts.size else -1
                    if (result < 0) {
                        AppUtils.showSnackbar(mRootView, R.string.msg_iconmake_err, Snackbar.LENGTH_LONG)
                    }
                    return true
                } else {
                    // ランチャーへショートカット作成をブロードキャストする
                    val context = activity!!
                    val noteId = mNoteId
                    val iconName = mIconFile
                    val label = mFleetGirl
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.setClassName(context, context.packageName + ".MainActivity")
                    intent.putExtra("FROM_NOTIFY", noteId)
                    val iconResource = context.resources.getIdentifier(iconName, "drawable", context.packageName)
                    val installIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    installIntent.putExtra("android.intent.extra.shortcut.INTENT", intent)
                    val resource = Intent.ShortcutIconResource.fromContext(context, iconResource)
                    installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", resource)
                    installIntent.putExtra("android.intent.extra.shortcut.NAME", label)
                    // Delivery is up to whichever launcher receives the broadcast. The status
                    // message is shown regardless.
                    context.sendBroadcast(installIntent)
                    statusMessage = R.string.msg_make_shortcut
                }
            }

            R.id.menuExSetting -> {
                // Request code 100 is matched in onActivityResult to report a settings change.
                startActivityForResult(Intent(activity, SettingsActivity::class.java), 100)
                return true
            }

            // ＧｏｏｇｌｅＰｌａｙ遷移
            R.id.menuGooglePlay -> {
                val uri = Uri.parse("market://details?id=com.example.kiyoshimox")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Starting the market URI throws when no app can handle it. That failure is turned
                // into a toast.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(activity, getString(R.string.msg_playstore_abort), Toast.LENGTH_SHORT).show()
                }
                return true
            }

            // 艦隊乙女選択画面ＯＰＥＮ
            R.id.menuSelectFleetGirl -> {
                Log.d("KiyoshimoX", "===> menuSelectFleetGirl ***${mNoteId} / $mFleetGirl / $mSettingCpy")
                // Passes the note's current display and notification settings so the selection
                // screen can show them. The result returns under request code 200.
                val intent = Intent(activity, SelectFleetGirlActivity::class.java)
                intent.putExtra("FGCACT_LASTSELECTION_FLEETGIRL", mListener.getLastFleetGirlSelection())
                intent.putExtra("FGCACT_FLEETGIRL", mFleetGirl)
                intent.putExtra("FGCACT_NOTIFYUPDATE", mNote.notifyUpdate)
                intent.putExtra("FGCACT_PROTECTNOTIFY", mNote.protectNotify)
                intent.putExtra("FGCACT_USENYASIFONT", mNote.useNyasiFont)
                intent.putExtra("FGCACT_LINESPACE", mNote.lineSpace)
                startActivityForResult(intent, 200)
                return true
            }
        }

        if (statusMessage != null) {
            AppUtils.showSnackbarOrDefault(mRootView, statusMessage, 0, 4)
            return true
        }

        // Every item id, known or not, is reported as handled.
        return true
    }

    //------------------------------------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Log.d("KiyoshimoX", "===> NoteEditFragment#onActivityResult($requestCode) resultCode=$resultCode")

        // 設定変更を通知
        if (requestCode == 100) {
            AppUtils.showSnackbar(mRootView, R.string.msg_setting_change, Snackbar.LENGTH_LONG)
            mListener.onSettingsChanged()
        }
        // 艦隊選択からのＣＯＭＢＯ結果を反映
        else if (requestCode == 200) {
            // データが無い場合
            if (data == null) return
            // The selection result is used only when data is present and the result is RESULT_OK.
            if (resultCode != Activity.RESULT_OK) return

            // ＣＯＭＢＯ選択画面から情報を、アクティビテイに保存
            Log.d("KiyoshimoX", "結果 ${data.getStringExtra("FGCACT_FLEETGIRL")} / ${data.getStringExtra("FGCACT_ICONFILE")}")
            mFleetGirl = data.getStringExtra("FGCACT_FLEETGIRL")
            mIconFile = data.getStringExtra("FGCACT_ICONFILE")
            // The new fleet girl and icon are handed to the host, which stores them for this note
            // id.
            mListener.saveFleetGirl(mNoteId, mFleetGirl,mIconFile)
            mNote.notifyUpdate = data.getBooleanExtra("FGCACT_NOTIFYUPDATE", false)
            mNote.protectNotify = data.getBooleanExtra("FGCACT_PROTECTNOTIFY", false)
            // The custom font defaults to on when the extra is missing. The other flags default to
            // off and the line spacing to 1.0.
            mNote.useNyasiFont = data.getBooleanExtra("FGCACT_USENYASIFONT", true)
            mNote.lineSpace = data.getFloatExtra("FGCACT_LINESPACE", 1.0F)
            // Passing true makes a turned-off font or 1.0 line spacing take effect, not only
            // non-default values.
            notePageFormat(true)
            Log.d("KiyoshimoX", "結果 $mNote")
        }
    }

}
