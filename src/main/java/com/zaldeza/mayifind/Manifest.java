/*
 * Holds two permission name constants, each prefixed with the app package.
 */
package com.zaldeza.mayifind;

public final class Manifest {
    public static final class permission {
		public static final String MAPS_RECEIVE = "com.zaldeza.mayifind.permission.MAPS_RECEIVE";
		public static final String C2D_MESSAGE = "com.zaldeza.mayifind.permission.C2D_MESSAGE";
    }
}
