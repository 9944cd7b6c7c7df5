package br.com.belrolia.baixamobile3r.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.Utilitario;

public class DialogNavegar  extends Activity {

    public SessionManager sessionManager;

    private final Context context;
    private final AlertDialog _dialog;
    private final Activity activity;

    /**
     * Selects which of lista or encomenda feeds both the displayed text and the navigation
     * address; the unused field may be null.
     */
    private boolean isEncomenda;
    private Lista lista;
    private Encomenda encomenda;

    private ImageView imgFechar;

    private LinearLayout layoutBtnGoogleMap;
    private LinearLayout layoutBtnWaze;
    private TextView txtEndereco;

    public DialogNavegar(Activity mActivity, Lista l, Encomenda enc){

        activity = mActivity;
        context = mActivity.getApplicationContext();
        sessionManager = new SessionManager(context);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewDialog = inflater.inflate(R.layout.dialog_navegar, null);
        init(viewDialog);

        // The Encomenda is used only when it is given and no Lista is. When both are non-null the
        // Lista wins, and a null Encomenda always falls to the Lista branch.
        boolean isEn = enc != null && l == null;
        isEncomenda = isEn;
        lista = l;
        encomenda = enc;

        // The displayed text comes from Utilitario, while the links are built by the obterEndereco
        // methods below, so the text shown and the text sent to the app are produced by different
        // code.
        String endereco = isEn ? Utilitario.montarEnderecoDestinatario(enc) : Utilitario.montarEnderecoListaDestino(l);
        txtEndereco.setText(endereco);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(viewDialog);
        builder.setCancelable(true);
        // The dialog is cancelable, so back or an outside tap dismisses it without the
        // LoadingDialog.closeProgress call that clickFechar makes.
        _dialog = builder.create();
        _dialog.show();

    }

    private void init(View v) {

        imgFechar = v.findViewById(R.id.img_cabecalho_fechar);

        layoutBtnGoogleMap = v.findViewById(R.id.btn_layout_dialog_navegar_google);
        layoutBtnWaze = v.findViewById(R.id.btn_layout_dialog_navegar_waze);

        txtEndereco = v.findViewById(R.id.txt_dialog_navegacao_endereco);

        TextView txtTituloCabecalho = v.findViewById(R.id.txt_cabecalho_titulo);
        txtTituloCabecalho.setText("Navegar");

        // init runs before _dialog is assigned, but the listeners read _dialog only when clicked,
        // after the constructor has set it and shown the dialog.
        imgFechar.setOnClickListener(v1 -> clickFechar());

        layoutBtnGoogleMap.setOnClickListener(io -> clickGoogleMap());

        layoutBtnWaze.setOnClickListener(io -> clickWaze());

    }

    private void clickFechar() {

        // Also dismisses whatever progress dialog LoadingDialog is tracking, even one opened by
        // another screen.
        LoadingDialog.closeProgress();

        if (_dialog != null)
            _dialog.dismiss();

    }

    private void clickWaze() {

        try {

            String enderecoDestino = isEncomenda ? obterEnderecoDestinoEncomena(true, encomenda) :
                    obterEnderecoDestinoLista(true, lista);

            // Example: "rua a, 10 - centro, sp - sp" is encoded to
            // rua%20a%2C%2010%20-%20centro%2C%20sp%20-%20sp and placed after q=, with navigate=yes
            // appended.
            String urlWaze = "waze://?q=" + Uri.encode(enderecoDestino) + "&z8&navigate=yes";

            Intent waze = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWaze));
            waze.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            waze.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            // Request code 1; any result is delivered to the host activity, not to this object.
            activity.startActivityForResult(waze, 1);

            // Runs only if the start did not throw, so the dialog stays open when no app handles
            // the link.
            clickFechar();

        } catch (ActivityNotFoundException ex) {

            ActivityUtil.abrirLojaWaze(activity);

        }
    }

    private void clickGoogleMap() {

        try {

            String enderecoDestino = isEncomenda ? obterEnderecoDestinoEncomena(false, encomenda) :
                    obterEnderecoDestinoLista(false, lista);

            // The origin is the user's stored coordinates and the destination is the text address,
            // encoded, for example saddr=-23.5,-46.6&daddr=rua%20a%2C%2010%20-%20centro.
            String urlWaze = "http://maps.google.com/maps?" +
                    "saddr=" + Usuario.Latitude + "," + Usuario.Longitude +
                    "&" +
                    "daddr=" + Uri.encode(enderecoDestino);


            Intent waze = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWaze));
            waze.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            waze.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            activity.startActivityForResult(waze, 1);

            clickFechar();

        } catch (ActivityNotFoundException ex) {

            // This is the same fallback the Waze button uses, applied here when nothing resolves
            // the maps link.
            ActivityUtil.abrirLojaWaze(activity);

        }
    }

    /**
     * Builds "street[, number] - district, city - UF" and lowercases it. Both branches of the
     * isWaze choice concatenate the same text, so both apps receive it. Example: Rua A, "10",
     * Centro, Sao Paulo, SP gives "rua a, 10 - centro, sao paulo - sp"; with a null or empty
     * number it gives "rua a - centro, sao paulo - sp". A null district, city or UF is
     * concatenated as the text "null".
     */
    private String obterEnderecoDestinoLista(boolean isWaze, Lista lista) {

        String endereco = lista.getEnderecoDestino();

        if (lista.getNrEnderecoDestino() != null && !lista.getNrEnderecoDestino().isEmpty()) {

            endereco += ", " + lista.getNrEnderecoDestino();

        }

        endereco = isWaze ?
                endereco + " - " + lista.getBairroDestino() + ", " + lista.getCidadeDestino() + " - "
                        + lista.getUFDestino() :
                endereco + " - " + lista.getBairroDestino() + ", " + lista.getCidadeDestino() + " - "
                        + lista.getUFDestino();

        return endereco.toLowerCase();

    }

    /**
     * Uses the same format and lowercasing as obterEnderecoDestinoLista, filled from the recipient
     * fields of the Encomenda.
     */
    private String obterEnderecoDestinoEncomena(boolean isWaze, Encomenda encomenda) {

        String endereco = encomenda.getEnderecoDestinatario();

        if (encomenda.getNrEnderecoDestinatario() != null && !encomenda.getNrEnderecoDestinatario().isEmpty()) {

            endereco += ", " + encomenda.getNrEnderecoDestinatario();

        }

        endereco = isWaze ?
                endereco + " - " + encomenda.getBairroDestinatario() + ", " + encomenda.getCidadeDestinatario() + " - "
                        + encomenda.getUFDestinatario() :
                endereco + " - " + encomenda.getBairroDestinatario() + ", " + encomenda.getCidadeDestinatario() + " - "
                        + encomenda.getUFDestinatario();

        return endereco.toLowerCase();

    }

}
