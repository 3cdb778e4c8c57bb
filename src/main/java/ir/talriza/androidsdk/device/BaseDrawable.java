/*
 * Abstract Drawable base whose alpha and color-filter setters ignore their arguments and whose
 * getOpacity returns 0, leaving only drawing to subclasses.
 */
package ir.talriza.androidsdk.device;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {

    @Override
    public void setAlpha(int v) {
    }

    public void setColorFilter(ColorFilter v) {
    }

    public int getOpacity() {
        return 0;
    }
}
