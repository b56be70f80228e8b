package com.alteto.welfareassistant.utility.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Turns image files in the hidden external folder into Base64 JPEG strings.
 */
public final class ImageEncoder {
    private Context context;
    private ArrayList<String> encodedImages;
    public static final String imageDirectory =
            Environment.getExternalStorageDirectory() + File.separator + ".welfareassistantjafamhis" +
                    File.separator;

    public ImageEncoder(Context context) {
        this.context = context;
        encodedImages = new ArrayList<>();
    }

    /**
     * File names are resolved against imageDirectory. The returned list is this instance's own
     * list, so repeated calls append to it, each call adding its own empty entry.
     */
    public final ArrayList<String> encodeImages(ArrayList<String> images) {
        for (int i = 0; i < images.size(); i++) {
            String imagePath = new File(imageDirectory + images.get(i)).getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            encodedImages.add(toBase64(bitmap));
        }
        // An empty entry is appended after the encoded images
        encodedImages.add("");
        return encodedImages;
    }

    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha. NO_WRAP gives a single line with no breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
        return android.util.Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
    }
}
