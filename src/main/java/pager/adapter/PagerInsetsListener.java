package pager.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    /**
     * This Rect is reused and overwritten on every call to onApplyWindowInsets, so its values hold only until the
     * next call.
     */
    public final Rect insets;

    /**
     * Creates a new {@code PagerInsetsListener} for the specified
     * {@code ViewPager}.
     *
     * @param pager The {@code ViewPager}.
     */
    public PagerInsetsListener(ViewPager pager) {
        super();
        this.pager = pager;
        this.insets = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat systemInsets = ViewCompat.onApplyWindowInsets(view, insets);
        // When isConsumed() is true, the result is returned before any child is visited, and insets keeps
        // its previous values.
        if (systemInsets.isConsumed()) {
            return systemInsets;
        }

        // Capture the minimum inset of each edge across all paged children
        Rect minInsets = this.insets;
        minInsets.left = systemInsets.getSystemWindowInsetLeft();
        minInsets.top = systemInsets.getSystemWindowInsetTop();
        minInsets.right = systemInsets.getSystemWindowInsetRight();
        minInsets.bottom = systemInsets.getSystemWindowInsetBottom();

        // Children can only lower an edge below its starting value. With no children, the starting
        // values pass through unchanged.
        for (int i = 0, c = pager.getChildCount(); i < c; ++i) {
            final View child = pager.getChildAt(i);
            final WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(child, systemInsets);
            minInsets.left = Math.min(childInsets.getSystemWindowInsetLeft(),
                    minInsets.left);
            minInsets.top = Math.min(childInsets.getSystemWindowInsetTop(),
                    minInsets.top);
            minInsets.right = Math.min(childInsets.getSystemWindowInsetRight(),
                    minInsets.right);
            minInsets.bottom = Math.min(childInsets.getSystemWindowInsetBottom(),
                    minInsets.bottom);
        }

        return systemInsets.replaceSystemWindowInsets(
                minInsets.left, minInsets.top, minInsets.right, minInsets.bottom);
    }
}
