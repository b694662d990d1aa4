/*
 * Static wrappers around newer Android platform APIs for fonts, text shaping, content info and
 * window insets. Each method makes a single platform call and either returns its result or returns
 * nothing.
 */
package app.ui;

import android.content.ClipData;
import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class ApiHelpers {

    public static Font.Builder createFontBuilder(Font alreadyExistingFont) {
        return new Font.Builder(alreadyExistingFont);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        // Position 0 is RoundedCorner.POSITION_TOP_LEFT; the result is null when the display has
        // no rounded corner there.
        return windowInsets.getRoundedCorner(0);
    }

    public static PositionedGlyphs shapeSpace(Paint paint) {
        // Shapes one space: text range 0 to 1, context range 0 to 1, origin (0, 0), left to right,
        // using the paint's typeface and size.
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0.0f, 0.0f, false, paint);
    }

    public static Font getGlyphFont(PositionedGlyphs shaperResults) {
        // Reads the font of glyph 0; when given shapeSpace's result, this is the font used for the
        // space.
        return shaperResults.getFont(0);
    }

    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        // Position 1 is RoundedCorner.POSITION_TOP_RIGHT, which can likewise be null.
        return windowInsets.getRoundedCorner(1);
    }
}
