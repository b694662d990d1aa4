package app.ui.effects;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Flashes an icon: as the animation runs from 0 to 1, a white veil over the image and over
 * [drawable] (e.g. its background) fades away. The animation's end listener clears the filters.
 */
public final class ImageFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageView imageView;
    public final Drawable drawable;
    public final int kind;

    public ImageFadeUpdateListener(ImageView imageView, Drawable drawable, int kind) {
        this.imageView = imageView;
        this.drawable = drawable;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        int veil = Color.argb((int) (160 * (1f - fraction)), 255, 255, 255);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(veil, PorterDuff.Mode.SRC_ATOP);
        imageView.setColorFilter(filter);
        if (drawable != null) {
            drawable.setColorFilter(filter);
        }
    }
}
