/*
 * Runs the screen that closes out a delivery or collection. onCreate reads the intent to pick one
 * of three targets: a single encomenda, an operational document (lista), or a group of encomendas
 * keyed by a GUID. A loader then fills the destination data, the mode flags and the receiver,
 * document and payment spinners. The photo buttons open ActivityFoto with the current identifier,
 * and the photo counters are refreshed on every onResume. On submit, validarPreechimento chains
 * the checks and builds a RegistroEntrega. Coleta-embarcador lists go to RegistrandoEntregaAsync;
 * every other mode goes to registrar, which writes through NotificacaoBaixaBusiness, updates the
 * session panel, broadcasts "reflesh_principal" and finishes.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterFormaPagamento;
import br.com.belrolia.baixamobile3r.adapter.AdapterTipoDocumento;
import br.com.belrolia.baixamobile3r.adapter.AdapterTipoRecebedor;
import br.com.belrolia.baixamobile3r.asyncTask.RegistrandoEntregaAsync;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.MapaBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.MaskTexto;
import br.com.belrolia.baixamobile3r.class_auxiliar.RegistroEntrega;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.FormaPagamento;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.TipoDocumento;
import br.com.belrolia.baixamobile3r.class_dao.TipoRecebedor;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.dao.FotoDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.enums.EnumPainel;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.enums.EnumTipoLista;
import br.com.belrolia.baixamobile3r.enums.EnumTipoServico;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;
import br.com.belrolia.baixamobile3r.util.LocalizacaoUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import com.google.android.material.textfield.TextInputLayout;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class ActivityEntrega extends AppCompatActivity {

    private Activity activity;
    private Context context;
    /**
     * Every photo counter and the photo validation read counts from this FotoDao, using the
     * identifier fields below.
     */
    private FotoDao fotoBusiness;
    private ConfiguracoesBusiness configuracoesBusiness;
    private ListasBusiness listasBusiness;

    private Spinner spinnerTipoRecebedor;
    private Spinner spinnerTipoDocumento;
    private Spinner spinnerFormaPagamento;

    private AutoCompleteTextView textNomeRecebedor;
    private TextView textRecebedorTitulo;
    private TextView textQtdeAssinatura;
    private TextView textQtdeFotoProduto;
    private TextView textQtdeFotoComprovante;
    private TextView textQtdeFotoBaixa;

    private TextView textDocumentoErro;
    private TextView textRecebedorErro;
    private TextView textFotoErro;
    private TextView textFormaPagamentoErro;
    private TextView textReversaAvulsa;

    private ConstraintLayout layoutEntregaDocumento;
    private ConstraintLayout layoutEntregaPagamento;

    private TextInputLayout lytNomeRecebedor;

    private EditText edtEntregaDocumento;

    private EditText edtEntregaRg, edtEntregaCnh, edtEntregaCpf;
    private EditText edtObservacao;

    private Switch swtAvaria;

    /**
     * Holds the encomenda id or the documento operacional id taken from the intent. In grouping
     * mode both extras were absent, so it ends up as 0 and the GUID identifies the target instead.
     */
    private Long codigoIdentificador;
    /**
     * Set only in grouping mode; it stays null otherwise. In grouping mode it replaces
     * codigoIdentificador as the value passed to ActivityFoto and to the photo-count queries.
     */
    private String GUIDAgrupamento;
    /**
     * Comes from the encomenda in encomenda and grouping modes. In list mode it is derived from
     * the list type, and stays null if the type matches none of the three handled ones.
     * createComboRecebedor uses it to pick the receiver-type list.
     */
    private Integer idServico;

    /**
     * Filled by the loaders and copied into the name and document fields when receiver type id 4
     * is chosen and the own-document config is present and inactive. List mode sets the document
     * to null.
     */
    private String nmDestinatario;
    private String documentoDestinatario;
    /**
     * Both start null in onCreate and are given to ImagemUtil.criarNomeImagem for every photo file
     * name. List mode sets only the list id, so the encomenda id stays null there.
     */
    private Long idListaSessao;
    private Long idEncomedaSessao;
    /**
     * Each validator leaves a short field label or message here when it fails. clickEnviar shows
     * it in a dialog and clears it after a successful validation.
     */
    private String erroValidacaoPreenchimento;

    /**
     * Mode flags. NORMAL is set by the encomenda and grouping loaders; the other three are set by
     * the list loader depending on the list type. registrar tests them in the order NORMAL,
     * LISTA_VIAGEM, COLETA_EMBARCADOR, DEVOLUCAO_EMBARCADOR.
     */
    private boolean NORMAL = false;
    private boolean COLETA_EMBARCADOR = false;
    private boolean DEVOLUCAO_EMBARCADOR = false;
    private boolean LISTA_VIAGEM = false;
    /**
     * Set only in encomenda mode, from the "reversaAvulsa" extra. It controls the label shown for
     * collections and is forwarded to registrarAcaminhoDestinatario.
     */
    private boolean REVERSA_AVULSA = false;
    /**
     * Connectivity is sampled once in onCreate and not re-checked. registrar uses this snapshot to
     * decide whether to push notifications online right away.
     */
    private boolean isOnLine = false;

    private EnumIdentificadorBusca enumIdentificadorBusca;
    /**
     * This is the extra key under which the identifier is sent to ActivityFoto. The value
     * "IdAgrupamento" switches every photo click to send the GUID string instead of the long id.
     */
    private String campoIdentificador;
    /**
     * Loaded at the end of onCreate, after the combos are built. Only configurarSelecaoRecebedor
     * reads it, from the receiver spinner's selection callback.
     */
    private Configuracoes configExigeDocumentoProprio;
    /**
     * Elapsed-realtime timestamp of the last submit tap that got past the debounce. It starts at
     * 0, so the first tap is never blocked.
     */
    private long ultimoClickBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrega);
        activity = this;
        context = this;

        // init must run before the loaders, because they set visibility and text on views it looks
        // up. The business objects are created before the loaders, because the loaders read
        // configurations and lists through them.
        init();
        configuracoesBusiness = new ConfiguracoesBusiness(context);
        fotoBusiness = new FotoDao(context);
        listasBusiness = new ListasBusiness(context);

        idEncomedaSessao = null;
        idListaSessao = null;

        Intent intent = getIntent();
        // A missing extra reads as 0, so the targets are tried in a fixed order: encomenda id,
        // then documento operacional id, then the grouping GUID. For example, an intent carrying
        // idEncomenda=5 and a GUID opens in encomenda mode, and the GUID is ignored.
        codigoIdentificador = intent.getLongExtra("idEncomenda", 0);
        if (codigoIdentificador != 0) {
            enumIdentificadorBusca = EnumIdentificadorBusca.ENCOMENDA;
            campoIdentificador = "IdEncomenda";
            // The extra is an int; only the value 1 turns on reverse-avulsa mode, and any other
            // value or its absence leaves it off.
            REVERSA_AVULSA = (intent.getIntExtra("reversaAvulsa", 0) == 1);
            carregarDadosEncomendas();
        } else {
            codigoIdentificador = intent.getLongExtra("idDocumentoOperacional", 0);
            if (codigoIdentificador != 0) {
                enumIdentificadorBusca = EnumIdentificadorBusca.LISTA;
                campoIdentificador = "IdDocumentoOperacional";
                carregarDadosDocumentoOperacional();
            } else {
                GUIDAgrupamento = intent.getStringExtra("GUIDAgrupamento");
                if (!StringUtils.isNullOrEmpty(GUIDAgrupamento)) {
                    enumIdentificadorBusca = EnumIdentificadorBusca.AGRUPADOR;
                    campoIdentificador = "IdAgrupamento";
                    carregarDadosAgrupador();
                } else {
                    // No usable identifier at all: the error dialog closes the screen when the
                    // user confirms.
                    mensagemErro("Erro ao carregar", "Nenhuma informação para seguir com a baixa, contate o suporte tecnico.", true);
                }
            }
        }
        // Read after the loaders have run. The receiver spinner only consults it from its
        // selection callback.
        configExigeDocumentoProprio = configuracoesBusiness.getConfiguracao("FgExigeDocumentoProprio");
        isOnLine = ConnectivityUtil.isConnect(context);
        // If the stored driver coordinates do not form a valid geocode, a fresh location fix is
        // requested so later distance checks have a position.
        if (!Utilitario.isGeocode(Usuario.Latitude, Usuario.Longitude)) {
            new LocalizacaoUtil(activity).getLocation();
        }
    }

    /**
     * Loads one encomenda and refuses to proceed when it is missing or already has a finalizing
     * status. Both cases show a dialog that closes the screen. Otherwise it copies the destination
     * data and session ids into the fields, builds the combos, refreshes the photo counters and
     * sets NORMAL.
     */
    private void carregarDadosEncomendas() {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        Encomenda encomenda = encomendaDao.buscarEncomenda(codigoIdentificador);
        if (encomenda == null) {
            mensagemErro("Registrar Coleta/Entrega", "A Encomenda " + codigoIdentificador + " não foi encontrada.", true);
        } else if (encomenda.isFgFinalizador()) {
            mensagemErro("Registrar Coleta/Entrega", "A Encomenda " + codigoIdentificador + " já esta com status finalizador.  Recebedor: " + encomenda.getNmRecebedor() + " Documento: " + encomenda.getNrDocumentoRecebedor(), true);
        } else {
            idServico = encomenda.getIdServico();
            nmDestinatario = encomenda.getNomeDestinatario();
            documentoDestinatario = encomenda.getDocumentoDestinatario();
            idListaSessao = encomenda.getIdDocumentoOperacional();
            idEncomedaSessao = encomenda.getIdEncomenda();
            Configuracoes configExigePagamento = configuracoesBusiness.getConfiguracao("FgCobraDestino");
            // The payment section is shown only when the FgCobraDestino config exists and is
            // active and the encomenda itself is flagged to charge at destination. Otherwise it
            // stays hidden, and validarFormaPagamento then always passes.
            if (configExigePagamento != null && configExigePagamento.isAtivo() && encomenda.isFgCobraDestino()) {
                layoutEntregaPagamento.setVisibility(View.VISIBLE);
                createComboFormaPagamento();
            } else {
                layoutEntregaPagamento.setVisibility(View.GONE);
            }
            // createComboRecebedor reads idServico and the embarcador flags, so idServico must be
            // assigned before this call. NORMAL being set afterwards does not affect it.
            createComboRecebedor();
            createComboDocumento();
            carregarQtdeFoto();
            NORMAL = true;

            EnumTipoServico enumTipoServico = EnumTipoServico.getEnumTipoServico(idServico);
            // Only collection services show the damage switch and, in reverse-avulsa mode, its
            // label. For other services both stay hidden as init left them.
            if (EnumTipoServico.COLETA.equals(enumTipoServico)) {
                swtAvaria.setVisibility(View.VISIBLE);
                textReversaAvulsa.setVisibility(REVERSA_AVULSA ? View.VISIBLE : View.GONE);
                // The switch starts from the stored damage flag; its click listener in init writes
                // every change back to the database.
                swtAvaria.setChecked(encomenda.isFgAvaria());
            }

            // Destination coordinates that are not a valid geocode trigger a geolocation lookup
            // for this encomenda through MapaBusiness.
            if (!Utilitario.isGeocode(encomenda.getLatitudeDestinatario(), encomenda.getLongitudeDestinatario())) {
                MapaBusiness _mapBusiness = new MapaBusiness(context, activity);
                _mapBusiness.obterGeolocalizacaoEncomenda(encomenda);
            }
        }
    }

    /**
     * Loads every encomenda in the group. Destination data and session ids come from the first
     * one, while the payment section depends on the whole group.
     */
    private void carregarDadosAgrupador() {
        ListasBusiness _listaBusiness = new ListasBusiness(context);
        List<Encomenda> listaEncomendas = _listaBusiness.getEncomendasAgrupadasEmRotaACaminho(GUIDAgrupamento);
        if (listaEncomendas == null){
            mensagemErro("Erro ao carregar", "Nenhuma informação para seguir com a baixa, contate o suporte tecnico.", true);
        } else {
            Encomenda encomenda = listaEncomendas.get(0);
            boolean fgCobrarDestino = false;
            // Payment is required if any encomenda in the group charges at destination. For
            // example, with three encomendas of which only the second is flagged, fgCobrarDestino
            // ends true and the payment spinner is shown.
            for (Encomenda enc : listaEncomendas) {
                if (enc.isFgCobraDestino()) {
                    fgCobrarDestino = true;
                }
            }
            idServico = encomenda.getIdServico();
            nmDestinatario = encomenda.getNomeDestinatario();
            documentoDestinatario = encomenda.getDocumentoDestinatario();
            idListaSessao = encomenda.getIdDocumentoOperacional();
            idEncomedaSessao = encomenda.getIdEncomenda();

            Configuracoes configExigePagamento = configuracoesBusiness.getConfiguracao("FgCobraDestino");
            if (configExigePagamento != null && configExigePagamento.isAtivo() && fgCobrarDestino) {
                layoutEntregaPagamento.setVisibility(View.VISIBLE);
                createComboFormaPagamento();
            } else {
                layoutEntregaPagamento.setVisibility(View.GONE);
            }
            createComboRecebedor();
            createComboDocumento();
            carregarQtdeFoto();
            NORMAL = true;

            if (!Utilitario.isGeocode(encomenda.getLatitudeDestinatario(), encomenda.getLongitudeDestinatario())) {
                MapaBusiness _mapBusiness = new MapaBusiness(context, activity);
                _mapBusiness.obterGeolocalizacaoEncomenda(encomenda);
            }
        }
    }

    /**
     * Loads a list (documento operacional) instead of encomendas. Payment is never shown in this
     * mode, and the list type selects the service id and which embarcador/viagem flag is set.
     */
    private void carregarDadosDocumentoOperacional() {
        Lista lista = listasBusiness.getListaLotacao(codigoIdentificador);
        if (lista == null) {
            mensagemErro("Erro ao carregar", "Nenhuma informação para seguir com a baixa, contate o suporte tecnico.", true);
        } else {
            nmDestinatario = lista.getNomeDestino();
            // Lists carry no destination document, so the receiver-type-4 prefill fills only the
            // name from the list destination.
            documentoDestinatario = null;
            idListaSessao = lista.getIdDocumentoOperacional();

            layoutEntregaPagamento.setVisibility(View.GONE);

            // Maps each handled list type to a service id and mode flag. A type outside these
            // three leaves every flag false and idServico null.
            if (lista.getTipoLista() == EnumTipoLista.LISTA_VIAGEM.getKey()) {
                idServico = EnumTipoServico.LOTACAO.getKey();
                LISTA_VIAGEM = true;
                textRecebedorTitulo.setText("Responsável");
            } else if (lista.getTipoLista() == EnumTipoLista.LISTA_COLETA_EMBARCADOR.getKey()) {
                idServico = EnumTipoServico.COLETA.getKey();
                COLETA_EMBARCADOR = true;
                textRecebedorTitulo.setText("Responsável");
            } else if (lista.getTipoLista() == EnumTipoLista.LISTA_DEVOLUCAO.getKey()) {
                idServico = EnumTipoServico.ENTREGA.getKey();
                DEVOLUCAO_EMBARCADOR = true;
                textRecebedorTitulo.setText("Responsável");
            }

            // NORMAL stays false in list mode, so registrar dispatches on the list flag set just
            // above.
            createComboRecebedor();
            createComboDocumento();
            carregarQtdeFoto();
        }
    }

    /* INITIALIZATION */
    private void clickFechar() {
        finish();
    }

    /**
     * Binds views, hides the damage switch and reverse-avulsa label by default, and wires all
     * click handlers. It runs before any data is loaded.
     */
    private void init() {
        ImageView btnFechar = findViewById(R.id.img_cabecalho_fechar);

        spinnerTipoRecebedor = findViewById(R.id.entrega_tipo_recebedor);
        spinnerTipoDocumento = findViewById(R.id.entrega_tipo_documento);
        spinnerFormaPagamento = findViewById(R.id.entrega_forma_pagamento);

        textNomeRecebedor = findViewById(R.id.entrega_nome_recebedor);
        textQtdeAssinatura = findViewById(R.id.txt_qtde_foto_assinatura);
        textQtdeFotoBaixa = findViewById(R.id.txt_qtde_foto_baixa);
        textQtdeFotoComprovante = findViewById(R.id.txt_qtde_foto_comprovante);
        textQtdeFotoProduto = findViewById(R.id.txt_qtde_foto_produto);
        textDocumentoErro = findViewById(R.id.entrega_documento_erro);
        textRecebedorErro = findViewById(R.id.entrega_recebedor_erro);
        textFotoErro = findViewById(R.id.entrega_foto_erro);
        textFormaPagamentoErro = findViewById(R.id.entrega_pagamento_erro);

        TextView titleCabecalho = findViewById(R.id.txt_cabecalho_titulo);
        titleCabecalho.setText("Finalizar");

        textRecebedorTitulo = findViewById(R.id.entrega_recebedor_title);
        textRecebedorTitulo.setText("Responsável");
        textReversaAvulsa = findViewById(R.id.entrega_reversa_avulsa);
        textReversaAvulsa.setVisibility(View.GONE);

        layoutEntregaDocumento = findViewById(R.id.layout_entrega_documento);
        layoutEntregaPagamento = findViewById(R.id.layout_entrega_pagamento);

        lytNomeRecebedor = findViewById(R.id.entrega_nome_recebedor_inputlayout);

        edtEntregaDocumento = findViewById(R.id.entrega_nr_documento);
        edtEntregaRg = findViewById(R.id.entrega_rg);
        edtEntregaCnh = findViewById(R.id.entrega_cnh);
        edtEntregaCpf = findViewById(R.id.entrega_cpf);
        edtObservacao = findViewById(R.id.edt_obs_entrega);

        Button btnEnviar = findViewById(R.id.btn_registrar_entrega);
        Button btnAssinatura = findViewById(R.id.btnAssinaturaDigital);
        Button btnCamera = findViewById(R.id.btnFotoComprovante);
        Button btnLocal = findViewById(R.id.btnFotoBaixa);
        Button btnProduto = findViewById(R.id.btnFotoProduto);

        swtAvaria = findViewById(R.id.swt_avaria);
        swtAvaria.setVisibility(View.GONE);

        // Each click persists the damage flag at once. The switch is made visible only in
        // encomenda mode for collection services, so codigoIdentificador is an encomenda id
        // whenever this runs.
        swtAvaria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EncomendaDao encomendaDao = new EncomendaDao(context);
                Encomenda encomenda = encomendaDao.buscarEncomenda(codigoIdentificador);
                encomenda.setFgAvaria(swtAvaria.isChecked());
                encomendaDao.update(encomenda);
            }
        });

        btnFechar.setOnClickListener(v -> clickFechar());
        btnEnviar.setOnClickListener(v -> clickEnviar());
        btnAssinatura.setOnClickListener(v -> clickAssinaturaDigital());
        btnCamera.setOnClickListener(v -> clickFotoComprovante());
        btnLocal.setOnClickListener(v -> clickFotoLocal());
        btnProduto.setOnClickListener(v -> clickFotoProduto());
    }

    /* CLICKS BUTTON */
    private void clickFotoComprovante() {
        Intent intent = new Intent(activity, ActivityFoto.class);

        // In grouping mode the GUID string is sent; otherwise the long id is sent under
        // "IdEncomenda" or "IdDocumentoOperacional".
        if (campoIdentificador.equals("IdAgrupamento")) {
            intent.putExtra(campoIdentificador, GUIDAgrupamento);
        } else {
            intent.putExtra(campoIdentificador, codigoIdentificador);
        }

        intent.putExtra("tipoIdentificador", enumIdentificadorBusca.getKey());
        intent.putExtra("tipoFoto", 1);
        String nomeArquivo = ImagemUtil.criarNomeImagem(context, EnumTipoFoto.FOTO_COMPROVANTE, idEncomedaSessao, idListaSessao);
        if (nomeArquivo == null) {
            Toasty.error(context, "Não foi possível criar um nome para a imagem, recarregue o aplicativo e tente novamente.", Toast.LENGTH_LONG).show();
            return;
        }
        intent.putExtra("nomeArquivo", nomeArquivo);
        startActivity(intent);
    }

    /**
     * Allowed only when the FgFotoLocal config exists and is active; otherwise a permission dialog
     * is shown that leaves the screen open.
     */
    private void clickFotoLocal() {
        Configuracoes configuracao = configuracoesBusiness.getConfiguracao("FgFotoLocal");
        if (configuracao != null && configuracao.isAtivo()) {
            Intent intent = new Intent(activity, ActivityFoto.class);

            if (campoIdentificador.equals("IdAgrupamento")) {
                intent.putExtra(campoIdentificador, GUIDAgrupamento);
            } else {
                intent.putExtra(campoIdentificador, codigoIdentificador);
            }

            intent.putExtra("tipoIdentificador", enumIdentificadorBusca.getKey());
            intent.putExtra("tipoFoto", 9);
            // The config value sets how many photos to take, capped at 5. A null, empty or
            // non-numeric value falls back to 3. For example, "8" sends 5, "2" sends 2 and "abc"
            // sends 3.
            if (configuracao.getValor() != null && !configuracao.getValor().equals("")) {
                try {
                    int qtdFoto = Integer.parseInt(configuracao.getValor());
                    intent.putExtra("qtdFoto", Math.min(qtdFoto, 5));
                } catch (Exception e) {
                    intent.putExtra("qtdFoto", 3);
                }
            } else {
                intent.putExtra("qtdFoto", 3);
            }
            String nomeArquivo = ImagemUtil.criarNomeImagem(context, EnumTipoFoto.FOTO_BAIXA, idEncomedaSessao, idListaSessao);
            if (nomeArquivo == null) {
                Toasty.error(context, "Não foi possível criar um nome para a imagem, recarregue o aplicativo e tente novamente.", Toast.LENGTH_LONG).show();
                return;
            }
            intent.putExtra("nomeArquivo", nomeArquivo);
            startActivity(intent);
        } else {
            mensagemErro("Permissão", "É necessário solicitar a liberação do menu para transportadora.", false);
        }
    }

    /**
     * Same flow as the location photo, but gated by FgExigeFotoProduto and tagged as a product
     * photo.
     */
    private void clickFotoProduto() {
        Configuracoes configuracao = configuracoesBusiness.getConfiguracao("FgExigeFotoProduto");
        if (configuracao != null && configuracao.isAtivo()) {
            Intent intent = new Intent(activity, ActivityFoto.class);
            if (campoIdentificador.equals("IdAgrupamento")) {
                intent.putExtra(campoIdentificador, GUIDAgrupamento);
            } else {
                intent.putExtra(campoIdentificador, codigoIdentificador);
            }

            intent.putExtra("tipoIdentificador", enumIdentificadorBusca.getKey());
            intent.putExtra("tipoFoto", 8);
            // Only null is checked here. An empty value still reaches parseInt, throws
            // NumberFormatException, and ends up as 3 through the catch, so the result matches the
            // location-photo rules.
            if (configuracao.getValor() != null) {
                try {
                    int qtdFoto = Integer.parseInt(configuracao.getValor());
                    intent.putExtra("qtdFoto", Math.min(qtdFoto, 5));
                } catch (Exception e) {
                    intent.putExtra("qtdFoto", 3);
                }
            } else {
                intent.putExtra("qtdFoto", 3);
            }
            String nomeArquivo = ImagemUtil.criarNomeImagem(context, EnumTipoFoto.FOTO_PRODUTO, idEncomedaSessao, idListaSessao);
            if (nomeArquivo == null) {
                Toasty.error(context, "Não foi possível criar um nome para a imagem, recarregue o aplicativo e tente novamente.", Toast.LENGTH_LONG).show();
                return;
            }
            intent.putExtra("nomeArquivo", nomeArquivo);
            startActivity(intent);
        } else {
            mensagemErro("Permissão", "É necessário solicitar a liberação do menu para transportadora.", false);
        }
    }

    /**
     * The signature capture has no config gate. It also receives the receiver name typed so far,
     * read at the moment of the click.
     */
    private void clickAssinaturaDigital() {
        Intent intent = new Intent(activity, ActivityFoto.class);
        if (campoIdentificador.equals("IdAgrupamento")) {
            intent.putExtra(campoIdentificador, GUIDAgrupamento);
        } else {
            intent.putExtra(campoIdentificador, codigoIdentificador);
        }
        intent.putExtra("tipoIdentificador", enumIdentificadorBusca.getKey());
        intent.putExtra("tipoFoto", 2);
        // The name is read from the field at click time. Typing it after opening the capture
        // screen does not update what was sent.
        intent.putExtra("nmRecebedor", textNomeRecebedor.getText().toString());
        String nomeArquivo = ImagemUtil.criarNomeImagem(context, EnumTipoFoto.FOTO_ASSINATURA, idEncomedaSessao, idListaSessao);
        if (nomeArquivo == null) {
            Toasty.error(context, "Não foi possível criar um nome para a imagem, recarregue o aplicativo e tente novamente.", Toast.LENGTH_LONG).show();
            return;
        }
        intent.putExtra("nomeArquivo", nomeArquivo);
        startActivity(intent);
    }

    /**
     * Validates the form, gathers the entries into a RegistroEntrega and starts the registration.
     * Any exception is logged locally and remotely, the main screen is asked to refresh, and an
     * error dialog closes this screen.
     */
    private void clickEnviar() {
        try {
            // Taps within 1500 ms of the last accepted tap are ignored. Only accepted taps move
            // the timestamp, and they move it even if validation then fails. For example, taps at
            // 10000, 11000 and 11600 ms: the second is dropped (1000 < 1500) and the third passes
            // (1600).
            if (SystemClock.elapsedRealtime() - ultimoClickBtn < 1500) {
                return;
            }
            ultimoClickBtn = SystemClock.elapsedRealtime();

            if (validarPreechimento()) {
                erroValidacaoPreenchimento = null;
                RegistroEntrega registroEntrega = new RegistroEntrega();
                registroEntrega.setEnumIdentificadorBusca(enumIdentificadorBusca);
                registroEntrega.setCodigoIdentificador(codigoIdentificador);
                registroEntrega.setGUIDAgrupamento(GUIDAgrupamento);
                registroEntrega.setNORMAL(NORMAL);
                registroEntrega.setLISTA_VIAGEM(LISTA_VIAGEM);
                registroEntrega.setCOLETA_EMBARCADOR(COLETA_EMBARCADOR);
                registroEntrega.setDEVOLUCAO_EMBARCADOR(DEVOLUCAO_EMBARCADOR);
                registroEntrega.setReversaAvulsa(REVERSA_AVULSA);

                // Position 0 is the "Selecione" placeholder that the combo builders insert. Only a
                // real choice copies receiver, document or payment data into the record.
                if (spinnerTipoRecebedor.getSelectedItemPosition() > 0) {
                    TipoRecebedor recebedor = (TipoRecebedor) spinnerTipoRecebedor.getSelectedItem();
                    String nomeRecebedor = textNomeRecebedor.getText().toString();
                    registroEntrega.setTipoRecebedor(recebedor);
                    registroEntrega.setNomeRecebedor(nomeRecebedor);
                }

                if (spinnerTipoDocumento.getSelectedItemPosition() > 0) {
                    TipoDocumento documento = (TipoDocumento) spinnerTipoDocumento.getSelectedItem();
                    // The number is read from whichever input field matches the selected document
                    // type id.
                    String numeroDocumento = obterTextoDigitadoDocumento(documento);
                    registroEntrega.setTipoDocumento(documento);
                    registroEntrega.setNrDocumento(numeroDocumento);
                }

                // An empty observation is stored as null rather than as an empty string.
                registroEntrega.setObservacao(!(StringUtils.isNullOrEmpty(edtObservacao.getText().toString())) ? edtObservacao.getText().toString() : null);

                if (spinnerFormaPagamento.getSelectedItemPosition() > 0) {
                    FormaPagamento formaPagamento = (FormaPagamento) spinnerFormaPagamento.getSelectedItem();
                    registroEntrega.setFormaPagamento(formaPagamento);
                }

                // Coleta-embarcador lists are registered through RegistrandoEntregaAsync. When the
                // list also yields a delivery list, a notice is shown first, and registration
                // starts only when the user presses OK.
                if (COLETA_EMBARCADOR) {
                    Lista lista = listasBusiness.getLista(codigoIdentificador);
                    if (lista.isFgColetaComEntrega()) {
                        new AlertDialogUtil().alertSucesso(activity, "Coleta no Embarcador", "Após finalizar esta lista de coleta, você irá receber uma lista de entrega com as encomendas coletadas.\n Clique em OK e aguarde.", new DelegateAlertAsyncResponse() {
                            @Override
                            public void ok() {
                                RegistrandoEntregaAsync asyncRegistro = new RegistrandoEntregaAsync(context, activity);
                                asyncRegistro.execute(registroEntrega);
                            }

                            @Override
                            public void nao() {

                            }

                            @Override
                            public void sim() {

                            }
                        });
                    } else {
                        RegistrandoEntregaAsync asyncRegistro = new RegistrandoEntregaAsync(context, activity);
                        asyncRegistro.execute(registroEntrega);
                    }
                } else {
                    // In all other modes registrar runs on the main looper. Posting it 1000 ms
                    // later lets this click handler return first, so the progress dialog can
                    // appear before the work starts.
                    LoadingDialog.showProgress(activity, "Registrando...");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registrar(registroEntrega);
                        }
                    }, 1000);
                }
            } else {
                // A dialog is shown only when a validator left a non-empty message. A failure
                // without one just returns.
                if (erroValidacaoPreenchimento != null && !erroValidacaoPreenchimento.equals(""))
                    mensagemErro("Preenchimento Obrigatório", erroValidacaoPreenchimento, false);
            }
        } catch (Exception e) {
            LoadingDialog.closeProgress();
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "clickEnviar", null);
            LogBusiness.enviarLog(context, "ActivityEntrega", "clickEnviar", e.getMessage(), codigoIdentificador, null);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
            mensagemErro("Erro", e.getMessage(), true);
        }
    }

    /**
     * Shows an error dialog. With showFinish true, confirming it also closes the activity; the
     * other dialog callbacks do nothing.
     */
    private void mensagemErro(String titulo, String msg, boolean showFinish){
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        alertDialogUtil.alertErro(activity, titulo, msg, new DelegateAlertAsyncResponse() {
            @Override
            public void ok() {
                if (showFinish){
                    finish();
                }
            }

            @Override
            public void nao() {

            }

            @Override
            public void sim() {

            }
        });
    }

    /* LIFECYCLE */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs after onCreate and again on every return from ActivityFoto, so the counters reflect
     * photos just taken. validarPreechimento relies on the receipt counter's visibility, which
     * this refresh keeps current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carregarQtdeFoto();
    }

    /**
     * Builds the payment spinner from configured payment methods. A placeholder with id 0 is
     * inserted at index 0, so position 0 means nothing chosen, and the returned list is modified
     * by that insert. A null list shows a dialog that closes the screen. Exceptions are only
     * logged.
     */
    private void createComboFormaPagamento() {
        try {
            List<FormaPagamento> list = configuracoesBusiness.getFormasPagamento();
            textFormaPagamentoErro.setVisibility(View.GONE);
            if (list != null) {
                FormaPagamento formaPagamento = new FormaPagamento();
                formaPagamento.setDescricao("Selecione");
                formaPagamento.setId(0);
                list.add(0, formaPagamento);

                AdapterFormaPagamento adapter = new AdapterFormaPagamento(context, android.R.layout.simple_spinner_dropdown_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerFormaPagamento.setAdapter(adapter);
                spinnerFormaPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapter) {
                    }
                });
            } else {
                mensagemErro("Configurações", "Erro ao carregar a lista de formas de pagamentos, faça o login no aplicativo novamente.", true);
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "createComboFormaPagamento", null);
        }
    }

    /**
     * Attaches an input mask to each of the four document fields. Then it builds the document-type
     * spinner with the same placeholder-at-0 rule. Each selection calls
     * configurarSelecaoDocumento, which shows the input field for that type.
     */
    private void createComboDocumento() {
        try {
            List<TipoDocumento> list = configuracoesBusiness.getTipoDocumento();
            textDocumentoErro.setVisibility(View.GONE);

            // The pattern strings are given to MaskTexto as the per-field format. The masks are
            // added once, because each loader builds this combo only once.
            MaskTexto mascaraCpf = new MaskTexto("###.###.###-##", edtEntregaCpf);
            edtEntregaCpf.addTextChangedListener(mascaraCpf);

            MaskTexto mascaraRg = new MaskTexto("###########", edtEntregaRg);
            edtEntregaRg.addTextChangedListener(mascaraRg);

            MaskTexto mascaraCnh = new MaskTexto("###########", edtEntregaCnh);
            edtEntregaCnh.addTextChangedListener(mascaraCnh);

            MaskTexto masckadoDocumento = new MaskTexto("####################", edtEntregaDocumento);
            edtEntregaDocumento.addTextChangedListener(masckadoDocumento);
            if (list != null) {
                TipoDocumento documento = new TipoDocumento();
                documento.setDescricao("Selecione");
                documento.setId(0);
                list.add(0, documento);

                AdapterTipoDocumento adapter = new AdapterTipoDocumento(context, android.R.layout.simple_spinner_dropdown_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerTipoDocumento.setAdapter(adapter);
                spinnerTipoDocumento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                        TipoDocumento recebedor = (TipoDocumento) spinnerTipoDocumento.getSelectedItem();
                        configurarSelecaoDocumento(recebedor);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapter) {
                    }
                });
            } else {
                mensagemErro("Configurações", "Erro ao carregar a lista de tipo de recebedores, faça o login no aplicativo novamente.", true);
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "createComboDocumento", null);
        }
    }

    /**
     * Receiver types come from the lotação list for embarcador lists and for the LOTACAO service.
     * Otherwise the general list is used. List-viagem mode sets idServico to LOTACAO, so it also
     * gets the lotação list.
     */
    private void createComboRecebedor() {
        try {
            List<TipoRecebedor> list;
            textRecebedorErro.setVisibility(View.GONE);

            if (DEVOLUCAO_EMBARCADOR || COLETA_EMBARCADOR) {
                list = configuracoesBusiness.getTipoRecebedorLotacao();
            } else {
                if (idServico == EnumTipoServico.LOTACAO.getKey()) {
                    list = configuracoesBusiness.getTipoRecebedorLotacao();
                } else {
                    list = configuracoesBusiness.getTipoRecebedor();
                }
            }

            if (list != null) {
                TipoRecebedor tipoRecebedor = new TipoRecebedor();
                tipoRecebedor.setDescricao("Selecione");
                tipoRecebedor.setId(0);
                // Index 0 is the placeholder with id 0. configurarSelecaoRecebedor hides the name
                // and document inputs while it is selected.
                list.add(0, tipoRecebedor);

                AdapterTipoRecebedor adapter = new AdapterTipoRecebedor(context, android.R.layout.simple_spinner_dropdown_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerTipoRecebedor.setAdapter(adapter);
                spinnerTipoRecebedor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                        TipoRecebedor recebedor = (TipoRecebedor) spinnerTipoRecebedor.getSelectedItem();
                        configurarSelecaoRecebedor(recebedor);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapter) {
                    }
                });
            } else {
                mensagemErro("Configurações", "Erro ao carregar a lista de tipo de recebedores, faça o login no aplicativo novamente.", true);
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "createComboRecebedor", null);
        }
    }

    /**
     * Hides all four document inputs, then shows only the one for id 1, 2, 3 or 4. Any other id,
     * including the placeholder 0, leaves them all hidden. Ids 1–3 clear their field; the generic
     * field for id 4 keeps its text, so a prefilled value stays.
     */
    private void configurarSelecaoDocumento(TipoDocumento tipoDocumento) {
        edtEntregaDocumento.setVisibility(View.GONE);
        edtEntregaCpf.setVisibility(View.GONE);
        edtEntregaRg.setVisibility(View.GONE);
        edtEntregaCnh.setVisibility(View.GONE);
        textDocumentoErro.setVisibility(View.GONE);

        if (tipoDocumento.getId() == 1) {
            edtEntregaCpf.setText("");
            edtEntregaCpf.setVisibility(View.VISIBLE);
            edtEntregaCpf.requestFocus();
        } else if (tipoDocumento.getId() == 2) {
            edtEntregaRg.setText("");
            edtEntregaRg.setVisibility(View.VISIBLE);
            edtEntregaRg.requestFocus();
        } else if (tipoDocumento.getId() == 3) {
            edtEntregaCnh.setText("");
            edtEntregaCnh.setVisibility(View.VISIBLE);
            edtEntregaCnh.requestFocus();
        } else if (tipoDocumento.getId() == 4) {
            edtEntregaDocumento.setVisibility(View.VISIBLE);
            edtEntregaDocumento.requestFocus();
        }
    }

    /**
     * Runs on every receiver-type change. It first clears the name and generic document and
     * re-enables the document spinner, then hides the inputs again for the placeholder.
     */
    private void configurarSelecaoRecebedor(TipoRecebedor tipoRecebedor) {
        edtEntregaDocumento.setText("");
        textNomeRecebedor.setText("");
        spinnerTipoDocumento.setEnabled(true);
        textRecebedorErro.setVisibility(View.GONE);

        if (tipoRecebedor.getId() == 0) {
            layoutEntregaDocumento.setVisibility(View.GONE);
            lytNomeRecebedor.setVisibility(View.GONE);
        } else {
            layoutEntregaDocumento.setVisibility(View.VISIBLE);
            lytNomeRecebedor.setVisibility(View.VISIBLE);
            // Type id 4 with the own-document config present and inactive fills in the
            // destination's name and document and locks these fields. If the config is absent or
            // active, the user enters them freely. For example, with no FgExigeDocumentoProprio
            // config the else branch runs and the fields stay editable.
            if (tipoRecebedor.getId() == 4) {
                if (configExigeDocumentoProprio != null && !configExigeDocumentoProprio.isAtivo()) {
                    // Selects spinner position 4, which with the placeholder at 0 is the fourth
                    // loaded document type.
                    spinnerTipoDocumento.setSelection(4);
                    edtEntregaDocumento.setText(documentoDestinatario);
                    textNomeRecebedor.setText(nmDestinatario);
                    edtEntregaDocumento.setVisibility(View.VISIBLE);
                    edtEntregaDocumento.setEnabled(false);
                    spinnerTipoDocumento.setEnabled(false);
                    textNomeRecebedor.setEnabled(false);
                } else {
                    spinnerTipoDocumento.setSelection(0);
                    edtEntregaDocumento.setEnabled(true);
                    textNomeRecebedor.setEnabled(true);
                    edtEntregaDocumento.setText("");
                    textNomeRecebedor.setText("");
                    edtEntregaDocumento.requestFocus();
                }
            } else {
                spinnerTipoDocumento.setSelection(0);
                edtEntregaDocumento.setEnabled(true);
                textNomeRecebedor.setEnabled(true);
                edtEntregaDocumento.setText("");
                textNomeRecebedor.setText("");
                edtEntregaDocumento.requestFocus();
            }
        }
    }

    /**
     * Hides the photo error and refreshes all four photo counters from the database.
     */
    private void carregarQtdeFoto() {
        textFotoErro.setVisibility(View.GONE);
        carregarQtdeComprovante();
        carregarQtdeLocal();
        carregarQtdeAssinatura();
        carregarQtdeProduto();
    }

    /**
     * Requires a real receiver type and a name of at least three characters. For example, "Al"
     * fails with "Nome Responsável", and "Ana" passes.
     */
    private boolean validarDadosRecebedor() {
        boolean valid = false;
        if (spinnerTipoRecebedor.getSelectedItemPosition() > 0) {
            if (!StringUtils.isNullOrEmpty(textNomeRecebedor.getText().toString()) && textNomeRecebedor.getText().length() >= 3) {
                valid = true;
            } else {
                textNomeRecebedor.setError("Campo de preenchimento obrigatório");
                erroValidacaoPreenchimento = "Nome Responsável";
                valid = false;
            }
        } else {
            textRecebedorErro.setVisibility(View.VISIBLE);
            erroValidacaoPreenchimento = "Tipo Responsável";
            valid = false;
        }
        return valid;
    }

    /**
     * Requires a real document type, then at least three characters in the input matching its id.
     * A type whose id is not 1–4 passes without a text check.
     */
    private boolean validarDadosDocumento() {
        boolean valid = false;
        if (spinnerTipoDocumento.getSelectedItemPosition() > 0) {
            TipoDocumento tipoDocumento = (TipoDocumento) spinnerTipoDocumento.getSelectedItem();
            if (tipoDocumento.getId() == 1) {
                if (edtEntregaCpf.getText().length() < 3) {
                    edtEntregaCpf.setError("Campo de preenchimento obrigatório");
                    erroValidacaoPreenchimento = "CPF";
                    return valid;
                }
            } else if (tipoDocumento.getId() == 2) {
                if (edtEntregaRg.getText().length() < 3) {
                    edtEntregaRg.setError("Campo de preenchimento obrigatório");
                    erroValidacaoPreenchimento = "RG";
                    return valid;
                }
            } else if (tipoDocumento.getId() == 3) {
                if (edtEntregaCnh.getText().length() < 3) {
                    edtEntregaCnh.setError("Campo de preenchimento obrigatório");
                    erroValidacaoPreenchimento = "CNH";
                    return valid;
                }
            } else if (tipoDocumento.getId() == 4) {
                if (edtEntregaDocumento.getText().length() < 3) {
                    edtEntregaDocumento.setError("Campo de preenchimento obrigatório");
                    erroValidacaoPreenchimento = "Documento";
                    return valid;
                }
            }
            valid = true;
        } else {
            textDocumentoErro.setVisibility(View.VISIBLE);
            erroValidacaoPreenchimento = "Tipo Documento";
            valid = false;
        }
        return valid;
    }

    private boolean validarFormaPagamento() {
        boolean valid = false;
        // Fails only while the payment section is visible and the placeholder is still selected. A
        // hidden section always passes.
        if (layoutEntregaPagamento.getVisibility() == View.VISIBLE && spinnerFormaPagamento.getSelectedItemPosition() == 0) {
            textFormaPagamentoErro.setVisibility(View.VISIBLE);
            erroValidacaoPreenchimento = "Forma de pagamento";
        } else {
            valid = true;
        }
        return valid;
    }

    private boolean validarLocalizacao() {
        Configuracoes configExigeLocalizacao = configuracoesBusiness.getConfiguracao("FgExigeLocalizacao");
        // When the FgExigeLocalizacao config is mandatory, ConnectivityUtil.isGPS returns an error
        // message or null, and that value becomes the validation message directly.
        if (configExigeLocalizacao != null && configExigeLocalizacao.isObrigatorio()) {
            erroValidacaoPreenchimento = ConnectivityUtil.isGPS(context);
            if (erroValidacaoPreenchimento != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the driver's distance to the target through Utilitario. Grouping mode measures
     * against the first encomenda of the group. List mode skips the check, because mensagem stays
     * null. Any non-null message fails the check and is shown as the error.
     */
    private boolean validarRaioAcao() {
        boolean isAtivo = true;
        String mensagem = null;

        if (EnumIdentificadorBusca.ENCOMENDA.equals(this.enumIdentificadorBusca)) {
            mensagem = Utilitario.obterDistanciaEntreEncomendaMotorista(context, this.codigoIdentificador);
        } else if (EnumIdentificadorBusca.AGRUPADOR.equals(this.enumIdentificadorBusca)) {
            List<Encomenda> encomendas = this.listasBusiness.getEncomendasAgrupadasEmRotaACaminho(GUIDAgrupamento);
            mensagem = Utilitario.obterDistanciaEntreEncomendaMotorista(context, encomendas.get(0).getIdEncomenda());
        }

        if(mensagem != null){
            erroValidacaoPreenchimento = mensagem;
            isAtivo = false;
        }

        return isAtivo;
    }

    /**
     * Runs the checks in order and stops at the first failure: receiver and document (only when
     * FgExigeRecebedor is active), payment, location, distance. The three photo checks run only if
     * all earlier ones passed. Any exception is logged and yields false.
     */
    private boolean validarPreechimento() {
        boolean valid = false;

        try {
            boolean validadoDocumento;

            Configuracoes configDocumentoObrigatorio = configuracoesBusiness.getConfiguracao("FgExigeRecebedor");
            if (configDocumentoObrigatorio != null && configDocumentoObrigatorio.isAtivo()) {
                validadoDocumento = validarDadosRecebedor();
                if (validadoDocumento) {
                    validadoDocumento = validarDadosDocumento();
                }
            } else {
                validadoDocumento = true;
            }


            if (validadoDocumento) validadoDocumento = validarFormaPagamento();

            if (validadoDocumento) validadoDocumento = validarLocalizacao();

            if (validadoDocumento) validadoDocumento = validarRaioAcao();

            if (validadoDocumento) {
                // The receipt photo is required in every mode. The check reads the counter's
                // visibility, which carregarQtdeComprovante sets to visible only for a count above
                // zero.
                if (validadoDocumento && textQtdeFotoComprovante.getVisibility() != View.VISIBLE) {
                    textFotoErro.setText("Foto do Comprovante é obrigatório");
                    textFotoErro.setVisibility(View.VISIBLE);
                    erroValidacaoPreenchimento = "Foto do Comprovante";
                    validadoDocumento = false;
                }

                // The photo checks do not stop at the first failure, so the last failing one
                // decides both textFotoErro and the message. For example, with no receipt and too
                // few product photos, the product message is the one shown.
                Configuracoes configFotoBaixa = configuracoesBusiness.getConfiguracao("FgFotoLocal");
                if (configFotoBaixa != null && configFotoBaixa.isObrigatorio()) {
                    // The minimum comes from the config value through Utilitario.getValorInteiro.
                    // carregarQtdeLocal both refreshes the label and returns the stored count used
                    // in this comparison.
                    int qtdMinimaEvidencia = Utilitario.getValorInteiro(configFotoBaixa.getValor());
                    if (carregarQtdeLocal() < qtdMinimaEvidencia) {
                        textFotoErro.setText("É obrigatório obter no mínimo " + qtdMinimaEvidencia + " fotos do local.");
                        textFotoErro.setVisibility(View.VISIBLE);
                        erroValidacaoPreenchimento = "Foto do Local";
                        validadoDocumento = false;
                    }
                }

                Configuracoes configExigeFotoProduto = configuracoesBusiness.getConfiguracao("FgExigeFotoProduto");
                if (configExigeFotoProduto != null && configExigeFotoProduto.isObrigatorio()) {
                    int qtdMinimaEvidencia = Utilitario.getValorInteiro(configExigeFotoProduto.getValor());
                    if (carregarQtdeProduto() < qtdMinimaEvidencia) {
                        textFotoErro.setText("É obrigatório obter no mínimo " + qtdMinimaEvidencia + " fotos do produto.");
                        textFotoErro.setVisibility(View.VISIBLE);
                        erroValidacaoPreenchimento = "Foto do Produto";
                        validadoDocumento = false;
                    }
                }

                valid = validadoDocumento;
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "validarPreechimento", null);
        }
        return valid;
    }

    /**
     * Counts receipt photos for the current identifier and photo type. A positive count is shown
     * zero-padded to two digits, so 7 shows "07" and 12 shows "12", and zero hides the label. The
     * long-to-int conversion goes through parseInt; a failure is logged and 0 is returned.
     */
    private int carregarQtdeComprovante() {
        int retorno = 0;
        try {
            long quantidade = fotoBusiness.buscarQtdeFotosActivity(codigoIdentificador, enumIdentificadorBusca, EnumTipoFoto.FOTO_COMPROVANTE, 0, GUIDAgrupamento);
            if (quantidade > 0) {
                retorno = Integer.parseInt(String.valueOf(quantidade));
                String qtdeFormatada = (quantidade <= 9) ? "0" + quantidade : String.valueOf(quantidade);
                textQtdeFotoComprovante.setText(qtdeFormatada);
                textQtdeFotoComprovante.setVisibility(View.VISIBLE);
            } else {
                textQtdeFotoComprovante.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "carregarQtdeFotoComprovante", null);
        }
        return retorno;
    }

    /**
     * Same counting and display rules as the receipt counter, applied to signatures.
     */
    private int carregarQtdeAssinatura() {
        int retorno = 0;
        try {
            long quantidade = fotoBusiness.buscarQtdeFotosActivity(codigoIdentificador, enumIdentificadorBusca, EnumTipoFoto.FOTO_ASSINATURA, 0, GUIDAgrupamento);
            if (quantidade > 0) {
                retorno = Integer.parseInt(String.valueOf(quantidade));
                String qtdeFormatada = (quantidade <= 9) ? "0" + quantidade : String.valueOf(quantidade);
                textQtdeAssinatura.setText(qtdeFormatada);
                textQtdeAssinatura.setVisibility(View.VISIBLE);
            } else {
                textQtdeAssinatura.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "carregarQtdeAssinatura", null);
        }
        return retorno;
    }

    /**
     * Same counting rules, for product photos. Its return value is compared with the configured
     * minimum in validarPreechimento.
     */
    private int carregarQtdeProduto() {
        int retorno = 0;
        try {
            long quantidade = fotoBusiness.buscarQtdeFotosActivity(codigoIdentificador, enumIdentificadorBusca, EnumTipoFoto.FOTO_PRODUTO, 0, GUIDAgrupamento);
            if (quantidade > 0) {
                retorno = Integer.parseInt(String.valueOf(quantidade));
                String qtdeFormatada = (quantidade <= 9) ? "0" + quantidade : String.valueOf(quantidade);
                textQtdeFotoProduto.setText(qtdeFormatada);
                textQtdeFotoProduto.setVisibility(View.VISIBLE);
            } else {
                textQtdeFotoProduto.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "carregarQtdeProduto", null);
        }
        return retorno;
    }

    /**
     * Same counting rules, for location photos. The log tag here is "carregarQtdeBaixa".
     */
    private int carregarQtdeLocal() {
        int retorno = 0;
        try {
            long quantidade = fotoBusiness.buscarQtdeFotosActivity(codigoIdentificador, enumIdentificadorBusca, EnumTipoFoto.FOTO_BAIXA, 0, GUIDAgrupamento);
            if (quantidade > 0) {
                retorno = Integer.parseInt(String.valueOf(quantidade));
                String qtdeFormatada = (quantidade <= 9) ? "0" + quantidade : String.valueOf(quantidade);
                textQtdeFotoBaixa.setText(qtdeFormatada);
                textQtdeFotoBaixa.setVisibility(View.VISIBLE);
            } else {
                textQtdeFotoBaixa.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "carregarQtdeBaixa", null);
        }
        return retorno;
    }

    /**
     * Returns the text of the input that matches the document type id. It returns null for a null
     * type or an id other than 1–4.
     */
    private String obterTextoDigitadoDocumento(TipoDocumento tipoDocumento) {
        if (tipoDocumento != null) {
            if (tipoDocumento.getId() == 1) {
                return edtEntregaCpf.getText().toString();
            } else if (tipoDocumento.getId() == 2) {
                return edtEntregaRg.getText().toString();
            } else if (tipoDocumento.getId() == 3) {
                return edtEntregaCnh.getText().toString();
            } else if (tipoDocumento.getId() == 4) {
                return edtEntregaDocumento.getText().toString();
            }
        }
        return null;
    }

    /**
     * Writes the closing records according to the mode flags. It then pushes notifications if the
     * device was online at startup, stamps the last-close date, and updates the selected panel
     * before finishing. Any exception closes the progress dialog, logs, refreshes the main screen
     * and shows a dialog that closes this one.
     */
    private void registrar(RegistroEntrega dados) {
        try {
            Encomenda encomenda = null;
            NotificacaoBaixaBusiness business = new NotificacaoBaixaBusiness(context);
            if (dados.isNORMAL()) {
                List<Encomenda> encomendas = new ArrayList<>();

                // Encomenda mode registers a single encomenda. Grouping mode registers every
                // encomenda in the group and leaves encomenda null, so the grouped-panel branch
                // further down is skipped.
                if (dados.getEnumIdentificadorBusca().equals(EnumIdentificadorBusca.ENCOMENDA)) {
                    encomenda = listasBusiness.getEncomenda(dados.getCodigoIdentificador());
                    if (encomenda != null) encomendas.add(encomenda);
                } else if (dados.getEnumIdentificadorBusca().equals(EnumIdentificadorBusca.AGRUPADOR)) {
                    encomendas = listasBusiness.getEncomendasAgrupadasEmRotaACaminho(dados.getGUIDAgrupamento());
                    encomenda = null;
                }

                // No encomenda was found: the failure is logged remotely and an error dialog is
                // shown that leaves the screen open, and nothing is registered.
                if (encomendas == null || encomendas.size() == 0) {
                    LogBusiness.enviarLog(context, "ActivityEntrega", "registrar", "Erro nenhuma encomenda encontrada para efetuar a baixa", dados.getCodigoIdentificador(), null);
                    mensagemErro("Erro identificado","Encomenda com número " + dados.getCodigoIdentificador() + " não foi localizada, favor acionar o suporte técnico.",false);
                    return;
                }

                // For each encomenda the "a caminho" status is recorded before the delivery or
                // collection itself, in that order.
                for (Encomenda enc : encomendas) {
                    business.registrarAcaminhoDestinatario(enc, dados.isReversaAvulsa());
                    business.registrarEntregaColeta(enc, dados.getTipoRecebedor(), dados.getNomeRecebedor(), dados.getTipoDocumento(), dados.getNrDocumento(), dados.getFormaPagamento(), dados.getEnumIdentificadorBusca(), dados.getObservacao());
                }

            } else if (dados.isLISTA_VIAGEM()) {
                business.registrarStatusFinalizadorLotacao(dados.getCodigoIdentificador(), dados.getTipoRecebedor(), dados.getNomeRecebedor(), dados.getTipoDocumento(), dados.getNrDocumento(), dados.getObservacao());
            } else if (dados.isCOLETA_EMBARCADOR()) {
                business.registrarColetaEmbarcador(dados.getCodigoIdentificador(), dados.getTipoRecebedor(), dados.getNomeRecebedor(), dados.getTipoDocumento(), dados.getNrDocumento(), dados.getFormaPagamento(), dados.getObservacao());
            } else if (dados.isDEVOLUCAO_EMBARCADOR()) {
                business.registrarDevolucaoEmbarcador(dados.getCodigoIdentificador(), dados.getTipoRecebedor(), dados.getNomeRecebedor(), dados.getTipoDocumento(), dados.getNrDocumento(), dados.getFormaPagamento(), dados.getObservacao());
            }

            // Online, pending notifications are sent right away and both callbacks do nothing.
            // Offline, only a log entry is written; the records created above remain stored either
            // way.
            if (isOnLine) {
                business.integrarNotificacaoBaixaOnLine(new DelegateAsyncResponse() {
                    @Override
                    public void sucesso() {

                    }

                    @Override
                    public void erro(String erro) {

                    }
                });
            } else {
                LogBusiness.enviarLog(context, "ActivityEntrega", "registrar", "Esta sem internet", dados.getCodigoIdentificador(), null);
            }

            SessionManager session = new SessionManager(context);
            session.setDataUltimaBaixa(DateUtil.getDataAtual());

            // After a single encomenda with service id 4 is closed while the grouped panel is
            // selected, the rest of its group is reorganized and its GUID is sent with the
            // refresh. If nothing is left in the group, the session returns to the EM_ROTA panel.
            if (encomenda != null && encomenda.getIdServico() == 4 && session.getPainelSelecionado().equals(EnumPainel.AGRUPADAS)) {
                Intent intent = new Intent("reflesh_principal");
                ListasBusiness _listasBusiness = new ListasBusiness(context);
                List<Encomenda> listaAgrupada = _listasBusiness.getEncomendasAgrupadasEmRotaACaminho(encomenda.getGUIDAgrupamento());
                if(listaAgrupada != null && listaAgrupada.size() > 0){
                    intent.putExtra("GUIDAgrupamento", encomenda.getGUIDAgrupamento());
                    _listasBusiness.organizarEncomendasAgrupadas(encomenda.getGUIDAgrupamento(), listaAgrupada);
                } else {
                    session.setGuidAgupamento(null);
                    session.setPainelSelecionado(EnumPainel.EM_ROTA);
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                session.setGuidAgupamento(null);
                session.setPainelSelecionado(EnumPainel.EM_ROTA);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
            }

            // The log line uses the receipt counter's label text, which is its last refreshed
            // value.
            String MSG1 = "Encomenda: " + codigoIdentificador + "\n";
            String MSG2 = "Comprovente: " + textQtdeFotoComprovante.getText() + "\n";
            Log.i("INFO", "---------------Entrega------------- \n" + MSG1 + MSG2);

            // On success the progress dialog opened in clickEnviar is closed before the screen
            // finishes.
            LoadingDialog.closeProgress();
            finish();
        } catch (Exception e) {
            LoadingDialog.closeProgress();
            LogBusiness.stacktrace(context, e, "ActivityEntrega", "registrar", null);
            LogBusiness.enviarLog(context, "ActivityEntrega", "registrar", e.getMessage(), dados.getCodigoIdentificador(), null);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
            mensagemErro("Erro", e.getMessage(), true);
        }
    }

}
