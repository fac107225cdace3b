/*
 * Lets the user pick images for a video from albums and gather them into a selection kept in the
 * application object. Three lists each have their own adapter: a horizontal album list, a
 * three-column grid of the chosen album's images, and a three-column grid of selected images
 * inside a vertical sliding panel. Their click listeners refresh the other lists and the count
 * text whenever one changes the selection. Done needs more than two images and then either returns
 * to a preview caller or opens the image swap screen. Back handling depends on the panel state and
 * on which extras started the activity.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MediaItem;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ViewUtils;
import com.obretor.musicvideomaster.mvmusicmaster.Views.EmptyRecyclerView;
import com.obretor.musicvideomaster.mvmusicmaster.Views.ExpandIconView;
import com.obretor.musicvideomaster.mvmusicmaster.Views.VerticalSlidingPanel;

import java.io.File;
import java.util.ArrayList;

import unnamed.AlbumSelectAdapter;
import unnamed.CameraUtils;
import unnamed.ClickListener;
import unnamed.ImageByAlbumAdapter;
import unnamed.SelectedImageAdapter;

public class Actvity_SelectImages extends AppCompatActivity implements VerticalSlidingPanel.PanelSlideListener {

    private ExpandIconView expandIcon;
    private AlbumSelectAdapter albumAdapter;
    private ImageByAlbumAdapter imageAlbumAdapter;
    private SelectedImageAdapter selectedAdapter;
    private RecyclerView albumList;
    private RecyclerView imageAlbumList;
    private EmptyRecyclerView selectedImageList;
    private MyApplication app;
    private View homeScreenPanel;
    public static ArrayList<MediaItem> selectedImages = new ArrayList<>();
    private TextView imageCountText;
    private Toolbar toolbar;
    /**
     * True when the starting intent has the isFromCameraNotification extra, whatever its value; it
     * changes setup and back handling.
     */
    public boolean fromCameraNotification = false;
    /**
     * True when started with extra_from_preview; the activity then returns a result instead of
     * moving on.
     */
    public boolean fromPreview = false;
    private TextView doneButton;
    private TextView clearButton;
    public static boolean isRunning;
    private VerticalSlidingPanel slidingPanel;
    /**
     * Set in onPause so onResume refreshes the lists only when coming back from a pause.
     */
    boolean wasPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.inout, R.anim.outin);
        setContentView(R.layout.activity_image_selection);
        app = MyApplication.getInstance();
        fromPreview = getIntent().hasExtra("extra_from_preview");
        fromCameraNotification = getIntent().hasExtra("isFromCameraNotification");
        // bindViews must run first so setupLists finds the toolbar and lists, and setupLists must
        // build the adapters before setupListeners attaches to them.
        bindViews();
        setupLists();
        setupListeners();
        if (fromPreview) {
            // A preview caller keeps its selection, so the clear button is hidden.
            clearButton.setVisibility(View.GONE);
        }
    }

    public void scrollAlbumTo(final int position) {
        // The scroll is posted to run 300 ms later on the album list instead of at once.
        albumList.postDelayed(new Runnable() {

            @Override
            public void run() {
                albumList.scrollToPosition(position);
            }
        }, 300);
    }

    private void setupLists() {
        setSupportActionBar(toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText(getString(R.string.select_images));
        ViewUtils.applyFont(this, toolbar_title);
        if (fromCameraNotification) {
            // When started from the camera notification, this runs before the adapters below are
            // constructed.
            app.init();
        }
        albumAdapter = new AlbumSelectAdapter(this);
        imageAlbumAdapter = new ImageByAlbumAdapter(this);
        selectedAdapter = new SelectedImageAdapter(this);
        albumList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        albumList.setHasFixedSize(true);
        albumList.setItemAnimator(new DefaultItemAnimator());
        albumList.setAdapter(albumAdapter);
        imageAlbumList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageAlbumList.setItemAnimator(new DefaultItemAnimator());
        imageAlbumList.setAdapter(imageAlbumAdapter);
        selectedImageList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        selectedImageList.setItemAnimator(new DefaultItemAnimator());
        selectedImageList.setAdapter(selectedAdapter);
        selectedImageList.setEmptyView(findViewById(R.id.list_empty));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows the size of the shared selection at start.
        imageCountText.setText(String.valueOf(app.getSelectedImages().size()));
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onDoneClicked();
            }
        });
    }

    private void onDoneClicked() {
        // Needs at least three images; with two or fewer only a toast is shown.
        if (app.getSelectedImages().size() > 2) {
            completeSelection();
        } else {
            Toast.makeText(this, R.string.select_more_than_2_images_for_create_video, Toast.LENGTH_SHORT).show();
        }
    }

    private void bindViews() {
        imageCountText = findViewById(R.id.txt_imgCount);
        doneButton = findViewById(R.id.txtDone);
        expandIcon = findViewById(R.id.icExpand);
        albumList = findViewById(R.id.rvAlbum);
        imageAlbumList = findViewById(R.id.rvImageAlbum);
        selectedImageList = findViewById(R.id.rcSelectedImage);
        slidingPanel = findViewById(R.id.vertical_panel);
        // The sliding panel is dragged by its header view, and this activity receives its slide
        // and state callbacks.
        slidingPanel.setEnableDragViewTouchEvents(true);
        slidingPanel.setDragView(findViewById(R.id.settings_pane_header));
        slidingPanel.setPanelSlideListener(this);
        homeScreenPanel = findViewById(R.id.default_home_screen_panel);
        toolbar = findViewById(R.id.toolbar);
        clearButton = findViewById(R.id.txtClear);
    }

    private void setupListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearSelection();
            }
        });
        // An album pick refreshes the image grid, and a pick in either image grid updates the
        // count and redraws the other grid, so both grids show the same selection.
        albumAdapter.setClickListener(new ClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                imageAlbumAdapter.notifyDataSetChanged();
            }
        });
        imageAlbumAdapter.setClickListener(new ClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                imageCountText.setText(String.valueOf(app.getSelectedImages().size()));
                selectedAdapter.notifyDataSetChanged();
            }
        });
        selectedAdapter.setClickListener(new ClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object object) {
                imageCountText.setText(String.valueOf(app.getSelectedImages().size()));
                imageAlbumAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK for request 999 is handled. The item at
        // editImagePosition is replaced in place, so it keeps its position in the selection.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            // Replace the edited image at its position with the returned one
            this.app.selectedImages.remove(MyApplication.editImagePosition);
            MediaItem item = new MediaItem();
            // The new item carries only the path from the ImgPath extra, so the returned intent
            // must be non-null and hold that extra.
            item.setImagePath(intent.getExtras().getString("ImgPath"));
            this.app.selectedImages.add(MyApplication.editImagePosition, item);
            refreshSelectedAdapter();
        }
    }

    /**
     * Builds a new adapter and layout manager instead of only notifying the old adapter, and sets
     * the listeners again so the new adapter has its click listener too.
     */
    private void refreshSelectedAdapter() {
        selectedAdapter = new SelectedImageAdapter(this);
        // setupListeners also sets the clear button's listener and the other two adapters'
        // listeners again, along with the new adapter's.
        setupListeners();
        selectedImageList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        selectedImageList.setItemAnimator(new DefaultItemAnimator());
        selectedImageList.setAdapter(selectedAdapter);
        selectedImageList.setEmptyView(findViewById(R.id.list_empty));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count and both image grids are redrawn after a pause so they match the shared
        // selection again.
        if (wasPaused) {
            wasPaused = false;
            imageCountText.setText(String.valueOf(app.getSelectedImages().size()));
            imageAlbumAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    private boolean hasCapturedImage() {
        // No captured path means no captured image; otherwise the file must still exist.
        if (CameraUtils.capturedImagePath == null) {
            return false;
        }
        return new File(CameraUtils.capturedImagePath).exists();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up button, is handled as a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private boolean completeSelection() {
        // A preview caller only gets RESULT_OK back; the selection stays in the application
        // object.
        if (fromPreview) {
            if (hasCapturedImage()) {
                // Move the captured image to the end of the selection
                MediaItem capturedImage = null;
                // Copies the selection, clears it and adds back every item except the one whose
                // path equals the captured path, which is appended last: [A, C, B] with C captured
                // becomes [A, B, C]. If several items share that path, only the last of them is
                // put back.
                ArrayList<MediaItem> temp = new ArrayList();
                temp.addAll(app.selectedImages);
                app.selectedImages.clear();
                for (int i = 0; i < temp.size(); i++) {
                    if (temp.get(i).imagePath.equals(CameraUtils.capturedImagePath)) {
                        capturedImage = temp.get(i);
                    } else {
                        app.selectedImages.add(temp.get(i));
                    }
                }
                if (capturedImage != null) {
                    app.selectedImages.add(capturedImage);
                }
            }
            setResult(RESULT_OK);
            finish();
            return true;
        }
        // Otherwise the swap screen opens next without finishing this activity, and false is
        // returned.
        Intent intent = new Intent(this, Actvity_SwapImages.class);
        intent.putExtra("isFromCameraNotification", false);
        intent.putExtra("KEY", "FromImageSelection");
        startActivity(intent);
        return false;
    }

    @Override
    public void onBackPressed() {
        // An expanded panel is collapsed first, so back never leaves while it is open.
        if (slidingPanel.isExpanded()) {
            slidingPanel.collapsePanel();
        } else if (fromCameraNotification) {
            // The main screen opens as a fresh task.
            startActivity(new Intent(this, MeinActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // The selection is cleared after the main screen is launched for a notification start.
            app.clearAllSelection();
            finish();
        } else if (fromPreview) {
            // A preview caller keeps the current selection and just gets RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else {
            // A normal exit drops both the video images and the selection before returning to the
            // main screen in a new, cleared task.
            app.videoImages.clear();
            app.clearAllSelection();
            startActivity(new Intent(this, MeinActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        if (expandIcon != null) {
            // The expand icon follows the slide offset directly.
            expandIcon.setFraction(slideOffset, false);
        }
        // Offsets of 0.005 and above show the home panel and smaller ones hide it, so 0.004 hides
        // and 0.01 shows. Visibility is only set when it would change.
        if (slideOffset >= 0.005f) {
            if (homeScreenPanel != null && homeScreenPanel.getVisibility() != View.VISIBLE) {
                homeScreenPanel.setVisibility(View.VISIBLE);
            }
        } else if (homeScreenPanel != null && homeScreenPanel.getVisibility() == View.VISIBLE) {
            homeScreenPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanelCollapsed(View view) {
        if (homeScreenPanel != null) {
            homeScreenPanel.setVisibility(View.VISIBLE);
        }
        // Tells the selected-image adapter the panel is collapsed and redraws all its items.
        selectedAdapter.isExpanded = false;
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelExpanded(View view) {
        if (homeScreenPanel != null) {
            homeScreenPanel.setVisibility(View.GONE);
        }
        // Same as collapse, but with isExpanded true and the home panel hidden.
        selectedAdapter.isExpanded = true;
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Anchoring and showing the panel need no action here.
     */
    @Override
    public void onPanelAnchored(View view) {
    }

    public void onPanelShown(View view) {
    }

    private void clearSelection() {
        // Removes from the last index down, so each index is still valid after the items behind it
        // are gone: with three items it removes 2, then 1, then 0.
        for (int i = app.getSelectedImages().size() - 1; i >= 0; i--) {
            app.removeSelectedImage(i);
        }
        // The count is set to 0 directly, since the selection is now empty.
        imageCountText.setText("0");
        selectedAdapter.notifyDataSetChanged();
        imageAlbumAdapter.notifyDataSetChanged();
    }
}
