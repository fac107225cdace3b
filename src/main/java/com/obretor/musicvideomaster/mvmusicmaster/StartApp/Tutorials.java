package com.obretor.musicvideomaster.mvmusicmaster.StartApp;

import android.support.v7.app.AppCompatActivity;

// SKELETON: to be written (issue 4)
public class Tutorials extends AppCompatActivity {
}
