// Stand-in for the ad SDK's AdDefines. Its decode hides the SDK's strings: nothing is decoded here, it
// hands back what it is given.
package com.torritix;

public class AdDefines {
    public static String decode(String hidden) {
        return hidden;
    }
}
