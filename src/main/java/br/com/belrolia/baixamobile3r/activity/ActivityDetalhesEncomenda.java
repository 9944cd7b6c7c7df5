/*
 * Shows the details of one delivery order in a pop-up dialog and offers the actions a driver can
 * take on it. The constructor inflates the layout and binds the views in init. It then applies
 * visibility rules in carregarConfiguracoes and fills the fields in carregarEncomenda. Outside the
 * AGRUPADAS panel it also runs the path-to-recipient check, and only then creates and shows the
 * AlertDialog. Several of these steps set visibility on the same view fields, so the order of the
 * calls decides what the user finally sees. Click handlers start the delivery, occurrence,
 * volume-reading, navigation, phone and WhatsApp flows, and the ones that open another screen
 * dismiss the dialog afterwards.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.ItemNota;
import br.com.belrolia.baixamobile3r.dao.ItemNotaDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.enums.EnumPainel;
import br.com.belrolia.baixamobile3r.entrega.LerVolumesActivity;
import br.com.belrolia.baixamobile3r.enums.EnumTipoServico;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import es.dmoral.toasty.Toasty;

import java.util.List;

/**
 * The class is used through its two-argument constructor, which builds and shows the dialog at
 * once. Inflation, dialogs and intents all go through the activity passed in, not through this
 * instance.
 */
public class ActivityDetalhesEncomenda extends Activity {
    /**
     * Host activity that inflates the layout, owns the dialog and starts every follow-up screen.
     * Its isFinishing state decides whether the dialog is shown.
     */
    private final Activity activity;
    /**
     * Order being displayed. The code here never reassigns it, and its getters feed every text and
     * most visibility decisions.
     */
    private final Encomenda encomenda;
    private TextView txtDestinatario;
    private TextView txtTelefone;
    private TextView lblTelefone;
    private TextView txtEndereco;
    private TextView txtPedido;
    private TextView txtEncomenda;
    private TextView txtNota;
    private TextView txtLista;
    private TextView txtSequencia;
    private TextView txtDistanciaDuracao;
    private TextView txtHoraChegada;
    private TextView txtTempoEspera;
    private TextView txtHoraSaida;
    private TextView txtTittuloRoteirizacao;

    private TextView txtRecebedor;
    private TextView txtDocRecebedor;
    private TextView txtOcorrencia;

    private TextView txtEnderecoComplemanto;
    private TextView txtVolumes;
    private TextView txtDescricaoItem;
    private TextView txtCodigoItem;

    private ImageView imgTelefone;
    private ImageView imgWhatsapp;
    private ImageView imgRecerregarEncomenda;
    private LinearLayout layoutBtnWaze;
    private LinearLayout layoutBtnGoogleMap;
    private LinearLayout layoutRoteirizacao;
    private Button btnOcorrencia;
    private Button btnEntregar;

    private ImageView imgFechar;
    private TextView txtTitulo;

    /**
     * Created once at the end of the constructor. closeDialog and closeDialogVoltar dismiss it.
     */
    private final AlertDialog _dialog;
    /**
     * Application context taken from the host, used for toasts, business and DAO objects and the
     * local broadcast, so those calls do not depend on the dialog's window.
     */
    private final Context context;
    /**
     * Supplies the selected panel, which is read several times per dialog, and the driver's name
     * for the WhatsApp message.
     */
    private final SessionManager sessionManager;
    private ConfiguracoesBusiness configuracoesBusiness;

    /**
     * Its visibility is first set per panel in carregarConfiguracoes and can later be hidden by
     * validarControleCaminhoDestinatario.
     */
    private ConstraintLayout layoutNavegacao;
    /**
     * Only validarControleCaminhoDestinatario changes this layout, so on the AGRUPADAS panel it
     * keeps its layout-defined visibility.
     */
    private ConstraintLayout layoutAcoes;

    /**
     * Runs three passes over the same views. Pass one sets them by panel, pass two hides the phone
     * views, and pass three hides the actions when the list is not open. The later passes only
     * hide views, never show them. For example, on EM_ROTA with FgMostraFone active but an empty
     * phone, pass one shows the phone and WhatsApp icons and pass two hides them again.
     */
    private void carregarConfiguracoes() {
        Configuracoes fgMostraFoneDestinatario = configuracoesBusiness.getConfiguracao("FgMostraFone");
        // An order that already has an occurrence gets this layout on any panel: the occurrence
        // button is hidden while delivery, contact and navigation stay visible.
        if (sessionManager.getPainelSelecionado().equals(EnumPainel.OCORRENCIAS) || encomenda.isFgOcorrencia()) {
            btnOcorrencia.setVisibility(View.GONE);
            btnEntregar.setVisibility(View.VISIBLE);
            imgWhatsapp.setVisibility(View.VISIBLE);
            imgTelefone.setVisibility(View.VISIBLE);
            layoutNavegacao.setVisibility(View.VISIBLE);
        } else {
            // A panel not covered by any branch below leaves these views as the layout defines
            // them.
            if (sessionManager.getPainelSelecionado().equals(EnumPainel.FINALIZADAS)) {
                btnOcorrencia.setVisibility(View.GONE);
                btnEntregar.setVisibility(View.GONE);
                imgWhatsapp.setVisibility(View.GONE);
                imgTelefone.setVisibility(View.GONE);
                layoutNavegacao.setVisibility(View.GONE);
            } else if (sessionManager.getPainelSelecionado().equals(EnumPainel.EM_ROTA)) {
                btnOcorrencia.setVisibility(View.VISIBLE);
                btnEntregar.setVisibility(View.VISIBLE);
                imgWhatsapp.setVisibility(View.VISIBLE);
                imgTelefone.setVisibility(View.VISIBLE);
                layoutNavegacao.setVisibility(View.VISIBLE);
            } else if (sessionManager.getPainelSelecionado().equals(EnumPainel.SINCRONISMO)){
                btnOcorrencia.setVisibility(View.GONE);
                btnEntregar.setVisibility(View.GONE);
                imgWhatsapp.setVisibility(View.GONE);
                imgTelefone.setVisibility(View.GONE);
                layoutNavegacao.setVisibility(View.GONE);
            } else if (sessionManager.getPainelSelecionado().equals(EnumPainel.AGRUPADAS)) {
                btnOcorrencia.setVisibility(View.VISIBLE);
                btnEntregar.setVisibility(View.VISIBLE);
                // Grouped orders keep both action buttons but hide the contact icons and the
                // navigation bar.
                imgWhatsapp.setVisibility(View.GONE);
                imgTelefone.setVisibility(View.GONE);
                layoutNavegacao.setVisibility(View.GONE);
            }
        }

        //Valida configuração para exibir o campo de telefone
        if (fgMostraFoneDestinatario != null) {
            // Either an inactive flag or a missing phone is enough to hide the label, the number
            // and both contact icons.
            if (!fgMostraFoneDestinatario.isAtivo() || StringUtils.isNullOrEmpty(encomenda.getTelefoneDestinatario())) {
                txtTelefone.setVisibility(View.GONE);
                lblTelefone.setVisibility(View.GONE);
                imgTelefone.setVisibility(View.GONE);
                imgWhatsapp.setVisibility(View.GONE);
            }
        } else {
            //Recarregar Configuracoes
            if (ConnectivityUtil.isConnect(context)) {
                // The reload is given a null callback. Whatever it returns, the lines below hide
                // the phone views for this dialog, so a fresh flag only takes effect in a later
                // dialog.
                configuracoesBusiness.getConfiguracoesOnline(null);
            }

            txtTelefone.setVisibility(View.GONE);
            lblTelefone.setVisibility(View.GONE);
            imgTelefone.setVisibility(View.GONE);
            imgWhatsapp.setVisibility(View.GONE);
        }

        ListasBusiness listasBusiness = new ListasBusiness(context);
        // The list check comes last and overrides the panel rules. A closed list hides every
        // action even on the OCCURRENCES or EM_ROTA panels.
        if (!listasBusiness.isListaEmAberto(encomenda.getIdDocumentoOperacional())) {
            btnOcorrencia.setVisibility(View.GONE);
            btnEntregar.setVisibility(View.GONE);
            imgWhatsapp.setVisibility(View.GONE);
            imgTelefone.setVisibility(View.GONE);
            layoutNavegacao.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the texts from the order and from configuration. The whole body sits in one try, so an
     * exception part-way leaves the remaining views as the layout defines them and is only logged.
     */
    private void carregarEncomenda() {
        // Stays null for services other than COLETA and ENTREGA, which keeps the item lines hidden
        // below.
        Configuracoes fgMostraItemEntrega = null;

        try {
            ListasBusiness listasBusiness = new ListasBusiness(context);
            // This display address comes from Utilitario and is separate from
            // obterEnderecoDestino, which builds the text sent to the navigation apps.
            String enderecoCompleto = Utilitario.montarEnderecoDestinatario(encomenda);

            txtDestinatario.setText(encomenda.getNomeDestinatario());
            txtSequencia.setText(String.valueOf(encomenda.getSequencia()));
            txtTelefone.setText(encomenda.getTelefoneDestinatario());
            txtEndereco.setText(enderecoCompleto);
            txtPedido.setText(Utilitario.formatTituloTexto("Pedido: ", encomenda.getNrPedido()));
            // Numeric ids pass through String.valueOf because formatTituloTexto is given strings
            // here.
            txtEncomenda.setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
            txtLista.setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacional())));
            txtNota.setText(Utilitario.formatTituloTexto("Nota Fiscal: ", encomenda.getNrNota()));
            txtVolumes.setText(Utilitario.formatTituloTexto("Volumes: ", String.valueOf(encomenda.getQtdeVolumes())));

            txtEnderecoComplemanto.setText(encomenda.getComplementoDestinatario());

            // VERIFICAÇÃO PARA CONFIRMAÇÃO DOS VISIBLES DO DETALHE ENCOMENDA DE ACORDO COM OS PARÂMETROS.
            if (encomenda.getIdServico() == EnumTipoServico.COLETA.getKey()) {
                fgMostraItemEntrega = configuracoesBusiness.getConfiguracao("FgMostraItemReversa");
            } else if (encomenda.getIdServico() == EnumTipoServico.ENTREGA.getKey()) {
                fgMostraItemEntrega = configuracoesBusiness.getConfiguracao("FgMostraItemEntrega");
            }

            // The item lines are hidden first, so they stay hidden when the flag is missing or
            // inactive, or when the order has no items.
            txtDescricaoItem.setVisibility(View.GONE);
            txtCodigoItem.setVisibility(View.GONE);

            if (fgMostraItemEntrega != null && fgMostraItemEntrega.isAtivo()) {
                ItemNotaDao itemNotaDao = new ItemNotaDao(context);
                List<ItemNota> listItemNota = itemNotaDao.buscarItemEncomenda(encomenda.getIdEncomenda());

                // Only the first item is shown. With three items stored for the order, only index
                // 0 reaches the screen.
                if(listItemNota != null && listItemNota.size() > 0) {
                    txtDescricaoItem.setVisibility(View.VISIBLE);
                    txtCodigoItem.setVisibility(View.VISIBLE);

                    txtDescricaoItem.setText(Utilitario.formatTituloTexto("Descri\u00e7\u00e3o Item: ", listItemNota.get(0).getDescricaoItem()));
                    txtCodigoItem.setText(Utilitario.formatTituloTexto("C\u00f3digo Item: ", listItemNota.get(0).getCodigoItem()));
                }
            }

            // Arrival, waiting and departure times are shown only for a routed list. Otherwise the
            // whole routing block and its title are hidden.
            if (listasBusiness.listaRoteirizada(encomenda.getIdDocumentoOperacional())) {
                layoutRoteirizacao.setVisibility(View.VISIBLE);
                txtTittuloRoteirizacao.setVisibility(View.VISIBLE);
                txtDistanciaDuracao.setText(encomenda.getDistanciaTexto());
                txtHoraChegada.setText(encomenda.getHoraChegada());
                txtTempoEspera.setText(encomenda.getTempoEspera());
                txtHoraSaida.setText(encomenda.getHoraSaida());
            } else {
                layoutRoteirizacao.setVisibility(View.GONE);
                txtTittuloRoteirizacao.setVisibility(View.GONE);
            }

            // The button label follows the service type, for example COLETA gives "COLETAR".
            String tipoServico = obterTipoServico(encomenda.getIdServico());
            btnEntregar.setText(tipoServico);

            // A finalized order also hides the reload icon. For other orders the icon keeps its
            // layout visibility.
            if (encomenda.isFgFinalizador()) {
                /*
                 * Apresenta os dados Recebedor e Documento do Recebedor caso a encomenda
                 * possuir registro de status finalizador
                 * */

                txtRecebedor.setText(Utilitario.formatTituloTexto("Recebedor: ", encomenda.getNmRecebedor()));
                txtRecebedor.setVisibility(View.VISIBLE);

                txtDocRecebedor.setText(Utilitario.formatTituloTexto("Documento do Recebedor: ", encomenda.getNrDocumentoRecebedor()));
                txtDocRecebedor.setVisibility(View.VISIBLE);
                imgRecerregarEncomenda.setVisibility(View.GONE);
            } else {
                txtRecebedor.setVisibility(View.GONE);
                txtDocRecebedor.setVisibility(View.GONE);
            }

            if(encomenda.isFgOcorrencia()) {
                txtOcorrencia.setVisibility(View.VISIBLE);
                txtOcorrencia.setText(Utilitario.formatTituloTexto("Ocorr\u00eancia: ", encomenda.getDescricaoOcorrencia()));
            } else {
                txtOcorrencia.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // The exception is not rethrown, so the constructor goes on and still shows the
            // dialog.
            LogBusiness.stacktrace(context, e, ActivityDetalhesEncomenda.class.getSimpleName(),
                    "carregarEncomenda", "Erro ao carregar encomendas");
        }
    }

    /**
     * init must come before the two loaders because they use the view fields it binds.
     * validarControleCaminhoDestinatario has to run after carregarConfiguracoes, as the comment
     * below explains.
     */
    public ActivityDetalhesEncomenda(Activity _activity, Encomenda _encomenda) {
        activity = _activity;
        encomenda = _encomenda;
        context = _activity.getApplicationContext();
        sessionManager = new SessionManager(context);
        configuracoesBusiness = new ConfiguracoesBusiness(context);

        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent because it is attached to the dialog later through
        // setView.
        View viewRoot = li.inflate(R.layout.activity_detalhe_encomenda, null);

        init(viewRoot);
        carregarConfiguracoes();
        carregarEncomenda();

        // This runs after carregarConfiguracoes and keeps the navigation visibility it set, so on
        // every panel except AGRUPADAS the path flag can only hide the navigation bar further.
        if (!sessionManager.getPainelSelecionado().equals(EnumPainel.AGRUPADAS)) {
            validarControleCaminhoDestinatario();
        }

        //Alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(viewRoot);
        // A cancelable dialog can be closed with the back key, and no handler in this class runs
        // when that happens.
        builder.setCancelable(true);

        _dialog = builder.create();

        // If the host is already finishing, the dialog is created but never shown, which avoids
        // opening a window over an activity that is closing.
        if (!activity.isFinishing())
            _dialog.show();
    }

    /**
     * Binds every view by id, sets the fixed header title and wires each clickable view to its
     * handler. The listeners are lambdas that call back into this instance.
     */
    private void init(View viewRoot) {
        txtDestinatario = viewRoot.findViewById(R.id.txt_dt_enc_destinatario);
        txtTelefone = viewRoot.findViewById(R.id.txt_dt_enc_contato);
        lblTelefone = viewRoot.findViewById(R.id.txt_dt_enc_titulo_contato);
        txtEndereco = viewRoot.findViewById(R.id.txt_dt_enc_endereco);
        txtPedido = viewRoot.findViewById(R.id.txt_dt_enc_pedido);
        txtEncomenda = viewRoot.findViewById(R.id.txt_dt_enc_encomenda);
        txtNota = viewRoot.findViewById(R.id.txt_dt_enc_nota);
        txtLista = viewRoot.findViewById(R.id.txt_dt_enc_lista);
        txtSequencia = viewRoot.findViewById(R.id.txt_dt_enc_sequencia);
        txtDistanciaDuracao = viewRoot.findViewById(R.id.txt_dt_enc_roteirizacao_distancia_duracao);
        txtHoraChegada = viewRoot.findViewById(R.id.txt_dt_enc_roteirizacao_hora_chegada);
        txtTempoEspera = viewRoot.findViewById(R.id.txt_dt_enc_roteirizacao_tempo_espera);
        txtHoraSaida = viewRoot.findViewById(R.id.txt_dt_enc_roteirizacao_hora_saida);
        txtTittuloRoteirizacao = viewRoot.findViewById(R.id.txt_dt_enc_roteirizacao_titulo);
        txtRecebedor = viewRoot.findViewById(R.id.txt_dt_enc_recebedor);
        txtDocRecebedor = viewRoot.findViewById(R.id.txt_dt_enc_doc_recebedor);
        txtOcorrencia = viewRoot.findViewById(R.id.txt_dt_enc_ocorrencia);
        txtEnderecoComplemanto = viewRoot.findViewById(R.id.txt_dt_enc_endereco_complemento);
        txtVolumes = viewRoot.findViewById(R.id.txt_dt_enc_volumes);
        txtDescricaoItem = viewRoot.findViewById(R.id.txt_dt_enc_item_descricao);
        txtCodigoItem = viewRoot.findViewById(R.id.txt_dt_enc_item_codigo);

        imgTelefone = viewRoot.findViewById(R.id.img_dt_enc_contato_telefone);
        imgWhatsapp = viewRoot.findViewById(R.id.img_dt_enc_contato_whatsApp);
        imgRecerregarEncomenda = viewRoot.findViewById(R.id.img_dt_enc_recarregar);
        layoutBtnGoogleMap = viewRoot.findViewById(R.id.btn_layout_dt_enc_navegar_google);
        layoutRoteirizacao = viewRoot.findViewById(R.id.layout_dt_enc_roteirizacao);
        layoutBtnWaze = viewRoot.findViewById(R.id.btn_layout_dt_enc_navegar_waze);

        btnOcorrencia = viewRoot.findViewById(R.id.btn_dt_enc_ocorrencia);
        btnEntregar = viewRoot.findViewById(R.id.btn_dt_enc_entregar);

        imgFechar = viewRoot.findViewById(R.id.img_cabecalho_fechar);
        txtTitulo = viewRoot.findViewById(R.id.txt_cabecalho_titulo);

        txtTitulo.setText("Detalhe Encomenda");

        layoutNavegacao = viewRoot.findViewById(R.id.layout_det_enc_navegacao);
        layoutAcoes = viewRoot.findViewById(R.id.layout_det_enc_acoes);

        imgTelefone.setOnClickListener(view -> clickTelefone());
        imgWhatsapp.setOnClickListener(view -> clickWhatsApp());
        imgFechar.setOnClickListener(view -> clickFechar());
        layoutBtnGoogleMap.setOnClickListener(view -> clickGoogleMap());
        layoutBtnWaze.setOnClickListener(view -> clickWaze());
        btnOcorrencia.setOnClickListener(view -> clickOcorrencia());
        btnEntregar.setOnClickListener(view -> clickEntregar());
        imgRecerregarEncomenda.setOnClickListener(view -> recarregarEncomendaOnline());
    }

    /**
     * Shows a progress dialog and asks ListasBusiness to refresh this one order from the server.
     * On success it closes this dialog, hides the progress and shows a toast. On error it hides
     * the progress and shows the message while this dialog stays open.
     */
    private void recarregarEncomendaOnline() {
        ListasBusiness listasBusiness = new ListasBusiness(context);

        LoadingDialog.showProgress(activity, "Aguarde");
        listasBusiness.getAtualizacaoEncomendaOnline(encomenda.getIdEncomenda(), new DelegateAsyncResponse() {
            @Override
            public void sucesso() {
                // The dialog is closed rather than refilled because encomenda is final and still
                // holds the old data.
                closeDialog();

                //Atualiza lista na activity pai
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));

                LoadingDialog.closeProgress();
                Toasty.success(context, "Encomenda atualizada.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void erro(String erro) {
                LoadingDialog.closeProgress();
                Toasty.warning(context, erro, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dismisses the dialog with the same steps as closeDialog.
     */
    private void clickFechar() {
        closeDialogVoltar();
    }

    /**
     * Chooses the next screen for finishing the order. If FgValidaVolumeBaixa is active and the
     * service id is 1 or 7, it opens volume reading. Otherwise it opens ActivityEntrega, asking
     * first whether grouped orders should all get the same action.
     */
    private void clickEntregar() {
        validarRaioDeDistancia();

        ListasBusiness listasBusiness = new ListasBusiness(context);
        Configuracoes validaVolumeBaixa = configuracoesBusiness.getConfiguracao("FgValidaVolumeBaixa");

        //Se a leitura de volumes estiver ativa, abre a tela de leitura de volumes
        if (validaVolumeBaixa != null && validaVolumeBaixa.isAtivo() &&
                (encomenda.getIdServico() == 1 || encomenda.getIdServico() == 7)) {

            // LerVolumesActivity receives only the order id, and the dialog is closed after the
            // start.
            Intent intentLerVolumes = new Intent(activity, LerVolumesActivity.class);
            intentLerVolumes.putExtra("idEncomenda", encomenda.getIdEncomenda());

            activity.startActivity(intentLerVolumes);
            closeDialog();
        } else {
            Intent intent = new Intent(activity, ActivityEntrega.class);
            // Every path to ActivityEntrega carries reversaAvulsa set to 0.
            intent.putExtra("reversaAvulsa",0);

            //Valida encomendas agrupadas
            if (listasBusiness.isEncomendaAgrupada(encomenda) && encomenda.getIdServico() != 4) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();

                alertDialogUtil.alertQuestao(activity, "Registrar Status Finalizador",
                        "Existe encomendas para o mesmo endere\u00e7o, deseja dar a mesma a\u00e7\u00e3o para todas?",
                        new DelegateAlertAsyncResponse() {
                            @Override
                            public void sim() {
                                // "Yes" passes only the grouping GUID, while "no" below passes
                                // only this order's id.
                                intent.putExtra("GUIDAgrupamento", encomenda.getGUIDAgrupamento());
                                activity.startActivity(intent);

                                closeDialog();
                            }

                            @Override
                            public void nao() {
                                intent.putExtra("idEncomenda", encomenda.getIdEncomenda());
                                activity.startActivity(intent);

                                closeDialog();
                            }

                            // The ok answer starts nothing and leaves this dialog open.
                            @Override
                            public void ok() {

                            }
                        });
            } else {
                intent.putExtra("idEncomenda", encomenda.getIdEncomenda());
                activity.startActivity(intent);

                closeDialog();
            }
        }
    }

    /**
     * Follows the same grouping question as clickEntregar but opens ActivityOcorrencia, with no
     * volume-reading step and no reversaAvulsa extra.
     */
    private void clickOcorrencia() {
        validarRaioDeDistancia();

        ListasBusiness listasBusiness = new ListasBusiness(context);
        Intent intent = new Intent(activity, ActivityOcorrencia.class);

        //Valida encomendas agrupadas
        if(listasBusiness.isEncomendaAgrupada(encomenda) && encomenda.getIdServico() != 4) {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();

            alertDialogUtil.alertQuestao(activity, "Registrar Ocorr\u00eancia",
                    "Existe encomendas para o mesmo endere\u00e7o, deseja dar a mesma a\u00e7\u00e3o para todas?",
                    new DelegateAlertAsyncResponse() {
                @Override
                public void sim() {
                    intent.putExtra("GUIDAgrupamento", encomenda.getGUIDAgrupamento());
                    activity.startActivity(intent);

                    closeDialog();
                }

                @Override
                public void nao() {
                    intent.putExtra("idEncomenda",encomenda.getIdEncomenda());
                    activity.startActivity(intent);
                    closeDialog();
                }

                @Override
                public void ok() {
                }
            });
        } else {
            intent.putExtra("idEncomenda",encomenda.getIdEncomenda());
            activity.startActivity(intent);
            closeDialog();
        }
    }

    /**
     * Opens Waze with a navigate request for the order's address, using request code 1. If no app
     * handles the URI, it opens the Waze store page and this dialog stays open.
     */
    private void clickWaze() {
        try {
            String enderecoDestinatario = obterEnderecoDestino(true);
            // The address goes into the URI lowercased and encoded, for example "rua a, 10" as
            // "rua%20a%2C%2010".
            String clickWaze = "waze://?q=" + Uri.encode(enderecoDestinatario) + "&z8&navigate=yes";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickWaze));

            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

            activity.startActivityForResult(intent, 1);
            // The dismiss only runs after startActivityForResult returns. When an
            // ActivityNotFoundException is thrown, control jumps to the catch and the dialog is
            // kept.
            closeDialog();

        } catch (ActivityNotFoundException ex) {
            ActivityUtil.abrirLojaWaze(activity);
        }
    }

    /**
     * The origin is taken from the static Usuario.Latitude and Usuario.Longitude, so with -23.5
     * and -46.6 the URL holds saddr=-23.5,-46.6. The destination is the encoded address from
     * obterEnderecoDestino(false).
     */
    private void clickGoogleMap() {
        try {
            String enderecoDestinatario = obterEnderecoDestino(false);
            String clickGoogle = "http://maps.google.com/maps?saddr=" + Usuario.Latitude + "," + Usuario.Longitude + "&daddr=" + Uri.encode(enderecoDestinatario);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickGoogle));

            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

            activity.startActivityForResult(intent, 1);
            closeDialog();

        } catch (ActivityNotFoundException ex) {
            ActivityUtil.abrirLojaWaze(activity);
        }
    }

    /**
     * The WhatsApp message receives only getEnderecoDestinatario, without the number, district or
     * city.
     */
    private void clickWhatsApp() {
        if (StringUtils.isNullOrEmpty(encomenda.getTelefoneDestinatario()))
            Toasty.warning(context, "Encomenda n\u00e3o cont\u00e9m n\u00famero de telefone", Toast.LENGTH_LONG).show();
        else
            Utilitario.enviarWhatsApp(activity, encomenda.getTelefoneDestinatario(), encomenda.getNomeDestinatario(),
                sessionManager.getNome(), encomenda.getNrPedido(), encomenda.getEnderecoDestinatario());
    }

    /**
     * An empty or null phone only shows a long warning toast. Otherwise Utilitario places the call
     * from the host activity.
     */
    private void clickTelefone() {
        if (StringUtils.isNullOrEmpty(encomenda.getTelefoneDestinatario()))
            Toasty.warning(context, "Encomenda n\u00e3o cont\u00e9m n\u00famero de telefone", Toast.LENGTH_LONG).show();
        else
            Utilitario.enviarTelefone(activity, encomenda.getTelefoneDestinatario());
    }

    /**
     * Checks for null before dismissing. The action handlers call this after starting their next
     * screen.
     */
    private void closeDialog() {
        if (_dialog != null) {
            _dialog.dismiss();
        }
    }

    private void closeDialogVoltar() {
        if (_dialog != null) {
            _dialog.dismiss();
        }
    }

    private void validarRaioDeDistancia() {
    }

    /**
     * Builds a lowercase address: street, then ", number" if the number is non-empty, then " -
     * district, city - UF". For example "Rua A", "10", "Centro", "Campinas" and "SP" give "rua a,
     * 10 - centro, campinas - sp".
     */
    private String obterEnderecoDestino(boolean isWaze) {
        String enderecoDestino = encomenda.getEnderecoDestinatario();

        if (encomenda.getNrEnderecoDestinatario() != null && !encomenda.getNrEnderecoDestinatario().isEmpty())
            enderecoDestino += ", " + encomenda.getNrEnderecoDestinatario();

        if (isWaze)
            enderecoDestino += " - " + encomenda.getBairroDestinatario() + ", " + encomenda.getCidadeDestinatario() + " - " + encomenda.getUFDestinatario();
        else
            enderecoDestino += " - " + encomenda.getBairroDestinatario() + ", " + encomenda.getCidadeDestinatario() + " - " + encomenda.getUFDestinatario();

        enderecoDestino = enderecoDestino.toLowerCase();

        return enderecoDestino;
    }

    /**
     * Maps the service id to the button label. COLETA gives "COLETAR", ENTREGA or ENTREGA_LOJA
     * give "ENTREGAR", and any other value, including an id with no enum match, gives "SEGUIR".
     */
    private String obterTipoServico(int idServio) {
        EnumTipoServico tipoServico = EnumTipoServico.getEnumTipoServico(idServio);

        if (EnumTipoServico.COLETA.equals(tipoServico))
            return "COLETAR";
        else if (EnumTipoServico.ENTREGA.equals(tipoServico) || EnumTipoServico.ENTREGA_LOJA.equals(tipoServico))
            return "ENTREGAR";

        return "SEGUIR";
    }

    /**
     * This runs only outside AGRUPADAS. The action layout starts out visible, and the navigation
     * layout keeps the visibility set by carregarConfiguracoes.
     */
    private void validarControleCaminhoDestinatario() {
        // An exception here is only logged with a null message, leaving the layouts as they were
        // when it was raised.
        try {
            layoutAcoes.setVisibility(View.VISIBLE);

            Configuracoes fgControlaCaminhoDestinatario = configuracoesBusiness.getConfiguracao("FgControlaCaminhoDestinatario");
            // Only an active FgControlaCaminhoDestinatario can hide the layouts, and it does so
            // while the order is not marked as on the way to the recipient. A missing or inactive
            // flag leaves both as set above.
            if (fgControlaCaminhoDestinatario != null && fgControlaCaminhoDestinatario.isAtivo()) {
                // In the true branch only the actions layout is set, and the navigation layout
                // keeps what carregarConfiguracoes decided.
                if (encomenda.isFgCaminhoDestinatario()) {
                    layoutAcoes.setVisibility(View.VISIBLE);
                } else {
                    layoutNavegacao.setVisibility(View.GONE);
                    layoutAcoes.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, ActivityDetalhesEncomenda.class.getSimpleName(),
                    "validarControleCaminhoDestinatario", null);
        }
    }
}
