/*
 * Forwards a tap to a MenuTypeFunction with a fixed option: mode 0 passes VOLUME_SLIDER and any
 * other mode passes BRIGHTNESS_SLIDER. A function built in any mode other than 0 would fail when
 * it casts the option to Integer.
 */
package app.ui;

import android.view.View;

import app.menu.MenuOption;
import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;

public final class VolumeBrightnessClickListener implements View.OnClickListener {

	public final int mode;

	public final MenuTypeFunction function;

	public VolumeBrightnessClickListener(MenuTypeFunction function, int mode) {
		this.mode = mode;
		this.function = function;
	}

	@Override
	public final void onClick(View view) {
		MenuTypeFunction function;
		switch (mode) {
			case 0:
				function = this.function;
				int flags = ActivityAdvancedSliderEditViews.FLAG_NONE;
				function.invoke(MenuOption.VOLUME_SLIDER);
				break;
			default:
				function = this.function;
				flags = ActivityAdvancedSliderEditViews.FLAG_NONE;
				function.invoke(MenuOption.BRIGHTNESS_SLIDER);
		}
	}
}
