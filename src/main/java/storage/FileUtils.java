package storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import atlas.english.learn.com.R;

public class FileUtils {

    /**
     * Makes sure the image to share exists: when the file is missing, its folder is created and the
     * app banner is written into it as a JPEG.
     */
    public static void prepareFile(Context context, File file) {
        // An existing file is kept as it is, whatever it holds.
        if (file.exists()) return;
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            // The mkdirs result is ignored. If it fails, opening the stream throws, and the error
            // is only logged.
            dir.mkdirs();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_banner);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("FileUtils", file + ": " + e.getMessage());
        }
    }
}
