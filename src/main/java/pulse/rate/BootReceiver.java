package pulse.rate;

import com.torritix.AdBootReceiver;

/** The host app's receiver for the ad SDK's AdBootReceiver, which is abstract. */
public class BootReceiver extends AdBootReceiver {
}
