/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper and reports moves and the drop
 * to a SliderCallback. While dragging, onChildDraw lifts the row once (translationZ 16, scale 1.1)
 * and sets its elevation above every sibling, saving the old value in a view tag. clearView
 * restores that elevation, resets translation, sets released and calls onChildDraw once more so
 * the settle animation runs, then tells the adapter the drag has finished. needsLiftAnimation and
 * released are shared between these calls and switch the row between its lift and settle states.
 */
package app.ui;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.oblavel.easyslider.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.WeakHashMap;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

public final class ShortcutTouchCallback extends ItemTouchHelper.Callback {

	public final SliderCallback adapter;
	/**
	 * True until the lift has started for the current drag; it is set back to true when the row
	 * settles.
	 */
	public boolean needsLiftAnimation;
	/**
	 * Set by clearView so the next onChildDraw plays the settle animation, which then clears it.
	 */
	public boolean released;

	public ShortcutTouchCallback(SliderCallback adapter) {
		super();
		Intrinsics.checkNotNullParameter(adapter, "adapter");

		this.adapter = adapter;
		this.needsLiftAnimation = true;
	}

	public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
		Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");

		View itemView = viewHolder.itemView;
		// The tag holds the elevation saved in onChildDraw; if the tag is missing or not a Float,
		// the elevation is left as it is.
		Object previousElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
		if (previousElevation instanceof Float) {
			float elevation = (Float) previousElevation;
			ViewCompat.setElevation(itemView, elevation);
		}

		// Clearing the tag lets the next drag save the elevation afresh.
		itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
		itemView.setTranslationX(0.0F);
		itemView.setTranslationY(0.0F);
		this.released = true;
		// onFinished rebinds the list, so ItemTouchHelper draws this row no more: it is drawn at
		// rest here, which settles it.
		onChildDraw(new Canvas(), recyclerView, viewHolder, 0.0F, 0.0F, ItemTouchHelper.ACTION_STATE_IDLE, false);
		// Called last, after the row's view state has been reset.
		this.adapter.onFinished();
	}

	public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// Returning true makes ItemTouchHelper treat every move as done; this callback itself only
		// reports the two adapter positions.
		this.adapter.onProgressChanged(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}

	public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
		Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
		// drag in all four directions, no swipe
		return 983055;
	}

	public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int dragState, boolean actionState) {
		Intrinsics.checkNotNullParameter(c, "c");
		Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
		View itemView = viewHolder.itemView;
		float z;
		// needsLiftAnimation starts true, so this runs on the first draw of a drag and animates
		// the row to translationZ 16 and scale 1.1 over 200 ms.
		if (this.needsLiftAnimation) {
			ViewPropertyAnimator liftAnimation = itemView.animate();
			z = 16.0F;
			liftAnimation.translationZ(z);
			liftAnimation.scaleX(1.1F);
			liftAnimation.scaleY(1.1F);
			liftAnimation.setDuration(200L);
			liftAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			liftAnimation.start();
			this.needsLiftAnimation = false;
		}

		// In the call from clearView the lift is usually already spent, so only this branch runs:
		// the row returns to z 0 and scale 1.0, and the lift is re-armed for the next drag.
		if (this.released) {
			ViewPropertyAnimator settleAnimation = itemView.animate();
			z = 0.0F;
			settleAnimation.translationZ(z);
			settleAnimation.scaleX(1.0F);
			settleAnimation.scaleY(1.0F);
			settleAnimation.setDuration(200L);
			settleAnimation.setInterpolator(new AccelerateInterpolator());
			settleAnimation.start();
			this.needsLiftAnimation = true;
			this.released = false;
		}

		// raise the dragged item above all other children, remembering its original elevation
		if (actionState && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
			// Saved before raising so clearView can restore it; the tag check limits this to once
			// per drag.
			Float originalElevation = ViewCompat.getElevation(itemView);
			float highestElevation = 0.0F;
			int i = 0;
			// For example, siblings at elevations 2 and 4 give this row 5; with no other children
			// it gets 1.
			for (int childCount = recyclerView.getChildCount(); i < childCount; ++i) {
				View child = recyclerView.getChildAt(i);
				if (child != itemView) {
					float elevation = ViewCompat.getElevation(child);
					if (elevation > highestElevation) {
						highestElevation = elevation;
					}
				}
			}

			ViewCompat.setElevation(itemView, highestElevation + 1.0F);
			itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
		}

		// Moves the row with the drag offset; clearView later resets both values to 0.
		itemView.setTranslationX(dX);
		itemView.setTranslationY(dY);
	}
}
