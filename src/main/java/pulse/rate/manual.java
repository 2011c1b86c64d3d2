package pulse.rate;

import android.app.Activity;

/** The manual activity module: main reaches it only for these two members. */
public class manual extends Activity {
    public static manual mostCurrent;

    /**
     * Sets up nothing; it only returns an empty string.
     */
    public static String _process_globals() throws Exception {
        return "";
    }
}
