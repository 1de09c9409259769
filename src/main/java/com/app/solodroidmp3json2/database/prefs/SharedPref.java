/*
 * Wraps one private SharedPreferences file holding the app's small settings: theme, shuffle and
 * repeat flags, server-sent links, a saved post id, a review counter, colors and a cached song
 * list stored as Gson JSON. Every setter writes through one shared editor and commits with
 * apply(), which persists asynchronously. Each getter reads straight from the preferences and
 * returns a fixed default when the key is missing.
 */
package com.app.solodroidmp3json2.database.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.models.Music;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPref {

    SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and reused by every setter, so a value put on it is written
     * by the next apply() from any setter.
     */
    SharedPreferences.Editor editor;
    Context context;

    String KEY_POSTS = "posts";

    public SharedPref(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("com.app.solodroidmp3json2_shared_preferences", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    /**
     * Serialises the whole list to one JSON string under "posts", replacing any list saved
     * earlier.
     */
    public void savePostList(List<Music> posts) {
        Gson gson = new Gson();
        String json = gson.toJson(posts);
        editor.putString(KEY_POSTS, json);
        editor.apply();
    }

    /**
     * Returns null when no list was ever saved, since Gson yields null for a null JSON string;
     * callers must check before use.
     */
    public List<Music> getPostList() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(KEY_POSTS, null);
        // The anonymous subclass keeps the generic ArrayList<Music> type at runtime, so Gson
        // builds Music objects instead of untyped maps.
        Type type = new TypeToken<ArrayList<Music>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public Boolean getIsDarkTheme() {
        return sharedPreferences.getBoolean("app_theme", false);
    }

    public void setIsDarkTheme(Boolean isDarkTheme) {
        editor.putBoolean("app_theme", isDarkTheme);
        editor.apply();
    }

    /**
     * All four links are queued on the editor and stored by a single apply().
     */
    public void saveConfig(String report_email, String privacy_policy_url, String more_apps_url, String redirect_url) {
        editor.putString("report_email", report_email);
        editor.putString("privacy_policy_url", privacy_policy_url);
        editor.putString("more_apps_url", more_apps_url);
        editor.putString("redirect_url", redirect_url);
        editor.apply();
    }

    public String getReportEmail() {
        // A missing key reads as "0" here and for the post id, but as an empty string for the
        // three links.
        return sharedPreferences.getString("report_email", "0");
    }

    public boolean getSongMetadata() {
        return sharedPreferences.getBoolean("song_metadata", true);
    }

    public boolean getImageAlbumArt() {
        return sharedPreferences.getBoolean("image_album_art", true);
    }

    public boolean getBlurRadioBackground() {
        return sharedPreferences.getBoolean("blur_radio_background", false);
    }

    public String getPrivacyPolicyUrl() {
        return sharedPreferences.getString("privacy_policy_url", "");
    }

    public String getMoreAppsUrl() {
        return sharedPreferences.getString("more_apps_url", "");
    }

    public String getRedirectUrl() {
        return sharedPreferences.getString("redirect_url", "");
    }

    public String getPostId() {
        return sharedPreferences.getString("post_id", "0");
    }

    public void savePostId(String postId) {
        editor.putString("post_id", postId);
        editor.apply();
    }

    /**
     * Uses a fresh editor and removes the key outright, so getPostId() falls back to "0" again.
     */
    public void resetPostId() {
        sharedPreferences.edit().remove("post_id").apply();
    }

    public Integer getInAppReviewToken() {
        return sharedPreferences.getInt("in_app_review_token", 0);
    }

    public void updateInAppReviewToken(int inAppReviewToken) {
        editor.putInt("in_app_review_token", inAppReviewToken);
        editor.apply();
    }

    public int getFirstColor() {
        // When no "first" value is stored, falls back to a resource color resolved through the
        // stored context; getSecondColor does the same with another color.
        return sharedPreferences.getInt("first", ContextCompat.getColor(context, R.color.color_light_status_bar));
    }

    public int getSecondColor() {
        return sharedPreferences.getInt("second", ContextCompat.getColor(context, R.color.color_light_primary));
    }

    public void setCurrentRadioPosition(int position) {
        editor.putInt("radio_position", position);
        editor.apply();
    }

    public int getCurrentRadioPosition() {
        return sharedPreferences.getInt("radio_position", 0);
    }

    public void setIsShuffle(Boolean isShuffle) {
        editor.putBoolean("shuffle", isShuffle);
        editor.apply();
    }

    public Boolean getIsShuffle() {
        return sharedPreferences.getBoolean("shuffle", false);
    }

    public void setIsRepeat(Boolean isRepeat) {
        editor.putBoolean("repeat", isRepeat);
        editor.apply();
    }

    public Boolean getIsRepeat() {
        return sharedPreferences.getBoolean("repeat", false);
    }

}
