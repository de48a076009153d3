/*
 * Shows a dialog-style screen for picking a fleet girl and display options. onCreate binds the
 * views, wires the three buttons to one listener class told apart by an index, and hides the extra
 * options. It parses the comma-separated fleet_girls array into an ItemList and maps each item
 * into a NoteSummary for the spinner adapter. It then presets the checkboxes, the line-spacing
 * spinner and the fleet girl spinner from Intent extras.
 */
package com.fc2.blog9.zze128.kiyoshimox;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.note.edit.FleetSpinnerAdapter;
import app.note.edit.ItemList;
import app.note.edit.NoteSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 艦娘選択ダイアログ
 */
public final class SelectFleetGirlActivity extends AppCompatActivity {

    /**
     * Log tag shared by each Log.d call in this activity.
     */
    public final String tag = "KiyoshimoX";
    public Spinner mSpnSelectFleetGirl;
    public CheckBox mChkNotifyUpdate;
    public Button mBtnOtherOptions;
    public CheckBox mChkProtectNotify;
    public CheckBox mChkUseNyasiFont;
    public Spinner mSpnLineSpace;
    public Button mBtnOK;
    public Button mBtnCancel;
    /**
     * Parsed rows of the fleet_girls array; both the spinner contents and the initial selection
     * are read from it.
     */
    public ItemList mFleetGirlsData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_fleetgirl);

        mSpnSelectFleetGirl = findViewById(R.id.spnFleetGirl);
        mChkNotifyUpdate = findViewById(R.id.chkNotifyUpdate);
        mBtnOtherOptions = findViewById(R.id.btnOtherOptions);
        mChkProtectNotify = findViewById(R.id.chkProtectNotify);
        mChkUseNyasiFont = findViewById(R.id.chkUseNyasiFont);
        mSpnLineSpace = findViewById(R.id.spnLineSpace);
        mBtnOK = findViewById(R.id.btnOK);
        mBtnCancel = findViewById(R.id.btnCancel);

        // イベントハンドラ生成
        mBtnOtherOptions.setOnClickListener(
                new SelectFleetGirlClickListener(0,
                        this));
        mBtnOK.setOnClickListener(
                new SelectFleetGirlClickListener(1,
                        this));
        mBtnCancel.setOnClickListener(
                new SelectFleetGirlClickListener(2,
                        this));

        // 拡張項目を隠す
        setExtraOptionsVisible(false);

        // 艦娘データ読み込み（各行はカンマ区切り）
        ItemList fleetGirlsData = new ItemList();
        this.mFleetGirlsData = fleetGirlsData;
        String[] fleetGirls = getResources().getStringArray(R.array.fleet_girls);
        fleetGirlsData.data = new ItemList.Item[fleetGirls.length];
        for (int i = 0; i < fleetGirls.length; i++) {
            // The -1 limit keeps trailing empty fields, so a row such as "k,n,i,,u," still yields
            // six columns; every row needs at least three, for key, name and info.
            List<String> columns = Arrays.asList(fleetGirls[i].split(",", -1));
            ItemList.Item item = new ItemList.Item();
            fleetGirlsData.data[i] = item;
            item.key = columns.get(0);
            item.name = columns.get(1);
            item.info = columns.get(2);
            // Column 4, when present, is the icon URL; column 5 marks the row new only when it
            // equals New ignoring case, so "a,b,c,,icon,new" gives url icon and isNew true.
            if (columns.size() > 4) {
                item.url = columns.get(4);
            }
            item.isNew = columns.size() > 5 && columns.get(5).equalsIgnoreCase("New");
        }

        // 艦娘スピナー初期化
        ArrayList<NoteSummary> dataSet = new ArrayList<>();
        FleetSpinnerAdapter adapter = new FleetSpinnerAdapter(this, dataSet);
        ArrayList<NoteSummary> summaries = new ArrayList<>();
        Log.d(tag, "*** itemset *** count=" + this.mFleetGirlsData.getCount());
        int itemCount = this.mFleetGirlsData.getCount();
        for (int i = 0; i < itemCount; i++) {
            // The NoteSummary fields carry other data here: text holds the name, iconFile the URL,
            // noteId the info column and protectNotify the new flag.
            NoteSummary summary = new NoteSummary();
            ItemList.Item item = this.mFleetGirlsData.data[i];
            summary.text = item != null ? item.name : null;
            summary.iconFile = item != null ? item.url : null;
            ItemList.Item current = this.mFleetGirlsData.data[i];
            summary.noteId = current != null ? current.info : null;
            summary.protectNotify = current != null ? Boolean.valueOf(current.isNew) : null;
            summaries.add(summary);
        }
        adapter.data = summaries;
        Log.d(tag, "*** itemset End ***");
        mSpnSelectFleetGirl.setAdapter(adapter);

        // 行間スピナー初期化
        ArrayAdapter<CharSequence> adapterLineSpace = ArrayAdapter.createFromResource(this,
                R.array.spn_linespace,
                android.R.layout.simple_spinner_item);
        adapterLineSpace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnLineSpace.setAdapter(adapterLineSpace);

        // 更新通知
        mChkNotifyUpdate.setChecked(getIntent().getBooleanExtra("FGCACT_NOTIFYUPDATE", false));
        // 通知保護
        mChkProtectNotify.setChecked(getIntent().getBooleanExtra("FGCACT_PROTECTNOTIFY", false));
        // フォント使用
        mChkUseNyasiFont.setChecked(getIntent().getBooleanExtra("FGCACT_USENYASIFONT", true));

        // 行間スピナー
        float linespace = getIntent().getFloatExtra("FGCACT_LINESPACE", 1.0f);

        // 行間値を取得するResource
        TypedArray array = getResources().obtainTypedArray(R.array.spn_linespace_value);
        // Picks the first entry in spn_linespace_value exactly equal to the FGCACT_LINESPACE
        // extra, which defaults to 1.0; with no match the selection stays at 0. The labels in
        // spn_linespace and these values are paired by position. If the values were 1.0, 1.5, 2.0
        // and the extra 1.5, index 1 is chosen; since the comparison is exact, 1.49 would match
        // nothing.
        int count = array.length();
        int sel_idx = 0;
        for (int i = 0; i < count; i++) {
            if (array.getFloat(i, 0.0f) == linespace) {
                sel_idx = i;
                break;
            }
        }
        // A TypedArray must be recycled once read, so it is released before the selection is
        // applied.
        array.recycle();
        mSpnLineSpace.setSelection(sel_idx);

        // 旗艦名スピナー
        String curTitle = getIntent().getStringExtra("FGCACT_FLEETGIRL");
        // 選択位置
        String title = null;
        int selectIndex = 0;
        // Selects the row whose title equals the FGCACT_FLEETGIRL extra; if the extra is missing
        // or matches no row, the first row is selected.
        for (int i = 0, size = this.mFleetGirlsData.getCount(); i < size; i++) {
            title = this.mFleetGirlsData.getTitle(i);
            if (title != null && title.equals(curTitle)) {
                selectIndex = i;
                break;
            }
        }
        mSpnSelectFleetGirl.setSelection(selectIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(tag, "===> SelectFleetGirlActivity#onPause");
    }

    /**
     * 拡張項目の表示設定
     * @param visible
     *          true              表示します
     *          false             非表示にします
     */
    public void setExtraOptionsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden options take no room in the layout.
        mChkProtectNotify.setVisibility(visible ? View.VISIBLE : View.GONE);
        mChkUseNyasiFont.setVisibility(visible ? View.VISIBLE : View.GONE);
        mSpnLineSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
