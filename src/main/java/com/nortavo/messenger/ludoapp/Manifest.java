/*
 * Holds one custom permission name as a public string constant.
 */
package com.nortavo.messenger.ludoapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.nortavo.messenger.ludoapp.permission.C2D_MESSAGE";
    }
}
