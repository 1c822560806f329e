/*
 * Resolves layout resource ids from names at run time.
 */
package com.fenvetix.cashier.util;

import android.content.Context;

/** The cashier's resources by name. */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no such layout exists.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
