/*
 * Holds the app's settings, which load reads from SharedPreferences. Fleet names and icon names
 * are stored as JSON string arrays and decoded with Gson. When a key is absent, load falls back to
 * string-array resources and then fills blank slots with placeholders. At its end, load keeps a
 * clone in mCpyOriginalData. equals compares only names, icons, last tab and last executed
 * version, so comparing against that snapshot shows whether those values changed. clone copies
 * both arrays so the snapshot and the live object do not share them.
 */
package app.note.edit

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.fc2.blog9.zze128.kiyoshimox.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Settings() : Cloneable {

    /** 現在有効な設定値 */
    var tabCount = 4    // スピナーの数
    var mStyle = 0       // スタイル
    var mGroup = 0       // 通知のグループ(0:オン, 1:グループ化上書き, 2:オフ)
    var mSort = true     // 通知のソート(true:オン, false:オフ)
    var mColor = true    // 通知のカラーリング(true:オン, false:オフ)
    /** 艦隊名リスト */
    var mFleetNames = arrayOfNulls<String>(Settings.FLEET_MAX)
    /** 艦隊アイコンファイル */
    var mIconNames = arrayOfNulls<String>(Settings.FLEET_MAX)
    /** 最後に閲覧していた艦隊 */
    var mLastTab: Int = 0
        /**
         * Outside code can change this only through setLastTab, which checks the range.
         */
        private set

    /** 最後に実行して終了したバージョン */
    var lastExecVer: Int = 0

    /** 最後にステータスを保存/復元した際の状態  */
    var mCpyOriginalData: Settings? = null

    /** preferences */
    lateinit var mPref: SharedPreferences

    /**
     * 設定値をプリファレンスからロードして生成します。<br>
     *
     * @param context コンテキスト
     */
    constructor(context: Context) : this() {
        load(context)
    }

    /**
     * 与えられたオブジェクトが設定値オブジェクトとして自身と同等であるかを判断します。<br>
     * 本メソッドによる比較は以下に限定します。<br>
     * ・艦隊名<br>
     * ・アイコンファイル<br>
     * ・最後に選択していた艦隊<br>
     * ・最後に実行したバージョン<br>
     * <br>
     * 上記項目がすべて同値である場合、本メソッドは true を返します。<br>
     *
     * @param obj 判定対象のオブジェクト
     * @return このオブジェクトが設定値として同値である場合は true。
     */
    override fun equals(obj: Any?): Boolean {
        if (obj == null)
            return false
        if (obj !is Settings)
            return false
        if (obj === this)
            return true

        val h = obj
        // contentEquals compares the arrays slot by slot, and two null slots count as equal.
        if (!h.mFleetNames.contentEquals(mFleetNames))
            return false
        if (!h.mIconNames.contentEquals(mIconNames))
            return false
        if (mLastTab != h.mLastTab)
            return false
        if (lastExecVer != h.lastExecVer)
            return false

        return true
    }

    override fun toString(): String {
        super.toString()
        val sb = StringBuilder()
        sb.append("mTabCount=").append(tabCount)
        sb.append(" / mStyle=").append(mStyle)
        sb.append(" / mGroup=").append(mGroup)
        sb.append(" / mSort=").append(mSort)
        sb.append(" / mColor=").append(mColor)
        sb.append(" / mLastTab=").append(mLastTab)
        sb.append(" / mLastExecVer=").append(lastExecVer)
        sb.append(" / mFleetGirls=").append(mFleetNames.contentToString())
        sb.append(" / mIconFiles=").append(mIconNames.contentToString())
        return sb.toString()
    }

    public override fun clone(): Any {
        try {
            // super.clone copies fields shallowly, so the arrays are cloned here to keep the
            // copy's slots separate. mPref and mCpyOriginalData still point to the same objects as
            // the original.
            val h = super.clone() as Settings
            h.mFleetNames = mFleetNames.clone()
            h.mIconNames = mIconNames.clone()

            return h
        } catch (e: CloneNotSupportedException) {
            // Cannot occur because the class implements Cloneable; it is rethrown as an
            // InternalError.
            throw InternalError(e.toString())
        }

    }

    /**
     * 各種設定値をプリファレンスからロードします。<br>
     *
     * @param context コンテキスト
     */
    fun load(context: Context) {
        val gson = Gson()

        Log.d(LOG_TAG, "===> loadSetting")

        // This is the file name that PreferenceManager.getDefaultSharedPreferences uses, so both
        // read the same values.
        val prefkey = context.packageName + "_preferences"
        mPref = context.getSharedPreferences(prefkey, Context.MODE_PRIVATE)

        // 艦隊名称設定をロードする
        val tmp_fname: Array<String?>
        var fleetNames = mPref.getString(FLEET_NAME, null)

        if (fleetNames == null) {
            tmp_fname = context.resources.getStringArray(R.array.default_fleets)
        } else {
            tmp_fname = gson.fromJson<Array<String?>>(fleetNames, FleetNameListType().type)
        }

        // Copies by index into the fixed array. Slots past the source's length keep their earlier
        // value: null on the first load, or the previous load's value on a reload.
        for (idx in tmp_fname.indices) {
            mFleetNames[idx] = tmp_fname[idx]
        }

        // アイコン設定をロードする
        val tmp_iname: Array<String?>
        val iconNames = mPref.getString(ICON_NAME, null)

        if (iconNames == null) {
            tmp_iname = context.resources.getStringArray(R.array.default_fleets_icon)
        } else {
            tmp_iname = gson.fromJson<Array<String?>>(iconNames, IconNameListType().type)
        }

        for (idx in tmp_iname.indices) {
            mIconNames[idx] = tmp_iname[idx]
        }

        val strFleetNotSet = context.getString(R.string.default_fleet_notset)

        // After this loop every slot of both arrays is non-null and non-empty.
        for (idx in mFleetNames.indices) {
            if (mFleetNames[idx] == null || mFleetNames[idx]!!.isEmpty()) {
                mFleetNames[idx] = strFleetNotSet
            }

            if (mIconNames[idx] == null || mIconNames[idx]!!.isEmpty()) {
                mIconNames[idx] = "ic_errorgirl"
            }
        }

        // その他項目
        tabCount = Integer.parseInt(mPref.getString(TAB_COUNT, Integer.toString(4))!!)
        // These values are stored as strings, so a non-numeric value makes parseInt throw
        // NumberFormatException.
        mStyle = Integer.parseInt(mPref.getString(STYLE, Integer.toString(0))!!)
        mGroup = Integer.parseInt(mPref.getString(GROUP, Integer.toString(0))!!)
        mSort = mPref.getBoolean(SORT, true)
        mColor = mPref.getBoolean(COLOR, true)
        // A stored value of 20 or more throws AssertionError, and a negative value becomes 0.
        setLastTab(mPref.getInt(LAST_TAB, 0))
        lastExecVer = mPref.getInt(LAST_EXEC_VER, 0)

        // Taken after every field is set, so the snapshot equals this object until a compared
        // field changes.
        mCpyOriginalData = this.clone() as Settings
    }

    /** Gson で文字列配列を復元するための型情報 */
    private class FleetNameListType : TypeToken<Array<String?>>()
    /**
     * Subclassing TypeToken keeps the generic array type at runtime, so Gson can rebuild an
     * Array<String?>.
     */
    private class IconNameListType : TypeToken<Array<String?>>()

    /**
     * 艦隊アイコン名を取得します。<br>
     *
     * 艦隊アイコン名がセットされていない場合は、ic_errorgirl のリソース名を返します。<br>
     * システムではこのリソースが設定されていることが動作要件となります。<br>
     *
     * @param aNoteID アイコン名を取得する対象の艦隊
     * @return 艦隊アイコン名(リソース名)
     */
    fun getIconName(aNoteID: String): String {
        /**
         * The number AppUtils.parseNoteNumber returns indexes the array directly, so it must lie
         * between 0 and FLEET_MAX - 1.
         */
        val fleetNumber = AppUtils.parseNoteNumber(aNoteID)
        var fleetIcon: String? = mIconNames[fleetNumber]

        if (fleetIcon == null || fleetIcon.isEmpty()) {
            fleetIcon = "ic_errorgirl"
        }
        return fleetIcon
    }

    /**
     * 艦隊アイコン名を配列の形で取得します。<br>
     *
     * @return 艦隊アイコン名の配列
     */
    val iconNames: Array<String?>
        get() = mIconNames.clone()

    /**
     * 艦隊名称を取得します。<br>
     *
     * @param aNoteID 艦隊名称を取得する対象の艦隊
     * @return 艦隊名称：未設定の場合は "***"
     */
    fun getFleetName(aNoteID: String): String {
        // Same index rule as getIconName. "***" is returned only when a slot is empty, and load
        // never leaves one empty.
        val fleetNumber = AppUtils.parseNoteNumber(aNoteID)
        var fleetname: String? = mFleetNames[fleetNumber]

        if (fleetname == null || fleetname.isEmpty()) {
            fleetname = "***"
        }
        return fleetname
    }

    /**
     * 艦隊名称表示を配列の形で取得します。<br>
     *
     * @return 艦隊名称表示の配列
     */
    val fleetNames: Array<String?>
        get() = mFleetNames.clone()

    /**
     * For example, -3 stores 0, 5 stores 5, and 20 throws AssertionError with ERR_MESSAGE.
     */
    fun setLastTab(lastTab: Int) {
        when {
            lastTab >= FLEET_MAX -> throw AssertionError(ERR_MESSAGE)
            lastTab < 0 -> mLastTab = 0
            else -> mLastTab = lastTab
        }
    }

    /**
     * GROUP_SUMMARY_ID is the ID NotificationHelper posts the group summary under. The key strings
     * name the SharedPreferences entries that load reads.
     */
    companion object {
        /** ログ表示用タグ */
        const val LOG_TAG = "KiyoshimoX"
        /** エラーメッセージ */
        const val ERR_MESSAGE = "error:不正な設定値"
        /** 艦隊名称格納配列要素数 */
        const val FLEET_MAX = 20
        /** グループ化集約時の通知ID */
        const val GROUP_SUMMARY_ID = 200

        /** プリファレンスキー フリートタブカウンタ */
        private const val TAB_COUNT = "TABCOUNT"
        /** プリファレンスキー 見た目 */
        private const val STYLE = "STYLE"
        /** プリファレンスキー グルーピング */
        private const val GROUP = "GROUP"
        /** プリファレンスキー ソート設定 */
        private const val SORT = "SORT"
        /** プリファレンスキー カラー設定 */
        private const val COLOR = "COLOR"
        /** プリファレンスキー 艦隊名称 */
        const val FLEET_NAME = "FLEETGIRL"
        /** プリファレンスキー 艦隊アイコン */
        const val ICON_NAME = "ICONFILE"
        /** プリファレンスキー 最後に表示していたタブ */
        const val LAST_TAB = "LASTTAB"
        /** プリファレンスキー 最後に実行したバージョン */
        const val LAST_EXEC_VER = "LASTEXECVER"
    }
}
