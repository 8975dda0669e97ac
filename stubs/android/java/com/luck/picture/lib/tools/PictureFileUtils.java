// Stand-in for PictureSelector (com.luck.picture.lib), written from the app's calls: clean-up of the
// picker's cache files.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    /**
     * The stand-in neither crops nor compresses, so it leaves no copies in the cache: the picked files
     * are the user's own pictures and stay where they are. There is nothing to delete.
     */
    public static void deleteCacheDirFile(Context context) {
    }
}
