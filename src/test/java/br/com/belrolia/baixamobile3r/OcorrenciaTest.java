/*
 * Tests registering an occurrence on a parcel. abrirOcorrencia goes from the splash through login,
 * list loading, the en-route panel and the parcel's details dialog to the occurrence button, then
 * builds ActivityOcorrencia from the intent that button started. escolher picks an occurrence
 * type, registrar taps the button and runs the delayed work. The results are read from the
 * NotificarBaixa records held by the back end, from the error dialog's message and from the stored
 * parcel. Two tests switch on a mandatory radius check on the server and place the user about 5 km
 * from the recipient.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityOcorrencia;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.activity.ActivitySplash;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** An occurrence on a parcel, from its details. */
@Config(qualifiers = "w411dp-h2000dp") // tall enough for every card of a panel to be laid out
public class OcorrenciaTest extends TesteBase {

    @Test
    public void ocorrenciaRegistradaEEnviada() {
        ActivityOcorrencia ocorrencia = abrirOcorrencia("Gabriela Reis");
        // Position 1 is a type that needs no photo, so only the note is added.
        escolher(ocorrencia, 1); // "Destinatário ausente"
        ((EditText) ocorrencia.findViewById(R.id.edt_obs_ocorrencia)).setText("Ninguém atendeu");
        registrar(ocorrencia);

        // Sending is asynchronous, so this polls until exactly one record reaches the back end.
        esperar("ocorrência enviada", () -> baixas(2).size() == 1);
        JsonObject baixa = baixas(2).get(0);
        // Gabriela Reis's parcel, with the occurrence and status ids that the type picked at
        // position 1 sends.
        assertEquals(70022, baixa.get("IdEncomenda").getAsLong());
        assertEquals(11, baixa.get("IdOcorrencia").getAsInt());
        assertEquals(8, baixa.get("IdStatus").getAsInt());
        assertEquals("Ninguém atendeu", baixa.get("ObsOcorrencia").getAsString());
        assertTrue(ocorrencia.isFinishing());
        // The local copy of the parcel is flagged as having an occurrence.
        assertTrue(new EncomendaDao(context).buscarEncomenda(70022).isFgOcorrencia());
    }

    @Test
    public void semOcorrenciaOuSemAFotoExigidaNaoRegistra() {
        ActivityOcorrencia ocorrencia = abrirOcorrencia("Gabriela Reis");
        // With no type chosen, the error dialog names the occurrence field and its error mark is
        // shown.
        registrar(ocorrencia);
        assertEquals("Ocorrência", mensagem());
        assertEquals(View.VISIBLE, ocorrencia.findViewById(R.id.ocorrencia_tipo_ocorrencia_erro).getVisibility());

        // Closes the error dialog, so the next mensagem() reads the message of the second attempt.
        ultimoDialogo().findViewById(R.id.btn_alertdialog_erro).performClick();
        escolher(ocorrencia, 2); // "Endereço não localizado" asks for a photo
        registrar(ocorrencia);
        assertEquals("Foto Ocorrência", mensagem());
        assertEquals(View.VISIBLE, ocorrencia.findViewById(R.id.ocorrencia_foto_erro).getVisibility());
        // Neither failed attempt sends anything, and the activity stays open.
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());
        assertFalse(ocorrencia.isFinishing());
    }

    @Test
    public void longeDoDestinoComRaioControladoNaoRegistra() {
        // With a limit of 500 and about 5 km of distance, the message gives the distance and the
        // limit.
        String mensagem = registrarLongeComRaioObrigatorio("500");
        assertTrue(mensagem, mensagem.contains("metros de distância do local de entrega/coleta, o limite é de 500 metros"));
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());
    }

    @Test
    public void raioIlegivelComControleObrigatorioNaoRegistra() {
        // A radius value that is not a plain number, with the check mandatory, blocks the
        // registration with a generic message instead of skipping the check.
        assertEquals("Não foi possível verificar a distância do local de entrega/coleta.", registrarLongeComRaioObrigatorio("500m"));
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());
    }

    // ---- steps

    /**
     * With the radius check mandatory at the given setting value, registers the first occurrence
     * on Gabriela Reis's parcel about 5 km from her address; gives the error message shown.
     */
    private String registrarLongeComRaioObrigatorio(String raio) {
        // The setting is changed on the server before abrirOcorrencia logs in, so the login picks
        // up the new value.
        mudarConfiguracaoNoServidor("FgControlaRaioBaixa", c -> {
            c.addProperty("Ativo", true);
            c.addProperty("Obrigatorio", true);
            c.addProperty("Valor", raio);
        });
        try {
            // The user's position is held in static fields, and the radius check reads it from
            // there.
            Usuario.Latitude = -22.95;
            Usuario.Longitude = -47.08;
            ActivityOcorrencia ocorrencia = abrirOcorrencia("Gabriela Reis");
            escolher(ocorrencia, 1);
            registrar(ocorrencia);
            return mensagem();
        } finally {
            // Cleared in finally so later tests do not inherit this position.
            Usuario.Latitude = null;
            Usuario.Longitude = null;
        }
    }

    /** From the launcher to the occurrence button of the parcel's details, in the en-route panel. */
    private ActivityOcorrencia abrirOcorrencia(String destinatario) {
        // Runs the splash screen first, as a launch from the launcher does.
        Robolectric.buildActivity(ActivitySplash.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityPrincipal principal = entrar();
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        // A one-element array lets the lambda store the RecyclerView it finds, since a lambda
        // cannot assign a local variable.
        RecyclerView[] lista = new RecyclerView[1];
        esperar("listas carregadas", () -> (lista[0] = principal.findViewById(R.id.recycler_view_principal)).getChildCount() > 0);

        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getChildCount only counts cards that are laid out; the tall screen set in @Config keeps
        // every card on screen, so Gabriela Reis's card is reached.
        for (int i = 0; i < lista[0].getChildCount(); i++) {
            if (texto(lista[0].getChildAt(i)).contains(destinatario)) {
                lista[0].getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The card tap opened the details dialog, and its occurrence button starts
        // ActivityOcorrencia.
        ultimoDialogo().findViewById(R.id.btn_dt_enc_ocorrencia).performClick();
        // Robolectric does not run the started activity, so the recorded intent is used to build
        // and set it up here.
        Intent intent = shadowOf(principal).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityOcorrencia.class, intent).setup().get();
    }

    private static void escolher(ActivityOcorrencia ocorrencia, int posicao) {
        ((Spinner) ocorrencia.findViewById(R.id.ocorrencia_tipo_ocorrencia)).setSelection(posicao);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The register button shows its progress and starts the work a second later. */
    private static void registrar(ActivityOcorrencia ocorrencia) {
        // Moves the clock 2 s forward before the tap, to the same point every time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ocorrencia.findViewById(R.id.btn_registrar_ocorrencia).performClick();
        // Runs the work the button schedules a second after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
