/*
 * Runs the crop screen. onCreate reads the uris, ratio and size limit that UCrop put into the
 * intent, then builds the layout in code: a full-screen CropImageView under a bottom bar of Cancel
 * and Done. It then decodes the source into the view. Done calls cropAndSave, which asks the view
 * for the framed part within the size limit, writes it as JPEG at quality 90 to the output uri and
 * returns that uri as the result. Every failure path sets UCrop.RESULT_ERROR with the cause under
 * UCrop.EXTRA_ERROR before finishing.
 */
package com.velrivik.viewlib.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivik.base.R;
import com.velrivik.viewlib.ucrop.view.CropImageView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen: shows the input image under the crop frame; Done writes the framed part as JPEG to
 * the output uri and returns RESULT_OK with it, Cancel returns RESULT_CANCELED. A source that
 * cannot be read returns UCrop.RESULT_ERROR.
 */
public class UCropActivity extends Activity {
    private CropImageView cropImageView;
    private Uri outputUri;
    /**
     * Read once in onCreate and used by cropAndSave; 0 in maxWidth or maxHeight means no limit on
     * that side.
     */
    private int maxWidth;
    private int maxHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A missing ratio defaults to 1:1.
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
        maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        cropImageView = new CropImageView(this);
        // Guards the division: a y of 0 or less falls back to a square frame, while x 16 and y 9
        // give about 1.78.
        cropImageView.setAspectRatio(ratioY > 0 ? ratioX / ratioY : 1f);
        root.addView(cropImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(getString(R.string.base_common_cancel));
        cancel.setId(View.generateViewId());
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        TextView done = button(getString(R.string.base_common_confirm));
        done.setId(View.generateViewId());
        done.setOnClickListener(v -> cropAndSave());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // The bar is 56dp tall and is added after the image view, so the FrameLayout draws it over
        // the image's bottom edge.
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (56 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
        setContentView(root);

        // A null bitmap covers a missing uri, an unreadable stream and undecodable data alike,
        // because decode turns each of these into null.
        Bitmap bitmap = decode(inputUri);
        if (bitmap == null) {
            setResultError(new IllegalArgumentException("Cannot read " + inputUri));
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    private TextView button(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        return view;
    }

    /**
     * Decodes the image, sampled down to about twice the screen size.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image size into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // The power-of-two sample doubles while a further halving would still leave a side at
            // or above target. On a 1080x2340 screen the target is 4680, so a 10000-pixel-wide
            // image stops at sample 2, because 10000 / 4 = 2500 is below it.
            int target = 2 * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= target || options.outHeight / (sample * 2) >= target) {
                sample *= 2;
            }
            // Fresh options make the second pass decode pixels; the stream is reopened because the
            // first pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, yields null, so onCreate reports a single
            // error.
            return null;
        }
    }

    /**
     * Crops what the frame shows and writes it to the output uri.
     */
    public void cropAndSave() {
        // Zero limits leave the cropped size unreduced.
        Bitmap cropped = cropImageView.getCroppedBitmap(maxWidth, maxHeight);
        if (cropped == null || outputUri == null) {
            setResultError(new IllegalStateException("Nothing to crop"));
            finish();
            return;
        }
        try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri);
            // The result carries the output uri, which UCrop.getOutput reads back.
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            // An exception while opening, writing or closing the stream sets the error result
            // instead, replacing a result that may already be set.
            setResultError(e);
        }
        finish();
    }

    private void setResultError(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
    }
}
