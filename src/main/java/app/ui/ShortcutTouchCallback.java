package app.ui;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.oblavel.easyslider.R;
import s3.Intrinsics;

import java.util.WeakHashMap;

/**
 * Drag-only touch callback. It lifts and enlarges the dragged row, then settles it back after
 * release.
 */
public final class ShortcutTouchCallback extends o1.t_2 {

	public final SliderCallback adapter;
	public boolean needsLiftAnimation;
	public boolean released;

	public ShortcutTouchCallback(SliderCallback adapter) {
		Intrinsics.e(adapter, "adapter");
		super();

		this.a = -1;
		this.adapter = adapter;
		this.needsLiftAnimation = true;
	}

	/**
	 * Restores the elevation saved at drag start and clears the translation. released makes the
	 * next draw run the settle animation.
	 */
	public final void d(RecyclerView recyclerView, o1.i1_2 viewHolder) {
		Intrinsics.e(recyclerView, "recyclerView");
		Intrinsics.e(viewHolder, "viewHolder");

		View itemView = viewHolder.a;
		Object previousElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
		if (previousElevation instanceof Float) {
			float elevation = (Float) previousElevation;
			WeakHashMap viewMap = s0.o0_2.a;
			s0.g0_2.k(itemView, elevation);
		}

		// The tag is cleared so the next drag records a fresh original elevation.
		itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
		itemView.setTranslationX(0.0F);
		itemView.setTranslationY(0.0F);
		this.released = true;
	}

	public final int e(RecyclerView recyclerView, o1.i1_2 viewHolder) {
		Intrinsics.e(recyclerView, "recyclerView");
		Intrinsics.e(viewHolder, "viewHolder");
		// drag in all four directions, no swipe
		return 983055;
	}

	public final void f(Canvas c, RecyclerView recyclerView, o1.i1_2 viewHolder, float dX, float dY, boolean actionState) {
		Intrinsics.e(c, "c");
		Intrinsics.e(viewHolder, "viewHolder");
		View itemView = viewHolder.a;
		float z;
		// needsLiftAnimation limits the lift animation to once per drag rather than every frame.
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

		// The settle animation runs on the first draw after release and then arms the lift for the
		// next drag.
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
			WeakHashMap viewMap = s0.o0_2.a;
			Float originalElevation = s0.g0_2.e(itemView);
			float highestElevation = 0.0F;
			int i = 0;
			for (int childCount = recyclerView.getChildCount(); i < childCount; ++i) {
				View child = recyclerView.getChildAt(i);
				if (child != itemView) {
					WeakHashMap childViewMap = s0.o0_2.a;
					float elevation = s0.g0_2.e(child);
					if (elevation > highestElevation) {
						highestElevation = elevation;
					}
				}
			}

			// Example: siblings at elevations 0 and 4 put the dragged row at 5. The tag check
			// makes this happen once per drag.
			s0.g0_2.k(itemView, highestElevation + 1.0F);
			itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
		}

		itemView.setTranslationX(dX);
		itemView.setTranslationY(dY);
	}
}
