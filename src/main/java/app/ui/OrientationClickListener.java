/*
 * Opens the slider-views edit activity from the expert mode select screen, passing the orientation
 * to edit as a string extra.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.FragmentAdvancedSliderExpertModeSelect;

public final class OrientationClickListener implements View.OnClickListener {

    public final int mode;
    public final FragmentAdvancedSliderExpertModeSelect fragment;

    public OrientationClickListener(FragmentAdvancedSliderExpertModeSelect fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int i = this.mode;
        FragmentAdvancedSliderExpertModeSelect preferenceFragment = this.fragment;
        // Mode 0 asks for portrait; every other value, not only 1, asks for landscape, and the two
        // intents differ only in that extra.
        if (i != 0) {
            Intent intent = new Intent(preferenceFragment.requireContext(), ActivityAdvancedSliderEditViews.class);
            intent.putExtra("orientation", "landscape");
            preferenceFragment.startActivity(intent);
            return;
        }
        Intent intent2 = new Intent(preferenceFragment.requireContext(), ActivityAdvancedSliderEditViews.class);
        intent2.putExtra("orientation", "portrait");
        preferenceFragment.startActivity(intent2);
    }

}
