/*
 * Collects crop settings as extras on one Intent and launches the crop activity with it. of stores
 * the source and destination uris, and the with methods add the aspect ratio, the maximum size or
 * another activity class, each returning the same builder for chaining. getIntent binds the intent
 * to that class just before start sends it. After the activity returns, the static getOutput and
 * getError read the result intent with the same extra keys.
 */
package com.velrivik.viewlib.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builder of an image crop: the source image, where to write the result, the aspect ratio and the
 * largest result size. start() opens the crop screen for result REQUEST_CROP; the result intent
 * carries the output uri (getOutput).
 */
public class UCrop {
    /**
     * Request code used by start(Activity); the caller matches it in onActivityResult.
     */
    public static final int REQUEST_CROP = 69;
    /**
     * Result code the crop activity sets on failure, with the Throwable stored under EXTRA_ERROR.
     */
    public static final int RESULT_ERROR = 96;

    public static final String EXTRA_INPUT_URI = "com.velrivik.viewlib.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.velrivik.viewlib.ucrop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.velrivik.viewlib.ucrop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.velrivik.viewlib.ucrop.AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = "com.velrivik.viewlib.ucrop.MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "com.velrivik.viewlib.ucrop.MaxSizeY";
    public static final String EXTRA_ERROR = "com.velrivik.viewlib.ucrop.Error";

    /**
     * One intent shared by every call on this builder, so getIntent returns the same object each
     * time, holding the latest settings.
     */
    private final Intent cropIntent = new Intent();
    private Class<?> targetActivity = UCropActivity.class;

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withTargetActivity(Class<?> activityClass) {
        this.targetActivity = activityClass;
        return this;
    }

    public UCrop withAspectRatio(float x, float y) {
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_SIZE_X, width);
        cropIntent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /**
     * The class is set here rather than in the constructor, so withTargetActivity can still change
     * it after of.
     */
    public Intent getIntent(Activity activity) {
        cropIntent.setClass(activity, targetActivity);
        return cropIntent;
    }

    public void start(Activity activity) {
        start(activity, REQUEST_CROP);
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * Null-safe, so it can be called directly on the data of a cancelled result, which carries no
     * intent.
     */
    public static Uri getOutput(Intent intent) {
        return intent == null ? null : (Uri) intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent intent) {
        return intent == null ? null : (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }
}
