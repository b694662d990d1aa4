/*
 * Turns the checked radio button into a mode number, then stores it in the shared int holder,
 * passes it to the callback and refreshes the editor views, in that order.
 */
package app.ui;

import android.widget.RadioGroup;

import com.oblavel.easyslider.ActivityAdvancedSliderEditViews;
import com.oblavel.easyslider.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Synchronizes radio-button selection with the shared mode callback and editor state.
 */
public final class RadioModeListener implements RadioGroup.OnCheckedChangeListener {
  /**
   * Shared holder that ends up holding the last mode chosen through this listener.
   */
  public final Ref.IntRef state;
  public final MultiFunction modeCallback;
  public final ActivityAdvancedSliderEditViews views;

  public RadioModeListener(Ref.IntRef state, MultiFunction modeCallback, ActivityAdvancedSliderEditViews views) {
    this.state = state;
    this.modeCallback = modeCallback;
    this.views = views;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
    int flagNone = ActivityAdvancedSliderEditViews.FLAG_NONE;
    Intrinsics.checkNotNullParameter(group, "group");
    int mode = 0;
    // Pinned-only gives 1 and recents-only gives 2; any other id, including -1 when the selection
    // is cleared, gives 0.
    switch (checkedId) {
      case R.id.radPinnedOnly:
        mode = 1;
        break;
      case R.id.radRecentsOnly:
        mode = 2;
        break;
    }
    state.element = mode;
    modeCallback.invoke(mode);
    views.refreshViews();
  }
}
