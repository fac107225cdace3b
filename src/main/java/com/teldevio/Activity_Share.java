/*
 * Plays one video file whose path arrives in the launching intent's "filepath" extra, and lets the
 * user pause, seek, share or delete it. onCreate binds the views, sizes the buttons to the screen
 * and reads the path. It then calls setupVideoPlayer, whose prepared and completion listeners
 * start playback and schedule updateProgressTask. That runnable reposts itself every 50 ms while
 * the video plays, moving the seek bar and the elapsed-time label; each pause path removes it and
 * each start path posts it again. A full wake lock is acquired in onResume and released in
 * onPause.
 */
package com.teldevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obretor.musicvideomaster.mvmusicmaster.R;

import java.io.File;

import android.support.v4.content.FileProvider;

public class Activity_Share extends Activity {
/**
 * Screen size in pixels, read once in onCreate; setupVideoPlayer sizes the video view to exactly
 * these dimensions.
 */
int screenWidth,screenHeight;
ImageView deleteButton;
SeekBar seekBar;
ImageView playButton;
ImageView playPauseButton;
VideoView videoView;
String filePath;
TextView leftTimeText,rightTimeText;
DisplayMetrics displayMetrics;
/**
 * Created with the activity on the main thread, so updateProgressTask runs on the UI thread and
 * may touch views directly.
 */
Handler handler=new Handler();
ImageView backButton;Button cancelDeleteButton,confirmDeleteButton;
ProgressDialog progressDialog = null;
ImageView shareButton;	
LinearLayout dialogLayout;
boolean videoReady=true;
/**
 * Duration in milliseconds from the media player; it becomes the seek bar maximum, so seek bar
 * progress and playback position share millisecond units.
 */
int duration=0;
File videoFile;
String position;
PowerManager powerManager;
PowerManager.WakeLock wakeLock;
private boolean paused=false;

@SuppressLint("NewApi")
public static String formatTime(long millis) {
	 long seconds = millis / 1000;
	 long minutes = seconds / 60;
	 seconds = seconds % 60;
	 return String.format("%02d:%02d", minutes,seconds);
	}

/**
 * Deletes the file, tells the media scanner so the gallery drops it, then returns to
 * Activity_Creation.
 */
void deleteVideoAndExit()
{
	videoFile.delete();
	// From KitKat on, a scan intent for just the deleted file is sent; older releases get a
	// media-mounted broadcast for the whole external storage root instead.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
	{

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		 Uri contentUri = Uri.fromFile(videoFile);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);

	}
	else
	{
	String pathToMyAttachedFile = String.valueOf(Environment.getExternalStorageDirectory());
	Intent iRefresh = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + pathToMyAttachedFile));
	sendBroadcast(iRefresh);
	}
	Intent i=new Intent(getApplicationContext(),Activity_Creation.class);
	// CLEAR_TOP brings an existing Activity_Creation forward and finishes activities above it;
	// finish() also removes this one.
	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(i);
	finish();

}
/**
 * Must run after the video view, seek bar, buttons and labels are bound and filePath is set,
 * because the listeners use all of them.
 */
void setupVideoPlayer() 
{		videoView.setVideoPath(filePath);
		videoView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) 
			{
				// setup seeking and duration display
				videoView.seekTo(videoView.getCurrentPosition());
				// Playback starts as soon as the file is prepared, so both play controls switch to
				// their pause images; the first progress update follows 50 ms later.
				playButton.setImageResource(R.drawable.pause_share);
                playPauseButton.setImageResource(R.drawable.pause_bet);
				videoView.start();
				seekBar.setProgress(0);
				leftTimeText.setText("00:00");
				duration = mp.getDuration();
				seekBar.setMax(duration);
				try
				{
					rightTimeText.setText("" + formatTime(duration));
					handler.postDelayed(updateProgressTask, 50);
					videoReady = true;
				} catch (Exception e) {
				}

			}
		});
			
		// Returning true marks the error as handled, so VideoView shows no error dialog of its own
		// and does not call the completion listener.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
					videoReady = false;
					Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
					try {
						handler.removeCallbacks(updateProgressTask);
					} catch (Exception e) {
					}
				return true;
			}
		});

		// Restarts the video when it ends, so it loops, resetting the seek bar and labels just as
		// onPrepared does. The loop ends after the first pass whose label update and post finish
		// without an exception.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// restart playback from the beginning
				playButton.setImageResource(R.drawable.pause_share);
                playPauseButton.setImageResource(R.drawable.pause_bet);
				videoView.start();
				seekBar.setProgress(0);
				leftTimeText.setText("00:00");
				duration = mp.getDuration();
				seekBar.setMax(duration);
				boolean flag = true;
				while (flag) 
				{
					try 
					{
						rightTimeText.setText("" + formatTime(duration));
						handler.postDelayed(updateProgressTask, 50);
						videoReady = true;
						flag = false;
					} 
					catch (Exception e) 
					{
					}
				}

			}
		});

	}
	/**
	 * The toolbar back button routes here too.
	 */
	@Override
	public void onBackPressed() 
	{
		finish();
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activty_share);
		// Keeps the display on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		
		backButton = findViewById(R.id.back_ll_share);
		deleteButton = findViewById(R.id.delete_ll_share);
		shareButton = findViewById(R.id.share_ll_share);
		playButton = findViewById(R.id.ivBtnPreview_share);
		
		powerManager = ((PowerManager)getSystemService(POWER_SERVICE));
		// Created here but held only between onResume and onPause.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Music Video Master:DoNjfdhotDimScreen");

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				showDeleteDialog(v);
				
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
				
			}
		});

		videoView = findViewById(R.id.videoView_share);
		seekBar = findViewById(R.id.seekVideo_share);
		
		playPauseButton = findViewById(R.id.play_pause1_share);
		leftTimeText = findViewById(R.id.tvSeekLeft_share);
		rightTimeText = findViewById(R.id.tvSeekRight_share);

		displayMetrics = getResources().getDisplayMetrics();
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		
		// Must come after the four buttons are found, since it replaces their layout parameters.
		layoutControls();

		
		// getExtras() is used directly, so the activity must be launched with extras; a missing
		// "filepath" makes the File constructor throw a NullPointerException.
		filePath=getIntent().getExtras().getString("filepath");
		position=getIntent().getExtras().getString("position");
		videoFile = new File(filePath);		

	      
		setupVideoPlayer();
		
		
		
		

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// only react to changes made by the user
				if (fromUser) {
					// Progress is in milliseconds; dragging to 30000 seeks to half a minute and
					// the label shows "00:30".
					videoView.seekTo(progress);
					
					try {
						leftTimeText.setText("" + formatTime(progress));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		
		// Does the same toggle as playPauseButton: pausing shows the play images and stops
		// progress updates, and starting shows the pause images and posts them again.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				if (videoView != null) 
				{
					if (videoView.isPlaying()) {
						videoView.pause();
						playButton.setImageResource(R.drawable.paly_share);
						 playPauseButton.setImageResource(R.drawable.pay_bet);
						handler.removeCallbacks(updateProgressTask);
					} else {
						videoView.start();
						playButton.setImageResource(R.drawable.pause_share);
						playPauseButton.setImageResource(R.drawable.pause_bet);
						handler.postDelayed(updateProgressTask, 50);
					}
				}

			}
		});
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				if (videoView != null) 
				{
					if (videoView.isPlaying()) 
					{
						videoView.pause();
						playButton.setImageResource(R.drawable.paly_share);
						 playPauseButton.setImageResource(R.drawable.pay_bet);						
						handler.removeCallbacks(updateProgressTask);
					}
					else 
					{
						videoView.start();
						playButton.setImageResource(R.drawable.pause_share);
						playPauseButton.setImageResource(R.drawable.pause_bet);	
						handler.postDelayed(updateProgressTask, 50);
					}
				}
			}
			});
		shareButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Pauses first so playback stops while the chooser covers the screen.
				if (videoView.isPlaying())
				{
					videoView.pause();
					playButton.setImageResource(R.drawable.paly_share);
					 playPauseButton.setImageResource(R.drawable.pay_bet);					
					handler.removeCallbacks(updateProgressTask);
				}
				
				Intent shareIntent=new Intent(Intent.ACTION_SEND);
				if(videoFile.exists())
				{
				Log.e("Share Video FIle","Exists");
				
								Uri uri;
								// From Marshmallow on, a content URI comes from FileProvider under
								// the authority package name plus ".provider"; a provider with
								// that authority must cover the file's directory, or getUriForFile
								// throws IllegalArgumentException.
								if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									uri = FileProvider.getUriForFile(getApplicationContext(),
											getApplicationContext().getPackageName() + ".provider", videoFile);
								} else {
									uri = Uri.fromFile(videoFile);
								}
								shareIntent.setType("video/mp4");
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(shareIntent, "Share video using"));
				}
				else
				{
					Toast.makeText(Activity_Share.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
				}
				
				}
		});

	}
	/**
	 * While playing, copies the position into the seek bar and label and reposts itself every 50
	 * ms. Once playback stops it does not repost, so the chain ends on its own. The pause paths
	 * also remove pending posts, so only one chain runs at a time.
	 */
	Runnable updateProgressTask = new Runnable() 
	{
		@Override
		public void run() 
		{
			if (videoView != null && videoView.isPlaying()) {
				int currentPosition = videoView.getCurrentPosition();
				seekBar.setProgress(currentPosition);
				try {
					leftTimeText.setText("" + formatTime(currentPosition));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(this, 50);

			}
		}
	};
	
	


	@Override
	protected void onPause() {
		paused=true;
		// Balance the acquire done in onResume
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		paused=false;
		// Acquired with no timeout; each acquire here is matched by one release in onPause.
		wakeLock.acquire();
	}

		
		/**
		 * Pauses playback first, then shows the custom delete dialog. Confirming deletes the file
		 * and leaves the screen; cancelling only dismisses it and leaves the video paused.
		 */
		public void showDeleteDialog(View view)
		 {
			if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setImageResource(R.drawable.paly_share);
				 playPauseButton.setImageResource(R.drawable.pay_bet);
				handler.removeCallbacks(updateProgressTask);
			} 

			final Dialog dialog=new Dialog(Activity_Share.this);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent decor view means only the layout's own background is drawn.
			dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
			dialog.setContentView(R.layout.dialog_delete);

			confirmDeleteButton=dialog.findViewById(R.id.rate_now);
			cancelDeleteButton=dialog.findViewById(R.id.rate_later);
			dialogLayout=dialog.findViewById(R.id.maindailog);
			

			confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					// deleteVideoAndExit has already called finish() by the time the dialog is
					// dismissed.
					deleteVideoAndExit();
					dialog.dismiss();

				
				}
			});
			cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					dialog.dismiss();
					
				}
			});


			dialog.show();


		}
	
	void layoutControls()
	{
		// Sizes are scaled from a 1080x1920 reference, multiplying before dividing so truncation
		// happens only once; on a 720x1280 screen 70*720/1080 and 70*1280/1920 both give 46
		// pixels.
		RelativeLayout.LayoutParams backParam=new RelativeLayout.LayoutParams(70*getResources().getDisplayMetrics().widthPixels/1080, 70*getResources().getDisplayMetrics().heightPixels/1920);
		backParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		backButton.setLayoutParams(backParam);
		
		
		RelativeLayout.LayoutParams delAndSharParam=new RelativeLayout.LayoutParams(70*getResources().getDisplayMetrics().widthPixels/1080, 70*getResources().getDisplayMetrics().heightPixels/1920);
		delAndSharParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// The delete and share buttons share one LayoutParams object, so changing it resizes both.
		deleteButton.setLayoutParams(delAndSharParam);
		shareButton.setLayoutParams(delAndSharParam);
		
		RelativeLayout.LayoutParams previewParam=new RelativeLayout.LayoutParams(85*getResources().getDisplayMetrics().widthPixels/1080, 85*getResources().getDisplayMetrics().heightPixels/1920);
		previewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		playButton.setLayoutParams(previewParam);
		
		// On a 720x1280 screen the play/pause button works out to 175*720/1080 = 116 pixels
		// square.
		RelativeLayout.LayoutParams playPauseParam=new RelativeLayout.LayoutParams(175*getResources().getDisplayMetrics().widthPixels/1080, 175*getResources().getDisplayMetrics().heightPixels/1920);
		playPauseParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		playPauseButton.setLayoutParams(playPauseParam);
	}
}
