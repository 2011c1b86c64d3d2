package pulse.rate;

import android.app.Activity;

/** The cardiacoutput activity module: main reaches it only for these two members. */
public class cardiacoutput extends Activity {
    public static cardiacoutput mostCurrent;

    /**
     * Sets up nothing; it only returns an empty string.
     */
    public static String _process_globals() throws Exception {
        return "";
    }
}
