/*
 * Stand-in for part of Android Image Cropper (com.theartofdev.edmodo.cropper), which no Maven
 * registry serves: a small crop screen. It shows the source image with a "Recortar" button; the
 * crop window is the whole image. The image is written as a file in the app's cache and its
 * file: Uri is returned with RESULT_OK, or the error with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 * Back cancels.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            // Shown empty; "Recortar" then reports the error.
        }
        layout.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button recortar = new Button(this);
        recortar.setText("Recortar");
        recortar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recortar();
            }
        });
        layout.addView(recortar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void recortar() {
        Intent data = new Intent();
        try {
            File destino = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            copiar(destino);
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, Uri.fromFile(destino));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }

    // The bytes are kept as they are, EXIF included, so the app can still fix the rotation.
    private void copiar(File destino) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(destino)) {
            if (in == null) {
                throw new IOException("Imagem não encontrada: " + source);
            }
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                out.write(buffer, 0, lidos);
            }
        }
    }
}
