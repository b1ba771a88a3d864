package com.eldatec.libs.core;

/**
 * Stand-in for the library's Cipher, which hides built-in credentials from a reader. No working
 * decoder is written here: decrypt hands its text back unchanged.
 */
public final class Cipher {

    private Cipher() {
        // Do nothing
    }

    public static String decrypt(String data) {
        return data;
    }

}
