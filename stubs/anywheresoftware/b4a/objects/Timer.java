// Stand-in for the B4A runtime's timer: raises <eventName>_tick every interval while enabled.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String eventName;
    private long interval;
    private Runnable ticker;

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.eventName = eventName + "_tick";
        this.interval = interval;
    }

    public boolean getEnabled() {
        return ticker != null;
    }

    public void setEnabled(boolean enabled) {
        if (ticker != null) {
            BA.handler.removeCallbacks(ticker);
            ticker = null;
        }
        if (enabled) {
            ticker = new Runnable() {
                @Override
                public void run() {
                    BA.handler.postDelayed(this, interval);
                    ba.raiseEvent(Timer.this, eventName);
                }
            };
            BA.handler.postDelayed(ticker, interval);
        }
    }
}
