package com.dalnetix.android.smartclaims.pt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission name for receiving cloud-to-device messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorbevex.android.permission.C2D_MESSAGE";
    }
}
