/*
 * Tests the designer script's general scaling on a 480 x 800 dp mdpi screen. Two labels at 10, 20,
 * sized 100 x 50 with 10-unit text, must each grow by the same factor in position, size and text
 * size.
 */
package pulse.rate.designerscripts;

import static org.junit.Assert.assertEquals;

import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.LabelWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LS_cardiographTest {
    @Test
    public void aLargerScreenGrowsEveryViewByPartOfItsSize() {
        LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> designerMap = new LinkedHashMap<>();
        TextView[] views = new TextView[2];
        // Two views show that every entry in the map is scaled, not only the first.
        for (int i = 0; i < views.length; i++) {
            views[i] = new TextView(RuntimeEnvironment.getApplication());
            views[i].setLayoutParams(new AbsoluteLayout.LayoutParams(100, 50, 10, 20));
            // 10 sp is 10 px at mdpi with default font scale, so getTextSize below reads the
            // scaled size directly.
            views[i].setTextSize(10);
            LabelWrapper label = new LabelWrapper();
            label.setObject(views[i]);
            designerMap.put("label" + i, new LayoutBuilder.ViewWrapperAndAnchor(label));
        }
        // The width and height in dip and the scale of 1 for mdpi match the configured qualifiers.
        LS_cardiograph.LS_general(designerMap, 480, 800, 1);

        // 1 + 0.3 * ((480 + 800) / (320 + 480) - 1) = 1.18
        for (TextView view : views) {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
            // Each value times 1.18, rounded: 10 to 11.8 to 12, 20 to 23.6 to 24, 100 to 118 and
            // 50 to 59; the text size stays unrounded at 11.8.
            assertEquals(12, params.x);
            assertEquals(24, params.y);
            assertEquals(118, params.width);
            assertEquals(59, params.height);
            assertEquals(11.8f, view.getTextSize(), 0.01f);
        }
    }
}
