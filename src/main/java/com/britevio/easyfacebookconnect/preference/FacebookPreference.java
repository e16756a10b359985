/*
 * Base class that opens the app's private Facebook shared-preferences file and keeps one editor on
 * it, both open to subclasses.
 */
package com.britevio.easyfacebookconnect.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class FacebookPreference {
    private static final String FACEBOOK_SHARED = "facebook_preference";
    protected final SharedPreferences pref;
    protected final SharedPreferences.Editor editor;

    public FacebookPreference(Context context){
        pref = context.getSharedPreferences(FACEBOOK_SHARED, Context.MODE_PRIVATE);
        // One editor is created here and shared; its changes persist only after commit or apply.
        editor = pref.edit();
    }

}
