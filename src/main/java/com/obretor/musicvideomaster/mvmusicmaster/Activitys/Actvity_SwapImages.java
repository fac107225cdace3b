package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.support.v7.app.AppCompatActivity;

// SKELETON: to be written (issue 6)
public class Actvity_SwapImages extends AppCompatActivity {
    public static boolean isEditEnabled = false;
}
