// Stand-in for the B4A runtime's designer-script layout builder.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static double scaleRate;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Grows each view by part of how much larger the display is than 320 x 480 dip:
     * 1 + rate * ((width + height in dip) / (320 + 480) - 1).
     */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        for (ViewWrapperAndAnchor entry : views.values()) {
            View view = entry.vw.getObject();
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            double size = (metrics.widthPixels + metrics.heightPixels) / metrics.density;
            float scale = (float) (1 + scaleRate * (size / (320 + 480) - 1));
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
            params.x = Math.round(params.x * scale);
            params.y = Math.round(params.y * scale);
            params.width = Math.round(params.width * scale);
            params.height = Math.round(params.height * scale);
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
            }
            view.requestLayout();
        }
    }
}
