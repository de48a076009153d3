/*
 * Shows a one-button alert whose title, button label and message come from string resources.
 * newInstance resolves the three resource IDs and stores the text as fragment arguments. onCreate
 * copies the arguments into the fields, and onCreateDialog, which the fragment lifecycle calls
 * after onCreate, builds the AlertDialog from those fields. Because the text lives in the
 * arguments, it is restored when the fragment is recreated.
 */
package app.note.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import kotlin.text.StringsKt;

public final class AlertDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Only onCreate fills these fields, from the arguments; newInstance never sets them directly.
     */
    public String title;
    public final String tag;
    public String button;
    public String message;

    public static AlertDialogFragment newInstance(Context context, int titleID, int buttonID, int msgID) {
        String title = context.getString(titleID);

        String button = context.getString(buttonID);

        String msg = context.getString(msgID);

        AlertDialogFragment alert = new AlertDialogFragment();

        // The strings are resolved once here and stored as arguments. The keys must match the ones
        // read back in onCreate.
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("BUTTON", button);
        args.putString("MSG", msg);
        alert.setArguments(args);

        return alert;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws NullPointerException when getActivity() returns null.
        FragmentActivity activity = this.getActivity();
        if(activity == null) {
            throw new NullPointerException();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        Log.d(this.tag, "onCreateDialog" + this.title + ' ' + this.message);

        builder.setTitle(this.title);

        // trimMargin strips leading whitespace up to and including "|" on each line and drops a
        // blank first and last line, so "  |One\n  |Two" becomes "One\nTwo". A null message
        // becomes the text "null".
        String msg = StringsKt.trimMargin(String.valueOf(this.message), "|");
        builder.setMessage(msg);

        // A null listener means a tap on the button only dismisses the dialog.
        builder.setPositiveButton(this.button, null);

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields stay null, and onCreateDialog then uses a null title and button.
        Bundle args = this.getArguments();
        if (args != null) {
            this.title = args.getString("TITLE");

            this.button = args.getString("BUTTON");

            this.message = args.getString("MSG");

            Log.d(this.tag, "onCreate mTitle=" + this.title + " / mButton=" + this.button + " / mMsg=" + this.message);
        }
    }

    public AlertDialogFragment() {
        this.tag = "KiyoshimoX";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
