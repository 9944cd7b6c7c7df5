/*
 * Builds and shows, as soon as it is constructed, a dialog asking whether the same action should
 * apply to every encomenda grouped at one address. The entrega flag decides what "Sim" does. When
 * true, it passes the ENTREGUE status key to Utilitario.atualizaCorMarkerMapa and opens
 * EntregaActivity; when false, it passes the OCORRENCIA key and opens OcorrenciaActivity. "Não"
 * instead hands the encomenda to MenuDrawerActivity.abrirFragmentEntregaAgrupada with false.
 * Callers only create the object and need not keep a reference to it.
 */
package br.com.belrolia.baixamobile3r.encomenda;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import br.com.belrolia.baixamobile3r.entrega.EntregaActivity;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.menu.MenuDrawerActivity;
import br.com.belrolia.baixamobile3r.ocorrencia.OcorrenciaActivity;
import br.com.belrolia.baixamobile3r.status.StatusBusiness;
import br.com.belrolia.baixamobile3r.util.Utilitario;

public class OptionDialogAgrupadas {

    private EncomendaBusiness encomendaBusiness;
    private StatusBusiness statusBusiness;

    public OptionDialogAgrupadas(final Activity activity, final Encomenda encomenda, final boolean entrega) {

        statusBusiness = new StatusBusiness(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("ENCOMENDA AGRUPADA");
        builder.setMessage("Existem mais de uma encomenda para este endereço, deseja dar a mesma ação a todas?");

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both branches start their activity with an Intent that carries no extras, so no
                // encomenda data travels with it.
                if(entrega){
                    Utilitario.atualizaCorMarkerMapa(activity, encomenda, EnumEncomendaStatus.ENTREGUE.getKey());
                    Intent intent = new Intent(activity, EntregaActivity.class);
                    activity.startActivity(intent);
                }else{
                    Utilitario.atualizaCorMarkerMapa(activity, encomenda, EnumEncomendaStatus.OCORRENCIA.getKey());
                    Intent intent = new Intent(activity, OcorrenciaActivity.class);
                    activity.startActivity(intent);
                }

            }
        }).setNeutralButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is called statically on MenuDrawerActivity, not on the activity passed to
                // this constructor.
                MenuDrawerActivity.abrirFragmentEntregaAgrupada(encomenda, false);
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
