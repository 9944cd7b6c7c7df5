package br.com.belrolia.baixamobile3r.util;

import android.graphics.Bitmap;

/**
 * Scales a bitmap down to fit inside largura x altura, keeping its proportions. The box is turned
 * to the bitmap's orientation, since ImagemUtil fixes the rotation afterwards. A null side does
 * not limit; a bitmap already inside the box is kept as it is.
 */
public class BitmapProcessorUtil {

    private final Bitmap bitmap;

    public BitmapProcessorUtil(Bitmap bitmap, Integer largura, Integer altura) {
        if (largura != null && altura != null
                && (bitmap.getWidth() > bitmap.getHeight()) != (largura > altura)) {
            Integer troca = largura;
            largura = altura;
            altura = troca;
        }
        float escala = 1f;
        if (largura != null && largura > 0) {
            escala = Math.min(escala, largura / (float) bitmap.getWidth());
        }
        if (altura != null && altura > 0) {
            escala = Math.min(escala, altura / (float) bitmap.getHeight());
        }
        if (escala < 1f) {
            int novaLargura = Math.max(1, Math.round(bitmap.getWidth() * escala));
            int novaAltura = Math.max(1, Math.round(bitmap.getHeight() * escala));
            this.bitmap = Bitmap.createScaledBitmap(bitmap, novaLargura, novaAltura, true);
        } else {
            this.bitmap = bitmap;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
