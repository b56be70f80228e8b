// Stand-in for CookieBar2, which no registry serves here: only the members this app calls.
package org.aviran.cookiebar2;

import android.app.Activity;

public final class CookieBar {
    private CookieBar() {
    }

    /** Starts the same builder as b.a(activity). */
    public static b build(Activity activity) {
        return b.a(activity);
    }
}
