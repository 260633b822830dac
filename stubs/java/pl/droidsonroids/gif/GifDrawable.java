/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable; the served AAR decodes
 * through native code that can't load on the JVM). Written from the app's caller
 * (fragments.IntroFragment): built from a resource, given a loop count, set as a background.
 * It decodes nothing: it checks that the resource exists, keeps the loop count and draws nothing.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {
    private int loopCount;

    /** Opens the raw resource, as the library does; a missing resource throws NotFoundException. */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        InputStream in = res.openRawResource(id);
        in.close();
    }

    /** How often the animation plays; 0 means without end. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Gives 0 until set, not the GIF file's own count as the library does.
     */
    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Ignored, like the colour filter; the library applies both when drawing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
