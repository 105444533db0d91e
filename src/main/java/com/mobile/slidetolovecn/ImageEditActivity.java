/*
 * Previews picked images and saves resized copies of them for the screen that started it. onCreate
 * reads the extras and decodes each originalPath into bitmapList at the same index as its
 * ImageFile. The OK button then runs saveImages, which writes each bitmap, fills in resizePath and
 * isGif, and returns the list with RESULT_OK. A failed decode or save shows showOpenError, and
 * dismissing that dialog ends the screen with RESULT_CANCELED.
 */
package com.mobile.slidetolovecn;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the picked photo as it will be used and, on OK, saves a resized copy of each image in
 * extra "image" (ArrayList of ImageFile with originalPath) to the picture dir. The same list comes
 * back as "image" with resizePath and isGif set, with RESULT_OK. Extra "profile" = true cuts
 * profile photos to the upright frame the profile shows.
 */
public class ImageEditActivity extends BaseActivity {

    /**
     * The list from extra "image"; its items are filled in by saveImages and sent back as the same
     * list object.
     */
    private ArrayList<ImageFile> imageList;
    /**
     * Parallel to imageList: bitmapList.get(i) is the decoded and possibly cropped image for
     * imageList.get(i).
     */
    private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
    private boolean isProfile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);

        // Null when the extra is absent; the check below turns that into a cancel.
        imageList = (ArrayList<ImageFile>) getIntent().getSerializableExtra("image");
        isProfile = getIntent().getBooleanExtra("profile", false);

        RelativeLayout titlebar_container = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
        ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
        ImageView top_icon = (ImageView) titlebar_container.findViewById(R.id.top_icon);
        TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);
        left_icon.setVisibility(View.VISIBLE);
        left_icon.setImageResource(R.drawable.top_btn_back_selector);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        right_icon.setVisibility(View.GONE);
        top_icon.setVisibility(View.GONE);
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(getString(R.string.scr_image_edit_title));

        ImageView ivimage = (ImageView) findViewById(R.id.iv_edit_image);
        Button btnok = (Button) findViewById(R.id.btn_edit_ok);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImages();
            }
        });

        // Ends the screen before any decoding, so saveImages and bitmapList.get(0) below only ever
        // run with at least one image.
        if (imageList == null || imageList.size() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Decoded once here (shrunk to at most 1000 px, turned upright from EXIF) and saved as
        // shown.
        for (ImageFile image : imageList) {
            Bitmap bitmap = BitmapUtil.compressImage(image.getOriginalPath(), 100, false);
            // A single unreadable file aborts the whole screen, not just that image.
            if (bitmap == null) {
                showOpenError();
                return;
            }
            // Cropping happens before the bitmap is stored, so the preview and the saved file show
            // the same frame.
            if (isProfile) {
                bitmap = BitmapUtil.cropCenterBitmap(bitmap);
            }
            bitmapList.add(bitmap);
        }
        // Only the first image is previewed; the others are saved without being shown.
        ivimage.setImageBitmap(bitmapList.get(0));
    }

    /**
     * Walks imageList and bitmapList by the same index. It stops at the first failed save, so
     * items before that one may already carry a resizePath while the result is still a cancel.
     */
    final void saveImages() {
        for (int i = 0; i < imageList.size(); i++) {
            ImageFile image = imageList.get(i);
            String resizePath = BitmapUtil.saveImage(bitmapList.get(i));
            if (resizePath == null) {
                showOpenError();
                return;
            }
            image.setResizePath(resizePath);
            // Decided from the original file's extension. Locale.US keeps the lowercasing
            // independent of the device language, so "PIC.GIF" counts as a GIF.
            image.setGif(image.getOriginalPath().toLowerCase(Locale.US).endsWith(".gif"));
        }
        Intent data = new Intent();
        data.putExtra("image", imageList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The dialog has only one button, and any dismissal, including back, cancels the result and
     * closes the screen.
     */
    final void showOpenError() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.dialog_view_56),
                getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
        dialog.setShowCancelBtn(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
