/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.calvinia.www;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.calvinia.www.permission.JPUSH_MESSAGE";
    }
}
