package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.AppsListPlaceholderItem;
import com.oblavel.easyslider.OverlayShowingService;

import java.util.Comparator;
import java.util.WeakHashMap;

import kotlin.Pair;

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
                Pair secondPair = (Pair) o2;
                Pair firstPair = (Pair) o;
                return Float.compare(sortKey((Rect) secondPair.getSecond(), (ViewGroup) secondPair.getFirst()), sortKey((Rect) firstPair.getSecond(), (ViewGroup) firstPair.getFirst()));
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
                float z = ViewCompat.getZ(view);
                float z2 = ViewCompat.getZ(view2);
                // A larger value sorts first.
                if (z > z2) {
                    return -1;
                }
                return z < z2 ? 1 : 0;
            case 3:
                Task task = (Task) o;
                Task task2 = (Task) o2;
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
                SolverVariable item = (SolverVariable) o;
                SolverVariable item2 = (SolverVariable) o2;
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

    /**
     * A RecyclerView prefetch task as kind 3 orders it. RecyclerView keeps its own task class
     * (GapWorker.Task) package-private, so this stands in for it with the same fields.
     */
    public static final class Task {
        /** immediate, view velocity, distance to the item, and the RecyclerView, as the comparator reads them */
        public boolean a;
        public int b;
        public int c;
        public RecyclerView d;
    }

    /**
     * A constraint-solver variable as the default kind orders it, by id. ConstraintLayout's own
     * SolverVariable is in constraintlayout-core, which is only on the runtime class path, so this
     * stands in for it.
     */
    public static final class SolverVariable {
        /** the variable's id */
        public int b;
    }
}
