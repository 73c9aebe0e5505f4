/*
 * Static helpers that keep four boolean settings (sound, animation, vibration and maximum ghost
 * voice) in the app's default SharedPreferences. Each reader treats a missing key as true, so
 * every feature starts enabled until a value is stored. Each writer stores one fixed value and
 * commits it. HomeActivity reads these flags at each use and writes them from its settings
 * switches.
 */
package com.obsaria.ghostdetector.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceActivity {
    /**
     * Preference keys. Renaming one leaves values stored under the old key behind, and the new key
     * then reads back as the default true.
     */
    private static final String PREFS_IS_SOUND_ENABLED = "isSoundEnabled";
    private static final String PREFS_IS_ANIMATION_ENABLED = "isAnimationEnabled";
    private static final String PREFS_IS_VIBRATION_ENABLED = "isVibrationEnabled";
    private static final String PREFS_IS_GHOST_MAX_VOICE = "isGhostMaxVoiceEnabled";
    public static boolean isSoundEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREFS_IS_SOUND_ENABLED, true);
    }
    public static boolean isAnimationEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREFS_IS_ANIMATION_ENABLED, true);
    }
    public static boolean isVibrationEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREFS_IS_VIBRATION_ENABLED, true);
    }

    /**
     * Also defaults to true, so with no stored value the ghost voice counts as maximum.
     */
    public static boolean isGhostVoiceMax(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREFS_IS_GHOST_MAX_VOICE, true);
    }

    /**
     * Each setter uses commit, which writes to disk synchronously on the calling thread before
     * returning; the boolean result of commit is ignored.
     */
    public static void setSoundFalse(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFS_IS_SOUND_ENABLED, false);
        editor.commit();
    }
    public static void setSoundTrue(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFS_IS_SOUND_ENABLED, true);
        editor.commit();
    }
    public static void setVibrationFalse(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFS_IS_VIBRATION_ENABLED, false);
        editor.commit();
    }
    public static void setVibrationTrue(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFS_IS_VIBRATION_ENABLED, true);
        editor.commit();
    }

    public static void setAnimationFalse(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFS_IS_ANIMATION_ENABLED, false);
        editor.commit();
    }
    public static void setAnimationTrue(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFS_IS_ANIMATION_ENABLED, true);
        editor.commit();
    }
    /**
     * Clears the maximum ghost voice flag.
     */
    public static void setGhostVoiceMaxFalse(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFS_IS_GHOST_MAX_VOICE, false);
        editor.commit();
    }
    /**
     * Counterpart of setGhostVoiceMaxFalse; HomeActivity calls it when the ghost voice switch
     * moves to RIGHT.
     */
    public static void setGhostVoiceMaxTrue(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFS_IS_GHOST_MAX_VOICE, true);
        editor.commit();
    }
}
