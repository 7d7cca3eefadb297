/*
 * A single package-private constant naming this adapter's version, readable only by the adapter's
 * own classes.
 */
package com.admarvel.android.admarvelchartboostadapter;

/**
 * The version of this adapter.
 */
class AdapterVersion {
    static final String VERSION = "1.0.0";
}
