/*
 * Drives the support screen opened from the drawer, from filling in the form to the ticket
 * reaching the backend. abrirSuporte logs in and waits for the blob store settings before opening
 * the screen, because the attachment upload uses them. The first test answers the gallery request
 * with a small JPEG written to the cache, sends the ticket, and checks both the fields of the
 * Suporte record and that the attachment named in it exists in the suporte container. The second
 * test leaves the subject empty and checks that validation stops the send.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.activity.ActivitySupport;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A support ticket from the drawer, its picture uploaded to the blob store and the ticket sent to SUPPORT. */
public class SupportTest extends TesteBase {

    @Test
    public void chamadoComAnexoEnviado() throws Exception {
        ActivitySupport suporte = abrirSuporte();
        preencher(suporte, "Leitor não abre");

        // The gallery answers with a picture the driver chose.
        suporte.findViewById(R.id.bt_attach_file_support).performClick();
        // The attach button asks for content with GET_CONTENT; its intent is kept so the reply can
        // be delivered against it.
        Intent galeria = shadowOf(suporte).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.getAction());
        File foto = new File(context.getCacheDir(), "tela.jpg");
        // ImageIO works here because the tests run on the JVM, and it gives the screen a picture
        // it can actually decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", foto);
        shadowOf(suporte).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        // Once a picture is attached, the same button becomes its remove action, as its label
        // shows.
        assertEquals("Remover anexos", ((TextView) suporte.findViewById(R.id.bt_attach_file_support)).getText().toString());

        suporte.findViewById(R.id.bt_send_support_request).performClick();
        esperar("chamado", () -> backend.getRegistros("Suporte").size() == 1);
        JsonObject chamado = backend.getRegistros("Suporte").get(0).getAsJsonObject();
        assertEquals(101, chamado.get("IdMotorista").getAsInt());
        assertEquals("Leitor não abre", chamado.get("Assunto").getAsString());
        // The description is the typed text followed by the login and the typed e-mail, each in
        // parentheses.
        assertTrue(chamado.get("Descricao").getAsString().startsWith("O leitor de código fecha sozinho(Login: ana@exemplo.com) (E-mail: ana.contato@exemplo.com)"));
        // The eleven typed digits come back formatted as (19)99999-0001.
        assertEquals("(19)99999-0001", chamado.get("Fone").getAsString());
        String anexo = chamado.getAsJsonArray("AnexoAzure").get(0).getAsJsonObject().get("Anexo").getAsString();
        // The blob name starts with the container folder and the driver id 101; the rest of the
        // name is not asserted.
        assertTrue(anexo.startsWith("suporte/suporte_101_"));
        // The blob is waited for on its own rather than read at once alongside the record.
        esperar("anexo no blob store", () -> backend.getBlob("suporte", anexo) != null);

        // String.valueOf turns a null toast text, from before any toast is shown, into "null"
        // instead of throwing.
        esperar("confirmação", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Solicitação enviada com sucesso"));
        // Success clears the form, including the subject.
        assertEquals("", ((EditText) suporte.findViewById(R.id.et_subject_support)).getText().toString());
    }

    @Test
    public void assuntoVazioNaoEnvia() {
        ActivitySupport suporte = abrirSuporte();
        preencher(suporte, "");
        suporte.findViewById(R.id.bt_send_support_request).performClick();

        assertEquals("Preencha os campos obrigatórios", ShadowToast.getTextOfLatestToast());
        // Validation marks the empty subject field with an error, and no Suporte record is sent.
        assertNotNull(((EditText) suporte.findViewById(R.id.et_subject_support)).getError());
        assertEquals(0, backend.getRegistros("Suporte").size());
    }

    /** Logs in, waits for the blob store settings the main screen fetches, and taps the drawer's support item. */
    private ActivitySupport abrirSuporte() {
        ActivityPrincipal principal = entrar();
        // The screen is opened only after the blob store settings are stored locally.
        esperar("configurações", () -> new ConfiguracoesBusiness(context).getAzureBlobConfig() != null);
        NavigationView menu = principal.findViewById(R.id.nav_view);
        principal.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_support));
        return abrirProxima(principal, ActivitySupport.class);
    }

    private static void preencher(ActivitySupport suporte, String assunto) {
        ((EditText) suporte.findViewById(R.id.et_email_support)).setText("ana.contato@exemplo.com");
        ((EditText) suporte.findViewById(R.id.et_phone_support)).setText("19999990001");
        ((EditText) suporte.findViewById(R.id.et_subject_support)).setText(assunto);
        ((EditText) suporte.findViewById(R.id.et_description_support)).setText("O leitor de código fecha sozinho");
    }
}
