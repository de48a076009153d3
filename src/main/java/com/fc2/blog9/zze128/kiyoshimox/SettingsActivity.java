package com.fc2.blog9.zze128.kiyoshimox;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import b.b.c.j;
import b.k.b.a0;
import b.k.b.r;
import b.o.f;

import app.note.edit.SettingsFragment;

/**
 * 設定画面
 */
public final class SettingsActivity extends j implements f.e_2 {

    /**
     * 設定画面の生成時に呼ばれる処理です。
     *
     * @param savedInstanceState 引数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        r supportFragmentManager = v();
        r fragmentManager = supportFragmentManager;
        a0 fragmentTransaction = new b.k.b.a(fragmentManager);
        fragmentTransaction.f(R.id.settings_container, new SettingsFragment());
        fragmentTransaction.c();
    }

    /**
     * AndroidxScreenの子画面が開かれた時に呼ばれる処理です。
     *
     * @param caller 呼び出し元フラグメントです。
     * @param pref   設定項目です。
     * @return 常にtrueです。
     */
    @Override
    public boolean e(f caller, Preference pref) {
        Log.d("KiyoshimoX", "===> SettingsActivity#onPreferenceStartFragment");
        Bundle args = pref.c();
        r fragmentManager = v();
        Fragment fragment = fragmentManager.K().a(getClassLoader(), pref.o);
        fragment.w0(args);
        fragment.C0(caller, 0);
        r fragmentManager2 = v();
        r fragmentManager3 = fragmentManager2;
        b.k.b.a fragmentTransaction = new b.k.b.a(fragmentManager3);
        // The child screen uses the same settings_container as the top-level screen created in
        // onCreate.
        fragmentTransaction.f(R.id.settings_container, fragment);
        // The transaction must be allowed onto the back stack. Otherwise IllegalStateException is
        // thrown before anything is committed, and true is never returned.
        if (!fragmentTransaction.h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        } else {
            fragmentTransaction.g = true;
            fragmentTransaction.i = null;
            fragmentTransaction.c();
            Log.d("KiyoshimoX", "===> " + pref.c() + " / " + fragment);
            return true;
        }
    }

}
