/*
 * Shows the settings screen inflated from R.xml.preferences; a non-null rootKey starts the screen
 * at that nested preference screen instead of the root.
 */
package app.note.edit;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.fc2.blog9.zze128.kiyoshimox.R;

public final class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        this.setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
