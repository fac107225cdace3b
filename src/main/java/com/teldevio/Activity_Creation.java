/*
 * Lists the .mp4 files of the my_video folder under the app folder, newest first, in a two-column
 * grid of VideoListAdapter items. Back, from either the header image or the system key, restarts
 * MeinActivity as a fresh task instead of returning to the previous screen.
 */
package com.teldevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.obretor.musicvideomaster.mvmusicmaster.Activitys.MeinActivity;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * My creations: the videos of the my-video folder, newest first, each with share and delete.
 */
public class Activity_Creation extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_creation);

        // listFiles returns null when the folder is missing or cannot be read, and that becomes an
        // empty list.
        File[] files = new File(MyApplication.getInstance().getAppFolder(), getString(R.string.my_video)).listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so the sort runs by modification time, newest first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<String> videoPaths = new ArrayList<>();
        for (File file : files) {
            // Filtering after sorting keeps the newest-first order; the suffix check is
            // case-sensitive, so a name ending in .MP4 is left out.
            if (file.getName().endsWith(".mp4")) {
                videoPaths.add(file.getAbsolutePath());
            }
        }

        RecyclerView recyclerView = findViewById(R.id.rcv_creation);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new VideoListAdapter(this, videoPaths));

        findViewById(R.id.img_creation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MeinActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so MeinActivity
        // becomes its only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
