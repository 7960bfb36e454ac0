/*
 * Declares the C2D_MESSAGE permission name as a constant string for code references.
 */
package com.brirozo.newaov.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brirozo.newaov.android.permission.C2D_MESSAGE";
    }
}
