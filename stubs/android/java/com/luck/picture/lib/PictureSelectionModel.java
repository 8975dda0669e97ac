// Stand-in for PictureSelector (com.luck.picture.lib), written from the app's calls: records the picker's
// options and starts it. The stand-in acts on the mode, theme, maxSelectNum, selectionMode,
// imageSpanCount, imageFormat, isGif and compress; the crop, preview, sound and size options have
// nothing to act on and are only recorded.
package com.luck.picture.lib;

import android.content.Intent;
import android.os.Bundle;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final Bundle options = new Bundle();

    PictureSelectionModel(PictureSelector selector, int mimeType, int mode) {
        this.selector = selector;
        options.putInt("mimeType", mimeType);
        options.putInt(PictureSelectorActivity.EXTRA_MODE, mode);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        options.putInt("theme", themeStyleId);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        options.putBoolean("enableCrop", enable);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        options.putInt("maxSelectNum", maxSelectNum);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        options.putInt("imageSpanCount", imageSpanCount);
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        options.putInt("selectionMode", selectionMode);
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        options.putBoolean("previewImage", enable);
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        options.putString("imageFormat", suffix);
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        options.putBoolean("previewEggs", enable);
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        options.putBoolean("previewVideo", enable);
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        options.putBoolean("enablePreviewAudio", enable);
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        options.putBoolean("isCamera", enable);
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        options.putBoolean("compress", enable);
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        options.putInt("cropCompressQuality", quality);
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        options.putIntArray("glideOverride", new int[]{width, height});
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        options.putBoolean("isGif", enable);
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        options.putBoolean("circleDimmedLayer", enable);
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        options.putBoolean("openClickSound", enable);
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enable) {
        options.putBoolean("rotateEnabled", enable);
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean enable) {
        options.putBoolean("showCropFrame", enable);
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean enable) {
        options.putBoolean("showCropGrid", enable);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        options.putIntArray("withAspectRatio", new int[]{x, y});
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kilobytes) {
        options.putInt("minimumCompressSize", kilobytes);
        return this;
    }

    /**
     * PictureSelector's forResult ignores a call that comes too soon after the last one, and it
     * keeps the options in a shared config object rather than in Intent extras. This stub starts
     * the activity on every call and passes the Bundle as extras.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.getActivity(), PictureSelectorActivity.class).putExtras(options);
        selector.startActivityForResult(intent, requestCode);
    }
}
