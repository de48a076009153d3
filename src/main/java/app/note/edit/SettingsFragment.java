package app.note.edit;

import android.os.Bundle;

import b.o.f;

import com.fc2.blog9.zze128.kiyoshimox.R;

public final class SettingsFragment extends f {

    @Override
    public void S() {
        super.S();
    }

    @Override
    public void F0(Bundle bundle, String rootKey) {
        // rootKey is passed through unchanged, together with the preferences XML resource.
        this.H0(R.xml.preferences, rootKey);
    }
}
