/*
 * Shows one button that hands the stored redirect URL to whichever app can view it, and shows a
 * short toast when none can. The URL is read from SharedPref at click time, where ActivitySplash
 * stored it before starting this screen.
 */
package com.app.solodroidmp3json2.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.utils.Tools;

/**
 * Shown instead of MainActivity when the content JSON names a redirect_url: the button opens it.
 */
public class ActivityRedirect extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.getTheme(this);
        setContentView(R.layout.activity_redirect);
        SharedPref sharedPref = new SharedPref(this);
        findViewById(R.id.btn_redirect).setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharedPref.getRedirectUrl())));
            } catch (ActivityNotFoundException e) {
                // With no app able to view the URL, startActivity throws instead of returning, so
                // this toast is the only feedback.
                Toast.makeText(this, getString(R.string.redirect_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
