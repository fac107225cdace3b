/*
 * Serves as the app's home screen. On launch it either forwards straight to the save-video screen
 * while a video-creation service is running, or builds the main menu: three entry buttons, a
 * horizontal list of promoted apps filled by a background task, a native banner and an
 * interstitial ad. Each menu button stores its id in clickedId and shows the interstitial if one
 * is loaded; the chosen action then runs either at once or from the interstitial's close callback,
 * which switches on clickedId and loads a new ad. Storage permission is checked at startup, and
 * the back key opens an exit dialog with a smiley rating.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hsalf.smilerating.SmileRating;
import com.teldevio.Activity_Creation;
import com.teldevio.Activity_Theme;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Services.CreateVideoService;
import com.obretor.musicvideomaster.mvmusicmaster.Services.ImageCreatorService;
import com.obretor.musicvideomaster.mvmusicmaster.StartApp.Tutorials;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ViewUtils;
import com.obretor.musicvideomaster.mvmusicmaster.Util.PrefsManager;
import com.obretor.musicvideomaster.mvmusicmaster.Util.JsonFetcher;
import com.obretor.musicvideomaster.mvmusicmaster.Util.PromotedApps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppListAdapter;

public class MeinActivity extends AppCompatActivity {
    /**
     * Id of the last menu button pressed; the interstitial's onAdClosed reads it to resume that
     * button's action once the ad is dismissed.
     */
    private int clickedId;
    private InterstitialAd interstitialAd;
    /**
     * Read in onResume: when it equals 1 it is reset to 0 and storage permission is checked again.
     */
    static int needsRecheck;
    /**
     * Set to the current activity in checkPermissions, so it holds the most recently created main
     * screen.
     */
    public static MeinActivity instance;


    /**
     * Settings screen chosen in showAutoStartTutorial from the device manufacturer; it stays null
     * on other devices and is passed to the tutorial as it is.
     */
    ComponentName componentName = null;
    JSONArray jsonArray;
    /**
     * Reused: it first holds the whole fetched response, then each element of the result array in
     * turn while parsing.
     */
    JSONObject jsonItem;
    PrefsManager prefs;
    RecyclerView recyclerView;

    ImageView slideshowButton;
    ImageView teldevioButton;
    ImageView creationButton;
    private AppListAdapter adapter;

    /**
     * Kept as a field so the load listener can render this same ad object once it arrives.
     */
    NativeBannerAd nativeBannerAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.inout, R.anim.outin);
        // Checked before setContentView, so when a service is running the menu is never built and
        // this activity finishes right after forwarding.
        if (shouldStartSaveVideo()) {
            // A video is still being created, so go straight to the save screen
            Intent intent = new Intent(MeinActivity.this, Actvity_SaveVideo.class);
            startActivity(intent);
            // A zero transition hides the forward, so the user lands on the save screen without
            // seeing the menu open and close.
            this.overridePendingTransition(0, 0);
            this.finish();
        } else {
            setContentView(R.layout.mein_activity);
            prefs = PrefsManager.getInstance(this);

            // Must run before any button listener can fire, because every listener calls
            // interstitialAd.isLoaded() and would fail on a null field.
            setupAds();

            AudienceNetworkAds.initialize(this);

            // The task only touches the adapter in onPostExecute, which runs on the main thread
            // after onCreate returns, so the adapter assigned a few lines below is in place by
            // then.
            new AppListTask().execute();
            recyclerView = findViewById(R.id.rcview_applist);
            adapter = new AppListAdapter(MeinActivity.this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(this.adapter);

            slideshowButton = findViewById(R.id.slideshow);
            slideshowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is stored before the ad is shown so that onAdClosed knows which
                    // screen to open afterwards.
                    clickedId = R.id.slideshow;
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }else {
                        MeinActivity.this.openSelectImages();
                    }
                }
            });
            teldevioButton = findViewById(R.id.teldevio);
            teldevioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedId = R.id.teldevio;
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }else {

                        Intent mvmIntent = new Intent(MeinActivity.this, Activity_Theme.class);
                        MeinActivity.this.startActivity(mvmIntent);
                    }
                }
            });
            creationButton = findViewById(R.id.mycreation);
            creationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (ViewUtils.hasStoragePermission(MeinActivity.this)) {
                        // clickedId is set only when permission is already granted, so the albums
                        // screen is never opened from the ad callback without storage access.
                        clickedId = R.id.mycreation;
                        if (interstitialAd.isLoaded()){
                            interstitialAd.show();
                        }else {
                            MeinActivity.this.openVideoAlbums();
                        }
                    }

                    ViewUtils.requestStoragePermission(MeinActivity.this);
                }
            });
            // Besides asking for permission, this records the static instance, marks the main
            // screen as opened and loads device images when access is granted.
            MeinActivity.this.checkPermissions();
            MyApplication.getInstance().init();
            // The tutorial appears only when the application reports auto-start as required for
            // the current title and the saved HasAutoStartPermission flag is still false.
            if (MyApplication.getInstance().isAutoStartRequired(ViewUtils.currentTitle, 0) && !MeinActivity.this.hasAutoStartPermission()) {
                showAutoStartTutorial();
            }
        }
    }

    private void checkPermissions() {
        instance = this;
        ViewUtils.isMainOpened = true;
        if (ViewUtils.hasStoragePermission(this)) {
            MyApplication.getInstance().loadImages();
        } else {
            ViewUtils.requestStoragePermission(this);
        }

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(307);
    }

    // Loads the list of promoted apps shown in the horizontal list
    private class AppListTask extends AsyncTask<Void, Void, String> {
        private AppListTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. It clears all four PromotedApps lists, then adds one value to
         * each list for every entry whose Status is "Yes" (case-insensitive) and whose Name
         * differs from this app's own name, so the lists stay index-aligned. Example: three
         * entries with statuses Yes, No and Yes, where the third names this app, add only the
         * first entry.
         */
        protected String doInBackground(Void... voids) {
            MeinActivity.this.jsonItem = JsonFetcher.fetchJson("http://appfeed.example/api/apidata.php");
            if (MeinActivity.this.jsonItem != null) {
                try {
                    MeinActivity.this.jsonArray = MeinActivity.this.jsonItem.getJSONArray("result");
                    // Clearing happens before any entry is read, so a JSONException partway
                    // through leaves the lists holding only the entries parsed so far.
                    PromotedApps.appNames.clear();
                    PromotedApps.appLinks.clear();
                    PromotedApps.imageLinks.clear();
                    PromotedApps.statuses.clear();
                    int i = 0;
                    while (i < MeinActivity.this.jsonArray.length()) {
                        MeinActivity.this.jsonItem = MeinActivity.this.jsonArray.getJSONObject(i);
                        if (MeinActivity.this.jsonItem.getString("Status").equalsIgnoreCase("Yes")) {
                            if (!MeinActivity.this.jsonItem.getString("Name").equalsIgnoreCase(MeinActivity.this.getApplicationContext().getString(R.string.app_name))) {
                                PromotedApps.appNames.add(MeinActivity.this.jsonItem.getString("Name"));
                                PromotedApps.imageLinks.add(MeinActivity.this.jsonItem.getString("Imagelink"));
                                PromotedApps.appLinks.add(MeinActivity.this.jsonItem.getString("Applink"));
                                PromotedApps.statuses.add(MeinActivity.this.jsonItem.getString("Status"));
                            }
                        }
                        i++;
                    }
                    return "done";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "error";
                }
            }
            // A null response from the fetcher also yields "error", and the lists are then left as
            // they were.
            return "error";
        }

        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {
            // The list is refreshed only after a successful parse; on "error" the adapter keeps
            // showing its previous data.
            if (result.equalsIgnoreCase("done") && result != null && MeinActivity.this.adapter != null) {
                MeinActivity.this.adapter.notifyDataSetChanged();
            }
        }
    }

    private boolean shouldStartSaveVideo() {
        // True while either creation service is alive, which onCreate treats as an unfinished
        // video to resume.
        return MyApplication.isServiceRunning(this, CreateVideoService.class) || MyApplication.isServiceRunning(this, ImageCreatorService.class);
    }

    private void openSelectImages() {

        try {
            // Images are reloaded on every press, so photos added since startup count toward the
            // size check below.
            MyApplication.getInstance().loadImages();
            if (MyApplication.getInstance().getImages().size() > 0) {
                // Clears the shared MyApplication flags and the selection listener before the
                // selection screen opens.
                MyApplication.isEditMode = false;
                MyApplication.isFromPreview = false;
                MyApplication.getInstance().setSelectionListener(null);
                startActivity(new Intent(getApplicationContext(), Actvity_SelectImages.class));
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_images_found_in_device_please_add_images_in_sdcard, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    private void openVideoAlbums() {
        startActivity(new Intent(getApplicationContext(), Activity_Creation.class));
    }

    /**
     * The manufacturer string is compared exactly and case-sensitively with two names; on any
     * other device componentName and ViewUtils.currentTitle keep their earlier values, and the
     * tutorial is still started with them.
     */
    private void showAutoStartTutorial() {
        String manufacturer = Build.MANUFACTURER;
        if(manufacturer.equals("Xiaomi")){
            componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            ViewUtils.currentTitle = "Security";
        }else {
            if (manufacturer.equals("asus")){
                componentName = new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity");
                ViewUtils.currentTitle = "Auto-start Manager";
            }
        }
            Intent tutorialActivity = new Intent(this, Tutorials.class);
            tutorialActivity.putExtra("PACKAGE", componentName);
            tutorialActivity.putExtra("APPNAME", ViewUtils.currentTitle);
            startActivity(tutorialActivity);


    }

    /**
     * Reads the saved flag from PrefsManager, defaulting to false when it has never been stored.
     */
    public boolean hasAutoStartPermission() {
        return prefs.getBoolean("HasAutoStartPermission", false);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] permissionResults) {
        boolean readPermission = true;
        boolean writePermission = true;
        if (requestCode == 222) {
            if (permissionResults.length > 0) {
                if (permissionResults[0] != PackageManager.PERMISSION_GRANTED) {
                    readPermission = false;
                }

                if (permissionResults[1] != PackageManager.PERMISSION_GRANTED) {
                    writePermission = false;
                }
                // Both granted loads images. Otherwise, if the system will no longer show a
                // rationale for either permission, the user is told access was refused; if not,
                // the request is made again.
                if (readPermission && writePermission) {
                    MyApplication.getInstance().loadImages();
                }else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Permission permanently denied
                    ViewUtils.showPermissionDeniedDialog(this);
                } else {

                    ViewUtils.requestStoragePermission(MeinActivity.this);
                }
            }
        }
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {

        super.onResume();
        // Resetting the flag first means the recheck runs once per set, not on every later resume.
        if (needsRecheck == 1) {
            needsRecheck = 0;
            if (ViewUtils.hasStoragePermission(this)) {
                MeinActivity.this.onStart();
            } else {
                ViewUtils.requestStoragePermission(this);
            }
        }
    }

    private void setupAds() {
        // The native banner is requested at once. On load it hides the txt_hide view and adds a
        // rendered view of HEIGHT_100 size to banner_container; errors are ignored, so the layout
        // stays as it is.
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
                findViewById(R.id.txt_hide).setVisibility(View.GONE);
                NativeAdViewAttributes attributes = new NativeAdViewAttributes();
                View adView = NativeBannerAdView.render(MeinActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, attributes);
                ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeBannerAd.loadAd();

        // The interstitial starts loading right away, so button presses before it finishes go
        // straight to their action.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Continue with the action that was clicked before the ad was shown
                switch (clickedId){
                    case R.id.slideshow:
                        MeinActivity.this.openSelectImages();
                        break;
                    case R.id.teldevio:
                        Intent mvmIntent = new Intent(MeinActivity.this, Activity_Theme.class);
                        MeinActivity.this.startActivity(mvmIntent);
                        break;
                    case R.id.mycreation:
                        MeinActivity.this.openVideoAlbums();
                        break;
                }
                // A new ad is requested after each close so that a later button press can show a
                // fresh one.
                reloadInterstitial();
            }
        });
    }

    private void reloadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the activity ends only through a choice in the exit dialog.
        showExitDialog();
    }
    void showExitDialog() {
        Rect r = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(r);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View promptView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        builder.setView(promptView);
        // The ok button closes the dialog and finishes the activity, while the rate button only
        // closes the dialog.
        final Button btno = promptView.findViewById(R.id.ok);
        final Button btnr = promptView.findViewById(R.id.rate);
        final SmileRating ratingView = promptView.findViewById(R.id.ratingView);
        final AlertDialog dialog = builder.create();
        ratingView.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int level, boolean reselected) {

                // Levels 0 and 2 open the store page, the others close the app
                switch (level) {
                    case 0:
                        try {
                            // The store app is tried first; if no activity handles that scheme,
                            // the same details page is opened through the web store instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        dialog.dismiss();
                        break;
                    case 1:
                        // Levels 1, 3 and 4 all close the dialog and finish the activity without
                        // opening the store.
                        dialog.dismiss();
                        finish();
                        break;
                    case 2:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        dialog.dismiss();
                        break;
                    case 3:
                        dialog.dismiss();
                        finish();
                        break;
                    case 4:
                        dialog.dismiss();
                        finish();
                        break;
                }

            }
        });
        btno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();

            }
        });
        btnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
