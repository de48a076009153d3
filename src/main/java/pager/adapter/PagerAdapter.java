/*
 * Abstract base for pager adapters. Subclasses supply the pages, their titles and state saving.
 * notifyDataSetChanged broadcasts a change in the data to an optional single observer and to the
 * observers registered on the shared observable.
 */
package pager.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages inside of
 * a ViewPager.
 */
public abstract class PagerAdapter {

    public final DataSetObservable observable = new DataSetObservable();
    /**
     * May be null; then only the observable's observers learn of a change.
     */
    public DataSetObserver observer;

    public abstract int getCount();

    public abstract void startUpdate(ViewGroup container);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract void finishUpdate(ViewGroup container);

    public abstract CharSequence getPageTitle(int position);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract void setPrimaryItem(ViewGroup container, int position, Object object);

    public abstract void restoreState(Parcelable state, ClassLoader loader);

    public abstract Parcelable saveState();

    /**
     * Notifies the single observer and then every observer registered on {@link #observable}.
     */
    public void notifyDataSetChanged() {
        synchronized(this) {
            if (observer != null) {
                observer.onChanged();
            }
        }
        // This call runs after the lock is released, so these observers are notified without the
        // adapter's monitor held.
        observable.notifyChanged();
    }
}
