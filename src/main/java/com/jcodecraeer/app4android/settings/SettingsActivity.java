/*
 * Builds the settings screen from four theme views and a night-mode switch. The four theme views
 * share one click listener that maps the view id to a ThemeHelper value, applies it, posts the
 * event and recreates the activity. The switch does the same with its checked state. The toolbar's
 * up arrow acts as back.
 */
package com.jcodecraeer.app4android.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.EventBus;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.utils.ThemeHelper;

/**
 * Colour theme and night mode. Each change is posted on the event bus (5 theme, 6 night mode with
 * a Boolean) so the main screen rebuilds itself, and this screen is rebuilt to show it too.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("设置");

        View.OnClickListener themeClicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int theme;
                // Only the four registered views reach this listener, so the default branch is in
                // practice theme_jcode; any other id would also fall back to JCODE.
                switch (v.getId()) {
                    case R.id.theme_green:
                        theme = ThemeHelper.GREEN;
                        break;
                    case R.id.theme_red:
                        theme = ThemeHelper.RED;
                        break;
                    case R.id.theme_blue:
                        theme = ThemeHelper.BLUE;
                        break;
                    default:
                        theme = ThemeHelper.JCODE;
                        break;
                }
                // The theme is applied before event 5 is posted and before recreate, so whatever
                // runs after either step already sees the new value.
                ThemeHelper.setTheme(SettingsActivity.this, theme);
                // Event 5 carries no payload, only the fact that the theme changed.
                EventBus.create().sendEvent(5, null);
                // recreate rebuilds this activity with the theme just set; without it the open
                // screen would keep its old colours.
                recreate();
            }
        };
        findViewById(R.id.theme_jcode).setOnClickListener(themeClicks);
        findViewById(R.id.theme_green).setOnClickListener(themeClicks);
        findViewById(R.id.theme_red).setOnClickListener(themeClicks);
        findViewById(R.id.theme_blue).setOnClickListener(themeClicks);

        SwitchCompat nightSwitch = (SwitchCompat) findViewById(R.id.switch_night);
        // Checked before the listener is set, so showing the current mode posts nothing.
        nightSwitch.setChecked(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The main screen sets the default night mode from this Boolean before this
                // screen is rebuilt.
                EventBus.create().sendEvent(6, Boolean.valueOf(isChecked));
                // The default night mode is not changed here, only announced; this activity relies
                // on the receiver of event 6 for that.
                recreate();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate behaves exactly like back, finishing this screen
        // instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
