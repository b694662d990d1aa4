/*
 * A single Function1 whose behaviour depends on type. Type 0 sets a TextView to the label of an
 * apps-menu mode index. Type 1 turns an edge position string into its localized name through a
 * fragment. Any other type formats one element for a collection's string form.
 */
package app.ui;

import android.widget.TextView;

import com.oblavel.easyslider.FragmentAdvancedSliderExpertModeSelect;
import com.oblavel.easyslider.R;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MultiFunction implements Function1 {
    public final int type;
    public final Object target;

    public MultiFunction(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        int i;
        switch (this.type) {
            case 0:
                TextView textView = (TextView) this.target;
                // Index 0 and any unknown value show the pinned-and-recents label, while 1 and 2
                // choose pinned only and recents only; the call then returns Unit.
                switch (((Integer) obj).intValue()) {
                    case 0:
                        i = R.string.advanced_slider_overlay_apps_mode_pinned_and_recents;
                        break;
                    case 1:
                        i = R.string.advanced_slider_overlay_apps_mode_pinned_only;
                        break;
                    case 2:
                        i = R.string.advanced_slider_overlay_apps_mode_recents_only;
                        break;
                    default:
                        i = R.string.advanced_slider_overlay_apps_mode_pinned_and_recents;
                        break;
                }
                textView.setText(i);
                return Unit.INSTANCE;
            case 1:
                FragmentAdvancedSliderExpertModeSelect fragmentAdvancedSliderExpertModeSelect = (FragmentAdvancedSliderExpertModeSelect) this.target;
                String str = (String) obj;
                // A null pos makes checkNotNullParameter throw before the switch is reached.
                Intrinsics.checkNotNullParameter(str, "pos");
                // Each case label is a string hashCode and is then confirmed with equals, so a
                // colliding string still falls back. Every string other than bottom, top and left,
                // including unknown ones, yields the right label.
                switch (str.hashCode()) {
                    case -1383228885:
                        if (!str.equals("bottom")) {
                            i = R.string.right;
                            break;
                        } else {
                            i = R.string.bottom;
                            break;
                        }
                    case 115029:
                        if (!str.equals("top")) {
                            i = R.string.right;
                            break;
                        } else {
                            i = R.string.top;
                            break;
                        }
                    case 3317767:
                        if (!str.equals("left")) {
                            i = R.string.right;
                            break;
                        } else {
                            i = R.string.left;
                            break;
                        }
                    case 108511772:
                        if (str.equals("right")) {
                            i = R.string.right;
                            break;
                        }
                    // The right case falls through to here when equals fails, which also gives the
                    // right label.
                    default:
                        i = R.string.right;
                        break;
                }
                return fragmentAdvancedSliderExpertModeSelect.getString(i);
            default:
                // An element that is the collection itself prints as (this Collection), so a
                // collection that contains itself does not recurse forever when turned into a
                // string.
                AbstractCollection collectionBase = (AbstractCollection) this.target;
                return obj == collectionBase ? "(this Collection)" : String.valueOf(obj);
        }
    }
}
