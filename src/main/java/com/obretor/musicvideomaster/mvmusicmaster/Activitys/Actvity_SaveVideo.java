/*
 * Shows the progress of video creation and then opens the finished video. Once onResume registers
 * the activity with the application object, phase-one and phase-two callbacks arrive and move onto
 * the UI thread. They are mapped onto one 0–100 percent scale, which animateProgress shows as
 * text. When onVideoCreated arrives, the path is kept in videoPath. Then either the loaded
 * interstitial is shown and its close handler opens the viewer, or the viewer is opened at once.
 * Back presses are ignored meanwhile, and onStop drops the listener again.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.teldevio.Activity_ViewVideo;
import com.obretor.musicvideomaster.mvmusicmaster.Services.CreateVideoService;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ActivityLauncher;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ViewUtils;
import com.obretor.musicvideomaster.mvmusicmaster.Util.VideoCreationListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class Actvity_SaveVideo extends AppCompatActivity implements VideoCreationListener {

    private MyApplication app;
    private TextView progressText;
    private ImageView progressBar;
    private InterstitialAd interstitialAd;
    /**
     * Colour triples blended by the progress animation; currentRgb is rewritten on each frame from
     * startRgb and endRgb.
     */
    final float[] startRgb = new float[3];
    final float[] currentRgb = new float[3];
    NativeBannerAd nativeBannerAd;
    /**
     * Set by onVideoCreated before the interstitial is shown, so the ad's close handler can pass
     * it to the viewer.
     */
    String videoPath;

    /**
     * False while a progress animation runs; animateProgress skips any update that arrives in that
     * time.
     */
    boolean canAnimate = true;

    /**
     * Percent reached by the last started animation, used as the start value of the next one.
     */
    float currentProgress = 0;
    final float[] endRgb = new float[3];

    private void loadAds() {

        // The native banner appears only once it loads; on error nothing changes and the layout
        // stays as it was.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Hides the placeholder view and adds the rendered HEIGHT_100 banner into
                // banner_container.
                findViewById(R.id.txt_hide).setVisibility(View.GONE);
                NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes();
                View adView = NativeBannerAdView.render(Actvity_SaveVideo.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, nativeAdViewAttributes);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();

        // The interstitial is requested at once so it may be ready by the time onVideoCreated
        // checks isLoaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Same steps as the no-ad branch of onVideoCreated, run only after the ad is
                // closed; keep both in step when changing either.
                ViewUtils.isCreatingVideo = false;
                Intent intent = new Intent(Actvity_SaveVideo.this, Activity_ViewVideo.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("videopath", videoPath);
                intent.putExtra("KEY", "FromProgress");
                app.isFromProgress = true;
                ActivityLauncher.startActivitySafely(progressText, intent);
                // The activity's own onBackPressed is empty, so the default back handling is
                // called, as in the no-ad branch.
                Actvity_SaveVideo.super.onBackPressed();
                progressBar.setVisibility(View.GONE);
                // Loads the next interstitial once this one has closed.
                reloadInterstitial();
            }
        });
    }

    private void reloadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void initViews() {
        progressText = findViewById(R.id.tvProgress);
        AnimationUtils.loadAnimation(this, R.anim.rotate_my);
    }

    private void animateProgress(float progress) {
        // Locks on the activity so the canAnimate check and the update of currentProgress happen
        // together.
        synchronized (this) {
            if (canAnimate) {
                // Animates from the last target to the new one over 300 ms, e.g. from 12.5 to 55
                // after a phase-two update of 40.
                ValueAnimator progressAnimation = ValueAnimator.ofFloat(currentProgress, progress);
                progressAnimation.setDuration(300);
                progressAnimation.setInterpolator(new LinearInterpolator());
                progressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value is a percent, so dividing by 100 gives the blend
                        // fraction: at 50 each channel is halfway from startRgb to endRgb.
                        currentRgb[0] = startRgb[0] + (endRgb[0] - startRgb[0]) * (float) animation.getAnimatedValue() / 100.0f;
                        currentRgb[1] = startRgb[1] + (endRgb[1] - startRgb[1]) * (float) animation.getAnimatedValue() / 100.0f;
                        currentRgb[2] = startRgb[2] + (endRgb[2] - startRgb[2]) * (float) animation.getAnimatedValue() / 100.0f;

                        // Zero-padded to five characters with two decimals, e.g. 5 shows as "
                        // 05.00%" and 12.5 as " 12.50%".
                        progressText.setText(String.format(" %05.2f%%", (float) animation.getAnimatedValue()));
                    }
                });
                progressAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        canAnimate = true;
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        canAnimate = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        canAnimate = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                progressAnimation.start();
                // Stored at once as the target rather than when the animation ends, so the next
                // animation starts from here.
                currentProgress = progress;
            }
        }
    }

    private void startButtonAnimation() {
        AnimationUtils.loadAnimation(this, R.anim.strat_btn_rotate_first);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.inout, R.anim.outin);
        setContentView(R.layout.activity_save_video);
        // Keeps the display on while the video is being made.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        app = MyApplication.getInstance();
        loadAds();
        progressBar = findViewById(R.id.progressBar);
        // Glide plays the loading drawable in the progressBar image view until creation ends.
        Glide.with(this).load(R.drawable.loading).into(new GlideDrawableImageViewTarget(progressBar));
        progressBar.setVisibility(View.VISIBLE);

        initViews();
        startButtonAnimation();
    }

    /**
     * Left empty so the back key does nothing while the video is being created; onVideoCreated
     * reaches the default handling through super instead.
     */
    @Override
    public void onBackPressed() {
    }

    // The first phase fills 0-25% of the displayed progress
    @Override
    public void onPhaseOneProgress(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, a phase-one value of 50 is shown as 12.5.
                animateProgress((progress * 25) / 100);
            }
        });
    }

    @Override
    public void onVideoCreated(String path) {
        videoPath = path;
        // With an ad ready, navigation waits for the ad to close; otherwise it happens here at
        // once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // Clears the shared creating flag before the viewer opens, with the path and the
            // FromProgress key as extras.
            ViewUtils.isCreatingVideo = false;
            Intent intent = new Intent(this, Activity_ViewVideo.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("videopath", path);
            intent.putExtra("KEY", "FromProgress");
            app.isFromProgress = true;
            ActivityLauncher.startActivitySafely(progressText, intent);
            // The default back handling closes this activity, since its own onBackPressed is
            // empty.
            super.onBackPressed();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for the creation callbacks only while visible; onStop removes the
        // registration.
        app.setOnProgressListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.setOnProgressListener(null);

        // If the creation service is still running when the screen stops, the activity finishes.
        if (MyApplication.isServiceRunning(Actvity_SaveVideo.this, CreateVideoService.class)) {
            finish();
        }
    }

    // The second phase fills the remaining 25-100% of the displayed progress
    @Override
    public void onPhaseTwoProgress(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, a phase-two value of 40 becomes 40*75/100+25 = 55, and 100 becomes
                // 100.
                animateProgress((progress * 75) / 100 + 25);
            }
        });
    }
}
