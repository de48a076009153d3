package app.note.edit;

import android.util.Log;

import b.k.b.r;
import b.k.b.w;

import kotlin.jvm.internal.Intrinsics;

public final class TitleTabAdapter extends w {
    public String[] mTabTitle;
    public int count;

    public TitleTabAdapter(r fm, int count, String[] title, String[] iconFiles) {
        super(fm, 1);
        this.mTabTitle = title;
        this.count = count;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Log.d("KiyoshimoX", "*** KiyoshimoX / position=" + position + " mTabTitle.size=" + this.mTabTitle.length + "***");
        // count is set apart from the title array, so a position outside the array gets a
        // placeholder such as "*** 5 ***" instead of throwing.
        int titles = this.mTabTitle.length;
        if (position < 0 || titles <= position) {
            return "*** " + position + " ***";
        }
        String title = this.mTabTitle[position];
        // A null entry throws NullPointerException instead of returning null.
        if (title == null) {
            Intrinsics.throwNpe();
        }
        return title;
    }
}
