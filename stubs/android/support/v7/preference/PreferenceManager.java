// Stand-in for preference-v7 (not served here): hands on to the platform's PreferenceManager.
package android.support.v7.preference;

import android.content.Context;

public class PreferenceManager {
    public static void setDefaultValues(Context context, int resId, boolean readAgain) {
        android.preference.PreferenceManager.setDefaultValues(context, resId, readAgain);
    }
}
