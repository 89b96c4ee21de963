/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.selvora.trb;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.selvora.trb.permission.JPUSH_MESSAGE";
    }
}
