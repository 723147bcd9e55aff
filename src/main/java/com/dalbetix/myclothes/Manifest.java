/*
 * Holds one permission name string, scoped to this app's package, for code to reference.
 */
package com.dalbetix.myclothes;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.dalbetix.myclothes.permission.C2D_MESSAGE";
    }
}
