/*
 * Scales the views in the designer map using a fixed scale rate of 0.3.
 */
package pulse.rate.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_cardiograph {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> designerMap, int width, int height, 
                              float scale) {
	// The rate is set first so that the scaleAll call below scales with it.
	LayoutBuilder.setScaleRate(0.3d);
   	LayoutBuilder.scaleAll(designerMap);
}		
	

}
