/*
 * Builds and shows a non-cancelable AlertDialog on the caller's activity in one of two modes,
 * chosen by the coleta flag. In collection mode it shows the shipper name, order number and
 * formatted address of the Encomenda, with buttons that route there through Google Maps or Waze.
 * In message mode it shows only the given text. In collection mode both action buttons mark the
 * encomenda as current in the started-trip Status and open the collection or occurrence screen. In
 * message mode they report through the delegate. Either way the dialog then closes. The
 * constructor itself calls show, so creating the object is what puts the dialog on screen.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.log_erro.LogErroFacade;
import br.com.belrolia.baixamobile3r.ocorrencia.OcorrenciaActivity;
import br.com.belrolia.baixamobile3r.status.Status;
import br.com.belrolia.baixamobile3r.status.StatusBusiness;
import br.com.belrolia.baixamobile3r.usuario.Usuario;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.Utilitario;

/**
 * Every context-dependent call, such as inflating, building the dialog and starting screens, goes
 * through mActivity, the activity passed to the constructor.
 */
public class ColetaEmbarcadorDialog extends Activity {
    private Encomenda encomenda;
    private Activity mActivity;
    AlertDialog.Builder builder = null;
    private Button btConfirmar,btNegar;
    private TextView dialog_mensagem;
    private LinearLayout dialog_grupo;
    private TextView dialog_nomeEmbarcador;
    private TextView dialog_numero_ordem;
    private TextView dialog_endereco;
    private ImageButton dialog_GoogleMapsColetaEmbarcador;
    private ImageButton dialog_WazeColetaEmbarcador;
    private DelegateColetaEmbarcadorDialog delegate;
    /**
     * Set only when builder.show() returns normally; CloseDialog checks it for null, so a dismiss
     * after a failed show does nothing.
     */
    private AlertDialog _dialog;

    /**
     * coleta picks the mode for the whole dialog, mensagem is shown only in message mode, and In
     * receives callbacks only from the message-mode buttons.
     */
    public ColetaEmbarcadorDialog(Activity activityLocal, Encomenda enc,String mensagem,boolean coleta, DelegateColetaEmbarcadorDialog In) {
        try {
            mActivity = activityLocal;
            encomenda = enc;
            delegate = In;
            Object inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the builder attaches it as the dialog's custom
            // view.
            View content = ((LayoutInflater) inflater).inflate(R.layout.alertdialog_coleta_embarcador, null);

            builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("Coleta Embarcador");
            builder.setView(content);

            // Back presses and outside taps do not close it, so the user leaves through a button,
            // a map launch or FECHAR.
            builder.setCancelable(false);

            // FECHAR has no listener, so the dialog simply closes without any delegate call or
            // status change.
            builder.setNegativeButton("FECHAR", null);

            btConfirmar = content.findViewById(R.id.dialog_coleta_embarcador_btn_sucesso);
            btNegar = content.findViewById(R.id.dialog_coleta_embarcador_btn_negar);
            dialog_mensagem = content.findViewById(R.id.dialog_coleta_embarcador_mensagem);
            dialog_grupo = content.findViewById(R.id.dialog_coleta_embarcador_grupo);
            dialog_nomeEmbarcador = content.findViewById(R.id.dialog_coleta_embarcador_nomeEmbarcador);
            dialog_numero_ordem = content.findViewById(R.id.dialog_coleta_embarcador_numero_ordem);
            dialog_endereco = content.findViewById(R.id.dialog_coleta_embarcador_endereco);
            dialog_GoogleMapsColetaEmbarcador = content.findViewById(R.id.dialog_coleta_embarcador_GoogleMapsColetaEmbarcador);
            dialog_WazeColetaEmbarcador = content.findViewById(R.id.dialog_coleta_embarcador_WazeColetaEmbarcador);

            if(coleta){
                dialog_grupo.setVisibility(View.VISIBLE);
                dialog_mensagem.setVisibility(View.GONE);

                // With a null enc the group stays visible but its fields keep their layout
                // defaults and the map buttons get no listener.
                if(enc!= null){
                    dialog_nomeEmbarcador.setText(enc.getNmFantasiaEmbarcador());
                    dialog_numero_ordem.setText(String.valueOf(enc.getIdOrdem()));
                    dialog_numero_ordem.setBackgroundResource(R.drawable.shape_circular_border_orange);
                    dialog_endereco.setText(montarEnderecoCompleto(enc));

                    dialog_GoogleMapsColetaEmbarcador.setOnClickListener(v->{
                        abrirGoogleMaps();
                    });

                    dialog_WazeColetaEmbarcador.setOnClickListener(v->{
                        abrirWaze();
                    });

                }

            }else{
                dialog_grupo.setVisibility(View.GONE);
                dialog_mensagem.setVisibility(View.VISIBLE);
                dialog_mensagem.setText(mensagem);
            }

            // Collection mode gives Coletar/Ocorrência, message mode gives Sim/Não; the click
            // handlers below branch on the same flag.
            btConfirmar.setText(coleta? "Coletar" : "Sim");
            btNegar.setText(coleta? "Ocorrência" : "Não");

            btConfirmar.setOnClickListener(v->{
               confirmar(coleta);
            });

            btNegar.setOnClickListener(v->{
                negar(coleta);
            });

        } catch (Exception e) {
            // Any setup failure is logged and the method returns before show, so no dialog
            // appears.
            LogErroFacade.stacktrace(mActivity, e);
            return;
        }

        // Showing is wrapped separately; if it throws, _dialog stays null and later CloseDialog
        // calls are no-ops.
        try {
            _dialog = builder.show();
        } catch (Exception e) {
        }

    }



    /**
     * Collection mode saves the status update and opens the collection screen; message mode calls
     * delegate.sucesso. Both paths end by dismissing the dialog.
     */
    private void confirmar(boolean coleta){
        if(coleta){
            StatusBusiness business = new StatusBusiness(mActivity);
            Status status = business.getStatusViagemIniciada();
            // negar writes the same fields, so either collection button leaves this encomenda as
            // the current, non-grouped one before the next screen starts.
            status.setIdEncomendaCorrente(encomenda.getIdEncomenda());
            status.setBaixaAgrupada(false);
            business.salvar(status);
            abrirTelaColetaEmbarcador();
        }else{
            delegate.sucesso();
        }
       CloseDialog();
    }

    /**
     * Mirrors confirmar: message mode calls delegate.insucesso, while collection mode saves the
     * same status update and opens the occurrence screen.
     */
    private void negar(boolean coleta){
        if(!coleta){
            delegate.insucesso();
        }else{
            StatusBusiness business = new StatusBusiness(mActivity);
            Status status = business.getStatusViagemIniciada();
            status.setIdEncomendaCorrente(encomenda.getIdEncomenda());
            status.setBaixaAgrupada(false);
            business.salvar(status);
            abrirTelaOcorrencias();
        }
       CloseDialog();
    }

    private void abrirTelaColetaEmbarcador(){
        Intent intent = new Intent(mActivity, ColetaEmbarcadorActivity.class);
        mActivity.startActivity(intent);
    }

    private void abrirTelaOcorrencias(){
        // The map marker is recoloured with the OCORRENCIA key before the occurrence screen is
        // launched.
        Utilitario.atualizaCorMarkerMapa(mActivity, encomenda, EnumEncomendaStatus.OCORRENCIA.getKey());
        Intent intent = new Intent(mActivity, OcorrenciaActivity.class);
        mActivity.startActivity(intent);
    }

    private void CloseDialog() {
        if (_dialog != null) {
            _dialog.dismiss();
        }
    }


    /**
     * Each non-empty part is followed by its own separator. Example: "Rua A", "10", "", "X", "SP",
     * "01000" gives "Rua A - 10 - X - SP - CEP: 01000". An empty CEP leaves a trailing " - CEP: ",
     * and an empty UF drops the CEP label.
     */
    private String montarEnderecoCompleto(Encomenda encomenda) {
        StringBuilder enderecoBuilder = new StringBuilder();
        try {
            validateAndAppend(encomenda.getEndereco(), " - ", enderecoBuilder);
            validateAndAppend(encomenda.getNrEndereco(), " - ", enderecoBuilder);
            validateAndAppend(encomenda.getBairro(), " - ", enderecoBuilder);
            validateAndAppend(encomenda.getCidade(), " - ", enderecoBuilder);
            validateAndAppend(encomenda.getUF(), " - CEP: ", enderecoBuilder);
            validateAndAppend(encomenda.getCep(), "", enderecoBuilder);
        } catch (Exception e) {
            // On failure the message is shown as a Toast and whatever was appended so far is
            // returned.
            e.printStackTrace();
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return enderecoBuilder.toString();
    }

    private void validateAndAppend(String endereco, String separador, StringBuilder builder) {
        // Skips null and exactly empty strings only; a whitespace-only part is still appended with
        // its separator.
        if(endereco != null && !endereco.equals("")) {
            builder.append(endereco);
            builder.append(separador);
        }
    }


    /**
     * The origin is the last position held in Usuario.MylatLng. The destination text is
     * encoded before it is added to the URL.
     */
    private void abrirGoogleMaps() {
        try {
            String endereco = obterEnderecoDestino(encomenda, false);
            String url = "http://maps.google.com/maps?saddr=" + Usuario.MylatLng.latitude
                    + "," + Usuario.MylatLng.longitude + "&daddr=" + Uri.encode(endereco);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            // The dialog is dismissed only after the launch call returns, so when no app handles
            // the URL it stays open.
            mActivity.startActivityForResult(intent, 1);

            CloseDialog();

        } catch (ActivityNotFoundException ex) {
            ActivityUtil.abrirLojaWaze(mActivity);
        }
    }

    private void abrirWaze() {
        try {
            String endereco = obterEnderecoDestino(encomenda, true);
            // Only the destination is sent here; unlike the Google Maps route, no origin
            // coordinates are included.
            String url = "waze://" + "?q=" + Uri.encode(endereco) + "&z10&navigate=yes";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            mActivity.startActivityForResult(intent, 1);

            CloseDialog();

        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app handles the waze: scheme.
            ActivityUtil.abrirLojaWaze(mActivity);
        }
    }

    /**
     * Waze gets street, number, city and UF, and Google Maps also gets the district. The number is
     * added only when it is non-null and non-empty. Example for Waze: "Rua A",
     * "10", "X", "SP" gives "rua a, 10, x - sp".
     */
    private String obterEnderecoDestino(Encomenda enc, boolean isWaze) {
        // String concatenation turns a null street, city, UF or district into the text "null" in
        // the destination.
        String endereco = enc.getEndereco();

        if (enc.getNrEndereco() != null && !enc.getNrEndereco().isEmpty()) {
            endereco += ", " + enc.getNrEndereco();
        }

        if (isWaze) {
            endereco += ", " + enc.getCidade() + " - " + enc.getUF();
        } else {
            endereco += " - " + enc.getBairro() + ", " + enc.getCidade() + " - " + enc.getUF();
        }

        // The whole destination is lower-cased after assembly, including city and UF.
        return endereco.toLowerCase();
    }
}
