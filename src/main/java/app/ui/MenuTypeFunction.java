/*
 * A one-argument function whose behaviour and argument types depend on mode. Mode 0 takes a
 * MenuOption: if its ordinal is already in the selected list it runs a setter, otherwise it tries
 * to add the option to the editor's layout. Any other mode takes a progress Integer and colours a
 * TextView either red or a stored ColorStateList, depending on where the progress sits relative to
 * a SeekDialogPreference's default. Both modes return Unit.INSTANCE.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.widget.TextView;

import app.menu.MenuOption;
import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.R;
import com.oblavel.easyslider.SeekDialogPreference;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MenuTypeFunction implements Function1 {

	public final int mode;
	/**
	 * In mode 0 the three arguments are the list, the setter and the editor; otherwise they are
	 * the preference, the text view and the colour list.
	 */
	public final Object arg1;
	public final Object arg2;
	public final Object arg3;

	public MenuTypeFunction(Object arg1, Object arg2, Object arg3, int mode) {
		this.mode = mode;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}

	@Override
	public final Object invoke(Object arg) {
		boolean addMenu;
		switch (mode) {
			case 0:
				ArrayList selectedMenu = (ArrayList) this.arg1;
				ActionTask menuSetter = (ActionTask) this.arg2;
				ActivityAdvancedSliderEditViews editViews = (ActivityAdvancedSliderEditViews) this.arg3;
				MenuOption value = ((MenuOption) arg);

				int flags = ActivityAdvancedSliderEditViews.FLAG_NONE;

				Intrinsics.checkNotNullParameter(value, "menuType");
				// The list holds ordinals, so the lookup boxes the ordinal as an Integer.
				if (selectedMenu.contains(value.ordinal())) {
					menuSetter.invoke();
				} else {
					// The option is added only when fitMenuOnScreen returns 0; otherwise nothing
					// changes.
					addMenu = editViews.fitMenuOnScreen(value) == 0;
					if (addMenu) {
						editViews.layoutChanged = true;
						// Recorded in the selection before the menus are redrawn.
						selectedMenu.add(value.ordinal());

						editViews.showAdvancedMenus();
						editViews.hideOptionsMenu();
						editViews.showLongMenuWarning(value);
					}
				}

				return Unit.INSTANCE;
			default:
				SeekDialogPreference pref = (SeekDialogPreference) this.arg1;
				TextView main = (TextView) this.arg2;
				ColorStateList color = (ColorStateList) this.arg3;
				int progress = ((Integer) arg);

				// With no dialog title, the colour is left unchanged.
				if (pref.dialogTitleText != null) {
					// values past the default in the warned direction are shown in red
					addMenu = !pref.reversed && progress > pref.defaultValue || pref.reversed && progress < pref.defaultValue;
					// For example, with default 50 and not reversed, progress 60 turns red while
					// 50 or 40 uses color; when reversed, 40 turns red and 60 does not.
					if (addMenu) {
						// main may be null, in which case only the comparison runs.
						if (main != null) {
							main.setTextColor(androidx.core.content.ContextCompat.getColor(pref.getContext(), R.color.red));
						}
					} else {
						if (main != null) {
							main.setTextColor(color);
						}

					}
				}

				return Unit.INSTANCE;
		}

	}
}
