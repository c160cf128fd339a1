/*
 * Hosts the settings screen. After injection it applies the dark-text theme and inflates the
 * layout. It then installs the toolbar as the action bar, tinted with the stored dark colour. On
 * first creation only, it places the settings fragment into the content container, and tapping the
 * toolbar's up arrow closes the activity.
 */
package com.selnofen.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selnofen.BusatsgApp;
import com.selnofen.ColorPrefs;
import com.selnofen.R;
import com.selnofen.dropbox.DropboxBackup;

import dagger.Lazy;

import settings.SettingsFragment;

import java.util.Objects;

/**
 * Shows the {@link SettingsFragment} below a toolbar.
 */
public final class SettingsActivity extends AppCompatActivity {
    public Lazy<DropboxBackup> backupManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusatsgApp.from(this).injectSettings(this);

        // The theme is set before setContentView so that the views inflated from the layout pick
        // it up.
        setTheme(R.style.AppTheme_DarkText);
        setContentView(R.layout.activity_settings);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar on the line above has just installed the toolbar, so an action bar
        // is expected here; requireNonNull throws if there is none.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        toolbar.setTitle(R.string.title_preferences);
        toolbar.setBackgroundColor(ColorPrefs.getDarkColor(this));
        toolbar.setNavigationOnClickListener(v -> {
            onNavigationClicked();
        });

        // Only on first creation. After recreation the fragment manager restores its fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_wrapper, new SettingsFragment())
                    .commit();
        }
    }

    private void onNavigationClicked() {
        finish();
    }
}
