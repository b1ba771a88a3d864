package com.eldatec.libs.core;

/**
 * Stand-in for the library's Encoder, which hides stored values from a reader. No working encoder
 * is written here: both methods hand their text back unchanged.
 */
public final class Encoder {

    private Encoder() {
        // Do nothing
    }

    public static String encrypt(String data) {
        return data;
    }

    public static String decrypt(String data) {
        return data;
    }

}
