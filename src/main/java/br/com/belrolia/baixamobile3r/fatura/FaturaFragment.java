/*
 * Screen that fetches the driver's invoices when its view is created and lists them with a status
 * filter. onCreateView inflates the layout, wires the checkboxes and the filter button, and then
 * starts the request; the success callback stores the full result in faturas and shows it
 * unfiltered. The four checkboxes act as one exclusive choice, and the filter is applied only when
 * the filter button is pressed, rebuilding the adapter from the stored list each time. A failed
 * request, or a filter with no matches, shows a dialog and replaces this screen with
 * PainelFragment.
 */
package br.com.belrolia.baixamobile3r.fatura;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_auxiliar.Fatura;
import br.com.belrolia.baixamobile3r.menu.PainelFragment;
import br.com.belrolia.baixamobile3r.util.Loading;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FaturaFragment extends Fragment{

    private Context context;
    private ListView listViewFatura;
    private CheckBox cbApagar;
    private CheckBox cbPago;
    private CheckBox cbAfaturar;
    private CheckBox cbTodos;
    private ImageButton imgFiltro;
    /**
     * Full result of the last successful request. Every filter reads from it and none changes it,
     * so switching filters needs no new request. It stays null until the success callback runs.
     */
    private List<Fatura> faturas;
    private AdapterListaFatura adapterListaFatura;
    /**
     * Filter codes shared by checkedFiltro, filtrar and carregarDadosTela; in carregarDadosTela
     * any value other than PAGO, A_PAGAR or A_FATURAR shows the whole list.
     */
    private final int TODOS = 0;
    private final int PAGO = 1;
    private final int A_PAGAR = 2;
    private final int A_FATURAR = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fatura, container, false);
        // The context is kept because the callbacks and dialogs use it later, after this method
        // has returned.
        context = getContext();
        // Views are wired before the fetch starts because the success callback writes to
        // listViewFatura. The fetch runs again each time the view is created.
        inicializarAtributosTela(view);

        // Buscar as faturas do motorista na API
        buscarFaturasMotorista();

        return view;
    }

    private void inicializarAtributosTela(View view) {
        cbApagar = (CheckBox) view.findViewById(R.id.fatura_filtro_apagar);
        cbPago = (CheckBox) view.findViewById(R.id.fatura_filtro_pago);
        cbAfaturar = (CheckBox) view.findViewById(R.id.fatura_filtro_afaturar);
        cbTodos = (CheckBox) view.findViewById(R.id.fatura_filtro_todos);
        listViewFatura = (ListView) view.findViewById(R.id.fatura_listView);
        imgFiltro = (ImageButton) view.findViewById(R.id.fatura_imgBtn_filtro);

        imgFiltro.setOnClickListener(v -> filtrar());
        cbApagar.setOnClickListener(v -> checkedFiltro(A_PAGAR));
        cbAfaturar.setOnClickListener(v -> checkedFiltro(A_FATURAR));
        cbPago.setOnClickListener(v -> checkedFiltro(PAGO));
        cbTodos.setOnClickListener(v -> checkedFiltro(TODOS));

        cbTodos.setChecked(true);
    }

    private void buscarFaturasMotorista() {
        // Loading
        Loading.showProgress(context, "Carregando Faturas..", false);

        // FaturasVolley sends the request from its constructor, and with no connection it calls
        // insucesso before the constructor returns, so the progress dialog has to be shown first,
        // as it is here.
        new FaturasVolley(context, new DelegateFaturasAsync() {

            @Override
            public void suecesso(RetornoVolley faturasMotorista) {
                Loading.closeProgress(); // Fechar o progress
                faturas = faturasMotorista.getFaturas();
                // A fresh result is always shown in full, whatever checkbox is ticked.
                carregarDadosTela(TODOS);
            }

            @Override
            public void insucesso(String msgErro) {

                Loading.closeProgress(); // Fechar o progress

                showDialog(msgErro);
                // Volta para o painel
                PainelFragment painelFragment = new PainelFragment();
                FragmentManager fmPainelFragment = getFragmentManager();
                // getFragmentManager returns null once the fragment is no longer attached, for
                // example if the response arrives after the user has left; in that case only the
                // dialog is shown.
                if (fmPainelFragment == null) {
                    return;
                }
                FragmentTransaction ftPainelFragment = fmPainelFragment.beginTransaction();
                ftPainelFragment.addToBackStack(null);
                ftPainelFragment.replace(R.id.containerView, painelFragment);
                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state, which can happen when the response arrives while the app is in
                // the background; a plain commit would throw there.
                ftPainelFragment.commitAllowingStateLoss();

            }

        });

    }

    private void carregarDadosTela(int tipo) {

        List<Fatura> listFiltro = new ArrayList<>();
        if (tipo == PAGO) {
            listFiltro = faturas.stream()
                    .filter(p -> p.getFgPago() == 1)
                    .collect(Collectors.toList());
        }
        else if (tipo == A_PAGAR) {
            listFiltro = faturas.stream()
                    .filter(p -> p.getFgPago() == 0 && p.getIdFatura() > 0)
                    .collect(Collectors.toList());
        }
        else if (tipo == A_FATURAR) {
            listFiltro = faturas.stream()
                    .filter(p -> p.getIdFatura() == 0 && p.getFgPago() == 0)
                    .collect(Collectors.toList());
        }
        else {
            listFiltro = faturas;
        }

        // Proceeds only for a non-null, non-empty list. For example, with faturas holding [paid
        // #10, unpaid #11] and the A_FATURAR filter, the result is empty, so the message is shown
        // and the screen goes back to the panel instead of showing an empty list.
        if (listFiltro != null && !(listFiltro != null &&  listFiltro.size() == 0)) {
            // The copy is needed because AdapterListaFatura takes an ArrayList, while
            // Collectors.toList only promises a List.
            ArrayList<Fatura> faturasLista = new ArrayList<>();
            faturasLista.addAll(listFiltro);

            adapterListaFatura = new AdapterListaFatura(context, faturasLista);
            listViewFatura.setAdapter(adapterListaFatura);
        } else {

            showDialog("Faturas não encontradas.");
            // Volta para o painel
            PainelFragment painelFragment = new PainelFragment();
            FragmentManager fmPainelFragment = getFragmentManager();
            if (fmPainelFragment == null) {
                return;
            }
            FragmentTransaction ftPainelFragment = fmPainelFragment.beginTransaction();
            ftPainelFragment.addToBackStack(null);
            ftPainelFragment.replace(R.id.containerView, painelFragment);
            ftPainelFragment.commitAllowingStateLoss();
        }

    }

    /**
     * Makes the four checkboxes behave like radio buttons, leaving only the box for tipo checked.
     * A click on a box that is already checked first unchecks it, and this call checks it again,
     * so a click always leaves exactly one box checked.
     */
    private void checkedFiltro(int tipo) {
        if (tipo == A_PAGAR) {
            cbApagar.setChecked(true);
            cbPago.setChecked(false);
            cbAfaturar.setChecked(false);
            cbTodos.setChecked(false);
        }
        else if (tipo == A_FATURAR) {
            cbApagar.setChecked(false);
            cbPago.setChecked(false);
            cbAfaturar.setChecked(true);
            cbTodos.setChecked(false);
        }
        else if (tipo == PAGO) {
            cbApagar.setChecked(false);
            cbPago.setChecked(true);
            cbAfaturar.setChecked(false);
            cbTodos.setChecked(false);
        }
        else if (tipo == TODOS) {
            cbApagar.setChecked(false);
            cbPago.setChecked(false);
            cbAfaturar.setChecked(false);
            cbTodos.setChecked(true);
        }
    }

    /**
     * Reads the boxes in the order Pago, A pagar, A faturar. Since checkedFiltro leaves only one
     * checked, the order matters only as a fallback, and with none checked the whole list is
     * shown.
     */
    private void filtrar() {
        if (cbPago.isChecked()) {
            carregarDadosTela(PAGO);
        }
        else if (cbApagar.isChecked()) {
            carregarDadosTela(A_PAGAR);
        }
        else if (cbAfaturar.isChecked()) {
            carregarDadosTela(A_FATURAR);
        }
        else {
            carregarDadosTela(TODOS);
        }
    }

    /**
     * Alert with a single OK button that only closes it; the title is fixed for this screen.
     */
    private void showDialog(String mensagem) {
        new AlertDialog.Builder(context)
                .setTitle("Extrato de Faturas")
                .setMessage(mensagem)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

}
