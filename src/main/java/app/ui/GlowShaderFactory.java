/*
 * Supplies a radial gradient shader for a ShapeDrawable: blue rings whose alpha varies and drops
 * to zero at the edge.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class GlowShaderFactory extends ShapeDrawable.ShaderFactory {
    @Override // android.graphics.drawable.ShapeDrawable.ShaderFactory
    public final Shader resize(int i, int i2) {
        int i3 = android.support.v4.media.session.ContextUtils.highlightSize;
        // The requested size is ignored; centre and radius come from the shared highlightSize. A
        // size of 100 gives a gradient centred at (50,50) with radius 50, and integer division
        // drops half a pixel for odd sizes.
        return new RadialGradient(i3 / 2, i3 / 2, i3 / 2, new int[]{Color.argb(255, 0, 0, 200), Color.argb(150, 0, 0, 200), Color.argb(80, 150, 150, 200), Color.argb(255, 0, 0, 200), Color.argb(0, 150, 150, 200)}, new float[]{0.0f, 0.35f, 0.55f, 0.75f, 1.0f}, Shader.TileMode.CLAMP);
    }
}
