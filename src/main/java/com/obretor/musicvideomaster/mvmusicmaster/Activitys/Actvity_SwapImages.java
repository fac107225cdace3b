/*
 * Shows the selected images in a three-column grid. Dragging one image onto another swaps them, an
 * edit that comes back replaces one image, and the toolbar's done action starts making the video.
 * The adapter works on the selection held in MyApplication, so a swap or an edit changes the same
 * list that ImageCreatorService copies once done is tapped. Edits return through onActivityResult
 * with request code 999, the code ImageEditLauncher uses, and land at the position stored in
 * MyApplication.editImagePosition.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Services.ImageCreatorService;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MediaItem;
import com.obretor.musicvideomaster.mvmusicmaster.Util.MyApplication;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ViewUtils;

import unnamed.ImageEditAdapter;

/**
 * Arranges the selected images before the video is made: dragging one image onto another swaps
 * them, each image can be removed or edited, and done starts the video creation.
 */
public class Actvity_SwapImages extends AppCompatActivity {
    /**
     * Public and static, so its value outlives this screen; onCreate sets it to true.
     */
    public static boolean isEditEnabled = false;

    private MyApplication app;
    private ImageEditAdapter imageEditAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default open animation with the inout and outin animations.
        overridePendingTransition(R.anim.inout, R.anim.outin);
        setContentView(R.layout.activity_swap_images);
        app = MyApplication.getInstance();
        isEditEnabled = true;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title is shown in the custom toolbar_title view with the app font, so the action
        // bar's own title is hidden; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText(getString(R.string.arrange_images));
        ViewUtils.applyFont(this, toolbarTitle);
        toolbar.findViewById(R.id.txtDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoCreation();
            }
        });

        RecyclerView imageList = findViewById(R.id.rvSwapImages);
        imageEditAdapter = new ImageEditAdapter(this);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setAdapter(imageEditAdapter);
        // Drags are allowed in all four directions. The swipe directions are 0, so onSwiped never
        // runs; it is left empty only because SimpleCallback requires it.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
                // Called at each step of a drag, so a long drag swaps the image once for every
                // cell it crosses. Returning true tells ItemTouchHelper the move was applied, so
                // it keeps tracking the dragged row at its new position.
                imageEditAdapter.swapImages(dragged.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Which rows may be removed depends on their positions, so every row is bound
                // again once the drag ends.
                imageEditAdapter.notifyDataSetChanged();
            }
        }).attachToRecyclerView(imageList);
    }

    private void startVideoCreation() {
        // The service writes the frames in the background and starts CreateVideoService itself;
        // the save screen opens straight away without waiting.
        startService(new Intent(this, ImageCreatorService.class));
        startActivity(new Intent(this, Actvity_SaveVideo.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit fails the RESULT_OK check and leaves the selection unchanged.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            // A new item, so the album lists that share the old one keep the original path.
            MediaItem edited = new MediaItem();
            edited.setImagePath(data.getStringExtra("ImgPath"));
            app.getSelectedImages().set(MyApplication.editImagePosition, edited);
            // Rebinds only the edited cell.
            imageEditAdapter.notifyItemChanged(MyApplication.editImagePosition);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Makes the toolbar's up arrow behave like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
