package com.obretor.musicvideomaster.mvmusicmaster.StartApp;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.PrefsManager;

/**
 * Explains that the app needs auto-start to finish videos in the background, and opens the
 * maker's auto-start settings screen (extra PACKAGE, named by APPNAME). Coming back from that
 * screen records that the user has been through it.
 */
public class Tutorials extends AppCompatActivity {
    private static final int AUTO_START_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);
        // The settings screen to open comes from the caller's "PACKAGE" extra.
        final ComponentName component = getIntent().getParcelableExtra("PACKAGE");
        ((TextView) findViewById(R.id.tvTutorial)).setText(getString(R.string.auto_start_message, getIntent().getStringExtra("APPNAME")));
        findViewById(R.id.btnOpenSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If no such activity exists on the device, a toast is shown and the screen
                    // stays open.
                    startActivityForResult(new Intent().setComponent(component), AUTO_START_SETTINGS);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Tutorials.this, R.string.settings_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, because the settings screen returns no real result. Coming back
        // is taken as done. The key is the one MyApplication.isAutoStartRequired reads.
        if (requestCode == AUTO_START_SETTINGS) {
            PrefsManager.getInstance(this).putBoolean("HasAutoStartPermission", true);
            finish();
        }
    }
}
