/*
 * Holds the permission name string used for JPush messages.
 */
package com.elrolor.huideng;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elrolor.dengwy.permission.JPUSH_MESSAGE";

    }
}
