/*
 * Holds the push-messaging permission name as a compile-time string constant.
 */
package com.obtenex.expert;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.obtenex.expert.permission.JPUSH_MESSAGE";
    }
}
