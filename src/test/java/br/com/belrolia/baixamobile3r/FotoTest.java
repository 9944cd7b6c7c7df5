/*
 * Drives the photo screen through each way a photo can enter it: the camera, a gallery pick
 * followed by the crop screen, and the signature pad. For each, the test checks the stored Foto
 * record, its upload to the fake back end's blob store, and the counts shown afterwards. Each test
 * reaches the delivery screen through abrirEntrega and opens ActivityFoto from one of that
 * screen's buttons. It then answers the activity the photo screen started, by hand, with
 * ShadowActivity.receiveResult, so the order is always click, fetch the pending request, answer
 * it. Last comes esperarEnvio, which takes the single listed photo's id and waits until FotoDao
 * shows it as uploaded.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityAssinaturaDigital;
import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.activity.ActivityFoto;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.dao.FotoDao;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Photos of a delivery, from the camera, the gallery (through the crop screen) and the signature pad. */
@Config(qualifiers = "w411dp-h2000dp") // tall enough for every card of a panel to be laid out
public class FotoTest extends TesteBase {

    @Test
    public void fotoDaCameraGuardadaEnviadaEListada() throws Exception {
        // The place-photo limit is read from the server setting FgFotoLocal. It is switched on
        // with Valor "2" before the delivery screen opens, so the place screen later accepts
        // exactly two photos and its refusal quotes that number.
        mudarConfiguracaoNoServidor("FgFotoLocal", c -> {
            c.addProperty("Ativo", true);
            c.addProperty("Valor", "2");
        });
        ActivityController<ActivityEntrega> entrega = abrirEntrega();
        entrega.get().findViewById(R.id.btnFotoComprovante).performClick();
        ActivityFoto tela = abrirProxima(entrega.get(), ActivityFoto.class);

        baterFoto(tela);

        Foto foto = esperarEnvio(tela);
        assertEquals(EnumTipoFoto.FOTO_COMPROVANTE.getKey(), foto.getTipoFoto());
        assertEquals(70022L, (long) foto.getIdEncomenda());
        assertTrue(foto.getNomeAzureBlob().startsWith("comprovantes/comprovante/"));
        // The blob in the fake store's "comprovantes" container must equal the local file byte for
        // byte, which ties the uploaded content to the file at getCaminho.
        assertArrayEquals(Files.readAllBytes(new File(foto.getCaminho()).toPath()), backend.getBlob("comprovantes", foto.getNomeAzureBlob()));
        assertEquals(1, ((ListView) tela.findViewById(R.id.listView_foto)).getAdapter().getCount());

        // A receipt takes one photo only.
        tela.findViewById(R.id.btn_bater_foto).performClick();
        assertEquals("Permitido apenas 1 imagem.", ShadowToast.getTextOfLatestToast());
        // A null from pedidoDeResultado for ACTION_IMAGE_CAPTURE shows that the refusal came
        // before any camera request was started.
        assertNull(pedidoDeResultado(tela, MediaStore.ACTION_IMAGE_CAPTURE));

        tela.findViewById(R.id.btn_sair_foto_lista).performClick();
        // Pausing and resuming the delivery screen makes it show the new receipt count, in
        // two-digit form ("01").
        entrega.pause().resume();
        assertEquals("01", ((TextView) entrega.get().findViewById(R.id.txt_qtde_foto_comprovante)).getText().toString());

        // Place photos: as many as FgFotoLocal gives (2), then the screen's own refusal.
        entrega.get().findViewById(R.id.btnFotoBaixa).performClick();
        ActivityFoto local = abrirProxima(entrega.get(), ActivityFoto.class);
        baterFoto(local);
        baterFoto(local);
        ListView fotosLocal = local.findViewById(R.id.listView_foto);
        // Each baterFoto call adds one row, so two captures give two rows.
        assertEquals(2, fotosLocal.getAdapter().getCount());
        local.findViewById(R.id.btn_bater_foto).performClick();
        assertEquals("Permitido apenas 2 imagem.", ShadowToast.getTextOfLatestToast());
        // Both uploads end here, not in a later test.
        esperar("fotos do local enviadas", () -> new FotoDao(context).buscarFotoId(((Foto) fotosLocal.getAdapter().getItem(0)).get_idFoto()).getEnviadoAzure() == 1
                && new FotoDao(context).buscarFotoId(((Foto) fotosLocal.getAdapter().getItem(1)).get_idFoto()).getEnviadoAzure() == 1);
    }

    @Test
    public void fotoDaGaleriaPassaPeloRecorte() throws Exception {
        ActivityController<ActivityEntrega> entrega = abrirEntrega();
        entrega.get().findViewById(R.id.btnFotoComprovante).performClick();
        ActivityFoto tela = abrirProxima(entrega.get(), ActivityFoto.class);

        // The attach button asks for ACTION_GET_CONTENT, and the answer is a file: URI to a real
        // JPEG written by gravarJpeg, so the next step has an image it can open.
        tela.findViewById(R.id.btn_anexar_foto).performClick();
        ShadowActivity.IntentForResult galeria = pedidoDeResultado(tela, Intent.ACTION_GET_CONTENT);
        File escolhida = new File(context.getCacheDir(), "galeria.jpg");
        gravarJpeg(escolhida);
        shadowOf(tela).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(escolhida)));

        // A gallery image is not stored directly; the photo screen first starts CropImageActivity
        // under the cropper library's request code.
        ShadowActivity.IntentForResult recorte = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, recorte.requestCode);
        // The crop screen is built from the very intent the photo screen sent. Its "Recortar"
        // button is found by its label, and its result code and intent are relayed back unchanged.
        CropImageActivity telaRecorte = Robolectric.buildActivity(CropImageActivity.class, recorte.intent).setup().get();
        botao(telaRecorte.getWindow().getDecorView(), "Recortar").performClick();
        shadowOf(tela).receiveResult(recorte.intent, shadowOf(telaRecorte).getResultCode(), shadowOf(telaRecorte).getResultIntent());

        Foto foto = esperarEnvio(tela);
        assertEquals(EnumTipoFoto.FOTO_COMPROVANTE.getKey(), foto.getTipoFoto());
        assertTrue(backend.getBlob("comprovantes", foto.getNomeAzureBlob()).length > 0);
    }

    @Test
    public void assinaturaDoRecebedor() throws Exception {
        ActivityController<ActivityEntrega> entrega = abrirEntrega();
        ((EditText) entrega.get().findViewById(R.id.entrega_nome_recebedor)).setText("Gabriela Reis");
        entrega.get().findViewById(R.id.btnAssinaturaDigital).performClick();
        ActivityFoto tela = abrirProxima(entrega.get(), ActivityFoto.class);

        // The signature pad opens at once, with the receiver's name.
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(ActivityAssinaturaDigital.class.getName(), pedido.intent.getComponent().getClassName());
        // The pad is built from the requested intent, and that intent carries the receiver name
        // typed on the delivery screen; the pad shows that name.
        ActivityAssinaturaDigital assinatura = Robolectric.buildActivity(ActivityAssinaturaDigital.class, pedido.intent).setup().get();
        assertEquals("Gabriela Reis", ((TextView) assinatura.findViewById(R.id.txt_assinatura_recebedor)).getText().toString());
        // The drawing surface is the first child of the area layout. Down, move and up events
        // sharing one timestamp draw a single stroke from (10,10) through (60,40) to (90,20)
        // before saving.
        View area = ((FrameLayout) assinatura.findViewById(R.id.layout_assinatura_area)).getChildAt(0);
        long agora = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_MOVE, 60, 40, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, 90, 20, 0));
        assinatura.findViewById(R.id.btn_assinatura_salvar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(assinatura).getResultCode());
        // Handing the pad's result intent to the photo screen makes it store a Foto of the
        // signature type.
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(assinatura).getResultIntent());

        Foto foto = esperarEnvio(tela);
        assertEquals(EnumTipoFoto.FOTO_ASSINATURA.getKey(), foto.getTipoFoto());
        // Signatures are stored under the assinaturadigital prefix, where receipts go under
        // comprovante.
        assertTrue(foto.getNomeAzureBlob().startsWith("comprovantes/assinaturadigital/"));
        assertTrue(backend.getBlob("comprovantes", foto.getNomeAzureBlob()).length > 0);
    }

    @Test
    public void semArmazenamentoDeBlobsVaiPelaApi() throws Exception {
        ActivityController<ActivityEntrega> entrega = abrirEntrega();
        entrega.get().findViewById(R.id.btnFotoComprovante).performClick();
        ActivityFoto tela = abrirProxima(entrega.get(), ActivityFoto.class);
        // A blob store address that is no address: the upload throws and the photo goes through ENVIA_FOTO.
        System.setProperty("blob.endpoint", "sem blob");

        baterFoto(tela);

        Foto foto = esperarEnvio(tela);
        // The first EnviaFoto record must carry the same blob name as the stored Foto and its id
        // as a string.
        JsonObject envio = backend.getRegistros("EnviaFoto").get(0).getAsJsonObject();
        assertEquals(foto.getNomeAzureBlob(), envio.get("CaminhoImagensAzure").getAsString());
        assertEquals(String.valueOf(foto.get_idFoto()), envio.get("IdFoto").getAsString());
        // Even on the API route, the blob ends up in the fake store's container.
        assertTrue(backend.getBlob("comprovantes", foto.getNomeAzureBlob()).length > 0);
    }

    // ---- steps

    /** From the launcher to the delivery screen of Gabriela Reis's parcel (en-route panel, details, deliver). */
    private ActivityController<ActivityEntrega> abrirEntrega() {
        ActivityPrincipal principal = abrirPainelComListas();
        RecyclerView lista = lista(principal);

        // The en-route filter is applied, and the main looper idled so the list rebinds, before
        // the cards are searched.
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every laid-out card whose text contains the receiver's name is clicked. If none matches,
        // no details dialog is opened for the next step to use.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (texto(lista.getChildAt(i)).contains("Gabriela Reis")) {
                lista.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The details dialog's deliver button starts ActivityEntrega, which abrir then builds from
        // the main screen.
        ultimoDialogo().findViewById(R.id.btn_dt_enc_entregar).performClick();
        return abrir(principal, ActivityEntrega.class);
    }

    /** The photo listed on the screen, once it is marked as uploaded. */
    private Foto esperarEnvio(ActivityFoto tela) {
        ListView fotos = tela.findViewById(R.id.listView_foto);
        // esperarEnvio demands exactly one listed photo, so it does not fit the place screen with
        // its two photos; that test waits on each row itself.
        assertEquals(1, fotos.getAdapter().getCount());
        int id = ((Foto) fotos.getAdapter().getItem(0)).get_idFoto();
        esperar("foto enviada", () -> new FotoDao(context).buscarFotoId(id).getEnviadoAzure() == 1);
        return new FotoDao(context).buscarFotoId(id);
    }

    /**
     * Depth-first search for the first Button whose text equals the label. contentEquals compares
     * characters exactly, so case and spacing must match. It returns null when nothing matches,
     * and the caller's performClick then throws NullPointerException.
     */
    private static Button botao(View v, String texto) {
        if (v instanceof Button && texto.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = botao(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
