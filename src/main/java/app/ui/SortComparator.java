package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.AppsListPlaceholderItem;
import com.oblavel.easyslider.OverlayShowingService;

import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * kind selects one of six orderings. The default branch covers 5 and any other value.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object o, Object o2) {
        switch (this.kind) {
            case 0:
                // The operands are swapped, so pairs sort by descending sortKey.
                h3.b_2 pair = (h3.b_2) o2;
                h3.b_2 pair2 = (h3.b_2) o;
                return Float.compare(sortKey((Rect) pair.b, (ViewGroup) pair.a), sortKey((Rect) pair2.b, (ViewGroup) pair2.a));
            case 1:
                String str = ((AppsListPlaceholderItem) o).name;
                String str2 = ((AppsListPlaceholderItem) o2).name;
                // Identical references, including two nulls, compare equal, and a null name sorts
                // first. compareTo is case-sensitive, so "Zoo" precedes "apple".
                if (str != str2) {
                    if (str == null) {
                        return -1;
                    }
                    return str2 == null ? 1 : str.compareTo(str2);
                }
                return 0;
            case 2:
                View view = (View) o;
                View view2 = (View) o2;
                WeakHashMap weakHashMap = s0.o0_2.a;
                float z = s0.g0_2.h(view);
                float z2 = s0.g0_2.h(view2);
                // A larger value sorts first.
                if (z > z2) {
                    return -1;
                }
                return z < z2 ? 1 : 0;
            case 3:
                o1.n_2 task = (o1.n_2) o;
                o1.n_2 task2 = (o1.n_2) o2;
                RecyclerView recyclerView = task.d;
                // Entries with a null d go last. Then entries whose a is true come first, then
                // larger b, then smaller c.
                int i = recyclerView == null ? 1 : 0;
                if (i != (task2.d == null ? 1 : 0)) {
                    return i != 0 ? 1 : -1;
                }
                boolean flag = task.a;
                if (flag == task2.a) {
                    int i2 = task2.b - task.b;
                    if (i2 != 0) {
                        return i2;
                    }
                    int i3 = task.c - task2.c;
                    return i3 != 0 ? i3 : 0;
                }
                return flag ? -1 : 1;
            case 4:
                View view3 = (View) o;
                View view4 = (View) o2;
                // Ascending by top edge.
                return view3.getTop() - view4.getTop();
            default:
                x.f_2 item = (x.f_2) o;
                x.f_2 item2 = (x.f_2) o2;
                return item.b - item2.b;
        }
    }

    // Center coordinate along the overlay's edge, signed by the overlay position
    private float sortKey(Rect rect, View view) {
        // Example: with "left", centerX 100 and translationX 20, the key is -120. A null or
        // unknown position takes the last branch.
        int centerX = (rect.right + rect.left) / 2;
        int centerY = (rect.bottom + rect.top) / 2;
        String position = OverlayShowingService.overlayPosition;
        if ("bottom".equals(position)) {
            return centerY + view.getTranslationY();
        }
        if ("left".equals(position)) {
            return -(centerX + view.getTranslationX());
        }
        if ("right".equals(position)) {
            return centerX + view.getTranslationX();
        }
        return -(centerY + view.getTranslationY());
    }
}
