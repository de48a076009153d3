/*
 * Hosts the settings screens in one container. onCreate places SettingsFragment in
 * settings_container. Each preference that names a fragment class opens that class in the same
 * container through onPreferenceStartFragment, pushed onto the back stack so Back returns to the
 * previous screen.
 */
package com.fc2.blog9.zze128.kiyoshimox;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import app.note.edit.SettingsFragment;

/**
 * 設定画面
 */
public final class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * 設定画面の生成時に呼ばれる処理です。
     *
     * @param savedInstanceState 引数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the container holds a single settings screen at a time.
        fragmentTransaction.replace(R.id.settings_container, new SettingsFragment());
        fragmentTransaction.commit();
    }

    /**
     * AndroidxScreenの子画面が開かれた時に呼ばれる処理です。
     *
     * @param caller 呼び出し元フラグメントです。
     * @param pref   設定項目です。
     * @return 常にtrueです。
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Log.d("KiyoshimoX", "===> SettingsActivity#onPreferenceStartFragment");
        Bundle args = pref.getExtras();
        // Builds the fragment class named by the preference through the fragment factory, hands it
        // the preference extras as arguments and marks the calling screen as its target with
        // request code 0.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.settings_container, fragment);
        // The back-stack entry is what lets Back return to the caller; returning true tells the
        // preference library the navigation was handled here.
        if (!fragmentTransaction.isAddToBackStackAllowed()) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        } else {
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            Log.d("KiyoshimoX", "===> " + pref.getExtras() + " / " + fragment);
            return true;
        }
    }

}
