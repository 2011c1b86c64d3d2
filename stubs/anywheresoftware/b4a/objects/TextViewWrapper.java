// Stand-in for the B4A runtime's text view wrapper, shared by labels and buttons.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {
    /** Numbers are shown as B4A writes them, whole ones without ".0". */
    public void setText(Object text) {
        getObject().setText(BA.ObjectToString(text));
    }

    public String getText() {
        return getObject().getText().toString();
    }

    public void setTextSize(float size) {
        getObject().setTextSize(size);
    }

    public void setTextColor(int color) {
        getObject().setTextColor(color);
    }
}
