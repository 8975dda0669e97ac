// Stand-in for PictureSelector (com.luck.picture.lib), written from the app's calls: the kind of media to
// pick; images are the only kind the stand-in offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
