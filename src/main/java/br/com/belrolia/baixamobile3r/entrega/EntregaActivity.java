/*
 * Runs the screen that closes a delivery or pickup for the parcel currently marked in the trip
 * status: it collects who received it (receiver type, name, document type and number) and the
 * photo counts, checks them, and sends the result. onCreate loads the current parcel, wires the
 * photo buttons and the two spinners, then offers to restore a saved receiver draft for this
 * parcel. The receiver is built up in the shared recebedor field by the spinner listeners,
 * getDadosFormulario, validateForm and validarPreenchimento. When the button is tapped,
 * validateForm runs first; only if it passes does enviarDadosServidor mark one parcel or a whole
 * group as done, clear the current parcel, broadcast a list refresh and close the screen. The
 * draft is saved in onSaveInstanceState and before each send, so data typed so far can be offered
 * back on the next open.
 */
package br.com.belrolia.baixamobile3r.entrega;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.MaskBaixa;
import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.configuracoes.Configuracoes;
import br.com.belrolia.baixamobile3r.configuracoes.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.dialogs.StatusDialog;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.enum_app.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.enum_app.EnumTipoServico;
import br.com.belrolia.baixamobile3r.foto.Foto;
import br.com.belrolia.baixamobile3r.foto.FotoActivity;
import br.com.belrolia.baixamobile3r.foto.FotoBusiness;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;
import br.com.belrolia.baixamobile3r.log_erro.LogErroFacade;
import br.com.belrolia.baixamobile3r.lotacao.LotacaoFacade;
import br.com.belrolia.baixamobile3r.status.Status;
import br.com.belrolia.baixamobile3r.status.StatusBusiness;
import br.com.belrolia.baixamobile3r.tab_mapa.MyLocation;
import br.com.belrolia.baixamobile3r.tipo_documento.TipoDocumento;
import br.com.belrolia.baixamobile3r.tipo_documento.TipoDocumentoAdapter;
import br.com.belrolia.baixamobile3r.tipo_documento.TipoDocumentoBusiness;
import br.com.belrolia.baixamobile3r.tipo_documento.TipoDocumentoVolley;
import br.com.belrolia.baixamobile3r.tipo_recebedor.TipoRecebedor;
import br.com.belrolia.baixamobile3r.tipo_recebedor.TipoRecebedorAdapter;
import br.com.belrolia.baixamobile3r.tipo_recebedor.TipoRecebedorBusiness;
import br.com.belrolia.baixamobile3r.tipo_recebedor.TipoRecebedorVolley;
import br.com.belrolia.baixamobile3r.usuario.Usuario;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.Loading;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntregaActivity extends AppCompatActivity {

    private TipoDocumentoAdapter adapter_tipo_documento;
    private TipoRecebedorAdapter adapter_tipo_recebedor;
    private Spinner entrega_tipo_recebedor;
    private Spinner entrega_tipo_documento;
    private EditText entrega_nr_documento;
    private EditText entrega_cnh;
    private EditText entrega_cpf;
    private EditText entrega_rg;
    private AutoCompleteTextView entrega_nome_recebedor;
    private ConstraintLayout entrega_grupo_documento;

    /**
     * Holds, under the single key "TIPO_DOCUMENTO", the document EditText that regraCampoDocumento
     * last made visible; getDadosFormulario reads the number from it. Choosing document id 0 does
     * not remove the entry, so the last field put here stays registered.
     */
    private Map<String, View> controleTipoDocumento;
    /**
     * Filled by validateForm and cleared at the start of each call; keys name the pending checks
     * and values are the labels shown to the user. A non-empty map blocks the send.
     */
    private Map<String, String> camposPendentes;

    private FotoBusiness fotoBusiness;
    private TipoRecebedorBusiness tipoRecebedorBusiness;
    private TipoDocumentoBusiness tipoDocumentoBusiness;
    /**
     * Saved draft of the receiver for the current parcel, looked up in onCreate and replaced in
     * salvarDadosRecebedorTemporario.
     */
    private RecebedorTemporario recebedorTemporario;
    /**
     * Receiver being built for this parcel; later attached to each parcel that is closed, or
     * copied per parcel in a grouped close.
     */
    private Recebedor recebedor;
    private Encomenda encomendaCorrente;
    private EncomendaBusiness encomendaBusiness;
    private RecebedorBusiness recebedorBusiness;
    private StatusBusiness statusBusiness;
    private Configuracoes configuracoes;
    private ConfiguracoesBusiness configuracoesBusiness;
    private LotacaoFacade lotacaoFacade;

    private FloatingActionButton fab;
    private TextView textQtdeFotoComprovante;
    private TextView textQtdeFotoProduto;
    private TextView textQtdeFotoBaixa;
    private TextView textQtdeAssinatura;
    private Context mContext;
    private Activity mActivity;
    /**
     * Set to true when the user accepts the draft recovery; abilitarDocumento reads it once to
     * keep the recovered document type, then resets it to false.
     */
    private boolean dadosRecuperado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            // Setup order matters: the parcel must be loaded before the photo buttons, the
            // receiver combo and the counters read it, and getDadosFormulario runs last because it
            // attaches listeners to spinners and reads the name field found by the earlier create*
            // calls.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_entrega);
            this.mActivity = this;
            this.mContext = this;
            Toolbar toolbar = findViewById(R.id.toolbar);
            fab = findViewById(R.id.fab);
            ActivityUtil.toolbar(toolbar, "Finalizar Entrega", this);
            ActivityUtil.actionBarColor(this);
            recebedor = new Recebedor();
            recebedorBusiness = new RecebedorBusiness(mContext);
            encomendaBusiness = new EncomendaBusiness(mContext);
            tipoDocumentoBusiness = new TipoDocumentoBusiness(mContext);
            tipoRecebedorBusiness = new TipoRecebedorBusiness(mContext);
            statusBusiness = new StatusBusiness(mContext);
            fotoBusiness = new FotoBusiness(mContext);
            controleTipoDocumento = new HashMap<>();
            camposPendentes = new HashMap<>();
            lotacaoFacade = new LotacaoFacade(mContext);
            textQtdeFotoComprovante = findViewById(R.id.txt_qtde_foto_comprovante);
            textQtdeAssinatura = findViewById(R.id.txt_qtde_foto_assinatura);
            textQtdeFotoProduto = findViewById(R.id.txt_qtde_foto_produto);
            textQtdeFotoBaixa = findViewById(R.id.txt_qtde_foto_baixa);

            carregarEncomendaCorrente();
            botaoFlutuanteEnviar();
            assinaturaDigital();
            fotoComprovante();
            fotoBaixa();
            fotoProduto();
            createComboRecebedor();
            createNomeRecebedor();
            createComboDocumento();
            createNumeroDocumentoRecebedor();
            getDadosFormulario();

            // Looked up only after both spinners have adapters, since recovery selects items in
            // them by id.
            recebedorTemporario = recebedorBusiness.buscarRecebedorTemporario(encomendaCorrente.getIdEncomenda());
            dadosRecuperado = false;
            if (recebedorTemporario != null) {

                // monta o pop-up de confirmação
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Recebedor");
                builder.setMessage("Existe dados de recebedor a ser recuperado, deseja recuperar?");
                builder.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Declining deletes the draft, so it is not offered again on the next
                        // open.
                        recebedorBusiness.delete(recebedorTemporario);
                        dadosRecuperado = false;

                    }
                });
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // recupera dados do recebedor temporario
                        recuperarDadosRecebedor(recebedorTemporario);
                        dadosRecuperado = true;

                    }
                });
                AlertDialog dialog = builder.create();

                dialog.show();

            }

        } catch (Exception e) {

            // Any failure during setup is logged and shown as a toast; the screen stays open in
            // whatever state setup reached.
            LogErroFacade.stacktrace(mContext, e);
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        try {

            // The progress dialog is closed only when the activity is really finishing, not when
            // it is destroyed for recreation.
            if (isFinishing()) {

                Loading.closeProgress();

            }

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);
            Loading.closeProgress();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        try {

            // salvando dados digitados como recebedor temporario
            salvarDadosRecebedorTemporario();
            super.onSaveInstanceState(outState);

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counters are recounted each time the screen returns to the front, for example after
        // FotoActivity closes; validateForm decides whether photos exist from the visibility these
        // calls set.
        carrgarQtdeFoto();
        carrgarQtdeAssinatura();
        carrgarQtdeBaixa();
        carrgarQtdeProduto();

    }

    /**
     * Maps the parcel's service id to an EnumTipoServico by comparing it with each constant's key,
     * after converting the id to an Integer through its string form. For an unknown id it shows a
     * toast, starts closing the screen and returns null.
     */
    private EnumTipoServico obterTipoServicoEncomenda() {

        Integer idServico = Integer.valueOf(encomendaCorrente.getIdServicoEncomenda().toString());

        if (EnumTipoServico.LOTACAO.getKey() == idServico) {

            return EnumTipoServico.LOTACAO;

        } else if (EnumTipoServico.ENTREGA.getKey() == idServico) {

            return EnumTipoServico.ENTREGA;

        } else if (EnumTipoServico.COLETA.getKey() == idServico) {

            return EnumTipoServico.COLETA;

        } else if (EnumTipoServico.ENTREGA_LOJA.getKey() == idServico) {

            return EnumTipoServico.ENTREGA_LOJA;

        } else {

            Toast.makeText(mContext, "Tipo de Servi\u00e7o n\u00e3o encontrado", Toast.LENGTH_LONG).show();
            finish();

        }

        return null;

    }

    private void botaoFlutuanteEnviar() {

        try {

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The progress dialog is opened before validation and closed right away if
                    // validation fails; on success it stays open until enviarDadosServidor closes
                    // it.
                    Loading.showProgress(mContext, "Processando...", false);

                    if (validateForm()) {

                        // salvando dados temporario
                        salvarDadosRecebedorTemporario();

                        // Desabilitando botão
                        fab.setEnabled(false);

                        // executar processo de envio da encomenda para o servidor
                        enviarDadosServidor();

                    } else {

                        Loading.closeProgress();

                    }

                }
            });

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);
            Toast.makeText(mContext, "ANALISE botaoFlutuanteEnviar() " + e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Attaches the listeners of both spinners and copies the current name and document number into
     * recebedor. It is called from onCreate and again from salvarDadosRecebedorTemporario and
     * enviarDadosServidor; each call replaces the previous listeners with new ones of the same
     * behaviour. Errors are only logged.
     */
    private void getDadosFormulario() {

        try {

            // Nome do Recebedor
            String nome = String.valueOf(entrega_nome_recebedor.getText());
            recebedor.setNome(nome);

            // Tipo do Recebedor
            entrega_tipo_recebedor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Every selection updates recebedor at once, so later reads of the receiver
                    // type see the latest choice.
                    TipoRecebedor o = adapter_tipo_recebedor.getItem(position);
                    recebedor.setTipoRecebedor(o);

                    // se for diferente de 0 e de 4 habilita nome e documento
                    if (o.getId() == 0 || o.getId() == 4) {


                        if (o.getId() == 4) {

                            // Habilita o campo nome do recebedor
                            entrega_nome_recebedor.setVisibility(View.VISIBLE);

                        } else {

                            // Oculta o campo nome do recebedor
                            entrega_nome_recebedor.setVisibility(View.GONE);

                        }

                        // seleciona o tipo documento para nenhum
                        entrega_tipo_documento.setSelection(0);
                        limparCampoDocumento();
                        ocutarGrupoDocumento();

                    } else {

                        // Habilita o campo nome do recebedor
                        entrega_nome_recebedor.setVisibility(View.VISIBLE);

                        // habilita documento para ser escolhido manualmente
                        abilitarDocumento();

                    }

                    // Receiver id 4 fills the name from the parcel's addressee and locks the
                    // field, so the user cannot change it; the document group stays hidden.
                    if (o.getId() == 4) {

                        if (encomendaCorrente == null) {

                            Toast.makeText(mContext, "Erro na hora de encontrar encomeda, favor tentar novemente.", Toast.LENGTH_LONG).show();
                            finish();
                            return;

                        }

                        if (entrega_nome_recebedor == null) {

                            entrega_nome_recebedor = findViewById(R.id.entrega_nome_recebedor);

                        }

                        // An empty addressee name leaves the field blank instead of keeping
                        // earlier text.
                        if (!encomendaCorrente.getNmDestinatario().isEmpty()) {

                            entrega_nome_recebedor.setText(encomendaCorrente.getNmDestinatario());

                        } else {

                            entrega_nome_recebedor.setText("");

                        }

                        entrega_nome_recebedor.setEnabled(false);
                        ocutarGrupoDocumento();

                    } else {

                        // Any other receiver id unlocks the name field, undoing the lock set by id
                        // 4.
                        if (entrega_nome_recebedor == null) {

                            entrega_nome_recebedor = findViewById(R.id.entrega_nome_recebedor);

                        }

                        entrega_nome_recebedor.setEnabled(true);

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });

            // Documento do Recebedor
            entrega_tipo_documento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The chosen document type goes into recebedor, then regraCampoDocumento shows
                    // the matching input field.
                    TipoDocumento o = adapter_tipo_documento.getItem(position);
                    recebedor.setTipoDocumento(o);

                    // regras campo documento
                    regraCampoDocumento(o);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // NR Documento do Recebedor
            EditText txt = (EditText) controleTipoDocumento.get("TIPO_DOCUMENTO");
            if (txt != null) {

                String nrDocumento = String.valueOf(txt.getText());
                recebedor.setNrDocumento(nrDocumento);

            }



        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);

        }

    }

    /**
     * Shows exactly one of the four document fields for ids 1 to 4 and registers it for
     * validation; id 0 hides all four. The id 0 test is separate from the chain below, and an id
     * outside 0 to 4 changes nothing.
     */
    private void regraCampoDocumento(TipoDocumento o) {

        if (o.getId() == 0) {

            ocultaCampoDocumento();

        }

        if (o.getId() == 3) {

            // Mostra o campo CNH
            entrega_cnh.setVisibility(View.VISIBLE);

            // Esconde os demais campos do documento
            entrega_cpf.setVisibility(View.GONE);
            entrega_nr_documento.setVisibility(View.GONE);
            entrega_rg.setVisibility(View.GONE);

            // para validar o campo
            controleTipoDocumento.put("TIPO_DOCUMENTO", entrega_cnh);

        } else if (o.getId() == 1) {

            // Mostra o campo CPF
            entrega_cpf.setVisibility(View.VISIBLE);

            // Esconde os demais campos do documento
            entrega_cnh.setVisibility(View.GONE);
            entrega_nr_documento.setVisibility(View.GONE);
            entrega_rg.setVisibility(View.GONE);

            // para validar o campo
            controleTipoDocumento.put("TIPO_DOCUMENTO", entrega_cpf);

        } else if (o.getId() == 4) {

            // Mostra o campo NR
            entrega_nr_documento.setVisibility(View.VISIBLE);

            // Esconde os demais campos do documento
            entrega_cnh.setVisibility(View.GONE);
            entrega_cpf.setVisibility(View.GONE);
            entrega_rg.setVisibility(View.GONE);

            // para validar o campo
            controleTipoDocumento.put("TIPO_DOCUMENTO", entrega_nr_documento);

        } else if (o.getId() == 2) {


            // Mostra o campo RG
            entrega_rg.setVisibility(View.VISIBLE);

            // Esconde os demais campos do documento
            entrega_cnh.setVisibility(View.GONE);
            entrega_cpf.setVisibility(View.GONE);
            entrega_nr_documento.setVisibility(View.GONE);

            // para validar o campo
            controleTipoDocumento.put("TIPO_DOCUMENTO", entrega_rg);

        }

    }

    /**
     * The name field starts hidden; the receiver-type listener makes it visible for any type other
     * than 0.
     */
    private void createNomeRecebedor() {

        entrega_nome_recebedor = findViewById(R.id.entrega_nome_recebedor);
        entrega_nome_recebedor.setVisibility(View.GONE);

    }

    private void createComboRecebedor() {

        // Types are read from local storage. An empty or missing list starts a TipoRecebedorVolley
        // refresh, tells the user to wait and starts closing the screen.
        List<TipoRecebedor> results = tipoRecebedorBusiness.buscarTodos();

        // Obtem spinner do tipo do recebedores
        entrega_tipo_recebedor = findViewById(R.id.entrega_tipo_recebedor);

        if (results == null || results.size() == 0) {

            new TipoRecebedorVolley(mContext, true);
            Toast.makeText(mContext, "Estamos atualizando a lista de tipos de recebedor, aguarde", Toast.LENGTH_LONG).show();
            finish();

        }

        // cria dataset para o spinner
        if (obterTipoServicoEncomenda().equals(EnumTipoServico.LOTACAO)) {

            List<TipoRecebedor> tipos = new ArrayList<>();

            for (TipoRecebedor o : results) {

                // para lotacao apenas os tipos 0 e 3
                if (o.getId() == 0 || o.getId() == 3) {

                    tipos.add(o);

                }

            }

            adapter_tipo_recebedor = new TipoRecebedorAdapter(mContext, android.R.layout.simple_spinner_item, tipos);

        } else {

            adapter_tipo_recebedor = new TipoRecebedorAdapter(mContext, android.R.layout.simple_spinner_item, results);

        }


        // estilo de apresentação do dataset
        adapter_tipo_recebedor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Instanciando um adapter ao tipos de Recebedor
        entrega_tipo_recebedor.setAdapter(adapter_tipo_recebedor);

        // When the parcel is a return to the shipper, id 3 is selected by looking up its position
        // in the adapter, and the spinner is locked so the user cannot change it.
        if (encomendaCorrente.isDevolucaoEmbarcador()) {

            int posicao = adapter_tipo_recebedor.getItemIndexById(3);
            entrega_tipo_recebedor.setSelection(posicao);
            entrega_tipo_recebedor.setEnabled(false);

        }

    }

    /**
     * Finds the four document fields, attaches a MaskBaixa text watcher with its own pattern to
     * each, and hides them all until a document type is chosen.
     */
    private void createNumeroDocumentoRecebedor() {

        // Obtem ao campos Documento do Recebedor
        entrega_nr_documento = findViewById(R.id.entrega_nr_documento);
        entrega_cnh = findViewById(R.id.entrega_cnh);
        entrega_cpf = findViewById(R.id.entrega_cpf);
        entrega_rg = findViewById(R.id.entrega_rg);

        // mascara #
        MaskBaixa mascaraNrDocumento = new MaskBaixa("####################", entrega_nr_documento);
        entrega_nr_documento.addTextChangedListener(mascaraNrDocumento);

        // mascara para CNH
        MaskBaixa mascaraCnh = new MaskBaixa("###########", entrega_cnh);
        entrega_cnh.addTextChangedListener(mascaraCnh);

        // mascara para o CPF
        MaskBaixa mascaraCpf = new MaskBaixa("###.###.###-##", entrega_cpf);
        entrega_cpf.addTextChangedListener(mascaraCpf);

        // mascara para o RG
        MaskBaixa mascaraRg = new MaskBaixa("###########", entrega_rg);
        entrega_rg.addTextChangedListener(mascaraRg);

        ocultaCampoDocumento();

    }

    /**
     * Clears all four fields so that a hidden field keeps no old number when the type changes.
     */
    private void limparCampoDocumento() {

        entrega_nr_documento.setText("");
        entrega_cnh.setText("");
        entrega_cpf.setText("");
        entrega_rg.setText("");

    }

    private void ocultaCampoDocumento() {

        entrega_nr_documento.setVisibility(View.GONE);
        entrega_cnh.setVisibility(View.GONE);
        entrega_cpf.setVisibility(View.GONE);
        entrega_rg.setVisibility(View.GONE);

    }

    /**
     * The group is looked up again on each call and the result is stored in
     * entrega_grupo_documento.
     */
    private void ocutarGrupoDocumento() {

        entrega_grupo_documento = findViewById(R.id.grupoDocumentoEntrega);
        entrega_grupo_documento.setVisibility(View.GONE);

    }

    /**
     * Shows the document group. If data was just recovered or the name already has text, the
     * current document type is kept and the recovery flag is cleared; otherwise adapter position 4
     * is chosen and its rule applied at once, so recebedor and the visible field match without
     * waiting for the listener.
     */
    private void abilitarDocumento() {

        entrega_grupo_documento = findViewById(R.id.grupoDocumentoEntrega);
        entrega_grupo_documento.setVisibility(View.VISIBLE);

        // Escolhe o tipo documento como Nr. Documento
        if (dadosRecuperado || entrega_nome_recebedor.getText().length() >= 1) {

            dadosRecuperado = false;

        } else {

            // This is a spinner position, not a document id; it matches id 4 only if the stored
            // list holds the ids in that order.
            entrega_tipo_documento.setSelection(4);

            TipoDocumento o = adapter_tipo_documento.getItem(4);
            recebedor.setTipoDocumento(o);

            regraCampoDocumento(o);

        }

    }

    /**
     * Returns true for id 0 without reading any field. For ids 1 to 4 it needs more than two
     * characters in the matching field and then copies that text into recebedor as the document
     * number. Example: id 1 with "12" fails, with "123" passes and stores "123"; any other id
     * returns false.
     */
    private boolean validarPreenchimento(TipoDocumento o) {

        if (o.getId() == 0) {

            return true;

        } else if (o.getId() == 3 && entrega_cnh.getText().length() > (2)) {

            recebedor.setNrDocumento(entrega_cnh.getText().toString());
            return true;

        } else if (o.getId() == 1 && entrega_cpf.getText().length() > (2)) {

            recebedor.setNrDocumento(entrega_cpf.getText().toString());
            return true;

        } else if (o.getId() == 4 && entrega_nr_documento.getText().length() > (2)) {

            recebedor.setNrDocumento(entrega_nr_documento.getText().toString());
            return true;

        } else if (o.getId() == 2 && entrega_rg.getText().length() > (2)) {

            recebedor.setNrDocumento(entrega_rg.getText().toString());
            return true;

        } else {

            return false;

        }

    }

    private void createComboDocumento() {

        // An empty or missing list starts a TipoDocumentoVolley refresh, shows a wait message and
        // starts closing the screen.
        List<TipoDocumento> results = tipoDocumentoBusiness.buscarTodos();

        if (results == null || results.size() == 0) {

            new TipoDocumentoVolley(mContext, true);
            Toast.makeText(mContext, "Estamos atualizando a lista de tipos de documento, aguarde", Toast.LENGTH_LONG).show();
            finish();

        }

        // Obtem spinner do tipo de documento
        entrega_tipo_documento = (Spinner) findViewById(R.id.entrega_tipo_documento);

        // cria dataset para o spinner
        adapter_tipo_documento = new TipoDocumentoAdapter(mContext, android.R.layout.simple_spinner_item, results);

        // estilo de apresentação do dataset
        adapter_tipo_documento.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Instanciando um adapter ao tipos de documento
        entrega_tipo_documento.setAdapter(adapter_tipo_documento);

        // Escolhe primeira opcao
        entrega_tipo_documento.setSelection(0);

        // oculta grupo
        ocutarGrupoDocumento();

    }

    /**
     * Checks the form by spinner positions and counter visibility, filling camposPendentes; if
     * anything is pending it shows a StatusDialog and returns false. On success it attaches all
     * photos of the parcel to recebedor and saves it. Any exception is logged, shown and returns
     * false.
     */
    private boolean validateForm() {

        try {
            // The settings are reloaded on each call, so a change in them affects the next tap; a
            // null result turns off every settings-driven check.
            configuracoesBusiness = new ConfiguracoesBusiness(mContext);
            configuracoes = configuracoesBusiness.buscar();
            camposPendentes.clear();

            int tipoRecebPostion = entrega_tipo_recebedor.getSelectedItemPosition();
            int tipoDocPosition = entrega_tipo_documento.getSelectedItemPosition();

            // Receiver position 0 counts as no receiver; it is pending only when the settings
            // demand a receiver.
            if (tipoRecebPostion == 0) {

                if (configuracoes != null && configuracoes.isFgExigeRecebedor()) {

                    camposPendentes.put("RECEBEDOR", "Recebedor");

                }

            } else {

                TipoRecebedor o = adapter_tipo_recebedor.getItem(tipoRecebPostion);
                recebedor.setTipoRecebedor(o);

            }

            // With a receiver chosen, a name under two characters is pending; a name longer than
            // two is copied into recebedor. A name of exactly two characters passes without being
            // copied here, leaving the name set by getDadosFormulario.
            if (tipoRecebPostion != 0 && entrega_nome_recebedor.getText().length() < (2)) {

                camposPendentes.put("NOME", "Campo nome");

            } else if (entrega_nome_recebedor.getText().length() > (2)){

                recebedor.setNome(entrega_nome_recebedor.getText().toString());

            }


            TipoDocumento o2 = adapter_tipo_documento.getItem(tipoDocPosition);

            // The document-type check is skipped for receiver positions 0 and 1; for other
            // positions, position 0 is pending only when the settings demand a receiver, and any
            // other choice is stored in recebedor.
            if (tipoDocPosition == 0 && tipoRecebPostion != 0 && tipoRecebPostion != 1) {

                if (configuracoes != null && configuracoes.isFgExigeRecebedor()) {

                    camposPendentes.put("TIPO DOCUMENTO", "Tipo documento");

                }

            } else if (tipoDocPosition != 0 && tipoRecebPostion != 0 && tipoRecebPostion != 1) {

                recebedor.setTipoDocumento(o2);

            }


            // When a document type is chosen, validarPreenchimento both checks the field and
            // stores the number as a side effect.
            if (tipoDocPosition != 0 && !validarPreenchimento(o2)) {

                camposPendentes.put("DOCUMENTO", "Campo documento");

            }


            // contador visivel indica que ha foto do comprovante
            if (textQtdeFotoComprovante.getVisibility() != View.VISIBLE) {

                camposPendentes.put("COMPROVANTE", "Foto do comprovante");

            }

            if (configuracoes != null && configuracoes.isExigeFotoProduto() && textQtdeFotoProduto.getVisibility() != View.VISIBLE) {

                camposPendentes.put("PRODUTO", "Foto do produto");

            }

            if (configuracoes != null && configuracoes.isExigeFotoEntregaColeta() && textQtdeFotoBaixa.getVisibility() != View.VISIBLE) {

                camposPendentes.put("ENTREGA/COLETA", "Foto da entrega ou coleta");

            }

            // The message lists only the receiver, name, document type, document and proof-photo
            // entries; the product and delivery or pickup photo entries still count in the size
            // check below.
            StringBuilder sbFormIncompleto = new StringBuilder();

            if (camposPendentes.get("RECEBEDOR") != null) {

                sbFormIncompleto.append(camposPendentes.get("RECEBEDOR") + " \n");

            }

            if (camposPendentes.get("NOME") != null) {

                sbFormIncompleto.append(camposPendentes.get("NOME") + " \n");

            }

            if (camposPendentes.get("TIPO DOCUMENTO") != null) {

                sbFormIncompleto.append(camposPendentes.get("TIPO DOCUMENTO") + " \n");

            }

            if (camposPendentes.get("DOCUMENTO") != null) {

                sbFormIncompleto.append(camposPendentes.get("DOCUMENTO") + " \n");

            }

            if (camposPendentes.get("COMPROVANTE") != null) {

                sbFormIncompleto.append(camposPendentes.get("COMPROVANTE") + " \n");

            }

            if (camposPendentes.size() > 0) {

                StatusDialog dialog = new StatusDialog(this, "Formul\u00e1rio Incompleto", "Preencha os campos obrigat\u00f3rios\n\n" + sbFormIncompleto.toString(), false);
                return false;

            }


            // recupera fotos da encomenda e associa ao recebedor
            List<Foto> fotos = fotoBusiness.buscarListaFotos(encomendaCorrente.getIdEncomenda());
            recebedor.setFotos(fotos);

            // salvando dados do recebedor
            recebedorBusiness.salvarRecebedor(recebedor);

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;

        }

        return true;

    }

    /**
     * Closes the parcel in one of four ways, chosen by whether the started trip allows a grouped
     * close and whether the service is LOTACAO. Afterwards it clears the current parcel,
     * broadcasts a refresh of the pending list, closes the progress dialog and finishes. On any
     * error it enables the button again, closes the progress, logs and asks the user to retry.
     */
    private void enviarDadosServidor() {

        try {

            String dataBaixa = DateUtil.getDataAtual();
            boolean baixaAgrupada;

            // Obtem dados de preenchimentos do formulario
            getDadosFormulario();

            Status status = statusBusiness.getStatusViagemIniciada();

            if (status.isBaixaAgrupada()) {

                // In a grouped close every parcel on route with the same grouping identifier is
                // closed with the same date; if none are found no parcel is updated, but the
                // current parcel is still cleared below.
                if (encomendaCorrente.getIdServicoEncomenda() != EnumTipoServico.LOTACAO.getKey()) {

                    baixaAgrupada = true;
                    List<Encomenda> encomendas = encomendaBusiness.buscarEntregasEmRota(encomendaCorrente.getIdentificadorAgrupador());

                    if (encomendas != null && encomendas.size() > 0) {

                        for (Encomenda o : encomendas) {

                            atualizaEncomendaCorrente(o, dataBaixa, baixaAgrupada);

                        }

                    }

                } else {

                    // LOTACAO goes through LotacaoFacade instead of atualizaEncomendaCorrente,
                    // with the grouped flag passed through.
                    baixaAgrupada = true;
                    lotacaoFacade.processarProximoStatus(encomendaCorrente, recebedor, null, baixaAgrupada);

                }

            } else {

                // Se for lotacao
                if (encomendaCorrente.getIdServicoEncomenda() == EnumTipoServico.LOTACAO.getKey()) {

                    baixaAgrupada = false;

                    lotacaoFacade.processarProximoStatus(encomendaCorrente, recebedor, null, baixaAgrupada);

                } else {

                    baixaAgrupada = false;
                    atualizaEncomendaCorrente(encomendaCorrente, dataBaixa, baixaAgrupada);

                }

            }

            // removendo a encomenda corrente
            statusBusiness.removeEncomendaCorrente();

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("key_reflesh_lista_pendente"));

            Loading.closeProgress();
            finish();

        } catch (Exception e) {

            fab.setEnabled(true);
            Loading.closeProgress();
            LogErroFacade.stacktrace(mContext, e);
            Toast.makeText(mContext, "Erro detectado, favor tentar novamente, caso n\u00e3o seja poss\u00edvel, entrar em contato com suporte t\u00e9cnico", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Marks one parcel as closed: it asks MyLocation for a position, copies Usuario.MylatLng into
     * the parcel, sets the close date, clears the processed flag and sets status COLETADO for
     * COLETA or ENTREGUE for every other service. It then attaches a receiver and saves the parcel
     * history.
     */
    private void atualizaEncomendaCorrente(Encomenda encomenda, String dataBaixa, boolean baixaAgrupada) {

        // atualiza latlng da encomenda baixada
        MyLocation.getLatLng(mContext, "atualizaEncomendaCorrente");

        encomenda.setLatitude(Usuario.MylatLng.latitude);
        encomenda.setLongitude(Usuario.MylatLng.longitude);
        encomenda.setDataBaixa(dataBaixa);
        encomenda.setFlagTratado(false);

        if (encomenda.getIdServicoEncomenda() == EnumTipoServico.COLETA.getKey()) {

            // COLETA
            encomenda.setIdStatus(EnumEncomendaStatus.COLETADO.getKey());
            encomenda.setDescStatus(EnumEncomendaStatus.COLETADO.getValue());

        } else {

            // OUTROS SERVICOS
            encomenda.setIdStatus(EnumEncomendaStatus.ENTREGUE.getKey());
            encomenda.setDescStatus(EnumEncomendaStatus.ENTREGUE.getValue());

        }

        // In a grouped close, a parcel other than the one whose photos were taken (judged by the
        // first photo's parcel id) gets its own receiver copy and a new stored copy of each photo
        // under its id. Example: photos taken for parcel 10 in a group of 10 and 11; parcel 10
        // uses the shared receiver, parcel 11 gets a copied receiver and copied photos with id 11.
        if (baixaAgrupada && recebedor.getFotos() != null && recebedor.getFotos().size() > 0 && recebedor.getFotos().get(0).getIdEncomenda() != encomenda.getIdEncomenda()) {

            Recebedor recebedor = new Recebedor();
            recebedor.setTipoRecebedor(this.recebedor.getTipoRecebedor());
            recebedor.setTipoDocumento(this.recebedor.getTipoDocumento());
            recebedor.setNome(this.recebedor.getNome());
            recebedor.setNrDocumento(this.recebedor.getNrDocumento());

            // associando fotos a encomenda
            List<Foto> fotos = new ArrayList<>();

            for (Foto o : this.recebedor.getFotos()) {

                Foto foto = new Foto();
                foto.setBase64(o.getBase64());
                foto.setTipoFoto(o.getTipoFoto());
                foto.setIdEncomenda(encomenda.getIdEncomenda());
                fotoBusiness.create(foto);
                fotos.add(foto);

            }

            // salvando dados do recebedor
            recebedor.setFotos(fotos);
            recebedorBusiness.salvarRecebedor(recebedor);
            encomenda.setRecebedor(recebedor);

        } else {

            // The parcel that owns the photos, and every non-grouped close, uses the shared
            // receiver directly.
            encomenda.setRecebedor(this.recebedor);

        }

        HistoricoFacade facade = new HistoricoFacade(this.mActivity);
        facade.salvarHistoricoEncomenda(encomenda, false);

    }

    /**
     * Refreshes the counter, then wires the button to open FotoActivity with the parcel id and
     * photo type 2; the count is refreshed again by onResume on return. The other three photo
     * methods follow the same pattern with their own type code and counter.
     */
    private void assinaturaDigital() {

        try {

            carrgarQtdeAssinatura();

            Button btnAssinaturaDigital = findViewById(R.id.btnAssinaturaDigital);
            btnAssinaturaDigital.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mActivity, FotoActivity.class);
                    intent.putExtra("idEncomenda", encomendaCorrente.getIdEncomenda());
                    intent.putExtra("tipoFoto", 2);
                    startActivity(intent);

                }
            });

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    private void fotoComprovante() {

        try {

            carrgarQtdeFoto();

            Button btnFotoComprovante = findViewById(R.id.btnFotoComprovante);

            btnFotoComprovante.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mActivity, FotoActivity.class);
                    intent.putExtra("idEncomenda", encomendaCorrente.getIdEncomenda());
                    intent.putExtra("tipoFoto", 1);
                    startActivity(intent);

                }
            });

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    private void fotoProduto() {

        try {

            carrgarQtdeProduto();

            Button btnFotoProduto = findViewById(R.id.btnFotoProduto);

            btnFotoProduto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mActivity, FotoActivity.class);
                    intent.putExtra("idEncomenda", encomendaCorrente.getIdEncomenda());
                    intent.putExtra("tipoFoto", 8);
                    startActivity(intent);

                }
            });

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    private void fotoBaixa() {

        try {

            carrgarQtdeBaixa();

            Button btnFotoBaixa = findViewById(R.id.btnFotoBaixa);

            // The button label depends on the service type; for an unknown type
            // obterTipoServicoEncomenda has already shown a toast and started closing the screen.
            if (obterTipoServicoEncomenda().equals(EnumTipoServico.COLETA)) {

                btnFotoBaixa.setText("coleta");

            } else {

                btnFotoBaixa.setText("entrega");

            }

            btnFotoBaixa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mActivity, FotoActivity.class);
                    intent.putExtra("idEncomenda", encomendaCorrente.getIdEncomenda());
                    intent.putExtra("tipoFoto", 9);
                    startActivity(intent);

                }
            });

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Puts a draft back into the form: receiver and document types are selected by looking up each
     * id's position in its adapter, and the number goes into the field that matches the stored
     * document type. A document type of id 0 clears all fields instead. Any null part of the draft
     * is skipped.
     */
    private void recuperarDadosRecebedor(RecebedorTemporario recebedorTemporario) {

        if (recebedorTemporario != null) {

            if (recebedorTemporario.getIdTipoRecebedor() != null) {

                int idTipoRecebedor = recebedorTemporario.getIdTipoRecebedor();
                int pos;
                pos = adapter_tipo_recebedor.getItemIndexById(idTipoRecebedor);
                entrega_tipo_recebedor.setSelection(pos);

            }

            if (recebedorTemporario.getNome() != null) {

                String nome = recebedorTemporario.getNome();
                entrega_nome_recebedor.setText(nome);

            }

            if (recebedorTemporario.getIdTipoDocumento() != null) {

                int idTipoDocumento = recebedorTemporario.getIdTipoDocumento();
                int pos;

                pos = adapter_tipo_documento.getItemIndexById(idTipoDocumento);
                entrega_tipo_documento.setSelection(pos);

                // The type is read from storage by id to choose the field, rather than from the
                // spinner, whose selection listener has not yet run.
                TipoDocumento tipoDocumento = tipoDocumentoBusiness.buscarPorId(idTipoDocumento);

                if (recebedorTemporario.getNrDocumento() != null) {

                    String nrDocumento = recebedorTemporario.getNrDocumento();

                    if (tipoDocumento.getId() == 0) {

                        limparCampoDocumento();

                    } else if (tipoDocumento.getId() == 3) {

                        // Preenche o campo CNH
                        entrega_cnh.setText(nrDocumento);

                    } else if (tipoDocumento.getId() == 1) {

                        // Preenche o campo CPF
                        entrega_cpf.setText(nrDocumento);

                    } else if (tipoDocumento.getId() == 4) {

                        // Preenche o campo NR
                        entrega_nr_documento.setText(nrDocumento);

                    } else if (tipoDocumento.getId() == 2) {

                        // Preenche o campo RG
                        entrega_rg.setText(nrDocumento);

                    }

                }

            }

        }

    }

    /**
     * Saves the form as this parcel's draft only when a receiver type with id above 0 is chosen.
     * Any existing draft for the parcel is deleted first, so after each save there is one draft
     * per parcel from this screen. The document type and number are stored only when a document
     * type is set.
     */
    private void salvarDadosRecebedorTemporario() {

        // Refreshes recebedor from the form so the draft holds the latest name and document
        // number.
        getDadosFormulario();

        if (recebedor.getTipoRecebedor() != null && recebedor.getTipoRecebedor().getId() > 0) {

            RecebedorTemporario recebedorTemporario = new RecebedorTemporario();

            recebedorTemporario.setIdEncomenda(encomendaCorrente.getIdEncomenda());
            recebedorTemporario.setNome(recebedor.getNome());
            recebedorTemporario.setIdTipoRecebedor(recebedor.getTipoRecebedor().getId());

            if (recebedor.getTipoDocumento() != null) {

                recebedorTemporario.setIdTipoDocumento(recebedor.getTipoDocumento().getId());
                recebedorTemporario.setNrDocumento(recebedor.getNrDocumento());

            }

            this.recebedorTemporario = recebedorBusiness.buscarRecebedorTemporario(encomendaCorrente.getIdEncomenda());

            if (this.recebedorTemporario != null) {

                recebedorBusiness.delete(this.recebedorTemporario);

            }

            recebedorBusiness.salvarRecebedorTemporario(recebedorTemporario);

        }

    }

    /**
     * Counts the stored proof photos of the parcel and shows the count padded to two digits, for
     * example 3 becomes "03" and 12 stays "12"; a count of zero hides the counter. Nothing happens
     * when no parcel is loaded, and errors are only logged.
     */
    private void carrgarQtdeFoto() {

        try {

            if (encomendaCorrente != null) {

                int qtde = fotoBusiness.buscarQtdeFotos(encomendaCorrente.getIdEncomenda(),
                        EnumTipoFoto.FOTO_COMPROVANTE);
                if (qtde > 0) {

                    String qtdeTexto = qtde <= 9 ? "0" + qtde : String.valueOf(qtde);
                    textQtdeFotoComprovante.setText(qtdeTexto);
                    textQtdeFotoComprovante.setVisibility(View.VISIBLE);

                } else {

                    textQtdeFotoComprovante.setVisibility(View.GONE);

                }

            }

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);

        }

    }

    private void carrgarQtdeAssinatura() {

        try {

            if (encomendaCorrente != null) {

                int qtde = fotoBusiness.buscarQtdeFotos(encomendaCorrente.getIdEncomenda(),
                        EnumTipoFoto.FOTO_ASSINATURA);

                if (qtde > 0) {

                    String qtdeTexto = qtde <= 9 ? "0" + qtde : String.valueOf(qtde);
                    textQtdeAssinatura.setText(qtdeTexto);
                    textQtdeAssinatura.setVisibility(View.VISIBLE);

                } else {

                    textQtdeAssinatura.setVisibility(View.GONE);

                }

            }

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);

        }

    }

    private void carrgarQtdeProduto() {

        try {

            if (encomendaCorrente != null) {

                int qtde = fotoBusiness.buscarQtdeFotos(encomendaCorrente.getIdEncomenda(),
                        EnumTipoFoto.FOTO_PRODUTO);

                if (qtde > 0) {

                    String qtdeTexto = qtde <= 9 ? "0" + qtde : String.valueOf(qtde);
                    textQtdeFotoProduto.setText(qtdeTexto);
                    textQtdeFotoProduto.setVisibility(View.VISIBLE);

                } else {

                    textQtdeFotoProduto.setVisibility(View.GONE);

                }

            }

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);

        }

    }

    private void carrgarQtdeBaixa() {

        try {

            if (encomendaCorrente != null) {

                int qtde = fotoBusiness.buscarQtdeFotos(encomendaCorrente.getIdEncomenda(),
                        EnumTipoFoto.FOTO_BAIXA);

                if (qtde > 0) {

                    String qtdeTexto = qtde <= 9 ? "0" + qtde : String.valueOf(qtde);
                    textQtdeFotoBaixa.setText(qtdeTexto);
                    textQtdeFotoBaixa.setVisibility(View.VISIBLE);

                } else {

                    textQtdeFotoBaixa.setVisibility(View.GONE);

                }

            }

        } catch (Exception e) {

            LogErroFacade.stacktrace(mContext, e);

        }

    }

    /**
     * Reads the current parcel id from the started trip's status and loads that parcel into
     * encomendaCorrente. A missing status, an id of 0 or a parcel not found shows a toast and
     * starts closing the screen.
     */
    private void carregarEncomendaCorrente() {

        Status status = statusBusiness.getStatusViagemIniciada();

        if (status == null || status.getIdEncomendaCorrente() == 0 ) {

            Toast.makeText(mContext, "Problema ao recuperar encomenda, favor repetir o processo.", Toast.LENGTH_LONG).show();
            finish();

        }

        long idEncomenda = status.getIdEncomendaCorrente();
        encomendaCorrente = encomendaBusiness.buscarEncomendaIdEncomenda(idEncomenda);

        if (encomendaCorrente == null) {

            Toast.makeText(mContext, "Problema ao recuperar encomenda, favor repetir o processo.", Toast.LENGTH_LONG).show();
            finish();

        }

    }

}
