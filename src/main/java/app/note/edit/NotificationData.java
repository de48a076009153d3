/*
 * Carries the values for one note's notification. The long constructor takes every field plus a
 * bit mask: when bit 1<<k is set, the k-th argument, counting from zero, is replaced by a fixed
 * default before the fields are stored. The three-argument constructor sets all eight default
 * bits. equals, hashCode and toString cover all eleven fields.
 */
package app.note.edit;

import kotlin.jvm.internal.Intrinsics;

/**
 * 通知に表示するデータ<br>
 * 最後の引数のビットが立っている引数は既定値に置き換えられる<br>
 */
public final class NotificationData {
    public String noteId;
    public String title;
    public String message;
    public int notifyId;
    public String smallIcon;
    public String bigIcon;

    public boolean isProtect;
    public int group;
    public boolean isSort;
    public boolean isColor;
    public int style;

    public NotificationData(String noteID, String title, String message,
                            int notifyID, String smallIcon, String bigIcon,
                            boolean isProtect, int group, boolean isSort, boolean isColor, int style,
                            int defaultMask) {
        super();
        // Bits 0x1, 0x2 and 0x4 are never tested, so noteID, title and message are always stored
        // as passed. Example: a mask of 0x18 sets notifyID to 100 and smallIcon to "ic_stat_pa"
        // and keeps the rest.
        if ((defaultMask & 0x8) != 0) {
            notifyID = 100;
        }
        if ((defaultMask & 0x10) != 0) {
            smallIcon = "ic_stat_pa";
        }
        if ((defaultMask & 0x20) != 0) {
            bigIcon = "";
        }
        if ((defaultMask & 0x40) != 0) {
            isProtect = false;
        }
        if ((defaultMask & 0x80) != 0) {
            group = 0;
        }
        if ((defaultMask & 0x100) != 0) {
            isSort = true;
        }
        if ((defaultMask & 0x200) != 0) {
            isColor = true;
        }
        if ((defaultMask & 0x400) != 0) {
            style = 0;
        }
        this.noteId = noteID;
        this.title = title;
        this.message = message;
        this.notifyId = notifyID;
        this.smallIcon = smallIcon;
        this.bigIcon= bigIcon;
        this.isProtect = isProtect;
        this.group = group;
        this.isSort= isSort;
        this.isColor = isColor;
        this.style = style;
    }

    /** Every argument after message takes its default. */
    public NotificationData(String noteID, String title, String message) {
        // 0x7F8 is 0x8 through 0x400 combined, so every placeholder here is discarded. The result
        // is notifyId 100, smallIcon "ic_stat_pa", an empty bigIcon, isProtect false, group 0,
        // isSort and isColor true, and style 0.
        this(noteID, title, message, 0, null, null, false, 0, false, false, 0, 0x7F8);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof NotificationData) {
                NotificationData data = (NotificationData)other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so a
                // field that is null on both sides still matches.
                if (Intrinsics.areEqual(this.noteId, data.noteId) && Intrinsics.areEqual(this.title, data.title) && Intrinsics.areEqual(this.message, data.message) && this.notifyId == data.notifyId && Intrinsics.areEqual(this.smallIcon, data.smallIcon) && Intrinsics.areEqual(this.bigIcon, data.bigIcon) && this.isProtect == data.isProtect && this.group == data.group && this.isSort== data.isSort && this.isColor == data.isColor && this.style == data.style) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same eleven fields as equals, combined by the usual multiply-by-31 scheme, so
        // equal objects get equal hash codes; booleans count as 1 or 0.
        int result = this.noteId != null ? this.noteId.hashCode() : 0;
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = result * 31 + (this.message != null ? this.message.hashCode() : 0);
        result = result * 31 + this.notifyId;
        result = result * 31 + (this.smallIcon != null ? this.smallIcon.hashCode() : 0);
        result = result * 31 + (this.bigIcon != null ? this.bigIcon.hashCode() : 0);
        result = result * 31 + (this.isProtect ? 1 : 0);
        result = result * 31 + this.group;
        result = result * 31 + (this.isSort ? 1 : 0);
        result = result * 31 + (this.isColor ? 1 : 0);
        return result * 31 + this.style;
    }

    @Override
    public String toString() {
        return "NotificationData(noteID=" + this.noteId + ", title=" + this.title + ", message=" + this.message
                + ", notifyID=" + this.notifyId + ", smallIcon=" + this.smallIcon + ", bigIcon=" + this.bigIcon
                + ", isProtect=" + this.isProtect + ", group=" + this.group + ", isSort=" + this.isSort
                + ", isColor=" + this.isColor + ", style=" + this.style + ")";
    }

}
