/*
 * An activity that hosts one AboutFragment in its content frame and serves as that fragment's
 * callback through AboutActivityInterface, by which the fragment asks to go back, to be placed, or
 * to open a link. Fonts come from the Calligraphy wrapper on the base context.
 */
package com.garlafen.pasitos.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.interfaces.AboutActivityInterface;
import com.garlafen.pasitos.ui.fragments.AboutFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts the about screen and opens its links in the browser.
 */
public class AboutActivity extends AppCompatActivity implements AboutActivityInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on first creation; after rotation the fragment manager restores the fragment
        // itself, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("tag", AboutFragment.TAG);
            replaceFragment(bundle);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow finishes the activity rather than navigating to a parent.
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public void replaceFragment(Bundle bundle) {
        // Whatever the bundle holds, a new AboutFragment is placed; the tag only names it in the
        // manager, and a missing tag leaves it null.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment, AboutFragment.newInstance(), bundle.getString("tag"))
                .commit();
    }

    @Override
    public void openBrowser(String URL) {
        // Uri.parse accepts any string; if no app handles the intent, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
    }
}
