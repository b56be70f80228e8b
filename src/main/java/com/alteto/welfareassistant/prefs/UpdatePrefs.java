/*
 * Wraps the private "UpdateShared" preferences file, opening it and a single editor at
 * construction. clear() wipes every key in that file.
 */
package com.alteto.welfareassistant.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class UpdatePrefs {
    private Context context;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String prefsName = "UpdateShared";

    public UpdatePrefs(final Context context) {
        this.context = context;

        prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public final void clear(){
        editor.clear();
        // commit writes to disk synchronously before returning, unlike apply.
        editor.commit();
    }

}
