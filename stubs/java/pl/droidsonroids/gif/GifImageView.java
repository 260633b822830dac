/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable; the served AAR needs
 * native code that can't load on the JVM). The app finds it in a slide layout and sets a
 * GifDrawable as its background; here it is a plain ImageView.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    /**
     * Unlike the library, the attributes are not read for a GIF source or background.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
