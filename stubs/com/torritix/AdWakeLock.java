// Stand-in for the ad SDK's AdWakeLock. Its decode hides the SDK's strings: nothing is decoded here, it
// hands back what it is given.
package com.torritix;

public class AdWakeLock {
    public static String decode(String hidden) {
        return hidden;
    }
}
