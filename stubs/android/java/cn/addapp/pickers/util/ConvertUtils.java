// Stand-in for AndroidPicker (cn.addapp.pickers), written from the app's calls: reads a stream into text.
package cn.addapp.pickers.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ConvertUtils {
    private ConvertUtils() {
    }

    /** Reads the whole stream as UTF-8 and closes it. */
    public static String toString(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
