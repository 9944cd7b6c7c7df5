/*
 * Runs the loading screen for one operational document. The screen shows the list's destination
 * and how many volumes are available. The user picks an action from a spinner and collects volumes
 * by typing or scanning a code, which is matched by AWB, NF-e key or, for shipper pickup lists, a
 * free code. It tracks read progress per encomenda. On send it persists the read volumes and opens
 * the delivery or occurrence screen, or advances the list's status. `volumesDisponiveis`,
 * `volumesLidos` and `valido` are shared by all handlers. `onDestroy` writes the spinner choice
 * and read volumes back into the list as JSON, and `onCreate` restores them on the next opening.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterAcoesLotacao;
import br.com.belrolia.baixamobile3r.adapter.AdapterVolumesLido;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.business.VolumeLidoBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.ComboAcoesLotacao;
import br.com.belrolia.baixamobile3r.class_auxiliar.TempLotacao;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.Volume;
import br.com.belrolia.baixamobile3r.class_dao.VolumeLido;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.enums.EnumStatus;
import br.com.belrolia.baixamobile3r.enums.EnumTipoLista;
import br.com.belrolia.baixamobile3r.util.Beep;
import br.com.belrolia.baixamobile3r.util.StringUtils;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ActivityLotacao extends AppCompatActivity {

    private Activity activity;
    private Context context;
    private TextView txtTitulo;
    private ImageView imgFechar;
    private TextView txtDestinatario;
    private TextView txtQtdeDisponivel;
    private TextView txtQtdeLidos;
    private Spinner spinnerAcao;
    private TextView txtAcaoErro;
    private EditText edtPesquisa;
    private ImageButton imgBarcode;
    private ConstraintLayout layoutLeitura;
    private Switch swtAdicionar;
    private Switch swtAvulso;

    private AdapterAcoesLotacao adapterAcao;
    /**
     * Set from the list's type; it chooses the search hint, the spinner actions, whether the
     * loose-volume switch shows, and whether free codes may be read at all.
     */
    private EnumTipoLista enumTipoLista;
    private RecyclerView recyclerViewLotacao;
    private Button btnEnviar;

    private List<Volume> volumesDisponiveis;
    /**
     * Holds two kinds of entries: ones matched to an available volume (`idEncomenda` set) and
     * loose ones (`idEncomenda` null, `codigoIndefinido` set). The removal, completeness and
     * auto-fill logic tells them apart by `idEncomenda`.
     */
    private List<VolumeLido> volumesLidos;

    private ListasBusiness listasBusiness;
    private VolumeLidoBusiness volumeLidoBusiness;
    private Lista lista;
    /**
     * Stays null unless the list carries saved JSON from an earlier session; it then seeds
     * `volumesLidos` and the spinner position.
     */
    private TempLotacao tempLotacao = null;
    private Gson gson;

    /**
     * Comes from the intent extra, or 0 when absent. It keys every business lookup and is
     * forwarded to the delivery and occurrence screens.
     */
    private Long idDocumentoOperacional;
    /**
     * Its key is stamped on every read entry this screen creates, whatever field the match was
     * found by.
     */
    private final EnumIdentificadorBusca enumIdentificadorBusca = EnumIdentificadorBusca.LISTA;
    /**
     * Is a field rather than a local so the dialog callbacks in the two validation methods can set
     * it. Each validation resets it to false first.
     */
    private boolean valido;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lotacao);

        activity = this;
        context = this;

        init();

        // Read after `init()` so the views exist before any data is shown.
        idDocumentoOperacional = getIntent().getLongExtra("idDocumentoOperacional", 0);

        listasBusiness = new ListasBusiness(context);
        lista = listasBusiness.getListaLotacao(idDocumentoOperacional);
        // A missing list shows an error whose OK closes the screen. The early return leaves
        // `volumeLidoBusiness`, `enumTipoLista` and `gson` unset, which is why `onDestroy` checks
        // `lista` first.
        if(lista == null) {
            new AlertDialogUtil().alertErro(activity, "Lotação", "Lista não encontrada ou indisponível para esta operação", new DelegateAlertAsyncResponse()
            {
                @Override
                public void ok() {
                    finish();
                }
                @Override
                public void nao(){}
                @Override
                public void sim(){}
            });
            return;
        }

        volumeLidoBusiness = new VolumeLidoBusiness(context);

        // Later code calls `equals` on this value and `getDescricao()` right away, so
        // `getEnumTipoLista` must map the list's type to a non-null constant.
        enumTipoLista = EnumTipoLista.getEnumTipoLista(lista.getTipoLista());
        txtTitulo.setText(enumTipoLista.getDescricao());
        txtDestinatario.setText(lista.getNomeDestino());

        gson = new Gson();
        // Saved state exists only if an earlier `onDestroy` stored it. Its read volumes are
        // reloaded into memory here, and the business cleanup call runs only in this case.
        if(lista.getDadosTemporario() != null) {
            tempLotacao = gson.fromJson(lista.getDadosTemporario(), TempLotacao.class);
            volumeLidoBusiness.deletarVolumesLidoAberturaTelaLotacao(idDocumentoOperacional);
        }

        // Must run before `carregarComboAcao`, which reads `volumesDisponiveis` to decide whether
        // the avulso switch is forced on.
        carregarQtdeItens();
        carregarComboAcao();
    }

    private void init(){
        txtTitulo = findViewById(R.id.txt_cabecalho_titulo);
        imgFechar = findViewById(R.id.img_cabecalho_fechar);
        txtDestinatario = findViewById(R.id.txt_lotacao_destino);
        txtQtdeDisponivel = findViewById(R.id.txt_lotacao_qtde_disponivel);
        txtQtdeLidos = findViewById(R.id.txt_lotacao_qtde_lidos);
        spinnerAcao = findViewById(R.id.lotacao_spinner_acao);
        txtAcaoErro = findViewById(R.id.lotacao_txt_acao_erro);
        layoutLeitura = findViewById(R.id.layout_lotacao_leitura);
        edtPesquisa = findViewById(R.id.edt_lotacao_leitura);
        imgBarcode = findViewById(R.id.imgBtn_lotacao_barcode);
        swtAdicionar = findViewById(R.id.swt_lotacao_switch);
        swtAvulso = findViewById(R.id.swt_lotacao_avulso);
        recyclerViewLotacao = findViewById(R.id.recycler_view_lotacao);
        btnEnviar = findViewById(R.id.btn_enviar_registro_lotacao);

        recyclerViewLotacao.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerViewLotacao.setLayoutManager(layoutManager);

        layoutLeitura.setVisibility(View.VISIBLE);

        imgFechar.setOnClickListener(v-> finish());

        imgBarcode.setOnClickListener(v-> leituraCodigoBarras());

        btnEnviar.setOnClickListener(v-> enviarRegistro());

        // The switch picks what a typed or scanned code does: checked means add, unchecked means
        // remove. The label and colour follow the state so the mode is visible.
        swtAdicionar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    swtAdicionar.setChecked(false);
                    swtAdicionar.setText("Remover");
                    swtAdicionar.setTextColor(Color.parseColor("#DF0101"));
                } else {
                    swtAdicionar.setChecked(true);
                    swtAdicionar.setText("Adicionar");
                    swtAdicionar.setTextColor(Color.parseColor("#088A4B"));
                }
            }
        });

        edtPesquisa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand slot in `getCompoundDrawables()`, which returns left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A release whose x lies within the icon's width of the field's right edge
                    // counts as a tap on the icon. Any other touch falls through to normal
                    // editing.
                    if(event.getRawX() >= (edtPesquisa.getRight() - edtPesquisa.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if(!swtAdicionar.isChecked()) {
                            removerVolume(null, false);
                        } else {
                            buscarVolume(null, false);
                        }
                        // Returning true consumes the release, so the tap on the icon does not
                        // also move the cursor.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * With `joining` false the code comes from the text field and `pesquisa` is ignored; with
     * `joining` true it is the scanned value. The first read entry matching by AWB, NF-e key or
     * free code is removed.
     */
    private void removerVolume(String pesquisa, boolean joining){
        boolean avulso = true;

        if(!joining) {
            // The `equals("")` test compares an `Editable` with a `String`, so the length check is
            // what rejects an empty field here.
            if(edtPesquisa.getText().equals("") || edtPesquisa.getText().length() == 0) {
                Toasty.warning(context, "Nenhuma informação para pesquisa", Toast.LENGTH_LONG).show();
                return;
            }
            pesquisa = edtPesquisa.getText().toString();
        }

        if(StringUtils.isNullOrEmpty(pesquisa)) {
            Toasty.warning(context, "Nenhum volume informado", Toast.LENGTH_LONG).show();
        } else {
            // Only the first match is removed. For a DANFE read that added one entry per volume,
            // each removal takes out one entry, so the same key must be entered repeatedly to
            // clear them all.
            Integer index = obterPosicaoVolumeLido(pesquisa);
            if(index != null) {
                VolumeLido volumeDeletar = volumesLidos.get(index);
                avulso = volumeDeletar.getIdEncomenda() != null ? false : true;
                volumesLidos.remove(volumeDeletar);
                playSound(false);
                edtPesquisa.setText("");
                todosVolumesLidos(avulso);
            } else {
                // An unmatched code only beeps an error; the field keeps its text so the user can
                // correct it.
                playSound(true);
            }
        }
    }

    /**
     * Tries the AWB, then the NF-e key, then the free code of each entry in list order, and
     * returns the first index that matches. It returns null for empty input or no match, which the
     * callers use as "not yet read".
     */
    private Integer obterPosicaoVolumeLido(String pesquisa) {
        if(!StringUtils.isNullOrEmpty(pesquisa)) {
            if(volumesLidos.size() > 0){
                for(int i = 0; i < volumesLidos.size(); i++) {
                    VolumeLido volumeLido = volumesLidos.get(i);
                    if(volumeLido.getAWB() != null && volumeLido.getAWB().equals(pesquisa)) {
                        return i;
                    } else if(volumeLido.getChaveNfe() != null && volumeLido.getChaveNfe().equals(pesquisa)) {
                        return i;
                    } else if(volumeLido.getCodigoIndefinido()!= null && volumeLido.getCodigoIndefinido().equals(pesquisa)) {
                        return i;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks up an entry by its local `_idVolumeLido`, returning its index or null when no entry
     * has that id.
     */
    private Integer obterPosicaoVolumeLidoId(int id) {
        if(volumesLidos.size() > 0){
            for(int i = 0; i < volumesLidos.size(); i++) {
                if(volumesLidos.get(i).get_idVolumeLido() == id)
                    return i;
            }
        }
        return null;
    }

    /**
     * Loads the available volumes and rebuilds `volumesLidos` from saved state, then refreshes
     * both counters and the list view.
     */
    private void carregarQtdeItens(){

        volumesDisponiveis = listasBusiness.getVolumesDisponiveisLista(idDocumentoOperacional);
        if(tempLotacao != null && tempLotacao.getVolumesLidos() != null) {
            if(tempLotacao.getVolumesLidos() != null && tempLotacao.getVolumesLidos().size() > 0) {
                // Entries inserted automatically by a validation that did not read volumes are
                // dropped here. This way an abandoned auto-fill does not come back as if the user
                // had read those volumes.
                volumesLidos = tempLotacao.getVolumesLidos().stream().filter(x -> x != null && !x.getInseridoAutomaticamente()).collect(Collectors.toList());
            } else {
                volumesLidos = new ArrayList<VolumeLido>();
            }
        } else {
            volumesLidos = new ArrayList<VolumeLido>();
        }

        // A null available list shows 0 here, and shipper pickup lists then overwrite that with
        // "N/A" below.
        txtQtdeDisponivel.setText(volumesDisponiveis != null ? String.valueOf(volumesDisponiveis.size()) : "0");
        txtQtdeLidos.setText(volumesLidos != null ? String.valueOf(volumesLidos.size()) : "0");

        if(volumesDisponiveis != null)
            for(Volume v : volumesDisponiveis)
                Log.println(Log.ERROR, v.getIdEncomenda() + "", "awb: " + v.getAWB() + "Codigo Volume " + v.getVolume() + " danfe: " + v.getChaveNfe());

        if(volumesDisponiveis == null && enumTipoLista.equals(EnumTipoLista.LISTA_COLETA_EMBARCADOR))
            txtQtdeDisponivel.setText("N/A");

        atualizarLista();
    }

    /**
     * Rebuilds the spinner from scratch, always starting with the placeholder id 0 that
     * `enviarRegistro` rejects. It is called again after a status change so the next status is
     * offered.
     */
    private void carregarComboAcao(){
        List<ComboAcoesLotacao> comboAcoesLotacao = new ArrayList<ComboAcoesLotacao>();
        comboAcoesLotacao.add(new ComboAcoesLotacao(0, "O que deseja fazer", false, false,false));

        txtAcaoErro.setVisibility(View.GONE);

        if(enumTipoLista.equals(EnumTipoLista.LISTA_VIAGEM)) {
            edtPesquisa.setHint("Informe a Danfe ou AWB");
            // Reloads the list instead of using the `lista` field, so the status used is the
            // current stored one. This matters when the method runs again after
            // `registrarProximoStatusLotacao`.
            Lista listaAux = listasBusiness.getListaLotacao(idDocumentoOperacional);
            EnumStatus enumStatus = EnumStatus.proximoStatusEnvioFluxoLotacao(EnumStatus.getByKey(listaAux.getIdStatus()));
            // Id 1 is the only action `enviarRegistro` handles by advancing the status. Its label
            // shows the status that sending will set.
            comboAcoesLotacao.add(new ComboAcoesLotacao(1, "Informar "+enumStatus.getValue(), false, enumStatus.isExigeComprovante(), false));
            if(enumStatus.isPermiteOcorrencia())
                comboAcoesLotacao.add(new ComboAcoesLotacao(2, "Informar Ocorrência", true, false, false));

        } else if(enumTipoLista.equals(EnumTipoLista.LISTA_DEVOLUCAO)) {
            edtPesquisa.setHint("Informe a Danfe ou AWB");
            comboAcoesLotacao.add(new ComboAcoesLotacao(3, "Devolução Total", false, true, false));
            comboAcoesLotacao.add(new ComboAcoesLotacao(4, "Ocorrência Parcial", true, false, true));
            comboAcoesLotacao.add(new ComboAcoesLotacao(5, "Ocorrência Total", true, false, false));

        } else if(enumTipoLista.equals(EnumTipoLista.LISTA_COLETA_EMBARCADOR)) {
            edtPesquisa.setHint("Informe o volume");
            comboAcoesLotacao.add(new ComboAcoesLotacao(6, "Iniciar leitura dos volumes", false, true, true));
            comboAcoesLotacao.add(new ComboAcoesLotacao(7, "Ocorrência", true, false, false));
            comboAcoesLotacao.add(new ComboAcoesLotacao(8, "Finalizar sem leitura dos volumes", false, true, false));
        }

        adapterAcao = new AdapterAcoesLotacao(context, android.R.layout.simple_spinner_item, comboAcoesLotacao);
        adapterAcao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAcao.setAdapter(adapterAcao);

        spinnerAcao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                txtAcaoErro.setVisibility(View.GONE);

                spinnerAcaoClick();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Restores the saved spinner position. The listener is already attached, so this also runs
        // `spinnerAcaoClick` for the restored action. Travel lists never restore, because their
        // actions depend on the current status.
        if(tempLotacao != null && !enumTipoLista.equals(EnumTipoLista.LISTA_VIAGEM)) spinnerAcao.setSelection(tempLotacao.getComboAcao());

        if(enumTipoLista.equals(EnumTipoLista.LISTA_COLETA_EMBARCADOR)){
            swtAvulso.setVisibility(View.VISIBLE);

            // With no available volumes only free codes can match, so avulso is forced on and
            // locked. Otherwise the user decides.
            if(volumesDisponiveis == null || volumesDisponiveis != null && volumesDisponiveis.size() == 0){
                swtAvulso.setChecked(true);
                swtAvulso.setEnabled(false);
            }
        } else {
            swtAvulso.setVisibility(View.GONE);
        }
    }

    /**
     * Choosing an action that does not read volumes hides the reading area and runs the delivery
     * or occurrence validation at once, without waiting for the send button.
     */
    private void spinnerAcaoClick() {
        ComboAcoesLotacao comboAcao = (ComboAcoesLotacao) spinnerAcao.getSelectedItem();

        if(comboAcao.isLerVolumes()) {
            layoutLeitura.setVisibility(View.VISIBLE);
            recyclerViewLotacao.setVisibility(View.VISIBLE);
        } else {
            layoutLeitura.setVisibility(View.GONE);
            recyclerViewLotacao.setVisibility(View.GONE);
            if(comboAcao.isEntrega())
                validarAcaoEntrega();
            else if(comboAcao.isOcorrencia()) {
                validarAcaoOcorrencia();
            }
        }
    }

    /**
     * The checks run in order: placeholder, then a reading action with no reads, then delivery,
     * then occurrence, and finally a status change on travel lists. The status change is reached
     * only for an item that is neither delivery nor occurrence.
     */
    private void enviarRegistro(){
        ComboAcoesLotacao comboAcao = (ComboAcoesLotacao) spinnerAcao.getSelectedItem();

        if(comboAcao.getId() == 0){
            txtAcaoErro.setVisibility(View.VISIBLE);
            return;
        }

        // The dialog's OK does nothing, so the user stays on the screen to read volumes.
        if(comboAcao.isLerVolumes() && volumesLidos.isEmpty()) {
            new AlertDialogUtil().alertErro(activity, "Volumes", "Nenhum volume informado para ação "+comboAcao.getDescricao(), new DelegateAlertAsyncResponse()
            {
                @Override
                public void ok() {
                }
                @Override
                public void nao(){}
                @Override
                public void sim(){}
            });
        } else if(comboAcao.isEntrega()) {
            //envia entrega volumes e chama tela para a entrega finalizada.
            validarAcaoEntrega();
        } else if(comboAcao.isOcorrencia()) {
            validarAcaoOcorrencia();
        } else if(enumTipoLista.equals(EnumTipoLista.LISTA_VIAGEM) && comboAcao.getId() == 1) {
            NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(context);
            Lista listaAux = listasBusiness.getListaLotacao(idDocumentoOperacional);
            EnumStatus enumStatus = EnumStatus.proximoStatusEnvioFluxoLotacao(EnumStatus.getByKey(listaAux.getIdStatus()));

            // Stores the next status and tells the main screen to refresh through a local
            // broadcast. The spinner is then rebuilt, so a repeat send advances the status one
            // more step.
            notificacaoBaixaBusiness.registrarProximoStatusLotacao(idDocumentoOperacional, enumStatus);
            Toasty.success(context, "Status alterado para "+enumStatus.getValue(), Toast.LENGTH_LONG).show();

            Intent it = new Intent("reflesh_principal");
            LocalBroadcastManager.getInstance(context).sendBroadcast(it);

            carregarComboAcao();
        }
    }

    /**
     * For reading actions it needs at least one complete encomenda. If some are incomplete it asks
     * first, and if none are complete it blocks. For other actions it replaces the matched entries
     * with one complete, auto-inserted entry per available volume, keeping loose ones. On success
     * it persists every entry and opens the delivery screen.
     */
    private void validarAcaoEntrega(){
        valido = false;
        boolean isLerVolumes = ((ComboAcoesLotacao)spinnerAcao.getSelectedItem()).isLerVolumes();

        if(isLerVolumes) {
            // Example: three entries, two complete and one incomplete, pass this test and then the
            // one below, so the question dialog opens.
            if(volumesLidos.stream().filter(x -> x != null && x.isCompletamenteLido()).collect(Collectors.toList()).size() > 0) {
                if(volumesLidos.stream().filter(x -> x != null && !x.isCompletamenteLido()).collect(Collectors.toList()).size() > 0) {
                    // The dialog returns at once, leaving `valido` false, so the code after this
                    // branch does nothing. Saving and navigation happen only in `sim()`.
                    new AlertDialogUtil().alertQuestao(activity, "Volumes", "Os volumes incompletos não serão enviados, Deseja continuar?", new DelegateAlertAsyncResponse()
                    {
                        @Override
                        public void sim() {
                            valido = true;
                            // The answer comes after the checks below have run, so it goes on from here.
                            volumesLidos.forEach(volumeLidoBusiness::criarVolume);
                            clickEntregar();
                            finish();
                        }
                        @Override
                        public void nao() {
                            valido = false;
                        }
                        @Override
                        public void ok(){}
                    });
                } else {
                    valido = true;
                }
            } else {
                // No entry is complete (for example every encomenda shows "1 de 2"), so nothing is
                // sent and the screen stays open.
                new AlertDialogUtil().alertErro(activity, "Volumes", "Não foi encontrado encomendas com todos os volumes lidos.", null);
                valido = false;
            }
        } else if(volumesDisponiveis != null) {
                // Matched entries the user read are removed first so each available volume appears
                // once, and the loop then re-adds every available volume. Loose entries
                // (`idEncomenda` null) survive.
                volumesLidos.removeIf(x -> x != null && x.getIdEncomenda() != null);
                for(Volume v : volumesDisponiveis) {
                    VolumeLido volumesLido = new VolumeLido();
                    volumesLido.setIdEncomenda(v.getIdEncomenda());
                    volumesLido.setIdDocumentoOperacional(idDocumentoOperacional);
                    volumesLido.setTipoIdentificadorBusca(enumIdentificadorBusca.getKey());
                    volumesLido.setChaveNfe(v.getChaveNfe());
                    volumesLido.setAWB(v.getAWB());
                    // A volume number of 0 or less gives a null volume code rather than "0".
                    volumesLido.setCodigoVolume(v.getVolume() > 0 ? String.valueOf(v.getVolume()) : null);
                    volumesLido.setCompletamenteLido(true);
                    // This flag lets `carregarQtdeItens` drop these entries if the state is
                    // restored later.
                    volumesLido.setInseridoAutomaticamente(true);
                    volumesLidos.add(volumesLido);
                }
            valido = true;
        } else {
            valido = true;
        }

        // Runs only on paths that set `valido` synchronously; the question-dialog path persists
        // from its own callback.
        if(volumesLidos != null && volumesLidos.size() > 0 && valido) {
            for(VolumeLido volumeLido : volumesLidos) {
                volumeLidoBusiness.criarVolume(volumeLido);
            }
        }
        if(valido) {
            clickEntregar();
            finish();
        }
    }

    /**
     * Follows the same rules as `validarAcaoEntrega` step for step, but its success path opens the
     * occurrence screen instead.
     */
    private void validarAcaoOcorrencia(){
        valido = false;
        boolean isLerVolumes = ((ComboAcoesLotacao)spinnerAcao.getSelectedItem()).isLerVolumes();

        if(isLerVolumes) {
            if(volumesLidos.stream().filter(x -> x != null && x.isCompletamenteLido()).collect(Collectors.toList()).size() > 0) {
                if (volumesLidos.stream().filter(x -> x != null && !x.isCompletamenteLido()).collect(Collectors.toList()).size() > 0) {
                    // As in the delivery path, the dialog is asynchronous: persisting and
                    // navigation happen in `sim()`, and `valido` is still false when the code
                    // below runs.
                    new AlertDialogUtil().alertQuestao(activity, "Volumes", "Os volumes incompletos não serão enviados, Deseja continuar?", new DelegateAlertAsyncResponse()
                    {
                        @Override
                        public void sim() {
                            valido = true;
                            // The answer comes after the checks below have run, so it goes on from here.
                            volumesLidos.forEach(volumeLidoBusiness::criarVolume);
                            clickOcorrencia();
                            finish();
                        }
                        @Override
                        public void nao() {
                            valido = false;
                        }
                        @Override
                        public void ok(){}
                    });
                } else {
                    valido = true;
                }
            } else {
                new AlertDialogUtil().alertErro(activity, "Volumes", "Nenhuma encomenda lida com todos os volumes.", null);
                valido = false;
            }
        } else if(volumesDisponiveis != null) {
            // Removes the user's matched reads before adding one auto-inserted, complete entry per
            // available volume, so no volume is counted twice.
            volumesLidos.removeIf(x -> x != null && x.getIdEncomenda() != null);
            for(Volume v : volumesDisponiveis) {
                VolumeLido volumesLido = new VolumeLido();
                volumesLido.setIdEncomenda(v.getIdEncomenda());
                volumesLido.setIdDocumentoOperacional(idDocumentoOperacional);
                volumesLido.setTipoIdentificadorBusca(enumIdentificadorBusca.getKey());
                volumesLido.setChaveNfe(v.getChaveNfe());
                volumesLido.setAWB(v.getAWB());
                volumesLido.setCodigoVolume(v.getVolume() > 0 ? String.valueOf(v.getVolume()) : null);
                volumesLido.setCompletamenteLido(true);
                volumesLido.setInseridoAutomaticamente(true);
                volumesLidos.add(volumesLido);
            }
            valido = true;
        } else {
            valido = true;
        }

        if(volumesLidos != null && volumesLidos.size() > 0 && valido) {
            for(VolumeLido volumeLido : volumesLidos) {
                volumeLidoBusiness.criarVolume(volumeLido);
            }
        }
        if(valido) {
            clickOcorrencia();
            finish();
        }
    }

    /**
     * The next screen gets the same document id. This screen is finished here, and the caller also
     * calls `finish()`.
     */
    private void clickEntregar() {
        Intent intent = new Intent(activity, ActivityEntrega.class);
        intent.putExtra("idDocumentoOperacional", idDocumentoOperacional);
        activity.startActivity(intent);
        activity.finish();
    }

    private void clickOcorrencia() {
        Intent intent = new Intent(activity, ActivityOcorrencia.class);
        intent.putExtra("idDocumentoOperacional", idDocumentoOperacional);
        activity.startActivity(intent);
        activity.finish();
    }

    //abrir scanner para leitura do código de barras
    private void leituraCodigoBarras(){
        IntentIntegrator scanIntegrator = new IntentIntegrator(activity);
        scanIntegrator.initiateScan();
    }

    /**
     * Adds a read entry for a volume whose AWB equals the code and returns true whenever any
     * available volume carries that AWB, even if nothing new was added.
     */
    private boolean lerVolumePorAwb(String pesquisa){
        List<Volume> volumesAux = new ArrayList<Volume>();
        boolean ret = false;

        if(volumesDisponiveis != null && volumesDisponiveis.size() != 0){
            volumesAux = volumesDisponiveis.stream().filter(x -> x!= null && x.getAWB()!= null && x.getAWB().equals(pesquisa)).collect(Collectors.toList());

            if(!volumesAux.isEmpty()) {
                for(Volume vAux : volumesAux){
                    for(Volume v : volumesDisponiveis){
                            // The inner loop finds each matched volume again in the full list by
                            // `_id`. With unique ids this pairs each match with itself.
                            if(v.get_id() == vAux.get_id()){
                                ret = true;
                                // Once one entry carries this AWB, this lookup finds it. So each
                                // call adds at most one entry, and a repeat scan of the same AWB
                                // adds none but still reports success.
                                if(obterPosicaoVolumeLido(pesquisa) != null)
                                    continue;
                                VolumeLido volumeLido = new VolumeLido();
                                volumeLido.setIdEncomenda(v.getIdEncomenda());
                                volumeLido.setIdDocumentoOperacional(idDocumentoOperacional);
                                volumeLido.setTipoIdentificadorBusca(enumIdentificadorBusca.getKey());
                                volumeLido.setChaveNfe(v.getChaveNfe());
                                volumeLido.setAWB(v.getAWB());
                                volumeLido.setInseridoAutomaticamente(false);
                                volumeLido.setCodigoVolume(v.getVolume() > 0 ? String.valueOf(v.getVolume()) : null);
                                volumesLidos.add(volumeLido);
                            }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Unlike the AWB path, one NF-e key match adds an entry for every available volume with that
     * key in a single call. Example: a DANFE covering three volumes adds three entries, which
     * makes that encomenda "3 de 3" at once.
     */
    private boolean lerVolumePorChaveDanfe(String pesquisa){
        List<Volume> volumesAux = new ArrayList<Volume>();
        boolean ret = false;

        if(volumesDisponiveis != null && volumesDisponiveis.size() != 0){
            volumesAux = volumesDisponiveis.stream().filter(x -> x!= null && x.getChaveNfe()!= null && x.getChaveNfe().equals(pesquisa)).collect(Collectors.toList());

            if(!volumesAux.isEmpty()) {
                // If any entry already matches the key, nothing is added, but the method still
                // returns true, so a repeat scan beeps success.
                if(obterPosicaoVolumeLido(pesquisa) == null)
                    for(Volume v : volumesAux) {
                        VolumeLido volumeLido = new VolumeLido();
                        volumeLido.setIdEncomenda(v.getIdEncomenda());
                        volumeLido.setIdDocumentoOperacional(idDocumentoOperacional);
                        volumeLido.setTipoIdentificadorBusca(enumIdentificadorBusca.getKey());
                        volumeLido.setChaveNfe(v.getChaveNfe());
                        volumeLido.setAWB(v.getAWB());
                        volumeLido.setInseridoAutomaticamente(false);
                        volumeLido.setCodigoVolume(v.getVolume() > 0 ? String.valueOf(v.getVolume()) : null);
                        volumesLidos.add(volumeLido);
                    }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Accepts any non-empty code as a loose volume, but only on shipper pickup lists with the
     * avulso switch on. That gating is what separates an unknown code from an error beep.
     */
    private boolean lerVolumePorCodigoIndefinido(String pesquisa){
        if(!enumTipoLista.equals(EnumTipoLista.LISTA_COLETA_EMBARCADOR)) return false;
        if(StringUtils.isNullOrEmpty(pesquisa)) return false;
        if(!swtAvulso.isChecked()) return false;

        if(obterPosicaoVolumeLido(pesquisa) == null) {
            VolumeLido volumesLido = new VolumeLido();
            volumesLido.setIdDocumentoOperacional(idDocumentoOperacional);
            volumesLido.setTipoIdentificadorBusca(enumIdentificadorBusca.getKey());
            volumesLido.setCodigoIndefinido(pesquisa);
            volumesLido.setVolumesLidosDeAte("1 de 1");
            volumesLido.setCompletamenteLido(true);
            volumesLido.setInseridoAutomaticamente(false);
            volumesLidos.add(volumesLido);
        }
        return true;
    }

    /**
     * The lookups run in a fixed order (AWB, then NF-e key, then free code), and the first that
     * returns true stops the chain. So a code matching an available volume is never stored as
     * loose.
     */
    private void buscarVolume(String pesquisa, boolean joining){
        boolean ret = false;
        boolean isLidoVolumeIndefinido = false;

        if(!joining) {
            if (edtPesquisa.getText().equals("") || edtPesquisa.getText().length() == 0) {
                Toasty.warning(context, "Nenhuma informação para pesquisa", Toast.LENGTH_LONG).show();
                return;
            }
            pesquisa = edtPesquisa.getText().toString();
        }

        ret = lerVolumePorAwb(pesquisa);
        if(!ret){
            ret = lerVolumePorChaveDanfe(pesquisa);
        }
        if(!ret) {
            ret = lerVolumePorCodigoIndefinido(pesquisa);
            isLidoVolumeIndefinido = ret;
        }

        if(ret){
            playSound(false);
            edtPesquisa.setText("");
        } else {
            playSound(true);
        }

        // After a scan the scanner reopens until every volume counts as read. A loose read, a null
        // available list or a cancelled scan ends this loop.
        boolean todosVolumeLido = todosVolumesLidos(isLidoVolumeIndefinido);
        if(joining && !todosVolumeLido) {
            abrirScanner();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanningResult != null) {
            //we have a result
            String scanContent = scanningResult.getContents();

            // A cancelled scan gives null content, so nothing is added or removed and the scan
            // loop stops.
            if(scanContent != null && !"".equals(scanContent)){

                if(!swtAdicionar.isChecked()) {
                    removerVolume(scanContent, true);
                } else {
                    buscarVolume(scanContent, true);
                }
            }
        }
        else{
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Refreshes the read counter, then for each encomenda writes "read of available" and the
     * complete flag on its read entries. It returns whether the number of matched entries reaches
     * the number of available volumes. When the last read was loose, or there is no available
     * list, it skips all that and returns true.
     */
    private boolean todosVolumesLidos(boolean lidoVolumeIndefinido) {
        txtQtdeLidos.setText(volumesLidos != null ? String.valueOf(volumesLidos.size()) : "0");
        boolean todos = true;

        if(volumesDisponiveis != null && !lidoVolumeIndefinido) {
            // The "all read" result counts the read entries that belong to an encomenda against all
            // available volumes.
            long volumesLidosSize = volumesLidos.stream().filter(x -> x != null && x.getIdEncomenda() != null).count();

            for(Volume disponivel : volumesDisponiveis) {
                Long idEncomenda = disponivel.getIdEncomenda();
                if(idEncomenda != null) {

                    // Counts the available volumes of this encomenda. An encomenda with k volumes
                    // is visited k times by the outer loop, and each pass writes the same values.
                    List<Volume> volumesDisponiveisAux = volumesDisponiveis.stream()
                            .filter(x -> x != null && x.getIdEncomenda() == idEncomenda.longValue())
                            .collect(Collectors.toList());


                    List<VolumeLido> volumesLidosAux = null;
                    if(volumesLidos != null && volumesLidos.size() > 0) {
                        volumesLidosAux = volumesLidos.stream()
                                .filter(x -> x != null && x.getIdEncomenda() != null && x.getIdEncomenda().equals(idEncomenda))
                                .collect(Collectors.toList());
                    }

                    int volumesLidosAuxSize = 0;
                    if(volumesLidosAux != null) {
                        volumesLidosAuxSize =  volumesLidosAux.size();
                    }

                    int volumesDisponiveisAuxSize = volumesDisponiveisAux.size();

                    if(volumesLidos != null && volumesLidos.size() > 0) {
                        for(VolumeLido vl : volumesLidos){
                            if(vl.getIdEncomenda() != null && vl.getIdEncomenda().equals(idEncomenda)) {
                                // Example: encomenda 10 has 3 available volumes and 2 read
                                // entries, so both entries get "2 de 3" and are marked incomplete.
                                // A third read makes them "3 de 3" and complete.
                                vl.setVolumesLidosDeAte(String.valueOf(volumesLidosAuxSize + " de " + volumesDisponiveisAuxSize));
                                vl.setCompletamenteLido(volumesLidosAuxSize == volumesDisponiveisAuxSize);
                            }
                        }
                    }
                }
            }

            // Example: 5 available volumes and 5 matched entries give true; 4 entries give false.
            // Loose entries do not count toward the total.
            todos = volumesLidosSize < volumesDisponiveis.size() ? false : true;
        }
        atualizarLista();

        return todos;
    }

    private void playSound(boolean isError) {
        if(isError)
            Beep.erro(context);
        else
            Beep.sucesso(context);
    }

    private void abrirScanner(){
        IntentIntegrator integrator = new IntentIntegrator(this);

        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);

        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    /**
     * A new adapter is built over the same `volumesLidos` list on every call; this is how each
     * change reaches the screen.
     */
    private void atualizarLista(){
        if(volumesLidos != null) {
            AdapterVolumesLido adapterVolumesLido = new AdapterVolumesLido(activity, volumesLidos);
            recyclerViewLotacao.setAdapter(adapterVolumesLido);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Without a list there is no screen state to keep.
        if (lista == null) {
            super.onDestroy();
            return;
        }
        TempLotacao t = new TempLotacao();

        // Only a reading action's position is saved. A non-reading action would run its validation
        // immediately when restored through `setSelection` on the next opening.
        if(((ComboAcoesLotacao)spinnerAcao.getSelectedItem()).isLerVolumes())
            t.setComboAcao(spinnerAcao.getSelectedItemPosition());
        else
            t.setComboAcao(0);

        // Auto-inserted entries are saved too, but `carregarQtdeItens` filters them out when the
        // state is loaded.
        t.setVolumesLidos(volumesLidos);

        // The list is re-read by id before saving, so the JSON is written onto the stored record,
        // including any status changed while the screen was open.
        Lista listaAux = listasBusiness.getLista(lista.getIdDocumentoOperacional());
        listaAux.setDadosTemporario(gson.toJson(t));

        listasBusiness.atualizarLista(listaAux);

        super.onDestroy();
    }
}
