/*
 * Lets a driver record a delivery occurrence (an exception status with optional note and photos)
 * for a single package, a group of packages or a whole operational list. onCreate picks the target
 * from the launch extras, loads it, fills the occurrence spinner and sets one mode flag that later
 * selects the NotificacaoBaixaBusiness call. Pressing register validates the spinner choice, the
 * photo count, the GPS setting and the distance to the destination, then posts registrar, which
 * saves the occurrence, tries an online sync, updates the session panel and broadcasts a refresh.
 * The photo counter is reloaded in onResume, so photos taken on ActivityFoto count toward
 * validation when the user returns.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterTipoOcorrencia;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.MapaBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.RegistroOcorrencia;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.StatusOcorrencia;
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

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class ActivityOcorrencia extends AppCompatActivity {

    /**
     * Both context and activity hold this same activity; they are kept separately only for the
     * helper APIs that take one type or the other.
     */
    private Context context;
    private Activity activity;

    private TextView textQtdeFoto;
    private TextView textOcorrenciaErro;
    private TextView textFotoOcorrenciaErro;
    private Spinner spinnerOcorrencia;
    private EditText obsOcorrencia;

    /**
     * Elapsed-realtime timestamp of the last accepted register click, used by clickEnviar to drop
     * repeat taps.
     */
    private long ultimoClickBtn;
    /**
     * Which kind of target was loaded (ENCOMENDA, LISTA or AGRUPADOR); it drives the photo count
     * query, the distance check and the registrar branch.
     */
    private EnumIdentificadorBusca enumIdentificadorBusca;
    /**
     * Package id or list id from the launch extras; stays 0 when the target is a group, which is
     * then identified by GUIDAgrupamento.
     */
    private Long codigoIdentificador;
    /**
     * Extra key under which the identifier is handed to ActivityFoto; clickFotoOcorrencia sends
     * the GUID string when this is "IdAgrupamento" and the long id otherwise.
     */
    private String campoIdentificador;
    private FotoDao fotoBusiness;
    private ConfiguracoesBusiness configuracoesBusiness;
    private Integer idServico;
    /**
     * Package and list ids passed to ImagemUtil to build photo file names; either may stay null
     * for list-based targets, where only the list id is set.
     */
    private Long idEncomedaSessao;
    private Long idListaSessao;
    private String GUIDAgrupamento;
    private ConstraintLayout layoutFotoOcorrencia;

    /**
     * Message shown by clickEnviar when validation fails; each failing check overwrites it, so the
     * last failing check wins.
     */
    private String erroValidacaoPreenchimento;
    /**
     * Connectivity is sampled once in onCreate; registrar uses this value to decide whether to
     * attempt the online sync.
     */
    private boolean isOnLine = false;

    /**
     * Mode flags: package and group loads set NORMAL, and list loads set at most one of the other
     * four by list type. registrar tests them in declaration order and acts on the first that is
     * true.
     */
    private boolean NORMAL = false;
    private boolean NORMAL_FINALIZAR = false;
    private boolean COLETA_EMBARCADOR = false;
    private boolean DEVOLUCAO_EMBARCADOR = false;
    private boolean LISITA_VIAGEM = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocorrencia);

        this.activity = this;
        this.context = this;

        // Views must be bound before the load methods run, since they fill the spinner and may
        // hide the photo container.
        init();

        // The DAO and configuration objects are created before any load call because
        // carregarQtdeFoto and validarLocalizacao use them.
        this.fotoBusiness = new FotoDao(context);
        this.configuracoesBusiness = new ConfiguracoesBusiness(context);
        idEncomedaSessao = null;
        idListaSessao = null;

        Intent intent = getIntent();

        // getLongExtra returns 0 when the extra is absent, so an id of 0 is treated the same as a
        // missing id and the next source is tried.
        codigoIdentificador = intent.getLongExtra("idEncomenda", 0);
        //Tenta selecionar por id encomenda
        if (codigoIdentificador != 0) {
            enumIdentificadorBusca = EnumIdentificadorBusca.ENCOMENDA;
            campoIdentificador = "IdEncomenda";
            carregarDadosEncomendas();

        } else {
            //tenta selecionar por id lista
            codigoIdentificador = intent.getLongExtra("idDocumentoOperacional", 0);
            if (codigoIdentificador != 0) {
                enumIdentificadorBusca = EnumIdentificadorBusca.LISTA;
                campoIdentificador = "IdDocumentoOperacional";
                carregarDadosDocumentoOperacional();

            } else {
                GUIDAgrupamento = intent.getStringExtra("GUIDAgrupamento");
                //tenta selecionar por agrupamento
                if (!StringUtils.isNullOrEmpty(GUIDAgrupamento)) {
                    enumIdentificadorBusca = EnumIdentificadorBusca.AGRUPADOR;
                    campoIdentificador = "IdAgrupamento";
                    carregarDadosAgrupador();
                } else {
                    // No package, list or group was supplied; the dialog closes the activity when
                    // the user taps OK.
                    mensagemErro("Erro ao carregar", "Nenhuma informação para seguir com a baixa, contate o suporte tecnico.", true);
                }
            }
        }

        isOnLine = ConnectivityUtil.isConnect(context);

        //Se entrou na tela sem latitude e longitude tenta obter a localização
        if(!Utilitario.isGeocode(Usuario.Latitude, Usuario.Longitude)){
            LocalizacaoUtil localizacaoUtil = new LocalizacaoUtil(activity);
            localizacaoUtil.getLocation();
        }
    }

    /**
     * Loads one package by id; it refuses packages already flagged with an occurrence and closes
     * the screen with a dialog in that case and when the package is missing.
     */
    private void carregarDadosEncomendas() {
        Encomenda encomenda = new EncomendaDao(context).buscarEncomenda(codigoIdentificador);

        if (encomenda == null) {
            mensagemErro("Registrar Baixa", "A Encomenda " + codigoIdentificador + " não foi encontrada.", true);
        } else if (encomenda.isFgOcorrencia()) {
            mensagemErro("Registrar Baixa", "A Encomenda " + codigoIdentificador + " já esta com status de Ocorrencia. Ocorrencia: " + encomenda.getDescricaoOcorrencia(), true);
        } else {
            idServico = encomenda.getIdServico();
            createComboOcorrencias(idServico, false);
            carregarQtdeFoto();
            NORMAL = true;
            idListaSessao = encomenda.getIdDocumentoOperacional();
            idEncomedaSessao = encomenda.getIdEncomenda();

            //Se estiver sem geolocalizacao vertifica se procura por endereco
            if (!Utilitario.isGeocode(encomenda.getLatitudeDestinatario(), encomenda.getLongitudeDestinatario())){
                MapaBusiness mapaBusiness = new MapaBusiness(context, activity);
                mapaBusiness.obterGeolocalizacaoEncomenda(encomenda);
            }

        }
    }

    /**
     * Loads the packages of a group that are still en route; the first one supplies the service
     * type, the session ids and the coordinate lookup for the whole group.
     */
    private void carregarDadosAgrupador() {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        List<Encomenda> encomendas = listasBusiness.getEncomendasAgrupadasEmRotaACaminho(GUIDAgrupamento);
        if (encomendas == null || encomendas.isEmpty()) {
            mensagemErro("Erro ao carregar", "Nenhuma informação para seguir com a baixa, contate o suporte tecnico.", true);
        } else {
            Encomenda encomenda = encomendas.get(0);
            idServico = encomenda.getIdServico();
            createComboOcorrencias(idServico, false);
            carregarQtdeFoto();
            NORMAL = true;
            idListaSessao = encomenda.getIdDocumentoOperacional();
            idEncomedaSessao = encomenda.getIdEncomenda();

            //Se estiver sem geolocalizacao vertifica se procura por endereco
            if (!Utilitario.isGeocode(encomenda.getLatitudeDestinatario(), encomenda.getLongitudeDestinatario())){
                MapaBusiness mapaBusiness = new MapaBusiness(context, activity);
                mapaBusiness.obterGeolocalizacaoEncomenda(encomenda);
            }
        }
    }

    /**
     * Loads an operational list and maps its list type to a service id and a mode flag; for route
     * and delivery-collection lists the service id is read from the list's packages.
     */
    private void carregarDadosDocumentoOperacional() {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        Lista lista = listasBusiness.getLista(codigoIdentificador);
        if (lista == null) {
            mensagemErro("Erro ao carregar", "Nenhuma informação para seguir com a baixa, contate o suporte tecnico.", true);

        } else {
            idListaSessao = lista.getIdDocumentoOperacional();

            if (lista.getTipoLista() == EnumTipoLista.LISTA_VIAGEM.getKey()) {
                idServico = EnumTipoServico.LOTACAO.getKey();
                LISITA_VIAGEM = true;

            } else if (lista.getTipoLista() == EnumTipoLista.LISTA_COLETA_EMBARCADOR.getKey()) {
                idServico = EnumTipoServico.COLETA.getKey();
                COLETA_EMBARCADOR = true;
                // Collection lists for shippers hide the photo area, and validarPreechimento skips
                // the photo requirement for this mode.
                layoutFotoOcorrencia.setVisibility(View.GONE);

            } else if (lista.getTipoLista() == EnumTipoLista.LISTA_DEVOLUCAO.getKey()) {
                idServico = EnumTipoServico.ENTREGA.getKey();
                DEVOLUCAO_EMBARCADOR = true;
            } else if (lista.getTipoLista() == EnumTipoLista.LISTA_ROTEIRIZADA.getKey() || lista.getTipoLista() == EnumTipoLista.LISTA_ENTREGA_COLETA.getKey()) {
                idServico = listasBusiness.getServicoEncomendaLista(codigoIdentificador);
                NORMAL_FINALIZAR = true;
            }
            // The devolution flag is passed on so createComboOcorrencias can switch to the
            // devolution occurrence set.
            createComboOcorrencias(idServico, DEVOLUCAO_EMBARCADOR);
            carregarQtdeFoto();
        }
    }

    private void clickFechar() {
        finish();
    }

    /**
     * Binds the views and wires the photo, close and register buttons; the header title is fixed
     * to the occurrence label.
     */
    private void init() {
        //definindo textview
        textQtdeFoto = findViewById(R.id.txt_qtde_foto_ocorrencia);
        textOcorrenciaErro = findViewById(R.id.ocorrencia_tipo_ocorrencia_erro);
        textFotoOcorrenciaErro = findViewById(R.id.ocorrencia_foto_erro);
        obsOcorrencia = findViewById(R.id.edt_obs_ocorrencia);

        //cabeçalho
        ImageView imgFechar = findViewById(R.id.img_cabecalho_fechar);
        TextView txtTitulo = findViewById(R.id.txt_cabecalho_titulo);
        txtTitulo.setText("Ocorrência");

        spinnerOcorrencia = findViewById(R.id.ocorrencia_tipo_ocorrencia);
        Button btnRegistrar = findViewById(R.id.btn_registrar_ocorrencia);
        Button btnFoto = findViewById(R.id.btnFotoOcorrencia);
        layoutFotoOcorrencia = findViewById(R.id.containerFotoOcorrencia);

        btnFoto.setOnClickListener(v -> clickFotoOcorrencia());
        imgFechar.setOnClickListener(v -> clickFechar());
        btnRegistrar.setOnClickListener(v -> clickEnviar());
    }

    private void clickEnviar() {
        try {

            // Debounce: a tap less than 1500 ms after the last accepted one is ignored, for
            // example taps at 10000 ms and 11200 ms elapsed register only once.
            if (SystemClock.elapsedRealtime() - ultimoClickBtn < 1500) {
                return;
            }
            ultimoClickBtn = SystemClock.elapsedRealtime();

            if (validarPreechimento()) {

                // All the state registrar needs is copied into a RegistroOcorrencia, so the
                // delayed call works on this snapshot of the mode flags, identifiers, status and
                // note.
                RegistroOcorrencia registroOcorrencia = new RegistroOcorrencia();
                registroOcorrencia.setEnumIdentificadorBusca(enumIdentificadorBusca);
                registroOcorrencia.setCodigoIdentificador(codigoIdentificador);
                registroOcorrencia.setGUIDAgrupamento(GUIDAgrupamento);

                registroOcorrencia.setNORMAL(NORMAL);
                registroOcorrencia.setNORMAL_FINALIZAR(NORMAL_FINALIZAR);
                registroOcorrencia.setLISTA_VIAGEM(LISITA_VIAGEM);
                registroOcorrencia.setCOLETA_EMBARCADOR(COLETA_EMBARCADOR);
                registroOcorrencia.setDEVOLUCAO_EMBARCADOR(DEVOLUCAO_EMBARCADOR);

                // Position 0 is the "Selecione" placeholder added by createComboOcorrencias, so
                // only a higher position carries a real status.
                if (spinnerOcorrencia.getSelectedItemPosition() > 0) {
                    StatusOcorrencia statusOcorrencia = (StatusOcorrencia) spinnerOcorrencia.getSelectedItem();
                    registroOcorrencia.setStatusOcorrencia(statusOcorrencia);
                }

                // A blank note is stored as null rather than an empty string.
                String strObsOcorrencia = !StringUtils.isNullOrEmpty(obsOcorrencia.getText().toString()) ? obsOcorrencia.getText().toString() : null;
                registroOcorrencia.setStrObsOcorrencia(strObsOcorrencia);

                // The progress dialog is shown first and registrar runs on the main thread 1000 ms
                // later through a Handler on the main looper.
                LoadingDialog.showProgress(activity, "Registrando...");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registrar(registroOcorrencia);
                    }
                }, 1000);
            } else {
                mensagemErro("Preenchimento Obrigatório", erroValidacaoPreenchimento, false);
            }

        } catch (Exception ex) {
            LoadingDialog.closeProgress();
            LogBusiness.stacktrace(context, ex, "ActivityOcorrencia", "registrar", null);
            LogBusiness.enviarLog(context, "ActivityOcorrencia", "registrar", ex.getMessage(), codigoIdentificador, null);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
            mensagemErro("Erro", ex.getMessage(), true);
        }
    }

    /**
     * Shows an error dialog; only the OK callback acts, finishing the activity when isFechar is
     * true, while the yes and no callbacks do nothing.
     */
    private void mensagemErro(String titulo, String mensagem, boolean isFechar) {
        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
        alertDialogUtil.alertErro(activity, titulo, mensagem, new DelegateAlertAsyncResponse() {
            @Override
            public void ok() {
                if (isFechar) {
                    finish();
                }
            }

            @Override
            public void sim() {}

            @Override
            public void nao() {}
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Refreshing the photo count here picks up photos saved while ActivityFoto was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carregarQtdeFoto();
    }

    /**
     * The parameter shadows the field of the same name; when it is true the service id is replaced
     * by 1 before the occurrence list is fetched.
     */
    private void createComboOcorrencias(int idServico, boolean DEVOLUCAO_EMBARCADOR) {
        try {
            ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(context);

            if (DEVOLUCAO_EMBARCADOR) {
                idServico = 1;
            }

            textOcorrenciaErro.setVisibility(View.GONE);
            List<StatusOcorrencia> listaOcorrencias = configuracoesBusiness.getOcorrencias(idServico, DEVOLUCAO_EMBARCADOR);

            // A null occurrence list becomes an empty one so the placeholder can still be inserted
            // and the spinner shows just "Selecione".
            if (listaOcorrencias == null) {
                listaOcorrencias = new ArrayList<>();
            }
            // Placeholder at index 0 with id 0 and no photo or devolution flag; validation and
            // clickEnviar rely on it occupying position 0.
            StatusOcorrencia selecione = new StatusOcorrencia();
            selecione.setDescricao("Selecione");
            selecione.setFgDevolucao(false);
            selecione.setId(0);
            selecione.setFgExigeFoto(false);
            listaOcorrencias.add(0, selecione);

            AdapterTipoOcorrencia dataAdapter = new AdapterTipoOcorrencia(context, android.R.layout.simple_spinner_dropdown_item, listaOcorrencias);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerOcorrencia.setAdapter(dataAdapter);

            // Any selection, the placeholder included, hides the "choose an occurrence" error
            // label.
            spinnerOcorrencia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    textOcorrenciaErro.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ActivityOcorrencia", "createComboOcorrencias", null);
        }
    }

    /**
     * Returns true only when all checks pass: the occurrence (with its photo when required), the
     * location and the distance to the destination, as on the delivery screen.
     */
    private boolean validarPreechimento() {
        // Starts false so an exception inside the checks makes validation fail.
        boolean ret = false;

        try {
            boolean preenchido = true;

            if (spinnerOcorrencia.getSelectedItemPosition() > 0) {
                StatusOcorrencia statusOcorrencia = (StatusOcorrencia) spinnerOcorrencia.getSelectedItem();

                // A status that requires a photo is satisfied when the counter label is visible,
                // which carregarQtdeFoto does only when at least one occurrence photo exists.
                if (statusOcorrencia.isFgExigeFoto() && !COLETA_EMBARCADOR) {

                    if (textQtdeFoto.getVisibility() == View.VISIBLE) {
                        preenchido = true;
                    } else {
                        textFotoOcorrenciaErro.setVisibility(View.VISIBLE);
                        erroValidacaoPreenchimento = "Foto Ocorrência";
                        preenchido = false;
                    }
                }
            } else {
                textOcorrenciaErro.setVisibility(View.VISIBLE);
                erroValidacaoPreenchimento = "Ocorrência";
                preenchido = false;
            }

            // Location and distance checks run only when the form is filled; the && stops at the
            // first failure, so validarRaioAcao is skipped when GPS fails.
            if (preenchido) {
                ret = validarLocalizacao() && validarRaioAcao();
            }

        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ActivityOcorrencia", "validarPreechimento", null);
        }

        return ret;
    }

    /**
     * Applies only when the "FgExigeLocalizacao" setting exists and is mandatory; isGPS returns a
     * message when the check fails and null when it passes, and that message becomes the
     * validation error.
     */
    private boolean validarLocalizacao() {
        boolean ret = true;

        Configuracoes configuracao = configuracoesBusiness.getConfiguracao("FgExigeLocalizacao");
        if (configuracao != null && configuracao.isObrigatorio()) {
            erroValidacaoPreenchimento = ConnectivityUtil.isGPS(context);
            if (erroValidacaoPreenchimento != null) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * The distance rule is checked only for package and group targets; list targets always pass.
     * For a group, the first en-route package is measured, and a non-null message from Utilitario
     * means the driver is out of range.
     */
    private boolean validarRaioAcao() {
        boolean ret = true;

        if (EnumIdentificadorBusca.ENCOMENDA.equals(enumIdentificadorBusca)) {
            String msg = Utilitario.obterDistanciaEntreEncomendaMotorista(context, codigoIdentificador);
            if (msg != null) {
                erroValidacaoPreenchimento = msg;
                ret = false;
            }
        } else if (EnumIdentificadorBusca.AGRUPADOR.equals(enumIdentificadorBusca)) {
            ListasBusiness listasBusiness = new ListasBusiness(context);
            List<Encomenda> agrupador = listasBusiness.getEncomendasAgrupadasEmRotaACaminho(GUIDAgrupamento);
            String msg = Utilitario.obterDistanciaEntreEncomendaMotorista(context, agrupador.get(0).getIdEncomenda());
            if (msg != null) {
                erroValidacaoPreenchimento = msg;
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Clique foto ocorrencia
     */
    private void clickFotoOcorrencia() {
        try {
            Intent intent = new Intent(activity, ActivityFoto.class);

            // ActivityFoto receives the identifier under the key chosen in onCreate, plus the
            // target type key and a tipoFoto value of 3.
            if (campoIdentificador.equals("IdAgrupamento")) {
                intent.putExtra(campoIdentificador, GUIDAgrupamento);
            } else {
                intent.putExtra(campoIdentificador, codigoIdentificador);
            }

            intent.putExtra("tipoIdentificador", enumIdentificadorBusca.getKey());
            intent.putExtra("tipoFoto", 3);

            String nomeArquivo = ImagemUtil.criarNomeImagem(context, EnumTipoFoto.FOTO_OCORRENCIA, idEncomedaSessao, idListaSessao);
            // Without a file name the photo screen is not opened and the user is asked to reload
            // the app.
            if (nomeArquivo == null) {
                Toasty.error(context, "Não foi possível criar um nome para a imagem, recarregue o aplicativo e tente novamente.", Toasty.LENGTH_LONG).show();
                return;
            }

            intent.putExtra("nomeArquivo", nomeArquivo);
            startActivity(intent);

        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityOcorrencia", "clickFotoOcorrencia", null);
        }
    }

    /**
     * Counts the stored occurrence photos for the current target and shows the count padded to two
     * digits, for example 3 becomes "03" and 12 stays "12"; with zero photos the label is hidden,
     * which validarPreechimento reads as "no photo".
     */
    private void carregarQtdeFoto() {
        try {
            // The photo error label is hidden on each refresh, so it reappears only on the next
            // failed validation.
            this.textFotoOcorrenciaErro.setVisibility(View.GONE);
            long qtdeFoto = fotoBusiness.buscarQtdeFotosActivity(codigoIdentificador, enumIdentificadorBusca, EnumTipoFoto.FOTO_OCORRENCIA, 1, this.GUIDAgrupamento);
            if (qtdeFoto > 0) {
                String qtde = qtdeFoto <= 9 ? "0" + qtdeFoto : String.valueOf(qtdeFoto);
                this.textQtdeFoto.setText(qtde);
                this.textQtdeFoto.setVisibility(View.VISIBLE);
            } else {
                this.textQtdeFoto.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ActivityOcorrencia", "carregarQtdeFoto", null);
        }
    }

    /**
     * Saves the occurrence according to the first true mode flag, then syncs, updates the session
     * panel, refreshes the main screen and closes this activity.
     */
    private void registrar(RegistroOcorrencia registroOcorrencia) {
        try {

            NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(context);
            StatusOcorrencia statusOcorrencia = registroOcorrencia.getStatusOcorrencia();
            String strObsOcorrencia = registroOcorrencia.getStrObsOcorrencia();
            Encomenda encomenda = null;

            // Package and group targets are reloaded here rather than reused from onCreate, so a
            // group is registered against the packages still en route at this moment.
            if (registroOcorrencia.isNORMAL()) {
                ListasBusiness listasBusiness = new ListasBusiness(context);

                List<Encomenda> encomendas = new ArrayList<>();

                //Se for uma baixa por encomenda é unica
                if (registroOcorrencia.getEnumIdentificadorBusca().equals(EnumIdentificadorBusca.ENCOMENDA)) {
                    encomenda = listasBusiness.getEncomenda(registroOcorrencia.getCodigoIdentificador());
                    if (encomenda != null) encomendas.add(encomenda);
                } else if (registroOcorrencia.getEnumIdentificadorBusca().equals(EnumIdentificadorBusca.AGRUPADOR)) {
                    encomendas = listasBusiness.getEncomendasAgrupadasEmRotaACaminho(registroOcorrencia.getGUIDAgrupamento());
                }

                // An empty result stops the flow with a dialog that keeps the screen open, so the
                // user can retry.
                if (encomendas == null || encomendas.size() == 0) {
                    LogBusiness.enviarLog(context, "ActivityOcorrencia", "registrar", "Erro nenhuma encomenda encontrada para efetuar a baixa da Ocorrência", registroOcorrencia.getCodigoIdentificador(), null);
                    LoadingDialog.closeProgress();
                    mensagemErro("Erro identificado", "Encomenda com número " + registroOcorrencia.getCodigoIdentificador() + " não foi localizada, favor acionar o suporte técnico.", false);
                    return;
                }

                // For each package the en-route notice is registered before the occurrence itself.
                for (Encomenda enc : encomendas) {
                    notificacaoBaixaBusiness.registrarAcaminhoDestinatario(enc, false);
                    notificacaoBaixaBusiness.registrarOcorrencia(enc, statusOcorrencia, strObsOcorrencia, registroOcorrencia.getEnumIdentificadorBusca());
                }
            } else if (registroOcorrencia.isNORMAL_FINALIZAR()) {
                notificacaoBaixaBusiness.registrarOcorrenciaEmLote(registroOcorrencia.getCodigoIdentificador(), statusOcorrencia, strObsOcorrencia);
            } else if (registroOcorrencia.isLISTA_VIAGEM()) {
                notificacaoBaixaBusiness.registrarOcorrenciaLotacao(registroOcorrencia.getCodigoIdentificador(), statusOcorrencia, strObsOcorrencia);
            } else if (registroOcorrencia.isCOLETA_EMBARCADOR()) {
                notificacaoBaixaBusiness.registrarOcorrenciaColetaEmbarcador(registroOcorrencia.getCodigoIdentificador(), statusOcorrencia, strObsOcorrencia);
            } else if (registroOcorrencia.isDEVOLUCAO_EMBARCADOR()) {
                notificacaoBaixaBusiness.registrarOcorrenciaDevolucaoEmbarcador(registroOcorrencia.getCodigoIdentificador(), statusOcorrencia, strObsOcorrencia);
            }

            //Se tem conexão envia assim que registro baixa
            if (isOnLine) {
                notificacaoBaixaBusiness.integrarNotificacaoBaixaOnLine(new DelegateAsyncResponse() {
                    @Override
                    public void sucesso() {
                    }

                    @Override
                    public void erro(String erro) {
                    }
                });
            }
            SessionManager sessionManager = new SessionManager(context);
            // The time of this last registration is stored in the session.
            sessionManager.setDataUltimaBaixa(DateUtil.getDataAtual());

            /**
             * Caso seja uma baixa de agrupamento, verifica se existem mais encomendas;
             * caso não exista, volta para o painel Em Rota
             */
            if (encomenda != null && encomenda.getIdServico() == 4 && sessionManager.getPainelSelecionado().equals(EnumPainel.AGRUPADAS)) {
                Intent intent = new Intent("reflesh_principal");
                ListasBusiness listasBusiness = new ListasBusiness(context);
                //Verifica se existem mais encomendas a serem baixadas
                List<Encomenda> encomendasAgrupadasEmRotaACaminho = listasBusiness.getEncomendasAgrupadasEmRotaACaminho(encomenda.getGUIDAgrupamento());
                // If packages of the group remain, the refresh intent carries the GUID and the
                // group is reorganized; if none remain, the group is cleared from the session and
                // the en-route panel is selected.
                if (encomendasAgrupadasEmRotaACaminho != null && encomendasAgrupadasEmRotaACaminho.size() > 0) {
                    //Caso exista ele recarrega a lista
                    intent.putExtra("GUIDAgrupamento", encomenda.getGUIDAgrupamento());
                    listasBusiness.organizarEncomendasAgrupadas(encomenda.getGUIDAgrupamento(), encomendasAgrupadasEmRotaACaminho);
                } else {
                    sessionManager.setGuidAgupamento(null);
                    sessionManager.setPainelSelecionado(EnumPainel.EM_ROTA);
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                sessionManager.setGuidAgupamento(null);
                sessionManager.setPainelSelecionado(EnumPainel.EM_ROTA);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
            }

            // Writes the identifier and the photo error label text to the log cat.
            String baixa = "Encomenda: " + codigoIdentificador + "\n";
            String foto = "Foto: " + textFotoOcorrenciaErro.getText() + "\n";

            Log.i("INFO", "-----------Ocorrencia---------------- \n" + baixa + foto);

            LoadingDialog.closeProgress();
            //Fecha a activity
            finish();

        } catch (Exception ex) {
            LoadingDialog.closeProgress();
            LogBusiness.stacktrace(context, ex, "ActivityOcorrencia", "registrar", null);
            LogBusiness.enviarLog(context, "ActivityOcorrencia", "registrar", ex.getMessage(), registroOcorrencia.getCodigoIdentificador(), null);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
            mensagemErro("Erro", ex.getMessage(), true);
        }
    }
}
