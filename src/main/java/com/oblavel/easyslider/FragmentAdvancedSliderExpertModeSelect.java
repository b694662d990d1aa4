/*
 * Builds a screen with two buttons, one for portrait and one for landscape, whose clicks go to
 * OrientationClickListener. onCreate loads the stored overlay position for each orientation, with
 * "right" for portrait and "bottom" for landscape when nothing is stored. onCreateView uses these
 * positions to set each button's icon, title suffix and summary, and keeps each button's status
 * label. onResume then shows or hides those labels from a per-orientation "expertModeSaved" flag.
 * The label fields are only set between onCreateView and onDestroyView.
 */
package com.oblavel.easyslider;

import android.content.Context;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.function.Function;

import app.storage.TinyDB;

import app.ui.OrientationClickListener;

import app.util.ContextUtilsKt;

/**
 * Fragment which allows to select between portrait/landscape modes for expert mode configuration
 */
public final class FragmentAdvancedSliderExpertModeSelect extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys that onCreate reads; the settings screen puts an empty string under each one
     * when it opens this fragment.
     */
    private static final String ARG_PARAM2 = "param2";

    public String portraitPos; // overlay position: left, right, top or bottom
    /**
     * Stored landscape overlay position, loaded in onCreate with "bottom" as the default. It
     * chooses the landscape summary and the landscape title suffix.
     */
    public String landscapePos;

    /**
     * Status labels of the two buttons, kept from onCreateView so onResume can toggle them. They
     * are null before the view exists and after onDestroyView.
     */
    public TextView portraitStatus;
    public TextView landscapeStatus;

    public FragmentAdvancedSliderExpertModeSelect() {
        // Required empty public constructor
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // The title is set on every resume, so it comes back when this screen returns from the
        // back stack.
        requireActivity().setTitle(R.string.advanced_slider_overlay_select_edit_mode_header);

        // Each label is visible only when the boolean under "expertModeSaved", combined with that
        // orientation's key suffix, is true. The two orientations differ only in the suffix from
        // getPreferenceKeySuffix.
        TextView statusView = portraitStatus;
        if (statusView != null) {
            int newOrientation = Configuration.ORIENTATION_PORTRAIT;
            Context context = requireContext();
            new TinyDB(context.getApplicationContext());
            boolean expertModeSaved = TinyDB.getBoolean(android.support.v4.media.session.ContextUtils.instanceKey("expertModeSaved",
                    ContextUtilsKt.getPreferenceKeySuffix(context, newOrientation)));
            statusView.setVisibility(expertModeSaved ? View.VISIBLE : View.GONE);
        }

        statusView = landscapeStatus;
        if (statusView != null) {
            int newOrientation = Configuration.ORIENTATION_LANDSCAPE;
            Context context = requireContext();
            new TinyDB(context.getApplicationContext());
            boolean expertModeSaved = TinyDB.getBoolean(android.support.v4.media.session.ContextUtils.instanceKey("expertModeSaved",
                    ContextUtilsKt.getPreferenceKeySuffix(context, newOrientation)));
            statusView.setVisibility(expertModeSaved ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString(ARG_PARAM1);
            arguments.getString(ARG_PARAM2);
        }

        new TinyDB(requireContext().getApplicationContext());
        // onCreateView calls equals on both values, so the non-null defaults here are what it
        // relies on when nothing is stored.
        portraitPos = TinyDB.preferences.getString("overlay_pos_portrait", "right");
        landscapePos = TinyDB.preferences.getString("overlay_pos_landscape", "bottom");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View settingsView = inflater.inflate(R.layout.fragment_advanced_slider_expert_mode_select, container, false);

        // Turns a stored position into its localized name. Any value other than the four listed
        // gives null. The landscape title uses this same mapping.
        Function<String, String> portraitPosName = pos -> switch (pos) {
            case "right" -> getString(R.string.right);
            case "left" -> getString(R.string.left);
            case "top" -> getString(R.string.top);
            case "bottom" -> getString(R.string.bottom);
            default -> null;
        };

        int modePort1 = R.string.advanced_slider_overlay_applies_to_mode1;
        int modePort2 = R.string.advanced_slider_overlay_applies_to_mode2;
        // In portrait, a side position (right or left) picks the mode1 summary and anything else
        // picks mode2. For example, the default "right" gives mode1.
        int modePort = (portraitPos.equals("right") || portraitPos.equals("left")) ? modePort1 : modePort2;

        int modeLand1 = R.string.advanced_slider_overlay_applies_to_mode1;
        int modeLand2 = R.string.advanced_slider_overlay_applies_to_mode2;
        // In landscape the rule flips: top or bottom picks mode1. The default "bottom" therefore
        // also gives mode1, while "left" would give mode2.
        int modeLand = (landscapePos.equals("bottom") || landscapePos.equals("top")) ? modeLand1 : modeLand2;

        // portrait edit button
        {
            int texViewId = R.id.status;
            View viewBtn = settingsView.findViewById(R.id.btnModePortrait);
            {
                int iconId = R.id.icon;
                // Converts 24 dp to pixels, and the cast truncates the result; at a density of 2.0
                // this gives 48 px. The same value is used for width and height, so the icon stays
                // square.
                int width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 24,
                        settingsView.getResources().getDisplayMetrics());

                {
                    View icon = viewBtn.findViewById(iconId);
                    icon.setBackgroundResource(R.drawable.baseline_stay_current_portrait_24);
                    icon.getLayoutParams().width = width;
                    icon.getLayoutParams().height = width;
                }

                ((TextView) viewBtn.findViewById(R.id.title)).
                        setText(getString(R.string.portrait) + " (" + portraitPosName.apply(portraitPos) + ")");
                ((TextView) viewBtn.findViewById(R.id.summary)).setText(modePort);

                // Kept for onResume. Its "enabled" text is fixed here, and later only its
                // visibility changes.
                portraitStatus = viewBtn.findViewById(texViewId);
                ((TextView) viewBtn.findViewById(texViewId)).setText(R.string.enabled);
            }//viewBtn
            // Code 0 marks the portrait button; the landscape button passes 1 to the same listener
            // type.
            viewBtn.setOnClickListener(new OrientationClickListener(this, 0));
        }


        // landscape edit button
        {
            int texViewId = R.id.status;
            View viewBtn = settingsView.findViewById(R.id.btnModeLandscape);

            {
                int iconId = R.id.icon;
                int width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 24,
                        settingsView.getResources().getDisplayMetrics());

                {
                    View icon = viewBtn.findViewById(iconId);
                    icon.setBackgroundResource(R.drawable.baseline_stay_current_landscape_24);
                    icon.getLayoutParams().width = width;
                    icon.getLayoutParams().height = width;
                }

                ((TextView) viewBtn.findViewById(R.id.title)).
                        setText(getString(R.string.landscape) + " (" + portraitPosName.apply(landscapePos) + ")");
                ((TextView) viewBtn.findViewById(R.id.summary)).setText(modeLand);

                landscapeStatus = viewBtn.findViewById(texViewId);
                ((TextView) viewBtn.findViewById(texViewId)).setText(R.string.enabled);
            }//viewBtn
            viewBtn.setOnClickListener(new OrientationClickListener(this, 1));
        }


        return settingsView;
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With the references dropped after the view is torn down, onResume's null checks skip the
        // labels until onCreateView sets them again.
        if (portraitStatus != null)
            portraitStatus = null;
        if (landscapeStatus != null)
            landscapeStatus = null;
    }

}
