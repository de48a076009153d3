/*
 * Fills the about-app preference screen from an XML resource and sets the summaries of two entries
 * found by key. The first summary joins the long app name, the installed version name read from
 * the package manager, and three caption strings. The second summary holds a single caption.
 */
package com.fc2.blog9.zze128.kiyoshimox;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.preference.Preference;

import androidx.preference.PreferenceFragmentCompat;

import kotlin.text.StringsKt;

/**
 * アプリケーション概要
 */
public final class AboutAppFragment extends PreferenceFragmentCompat {

    /**
     * Set in onCreatePreferences; stays null if the XML has no matching key, which the null checks
     * below allow for.
     */
    public Preference aboutAppPreference;
    public Preference useMaterialPreference;

    public AboutAppFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.aboutapp, rootKey);

        // 項目
        aboutAppPreference = findPreference("ABOUTAPP");
        useMaterialPreference = findPreference("USEMATERIAL");

        // バージョン番号を取得
        String versionName;
        try {
            Activity activity = getActivity();
            PackageManager packageManager = activity != null ? activity.getPackageManager() : null;
            // Looks up this app's own package; only versionName is read from the result.
            PackageInfo packageInfo = activity == null || packageManager == null ? null : packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            versionName = packageInfo != null ? packageInfo.versionName : null;
            if (versionName == null) {
                throw new NullPointerException();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the version is left empty, so the summary still shows
            // the app name followed by a space.
            versionName = "";
        }

        // 概要設定
        String appName = getString(R.string.app_name_long) + " " + versionName;
        // trimMargin strips each line up to and including its leading '|', so the indented caption
        // lines end up flush; the first line has no '|' and is kept as is, giving four lines.
        String summary = StringsKt.trimMargin(appName + "\n" +
                "            |" + getString(R.string.caption_reprogrammed) + "\n" +
                "            |" + getString(R.string.caption_copyright) + "\n" +
                "            |" + getString(R.string.caption_copyright_ex), "|"
        );
        if (aboutAppPreference != null) {
            aboutAppPreference.setSummary(summary);
        }

        String usemat = StringsKt.trimMargin("\n" +
                "            " + getString(R.string.caption_usematerial), "|"
        );
        if (useMaterialPreference != null) {
            useMaterialPreference.setSummary(usemat);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
