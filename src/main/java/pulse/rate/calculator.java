package pulse.rate;

import android.app.Activity;

/** The calculator activity module: main reaches it only for these two members. */
public class calculator extends Activity {
    public static calculator mostCurrent;

    /**
     * Sets up nothing; it only returns an empty string.
     */
    public static String _process_globals() throws Exception {
        return "";
    }
}
