package com.samsung.android.feature;

/**
 * Stand-in for the phone's feature table (a host part): features are Java system properties.
 */
public class FloatingFeature {
    private static final FloatingFeature instance = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return instance;
    }

    public boolean getEnableStatus(String feature) {
        return Boolean.getBoolean(feature);
    }

    public String getString(String feature) {
        return System.getProperty(feature);
    }
}
