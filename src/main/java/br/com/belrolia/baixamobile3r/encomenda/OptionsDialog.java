/*
 * Shows, on construction, a two-button dialog for an encomenda when another one already has its
 * trip started. "Consultar" opens ListaItemDetalheEncerrarDialog with both flags false, and
 * "Iniciar Entrega" opens ListaItemDetalheDialog with 0. Each choice only constructs the next
 * dialog from the same activity and encomenda.
 */
package br.com.belrolia.baixamobile3r.encomenda;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.com.belrolia.baixamobile3r.iniciar_entrega.ListaItemDetalheDialog;
import br.com.belrolia.baixamobile3r.iniciar_entrega.ListaItemDetalheEncerrarDialog;

public class OptionsDialog {

  public OptionsDialog(final Activity activity, final Encomenda encomenda){

      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("Status Encomenda");
      builder.setMessage("Já foi dado inicio de viagem em outra encomenda, o que deseja fazer?");

      // The AlertDialog dismisses itself after either button's listener runs.
      builder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            new ListaItemDetalheEncerrarDialog(activity, encomenda, false, false);
          }
      } ).setNeutralButton("Iniciar Entrega", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            new ListaItemDetalheDialog(activity, encomenda, 0);
          }
      });

      AlertDialog dialog = builder.create();
      dialog.show();

  }


}
