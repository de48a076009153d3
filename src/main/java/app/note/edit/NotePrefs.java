/*
 * Holds one note's display and notification settings. The constructor sets defaults.
 * loadPreferences then replaces every field except noteId with values from a SharedPreferences
 * file named after the note id, so each note keeps its own file. toString lists the settings for
 * logging.
 */
package app.note.edit;

import android.content.Context;
import android.content.SharedPreferences;

/* ***************************************************************
 * <p>ノートごとの設定</p>
 * SharedPreferences (ノート ID ごと) から読み込む<br>
 */
public final class NotePrefs {
    public String noteId;           // ノート ID
    public String noteText;
    public boolean notifyUpdate;    // 通知の更新
    public boolean protectNotify;   // 通知の保護
    public boolean useNyasiFont;    // NyasiFont を使う
    public float lineSpace;         // 行間の値
    public int textSizeIndex;       // テキストの表示サイズ
    public int scrollPos;           // スクロールのポジション

    /**
     * The defaults here equal the fallbacks in loadPreferences, so a note with no saved values
     * looks the same before and after loading.
     */
    public NotePrefs(String noteID, String fleetGirl, String iconFile) {
        super();
        this.noteId         = noteID;
        this.noteText       = null;
        this.notifyUpdate   = false;
        this.protectNotify  = false;
        this.useNyasiFont   = true;
        this.lineSpace      = 1.0f;
        this.textSizeIndex  = 4;
        this.scrollPos      = 0;
    }

    public final void loadPreferences(Context context) {
        // The note id is the file name, so a different id opens a different file; MODE_PRIVATE
        // limits the file to this app.
        SharedPreferences prefs = context.getSharedPreferences(this.noteId, Context.MODE_PRIVATE);
        // These key strings must match, letter for letter, the ones used wherever the values are
        // written.
        this.noteText       = prefs.getString("NOTETEXT", null);
        this.notifyUpdate   = prefs.getBoolean("NOTIFYUPATE", false);
        this.protectNotify  = prefs.getBoolean("PROTECTNOTIFY", false);
        this.useNyasiFont   = prefs.getBoolean("USENYASIFONT", true);
        this.lineSpace      = prefs.getFloat("LINESPACE", 1.0F);
        this.textSizeIndex  = prefs.getInt("TEXTSIZEINDEX", 4);
        this.scrollPos      = prefs.getInt("SCROLLPOS", 0);
    }

    @Override
    public String toString() {
        super.toString();

        StringBuilder sb = new StringBuilder();
        sb.append("mNotifyUpdate=");
        sb.append(this.notifyUpdate);
        sb.append(" / mProtectNotify=");
        sb.append(this.protectNotify);
        sb.append(" / mUseNyasiFont=");
        sb.append(this.useNyasiFont);
        sb.append(" / mTextSizeIndex=");
        sb.append(this.textSizeIndex);
        sb.append(" /");
        sb.append("mLineSpace=");
        sb.append(this.lineSpace);
        sb.append(" / mScrollPos=");
        sb.append(this.scrollPos);
        sb.append(" / mNoteText=");
        sb.append(this.noteText);
        return sb.toString();
    }
}
