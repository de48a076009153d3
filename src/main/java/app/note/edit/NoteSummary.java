/*
 * Holds a note's id, text, icon file name and a protect flag that starts as false.
 */
package app.note.edit;

public final class NoteSummary {
    public String noteId;   // ノート ID
    public String text;
    public String iconFile; // アイコンファイル名
    public Boolean protectNotify;

    // コンストラクタ
    public NoteSummary() {
        this.protectNotify = false;
    }
}
