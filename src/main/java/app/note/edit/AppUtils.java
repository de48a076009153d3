/*
 * Static helpers for the note screens: reading the installed app's version code, turning a note id
 * into its number, and showing a snackbar whose text comes from a string resource.
 */
package app.note.edit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class AppUtils {

    public static final long getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        long versionCode = 0;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // API 28 added the long version code; older releases only offer the int field.
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    // Parses the part after the first "_" (or the whole ID if there is none) as a number
    public static final int parseNoteNumber(String noteID) {
        String number = noteID;
        int index = noteID.indexOf("_");
        if (index != -1) {
            number = noteID.substring(1 + index, noteID.length());
        }
        // Example: "NOTE_03" gives "03" and so 3. Only the first underscore splits, so any
        // remainder that is not a plain integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(number);
    }

    public static final void showSnackbar(final View view, int resID, int duration) {
        if (view == null) {
            throw new NullPointerException();
        }
        Snackbar.make(view, view.getResources().getText(resID), duration).show();
    }

    public static void showSnackbarOrDefault(View view, int resID, int duration, int defaultMask) {
        // Bit 0x4 stands for the third argument, duration, which then becomes Snackbar.LENGTH_SHORT.
        if ((defaultMask & 4) != 0) {
            duration = Snackbar.LENGTH_SHORT;
        }

        showSnackbar(view, resID, duration);
    }
}
