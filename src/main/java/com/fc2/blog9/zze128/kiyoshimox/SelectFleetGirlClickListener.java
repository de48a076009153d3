/*
 * Handles clicks for a fleet-girl selection screen, with one listener class serving three buttons
 * chosen by the action code given at construction. For action 1 it reads the chosen spinner entry,
 * its title and icon url from the activity's ItemList, three checkbox states and a line-space
 * float, packs them into an Intent under FGCACT_ keys, and returns it as RESULT_OK before
 * finishing. Action 2 finishes without setting a result here, and action 0 reveals the extra
 * options and hides its own button. All state lives in the target activity's fields, which must be
 * set before a click.
 */
package com.fc2.blog9.zze128.kiyoshimox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.note.edit.ItemList;

import kotlin.jvm.internal.Intrinsics;

public final class SelectFleetGirlClickListener implements View.OnClickListener {
    // 0: show other options, 1: return the selection, 2: cancel
    public final int action;
    /**
     * Cast to SelectFleetGirlActivity in every branch, so any other object causes a
     * ClassCastException at click time.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 1:
                SelectFleetGirlActivity activity = (SelectFleetGirlActivity) target;
                Spinner spinner = activity.mSpnSelectFleetGirl;
                if (spinner == null) {
                    // An unset view or data field ends the click with an exception; throw null
                    // runs if Intrinsics returns.
                    Intrinsics.throwUninitializedPropertyAccessException("mSpnSelectFleetGirl");
                    throw null;
                }
                // The same position indexes both the titles and the data array below, so both must
                // list entries in the spinner's order.
                int selectItem = spinner.getSelectedItemPosition();
                Intent intent = new Intent();
                ItemList itemList = activity.mFleetGirlsData;
                if (itemList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFleetGirlsData");
                    throw null;
                }
                String title = itemList.getTitle(selectItem);
                if (title == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                intent.putExtra("FGCACT_FLEETGIRL", title);
                ItemList.Item[] items = itemList.data;
                if (items == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("data");
                    throw null;
                }
                // A missing item, or one without a url, ends the click with a NullPointerException
                // before any result is set.
                ItemList.Item item = items[selectItem];
                String url;
                if (item != null) {
                    url = item.url;
                } else {
                    url = null;
                }
                if (url == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                intent.putExtra("FGCACT_ICONFILE", url);
                CheckBox checkBox = activity.mChkNotifyUpdate;
                if (checkBox == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mChkNotifyUpdate");
                    throw null;
                }
                intent.putExtra("FGCACT_NOTIFYUPDATE", checkBox.isChecked());
                CheckBox protectNotifyBox = activity.mChkProtectNotify;
                if (protectNotifyBox == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mChkProtectNotify");
                    throw null;
                }
                intent.putExtra("FGCACT_PROTECTNOTIFY", protectNotifyBox.isChecked());
                CheckBox useNyasiFontBox = activity.mChkUseNyasiFont;
                if (useNyasiFontBox == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mChkUseNyasiFont");
                    throw null;
                }
                intent.putExtra("FGCACT_USENYASIFONT", useNyasiFontBox.isChecked());
                Spinner lineSpaceSpinner = activity.mSpnLineSpace;
                if (lineSpaceSpinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSpnLineSpace");
                    throw null;
                }
                int lineSpacePosition = lineSpaceSpinner.getSelectedItemPosition();
                // Line-space positions map to floats in a resource array; for example, position 2
                // with a three-entry array reads entry 2, while position 3 falls back to 0.0f.
                TypedArray values = activity.getResources().obtainTypedArray(R.array.spn_linespace_value);
                intent.putExtra("FGCACT_LINESPACE", values.length() > lineSpacePosition ? values.getFloat(lineSpacePosition, 0.0f) : 0.0f);
                // Recycled only after the value is read, since a recycled TypedArray must not be
                // used again.
                values.recycle();
                // The result is set before finish so the calling activity receives it.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            case 2:
                ((SelectFleetGirlActivity) target).finish();
                return;
            case 0:
                // The button is made INVISIBLE, so it keeps its layout space.
                ((SelectFleetGirlActivity) target).setExtraOptionsVisible(true);
                Button button = ((SelectFleetGirlActivity) target).mBtnOtherOptions;
                if (button != null) {
                    button.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnOtherOptions");
                    throw null;
                }
            default:
                // Any action other than 0, 1 or 2 throws a NullPointerException on click.
                throw null;
        }
    }

    public SelectFleetGirlClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
