// Stand-in for the B4A runtime's activity wrapper. A layout is res/layout/<name lower-cased>.xml; each
// view with an id fills the activity's field _<id> and raises <id>_click and <id>_checkedchange.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import anywheresoftware.b4a.BA;

import java.lang.reflect.Field;

public class ActivityWrapper {
    public ActivityWrapper(BA ba, String name) {
    }

    /**
     * Unlike B4A, which loads designer .bal layout files from the assets, this inflates an Android
     * XML layout resource.
     */
    public void LoadLayout(String layout, BA ba) throws Exception {
        int id = ba.context.getResources().getIdentifier(layout.toLowerCase(BA.cul), "layout",
                ba.context.getPackageName());
        LayoutInflater.from(ba.context).inflate(id, ba.vg, true);
        bind(ba, ba.vg);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(BA ba, View view) throws Exception {
        if (view.getId() != View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId());
            Field field = ba.activity.getClass().getField("_" + name);
            ViewWrapper wrapper = (ViewWrapper) field.get(ba.activity);
            if (wrapper == null) {
                wrapper = (ViewWrapper) field.getType().getDeclaredConstructor().newInstance();
                field.set(ba.activity, wrapper);
            }
            wrapper.setObject(view);
            if (ba.subExists(name + "_click")) {
                view.setOnClickListener(v -> ba.raiseEvent(v, name + "_click"));
            }
            if (view instanceof CompoundButton && ba.subExists(name + "_checkedchange")) {
                ((CompoundButton) view).setOnCheckedChangeListener(
                        (button, checked) -> ba.raiseEvent(button, name + "_checkedchange", checked));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(ba, group.getChildAt(i));
            }
        }
    }

    /** B4A's debug shell does not exist here, so there is nothing to reinitialise. */
    public void reinitializeForShell(BA ba, String name) {
    }
}
