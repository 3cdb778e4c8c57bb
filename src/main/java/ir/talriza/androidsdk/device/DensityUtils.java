/*
 * Converts density-independent pixels to physical pixels by multiplying by the display density of
 * the context's resources, either as an exact float or rounded to an int.
 */
package ir.talriza.androidsdk.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {
    public static float dpToPixelsFloat(float dp, Context context) {
        return dp * getDensity(context);
    }

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 1.5 gives 15.5 and then 15, while 1 dp at 1.33 gives 1.83 and then 1.
        return (int) ((dpToPixelsFloat(dp, context)) + 0.5f);
    }

    private static float getDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();

        return displayMetrics.density;
    }
}
