/*
 * Lets the user decorate one image whose file path arrives in the IMAGE_SOURCE extra. The image is
 * decoded, turned upright by its EXIF tag, scaled down to fit the screen and shown in a GPU image
 * view, while captions and stickers are added as child views of a frame sized to lie over it.
 * onCreate must run bindViews before initImage and setListeners, since both read the bound views.
 * A background task renders one preview per filter into the shared static filterBitmaps list for
 * the filter strip. On done, saveEditedImage filters the bitmap, captures the overlay layout,
 * merges the two and writes a JPEG into AppStorage.directory, whose path it returns as the
 * activity result.
 */
package com.obretor.musicvideomaster.mvmusicmaster.Activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ak.android.widget.colorpickerseekbar.ColorPickerSeekBar;
import com.obretor.musicvideomaster.mvmusicmaster.R;
import com.obretor.musicvideomaster.mvmusicmaster.Util.AssetLists;
import com.obretor.musicvideomaster.mvmusicmaster.Util.BitmapUtils;
import com.obretor.musicvideomaster.mvmusicmaster.Util.ViewUtils;
import com.obretor.musicvideomaster.mvmusicmaster.Util.FilterFactory;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import unnamed.FilterAdapter;
import unnamed.FontAdapter;
import unnamed.StickerAdapter;
import unnamed.TouchListener;
import unnamed.AppStorage;

public class Actvity_EditImage extends AppCompatActivity implements View.OnClickListener{

    /**
     * Once FilterLoader finishes, index 0 holds the unfiltered bitmap and indexes 1 to 11 hold the
     * previews for FilterFactory ids 1 to 11. Being static, the list is shared by every instance
     * of this activity.
     */
    public static List<Bitmap> filterBitmaps = new ArrayList<>();
    /**
     * addSticker, addText and onTextHoldAndMove each set one of these two fields and null the
     * other, so the colour bar and font strip act only on a caption.
     */
    ImageView selectedImageView;
    int selectedActionId;
    TextView selectedTextView;
    private RecyclerView stickersRecycler;
    private RecyclerView fontsRecycler;
    private RecyclerView filtersRecycler;
    private EditText captionEditText;
    private GPUImageView gpuImageView;
    /**
     * This is the working image after rotation and down-scaling. saveEditedImage filters this
     * bitmap rather than reading the view, so it must stay in step with gpuImageView;
     * onActivityResult replaces both together.
     */
    private Bitmap imageBitmap;
    private StickerAdapter stickerAdapter;
    private FontAdapter fontAdapter;
    private ImageView stickerButton;
    private ImageView textButton;
    private FilterAdapter filterAdapter;
    private LinearLayout bottomSheet;
    private ColorPickerSeekBar colorPickerSeekBar;
    private RelativeLayout mainLayout;
    private FrameLayout imageContainer;
    private TouchListener touchListener;
    private ImageView removeView;

    private String imagePath = null;
    private Toolbar toolbar;
    /**
     * Passed to FilterFactory.create when saving. It starts at 0, while index 0 of filterBitmaps
     * holds the plain source.
     */
    private int filterIndex;
    private RelativeLayout editorLayout;
    /**
     * Recorded in initImage and reused by onActivityResult to fit a cropped image, so initImage
     * must have run first.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Divisor that halves any image whose width or height is over 3200 pixels. onActivityResult
     * resets it to 1 before testing again, while initImage relies on this starting value.
     */
    int scaleFactor = 1;

    /**
     * Every target is a bound view, so this must follow bindViews. Colour changes touch only
     * selectedTextView, so moving the bar with no caption selected changes nothing.
     */
    private void setListeners() {
        captionEditText.setOnEditorActionListener(editorActionListener);
        colorPickerSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                if(selectedTextView != null) {
                    selectedTextView.setTextColor(color);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // All four clicks land in onClick, which tells them apart by view id.
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        findViewById(R.id.imgbtnNavigation).setOnClickListener(this);
    }

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME Done action is handled and consumed by returning true; any other action
            // returns false so the field keeps its default behaviour.
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                // toString never yields null, so only the trim test decides. Input that is only
                // spaces falls to the toast branch and leaves the caption field open.
                if(v.getText().toString() != null && v.getText().toString().trim().length() > 0) {
                    closeInput(v);
                    // addText runs before the field is cleared because it is handed the field's
                    // current text.
                    addText(v.getText().toString());
                    captionEditText.setVisibility(View.GONE);
                    captionEditText.setText("");
                } else {
                    closeInput(v);
                    Toast.makeText(Actvity_EditImage.this, R.string.please_add_some_text, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Adds a 200×200 pixel sticker centred in the overlay frame and makes it the selection; it
     * shares touchListener with the captions. The font strip is hidden because fonts apply only to
     * text.
     */
    private void addSticker(int resId) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (200, 200);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(resId);
        imageView.setOnTouchListener(touchListener);
        selectedImageView = imageView;
        selectedTextView = null;
        imageContainer.addView(imageView, layoutParams);
        fontsRecycler.setVisibility(View.GONE);
        resetSelection();
    }

/**
 * Creates a centred blue caption at 40 sp in the first font of AssetLists.fontFiles. The selection
 * must be set before applyTypeface, which styles only selectedTextView.
 */
private void addText(String text) {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
            (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    layoutParams.gravity = Gravity.CENTER;

    TextView textView = new TextView(this);

    textView.setText(text);
    textView.setTextColor(Color.BLUE);
    textView.setTextSize(40.0f);
    textView.setOnTouchListener(touchListener);
    // Tapping a placed caption makes it the selection again, shows the colour bar and font strip
    // and marks the text button.
    textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedTextView = (TextView) v;
            colorPickerSeekBar.setVisibility(View.VISIBLE);
            filtersRecycler.setVisibility(View.GONE);
            fontsRecycler.setVisibility(View.VISIBLE);
            resetSelection();
            textButton.setSelected(true);
        }
    });
    selectedTextView = textView;
    selectedImageView = null;

    // The typeface is loaded from assets on every call, from "fonts/" followed by the file name.
    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + AssetLists.fontFiles[0]);
    applyTypeface(typeface);

    imageContainer.addView(textView, layoutParams);
    filtersRecycler.setVisibility(View.GONE);

    fontsRecycler.setVisibility(View.VISIBLE);
}

    /**
     * Caches each view the activity uses. Later methods dereference these fields without checks,
     * so this must run first.
     */
    private void bindViews() {
        mainLayout = findViewById(R.id.rlMain);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setContentInsetsAbsolute(0, 0);

        gpuImageView = findViewById(R.id.gpuimg_SelectedImage);
        filtersRecycler = findViewById(R.id.rvFilters);
        colorPickerSeekBar = findViewById(R.id.csbColorPicker);
        stickersRecycler = findViewById(R.id.rcStickers);
        fontsRecycler = findViewById(R.id.rcFonts);
        captionEditText = findViewById(R.id.et_Caption);
        imageContainer = findViewById(R.id.frm_MainLayout);
        removeView = findViewById(R.id.imgRemoveView);
        editorLayout = findViewById(R.id.rlMainEditor);
        bottomSheet = findViewById(R.id.ly_bottomSheet);
        textButton = findViewById(R.id.imgText);
        stickerButton = findViewById(R.id.imgSticker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.inout, R.anim.outin);
        setContentView(R.layout.activity_edit_image);

        bindViews();
        initImage();
        setListeners();
        // fontAdapter is created inside initImage, so setupFonts has to come after it.
        setupFonts();
    }

    public void onStickerSelected(int resId) {
        // The sheet is closed first so the new sticker is not covered by it.
        bottomSheet.setVisibility(View.GONE);
        addSticker(resId);
    }

    /**
     * Does nothing when no caption is selected.
     */
    public void applyTypeface(Typeface typeface) {
        if (selectedTextView != null) {
            selectedTextView.setTypeface(typeface);
        }
    }

    private void showKeyboard() {
        captionEditText.requestFocus();
        // Focus is requested at once, but the soft keyboard is asked for only after a 100 ms
        // delay.
        captionEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(captionEditText, 0);
            }
        },100);
    }

    /**
     * Runs the image pipeline: read path, decode, EXIF rotate, halve if over 3200 px, fit to
     * screen, display. It then builds the sticker and filter strips and starts preview rendering.
     */
    private void initImage() {
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.edit));
        ViewUtils.applyFont(this, toolbarTitle);

        TextView txtDone = toolbar.findViewById(R.id.txt_done);
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hideKeyboard(Actvity_EditImage.this);
                // The selection id is recorded before saving; saveEditedImage finishes the
                // activity when the write succeeds.
                selectedActionId = R.id.action_done;
                saveEditedImage();
            }
        });

        touchListener = new TouchListener();
        fontAdapter = new FontAdapter(this);

        // getExtras() is dereferenced directly, so the launching intent must carry the
        // IMAGE_SOURCE extra.
        imagePath = getIntent().getExtras().getString("IMAGE_SOURCE");
        imageBitmap = BitmapFactory.decodeFile(imagePath);

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // ExifInterface returns the ORIENTATION_NORMAL default given here when the tag is absent.
        int attributeInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        // Only the three rotation tags give a non-zero angle; see exifToDegrees.
        int rotationAngle = exifToDegrees(attributeInt);

        Matrix matrix = new Matrix();

        // Apply the EXIF rotation to the decoded bitmap
        if (attributeInt != ExifInterface.ORIENTATION_UNDEFINED) {
            // For a ROTATE_90 photo decoded as 4000×3000, the new bitmap is 3000×4000.
            matrix.preRotate(rotationAngle);
            imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, false);
            System.gc();
        }

        // Example: a 4000×3000 bitmap has a width over 3200, so scaleFactor becomes 2 and the next
        // line gives 2000×1500. Integer division drops an odd last pixel.
        if(imageBitmap.getWidth() > 3200 || imageBitmap.getHeight() > 3200) {
            scaleFactor = 2;
        }

        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imageBitmap.getWidth()/scaleFactor, imageBitmap.getHeight()/scaleFactor, false);

        DisplayMetrics metrix = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrix);
        screenHeight = metrix.heightPixels;
        screenWidth = metrix.widthPixels;

        // Fit the bitmap within the screen bounds
        if (imageBitmap.getWidth() > screenWidth && imageBitmap.getHeight() > screenHeight) {
            // Each branch replaces only the dimensions that exceed the screen; a dimension that
            // already fits keeps the bitmap's own value.
            imageBitmap = BitmapUtils.resize(imageBitmap, screenWidth, screenHeight);
        } else if (imageBitmap.getWidth() > screenWidth) {
            imageBitmap = BitmapUtils.resize(imageBitmap, screenWidth, imageBitmap.getHeight());
        } else if (imageBitmap.getHeight() > screenHeight) {
            imageBitmap = BitmapUtils.resize(imageBitmap, imageBitmap.getWidth(), screenHeight);
        }

        // The view is sized to the bitmap so the overlay frame, which takes the view's size below,
        // covers the image exactly.
        gpuImageView.getLayoutParams().height = imageBitmap.getHeight();
        gpuImageView.getLayoutParams().width = imageBitmap.getWidth();

        gpuImageView.setImage(imageBitmap);

        // Posted so it runs after layout, when the view's measured size is known.
        gpuImageView.post(new Runnable() {
            @Override
            public void run() {
                imageContainer.getLayoutParams().height = gpuImageView.getMeasuredHeight();
                imageContainer.getLayoutParams().width = gpuImageView.getMeasuredWidth();
                imageContainer.requestLayout();
            }
        });

        toolbar.bringToFront();

        // The drawable ids must be loaded before StickerAdapter reads AssetLists.drawableIds.
        AssetLists.loadDrawableIds();

        stickerAdapter = new StickerAdapter(this, AssetLists.drawableIds);
        setupStickers();
        // The colour bar and font strip stay hidden until a caption exists.
        colorPickerSeekBar.setVisibility(View.INVISIBLE);
        fontsRecycler.setVisibility(View.INVISIBLE);

        setupFilters();
        // Previews are rendered from the fitted bitmap, so they match the displayed size.
        new FilterLoader().execute(imageBitmap);
        filtersRecycler.setVisibility(View.GONE);
    }

    // Draws the second bitmap centered on top of the first one
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay) {
        int width = base.getWidth();
        int height = base.getHeight();
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        // The offsets centre the overlay on the base: a 1000-wide base with a 600-wide overlay
        // gives cx = 500 - 300 = 200.
        float cx = (float) (width * 0.5d - overlayWidth * 0.5d);
        float cy = (float) (height * 0.5d - overlayHeight * 0.5d);
        // The result always takes the size and config of the base, so anything in the
        // overlay outside those bounds is lost.
        Bitmap combined = Bitmap.createBitmap(width, height, base.getConfig());
        Canvas canvas = new Canvas(combined);
        // The base is drawn at the origin with an identity matrix, so it fills the result
        // unchanged beneath the overlay.
        canvas.drawBitmap(base, new Matrix(), null);
        canvas.drawBitmap(overlay, cx, cy, null);
        return combined;
    }

    // Renders a preview bitmap for each filter in the background
    public class FilterLoader extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            // The shared list is cleared first, so a new run replaces earlier previews instead of
            // appending to them.
            filterBitmaps.clear();
            final Bitmap bitmap = bitmaps[0];
            filterBitmaps.add(bitmap);
            // Renders FilterFactory ids 1 to 11; index 0 is the plain source added just above.
            for (int f = 1; f < 12; f++) {
                GPUImageFilter gpuImageFilter = FilterFactory.create(Actvity_EditImage.this, f);
                // A new GPUImage is made for each filter, and deleteImage releases its image once
                // the filtered bitmap has been read.
                GPUImage renderer = new GPUImage(Actvity_EditImage.this);
                renderer.setFilter(gpuImageFilter);
                renderer.setImage(bitmap);
                filterBitmaps.add(renderer.getBitmapWithFilterApplied());
                renderer.deleteImage();
                // Each call makes onProgressUpdate refresh the adapter on the UI thread, so
                // previews appear one at a time as each one finishes.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            filterAdapter.refresh();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Applies the filter at filterIndex to imageBitmap off-screen, captures mainLayout with its
     * overlay views through the drawing cache, and draws that capture centred over the filtered
     * image.
     */
    private void saveEditedImage() {
        GPUImageFilter filter = FilterFactory.create(this, filterIndex);

        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setFilter(filter);
        gpuImage.setImage(imageBitmap);

        mainLayout.setDrawingCacheEnabled(true);
        // The cache is copied to a mutable ARGB_8888 bitmap before the cache is disabled, since
        // disabling it discards the cached bitmap.
        Bitmap captureBitmap = mainLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

        mainLayout.setDrawingCacheEnabled(false);

        Bitmap finalBitmap = mergeBitmaps(gpuImage.getBitmapWithFilterApplied(), captureBitmap);

        if (!AppStorage.directory.exists()) {
            AppStorage.directory.mkdirs();
        }

        // Names are timestamps to the second, so two saves within one second get the same name and
        // the later write replaces the earlier file.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        String mImageName = sdf.format(new Date()) + ".jpeg";

        File imageFile = new File(AppStorage.directory, mImageName);
        imageFile.renameTo(imageFile);

        // The same path as imageFile, kept as a string for the media scan and the result extra.
        String savedImagePath = AppStorage.directory + "/" + mImageName;

        try (FileOutputStream fout = new FileOutputStream(imageFile)) {
            // compress reports a write that failed, e.g. on a full storage, by returning false.
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
                throw new IOException("The edited image could not be written");
            }
            fout.flush();
            // Asks the media scanner to index the new file so other apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(new File(savedImagePath))));
        } catch (Exception e) {
            e.printStackTrace();
            // An image that was not saved is not returned; the editor stays open with the edits.
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        // The caller reads the saved file's path from the ImgPath extra.
        intent.putExtra("ImgPath", savedImagePath);
        setResult(RESULT_OK, intent);
        gpuImageView.setVisibility(View.VISIBLE);
        finish();
    }

    /**
     * Clears the selected state of both tool buttons; callers mark one again afterwards when
     * needed.
     */
    private void resetSelection() {
        textButton.setSelected(false);
        stickerButton.setSelected(false);
    }

    private void setupFilters() {
        filtersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(this);
        filtersRecycler.setAdapter(filterAdapter);
    }

    private void setupFonts() {
        fontsRecycler.setHasFixedSize(true);
        fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontsRecycler.setItemAnimator(new DefaultItemAnimator());
        fontsRecycler.setAdapter(fontAdapter);
    }

    private void setupStickers() {
        stickersRecycler.setHasFixedSize(true);
        // Stickers are shown in a four-column grid.
        stickersRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        stickersRecycler.setItemAnimator(new DefaultItemAnimator());
        stickersRecycler.setAdapter(stickerAdapter);
    }

    /**
     * Shows the colour bar and font strip for the caption being added, then hides the keyboard
     * after 100 ms using the window token of the given view.
     */
    public void closeInput(final View v) {
        colorPickerSeekBar.setVisibility(View.VISIBLE);
        fontsRecycler.setVisibility(View.VISIBLE);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        },100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the crop request is handled. The cropped file replaces imageBitmap and the
        // displayed image, reusing the screen size recorded in initImage; unlike initImage, no
        // EXIF rotation is applied.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = activityResult.getUri();
                imagePath = resultUri.getPath();

                Bitmap mCrop = BitmapFactory.decodeFile(imagePath);
                scaleFactor = 1;

                if(mCrop.getWidth() > 3200 || mCrop.getHeight() > 3200) {
                    scaleFactor = 2;
                }

                imageBitmap = Bitmap.createScaledBitmap(mCrop, mCrop.getWidth()/scaleFactor, mCrop.getHeight()/scaleFactor, false);

                if (imageBitmap.getWidth() >screenWidth && imageBitmap.getHeight() > screenHeight) {
                    imageBitmap = BitmapUtils.resize(imageBitmap, screenWidth, screenHeight);
                } else if (imageBitmap.getWidth() > screenWidth) {
                    imageBitmap = BitmapUtils.resize(imageBitmap, screenWidth, imageBitmap.getHeight());
                } else if (imageBitmap.getHeight() > screenHeight) {
                    imageBitmap = BitmapUtils.resize(imageBitmap, imageBitmap.getWidth(), screenHeight);
                }

                // The GPU view's old image is released before the new size and bitmap are set.
                gpuImageView.getGPUImage().deleteImage();
                gpuImageView.getLayoutParams().height = imageBitmap.getHeight();
                gpuImageView.getLayoutParams().width = imageBitmap.getWidth();
                gpuImageView.requestLayout();
                gpuImageView.setImage(imageBitmap);

                gpuImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Here the frame takes the bitmap's size, where initImage uses the view's
                        // measured size.
                        imageContainer.getLayoutParams().height = imageBitmap.getHeight();
                        imageContainer.getLayoutParams().width = imageBitmap.getWidth();
                        imageContainer.requestLayout();
                    }
                });
            }
        }
    }

    /**
     * Any value other than the three rotation constants, mirrored orientations included, returns
     * 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;
        else
            return 0;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open caption field, keyboard or sticker sheet; the activity is left
        // only when none of them is showing.
        if(captionEditText.getVisibility() == View.VISIBLE || captionEditText.hasFocus() || bottomSheet.getVisibility() == View.VISIBLE) {
            captionEditText.setVisibility(View.GONE);
            ViewUtils.hideKeyboard(this);
            bottomSheet.setVisibility(View.GONE);
            resetSelection();
            filtersRecycler.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The keyboard is hidden on every click, whichever view was tapped.
        ViewUtils.hideKeyboard(this);
        if(viewId == R.id.imgText) {
            // The text button toggles the caption field; opening it hides every other panel first
            // so only the field and keyboard show.
            if(captionEditText.getVisibility() == View.VISIBLE) {
                captionEditText.setVisibility(View.GONE);
            } else {
                filtersRecycler.setVisibility(View.GONE);
                bottomSheet.setVisibility(View.GONE);
                colorPickerSeekBar.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.GONE);
                captionEditText.setVisibility(View.VISIBLE);
                showKeyboard();
            }
            resetSelection();
            textButton.setSelected(true);
        } else if(viewId == R.id.imgSticker) {
            colorPickerSeekBar.setVisibility(View.GONE);
            fontsRecycler.setVisibility(View.GONE);
            captionEditText.setVisibility(View.GONE);
            ViewUtils.hideKeyboard(this);
            resetSelection();
            filtersRecycler.setVisibility(View.GONE);
            // The sticker button toggles the sheet, and its blurred background is rebuilt from
            // editorLayout each time it opens.
            if(bottomSheet.getVisibility() == View.VISIBLE) {
                bottomSheet.setVisibility(View.GONE);
            } else {
                ViewUtils.setBlurredBackground(editorLayout, this, bottomSheet);
                bottomSheet.setVisibility(View.VISIBLE);
                }
        } else if(viewId == R.id.rlMain) {
            // Tapping the background closes the panels but leaves placed captions and stickers in
            // place.
            colorPickerSeekBar.setVisibility(View.GONE);
            fontsRecycler.setVisibility(View.GONE);
            captionEditText.setVisibility(View.GONE);
            resetSelection();
            filtersRecycler.setVisibility(View.GONE);
        } else if(viewId == R.id.imgbtnNavigation) {
            bottomSheet.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a hold by restoring the toolbar and hiding the remove target. The text panels come back
     * only when the held view was a TextView.
     */
    public void onRemoveHold(View view) {
        if(view instanceof TextView) {
            colorPickerSeekBar.setVisibility(View.VISIBLE);
            fontsRecycler.setVisibility(View.VISIBLE);
        } else {
            colorPickerSeekBar.setVisibility(View.INVISIBLE);
            fontsRecycler.setVisibility(View.INVISIBLE);
        }
        toolbar.setVisibility(View.VISIBLE);
        removeView.setVisibility(View.GONE);
    }

    public void onTextFocusChanged(View focusedView) {
        if(focusedView instanceof  TextView) {
            // A focused caption becomes the selection and may take focus in touch mode.
            selectedTextView = (TextView) focusedView;
            selectedTextView.setFocusableInTouchMode(true);
        } else if(focusedView instanceof ImageView) {

        }
    }

    /**
     * While an item is held, the toolbar gives way to the remove target, which is brought to the
     * front so it draws above the overlay items.
     */
    public void onTextHoldAndMove(View v) {
        if (v instanceof TextView) {
            selectedTextView = (TextView) v;
            selectedImageView = null;
        } else if (v instanceof ImageView) {
            selectedImageView = (ImageView) v;
            selectedTextView = null;
        }
        toolbar.setVisibility(View.INVISIBLE);

        removeView.setVisibility(View.VISIBLE);

        colorPickerSeekBar.setVisibility(View.INVISIBLE);
        fontsRecycler.setVisibility(View.INVISIBLE);

        removeView.bringToFront();

        filtersRecycler.setVisibility(View.GONE);
    }

    /**
     * Only TextView and ImageView children are removed. When the frame has no children left, the
     * text panels are hidden.
     */
    public void onTextRemoved(View v) {
        if(v instanceof TextView) {
            imageContainer.removeView(v);
        } else if(v instanceof ImageView) {
            imageContainer.removeView(v);
        }
        if(imageContainer != null && imageContainer.getChildCount() == 0) {
            colorPickerSeekBar.setVisibility(View.INVISIBLE);
            fontsRecycler.setVisibility(View.INVISIBLE);
        }
    }

}
