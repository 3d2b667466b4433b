// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop, not served in a usable version here):
// with no UI, it crops the input picture, centred, to the requested aspect ratio (the whole
// picture when none is set), writes it as JPEG to the output file Uri and finishes at once.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (input == null || output == null) {
                throw new FileNotFoundException("No input or output Uri to crop");
            }
            Bitmap source;
            InputStream in = getContentResolver().openInputStream(input);
            try {
                source = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (source == null) {
                throw new FileNotFoundException("Cannot decode " + input);
            }
            Bitmap cropped = crop(source, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));
            OutputStream out = new FileOutputStream(output.getPath());
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // Only the output Uri is returned, unlike uCrop, whose success result also carries the
            // crop's aspect ratio, width, height and x and y offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private static Bitmap crop(Bitmap source, float ratioX, float ratioY) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (ratioX <= 0 || ratioY <= 0) {
            return source;
        }
        if (w * ratioY > h * ratioX) {
            w = Math.max(1, Math.round(h * ratioX / ratioY));
        } else {
            h = Math.max(1, Math.round(w * ratioY / ratioX));
        }
        return Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
    }
}
