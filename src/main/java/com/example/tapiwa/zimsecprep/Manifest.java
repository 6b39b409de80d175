/*
 * Holds one permission name string, built by joining two literals at compile time.
 */
package com.example.tapiwa.zimsecprep;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.my" +
                "projects.appdev.zimsecprep.permission.C2D_MESSAGE";
    }
}
