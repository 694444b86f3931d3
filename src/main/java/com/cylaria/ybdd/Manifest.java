/*
 * Holds the app's custom push-service permission name as a string constant.
 */
package com.cylaria.ybdd;

public final class Manifest {
    public static final class permission {
        public static final String ybdd = "getui.permission.GetuiService.com.cylaria.ybdd";
    }
}
