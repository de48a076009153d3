/*
 * Supplies the tabbed pager with one note editor per page and labels the tabs from the title
 * array. Each editor learns which note to edit through its arguments. The page count is given
 * separately, so it can differ from the number of titles.
 */
package app.note.edit;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class TitleTabAdapter extends FragmentPagerAdapter {
    public String[] mTabTitle;
    public int count;

    public TitleTabAdapter(FragmentManager fm, int count, String[] title, String[] iconFiles) {
        // With this behavior only the visible page's fragment is resumed; the other pages stop at
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mTabTitle = title;
        this.count = count;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * The note id has the form AutoExecActivity builds, so AppUtils.parseNoteNumber gives the
     * position back.
     */
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("NOTEEDIT_NOTEID", String.format("NOTE_%02d", position));
        NoteEditFragment fragment = new NoteEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Log.d("KiyoshimoX", "*** KiyoshimoX / position=" + position + " mTabTitle.size=" + this.mTabTitle.length + "***");
        int titles = this.mTabTitle.length;
        // A position outside the title array yields a placeholder such as "*** 7 ***" rather than
        // throwing.
        if (position < 0 || titles <= position) {
            return "*** " + position + " ***";
        }
        String title = this.mTabTitle[position];
        if (title == null) {
            throw new NullPointerException();
        }
        return title;
    }
}
