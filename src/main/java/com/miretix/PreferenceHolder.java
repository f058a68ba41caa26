package com.miretix;

/**
 * Holds a reference to the application's {@link PreferenceUtil}.
 */
public final class PreferenceHolder {

    /**
     * Assigned once in the constructor and never replaced.
     */
    public final PreferenceUtil preferenceUtil;

    /**
     * Creates a new {@code PreferenceHolder} with the given preference utility.
     *
     * @param preferenceUtil The preference utility to hold.
     */
    public PreferenceHolder(PreferenceUtil preferenceUtil) {
        this.preferenceUtil = preferenceUtil;
    }
}
