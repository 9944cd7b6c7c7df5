/*
 * Collects a handwritten signature and hands it back to the caller as an image file. init puts an
 * AreaAssinatura inside the layout's frame and wires the buttons. The view keeps its own white
 * bitmap and draws each finger move straight onto it, so that bitmap is always the current
 * picture. clickSalvar asks ImagemUtil for a file and compresses the bitmap into it. Only when
 * both steps succeed does it set the result and finish; a failure shows a toast and leaves the
 * screen open.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Signature pad opened by ActivityFoto for a result. Save writes the strokes as a JPEG where
 * ImagemUtil.createFile puts signature photos and returns RESULT_OK with that File under
 * "assinatura_name". Cancel returns without a result.
 */
public class ActivityAssinaturaDigital extends AppCompatActivity {

    /**
     * Set in onCreate before init runs, since init, the listeners and clickSalvar all read it.
     */
    private Context context;
    private AreaAssinatura areaAssinatura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, whose findViewById calls look up views in it.
        setContentView(R.layout.activity_assinatura_digital);

        context = this;

        init();
    }

    private void init() {
        TextView txtTitulo = findViewById(R.id.txt_cabecalho_titulo);
        ImageView imgFechar = findViewById(R.id.img_cabecalho_fechar);
        TextView txtRecebedor = findViewById(R.id.txt_assinatura_recebedor);
        FrameLayout layoutArea = findViewById(R.id.layout_assinatura_area);
        Button btnLimpar = findViewById(R.id.btn_assinatura_limpar);
        Button btnSalvar = findViewById(R.id.btn_assinatura_salvar);
        Button btnCancelar = findViewById(R.id.btn_assinatura_cancelar);

        txtTitulo.setText("Assinatura Digital");
        // An intent without "nmRecebedor" gives null here, and a TextView shows null as empty
        // text.
        txtRecebedor.setText(getIntent().getStringExtra("nmRecebedor"));

        // MATCH_PARENT lets the view take the frame's full size, and onSizeChanged then allocates
        // the bitmap at that size.
        areaAssinatura = new AreaAssinatura(context);
        layoutArea.addView(areaAssinatura, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Clearing repaints the same bitmap, so the strokes go but the size stays.
        btnLimpar.setOnClickListener(v -> areaAssinatura.limpar());
        btnSalvar.setOnClickListener(v -> clickSalvar());
        btnCancelar.setOnClickListener(v -> finish());
        // Like cancel, the close icon sets no result, so the caller receives RESULT_CANCELED.
        imgFechar.setOnClickListener(v -> finish());
    }

    private void clickSalvar() {
        // A null file is handled just below, before any stream is opened.
        File arquivo = ImagemUtil.createFile(context, EnumTipoFoto.FOTO_ASSINATURA);
        if (arquivo == null) {
            Toasty.error(context, "N\u00e3o foi poss\u00edvel criar o arquivo da imagem.", Toast.LENGTH_LONG).show();
            return;
        }

        // try-with-resources closes the stream on success and on failure; the JPEG is written at
        // quality 90.
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            areaAssinatura.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // Returning here means no RESULT_OK is ever sent for a file that failed to write.
            LogBusiness.stacktrace(context, e, "ActivityAssinaturaDigital", "clickSalvar", null);
            Toasty.error(context, "N\u00e3o foi poss\u00edvel salvar a assinatura.", Toast.LENGTH_LONG).show();
            return;
        }

        // ActivityFoto reads the File itself back from this extra.
        Intent intent = new Intent();
        // File is Serializable, so this resolves to the Serializable overload of putExtra.
        intent.putExtra("assinatura_name", arquivo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finger strokes drawn in black on a white bitmap the size of the view.
     */
    private static class AreaAssinatura extends View {
        /**
         * Round caps make the short segments joined in onTouchEvent look like one continuous line.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The canvas draws into this bitmap; both are replaced together whenever the size changes.
         */
        private Bitmap bitmap;
        private Canvas canvas;
        /**
         * The last touch point, which becomes the start of the next segment.
         */
        private float ultimoX;
        private float ultimoY;

        AreaAssinatura(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(6f);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new size starts a blank signature.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // This canvas is the one onTouchEvent draws strokes on.
            canvas = new Canvas(bitmap);
            limpar();
        }

        void limpar() {
            // The pixels are filled opaque white because JPEG keeps no alpha, so the saved image
            // has a white background.
            bitmap.eraseColor(Color.WHITE);
            invalidate();
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas c) {
            // Only copies the bitmap; strokes are drawn in onTouchEvent, not here.
            c.drawBitmap(bitmap, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Each move joins the last point to the new one; a new touch starts a new stroke.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                // Example: a down at (10,10) draws nothing, then a move to (15,12) draws the line
                // from (10,10) to (15,12); the up event also draws a last segment to the lift
                // point.
                canvas.drawLine(ultimoX, ultimoY, x, y, paint);
                invalidate();
            }
            ultimoX = x;
            ultimoY = y;
            // Returning true claims the gesture, so the view keeps receiving its move and up
            // events.
            return true;
        }
    }
}
