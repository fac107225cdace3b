package com.teldevio;

import android.app.Activity;

// SKELETON: to be written (issue 8)
public class Activity_Creation extends Activity {
}
