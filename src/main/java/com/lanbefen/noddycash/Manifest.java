/*
 * Holds one permission name as a constant that other code can read.
 */
package com.lanbefen.noddycash;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.noddycash.permission.C2D_MESSAGE";
    }
}
