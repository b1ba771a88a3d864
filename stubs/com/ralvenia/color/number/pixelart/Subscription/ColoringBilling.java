package com.ralvenia.color.number.pixelart.Subscription;

/**
 * Stand-in for the app's billing class. AdjustManager only synchronises on this class; no billing
 * flow is written.
 */
public class ColoringBilling {
}
