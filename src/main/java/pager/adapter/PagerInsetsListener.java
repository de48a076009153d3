package pager.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import b.h.j.k;
import b.h.j.n;
import b.h.j.w;

public class PagerInsetsListener implements k {
    public final ViewPager pager;
    /**
     * This Rect is reused and overwritten on every call to a, so its values hold only until the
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
    public w a(View view, w insets) {
        w systemInsets = n.o(view, insets);
        // When g() is true, the result is returned before any child is visited, and insets keeps
        // its previous values.
        if (systemInsets.g()) {
            return systemInsets;
        }

        // Capture the minimum inset of each edge across all paged children
        Rect minInsets = this.insets;
        minInsets.left = systemInsets.b();
        minInsets.top = systemInsets.d();
        minInsets.right = systemInsets.c();
        minInsets.bottom = systemInsets.a();

        // Children can only lower an edge below its starting value. With no children, the starting
        // values pass through unchanged.
        for (int i = 0, c = pager.getChildCount(); i < c; ++i) {
            final View child = pager.getChildAt(i);
            final w childInsets = n.d(child, systemInsets);
            minInsets.left = Math.min(childInsets.b(),
                    minInsets.left);
            minInsets.top = Math.min(childInsets.d(),
                    minInsets.top);
            minInsets.right = Math.min(childInsets.c(),
                    minInsets.right);
            minInsets.bottom = Math.min(childInsets.a(),
                    minInsets.bottom);
        }

        return systemInsets.h(
                minInsets.left, minInsets.top, minInsets.right, minInsets.bottom);
    }
}
