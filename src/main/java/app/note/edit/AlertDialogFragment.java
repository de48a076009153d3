package app.note.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import b.b.c.i;
import b.k.b.e_2;

import kotlin.jvm.internal.Intrinsics;

public final class AlertDialogFragment extends b.k.b.c_2 {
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
        // read back in M.
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("BUTTON", button);
        args.putString("MSG", msg);
        alert.w0(args);

        return alert;
    }

    @Override
    public Dialog G0(Bundle savedInstanceState) {
        // Throws NullPointerException when i() returns null.
        e_2 activity = this.i();
        if(activity == null) {
            Intrinsics.throwNpe();
        }
        i.a builder = new i.a(activity);

        Log.d(this.tag, "onCreateDialog" + this.title + ' ' + this.message);

        String title = this.title;
        builder.a.d = title;

        // String.valueOf turns a null message into the text "null" before it is passed on.
        String msg = d.n.c_2.j(String.valueOf(this.message), null, 1);
        builder.a.f = msg;

        builder.b(this.button, null);

        i dialog = builder.a();
        return dialog;
    }

    @Override
    public void M(Bundle savedInstanceState) {
        super.M(savedInstanceState);
        // Without arguments, the fields stay null, and G0 then uses a null title and button.
        Bundle args = this.h;
        if (args != null) {
            this.title = args != null ? args.getString("TITLE") : null;

            args = this.h;
            this.button = args != null ? args.getString("BUTTON") : null;

            args = this.h;
            this.message = args != null ? args.getString("MSG") : null;

            Log.d(this.tag, "onCreate mTitle=" + this.title + " / mButton=" + this.button + " / mMsg=" + this.message);
        }
    }

    public AlertDialogFragment() {
        this.tag = "KiyoshimoX";
    }

    @Override
    public void S() {
        super.S();
    }
}
