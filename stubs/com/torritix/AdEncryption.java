// Stand-in for the ad SDK's AdEncryption. Its decode hides the SDK's strings: nothing is decoded here, it
// hands back what it is given.
package com.torritix;

public class AdEncryption {
    public static String decode(String hidden) {
        return hidden;
    }
}
