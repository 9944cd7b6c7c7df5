/*
 * Runs the shipper-return screen for the encomenda that the started trip status marks as current.
 * It loads or creates a Devolucao record for that encomenda's operational document, lets the user
 * pick a return type and, for partial returns, build a list of volumes that will not be returned
 * by typing or scanning codes, then forwards to the delivery or occurrence screen. Each change to
 * the type, the occurrence type or the volume list is written back through
 * DevolucaoBusiness.atualizar. atualizarPosicaoTela then redraws the counters, the visibility of
 * the volume widgets and the list from the Devolucao object. onCreate must run findViewAll before
 * iniciarDevolucao, and iniciarDevolucao before createComboOcorrencias, because each later step
 * reads fields the earlier one fills.
 */
package br.com.belrolia.baixamobile3r.devolucao_embarcador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomenda;
import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomendaBusiness;
import br.com.belrolia.baixamobile3r.entrega.EntregaActivity;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.ocorrencia.OcorrenciaActivity;
import br.com.belrolia.baixamobile3r.status.Status;
import br.com.belrolia.baixamobile3r.status.StatusBusiness;
import br.com.belrolia.baixamobile3r.tipo_ocorrencia.TipoOcorrencia;
import br.com.belrolia.baixamobile3r.tipo_ocorrencia.TipoOcorrenciaAdapter;
import br.com.belrolia.baixamobile3r.tipo_ocorrencia.TipoOcorrenciaBusiness;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.Beep;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DevolucaoActivity extends AppCompatActivity {

    private Context mContext;
    private Activity mActivity;
    private TextView devolucaoEmbarcadorNome;
    private Spinner devolucaoTipo;
    private EditText devolucaoVolume;
    private ImageButton devolucaoBotaoLeitura;
    private TextView devolucaoQtdeCarregado;
    private TextView devolucaoQtdeOcorrencia;
    private TextView devolucaoQtdeDevolvido;
    private ListView devolucaoListView;
    private FloatingActionButton devolucaoEnviar;

    private DevolucaoBusiness devolucaoBusiness;
    private LinearLayout devolucaoLayoutVolumes;
    private LinearLayout devolucaoLayoutVolumes2;
    private LinearLayout devolucaoLayoutVolumes3;
    private TipoDevolucaoAdapter tipoDevolucaoAdapter;
    /**
     * Persisted return state for the current document; its tipoDevolucao is 1, 2 or 3, matching
     * the type spinner position plus one, and its volumesOcorrecia list holds the volumes that
     * will not be returned.
     */
    private Devolucao devolucao;
    /**
     * Every volume of the document, searched by findVolumeEncomenda; it is non-empty once
     * iniciarDevolucao gets past its checks.
     */
    private List<VolumeEncomenda> volumesEncomenda;
    /**
     * Checked means add mode (scanned volumes join the list), unchecked means remove mode;
     * preencherLista branches on this state.
     */
    private Switch devolucaoSwitchRemoverLista;
    private Spinner ocorrenciaTipoOcorrencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devolucao);

        this.mActivity = this;
        this.mContext = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ActivityUtil.toolbar(toolbar, "Devolução Embarcador", this);
        ActivityUtil.actionBarColor(this);

        // The business object must exist before iniciarDevolucao and the spinner listeners persist
        // through it.
        this.devolucaoBusiness = new DevolucaoBusiness(this.mContext);
        this.findViewAll();
        this.createComboTipo();
        this.iniciarDevolucao();
        this.createComboOcorrencias();

        this.devolucaoBotaoLeitura.setOnClickListener(view -> {
            this.leituraCodigoBarras();
        });

        this.devolucaoEnviar.setOnClickListener(view -> {
            this.enviarDevolucao();
        });

        // Only relabels the switch to match its state: unchecked shows a red "Remover", checked
        // shows a green "Adicionar"; the setChecked calls repeat the state the switch already has.
        this.devolucaoSwitchRemoverLista.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked == false) {
                    devolucaoSwitchRemoverLista.setChecked(false);
                    devolucaoSwitchRemoverLista.setText("Remover");
                    devolucaoSwitchRemoverLista.setTextColor(Color.parseColor("#DF0101"));//Vermelho
                } else {
                    devolucaoSwitchRemoverLista.setChecked(true);
                    devolucaoSwitchRemoverLista.setText("Adicionar");
                    devolucaoSwitchRemoverLista.setTextColor(Color.parseColor("#088A4B"));//Verde
                }
            }
        });

        // A tap released over the field's right compound drawable looks up the typed code; index 2
        // of getCompoundDrawables is the right drawable, so the layout must give the field one.
        // For example, with a right edge at 1000 and an icon 64 wide, releases at raw X 936 or
        // more trigger the lookup and consume the event, while other touches fall through to
        // normal text editing.
        this.devolucaoVolume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (devolucaoVolume.getRight() - devolucaoVolume.getCompoundDrawables()[2].getBounds().width())) {
                        buscarCodigoBarras();
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Opens the next screen for the current return type and closes this one, so Back does not land
     * here again. The encomenda is fetched using the Devolucao's document id as the encomenda id.
     */
    private void enviarDevolucao(){

        Long idEncomenda = this.devolucao.getIdDocumentoOperacional();
        Encomenda encomenda = new EncomendaBusiness(this.mContext).buscarEncomendaIdEncomenda(idEncomenda);

        switch (this.devolucao.getTipoDevolucao()){
            //Devolução Total
            case 1:
                this.abrirTelaEntrega(encomenda);
                this.finish();
                break;
            //Devolução Ocorrência
            case 2:
                this.abrirTelaOcorrencias(encomenda);
                this.finish();
                break;
            //Devolução Parcial
            case 3:
                // A partial return needs at least one volume marked as not returned; with an empty
                // list the user stays here and sees a toast.
                if(this.devolucao.getVolumesOcorrecia().size() > 0) {
                    abrirTelaEntrega(encomenda);
                    this.finish();
                }else{
                    Toast.makeText(this.mContext, "Volumes que não serão devolvidos não foram informados", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Typed codes pass leitura false, so the scanner is not reopened afterwards.
     */
    private void buscarCodigoBarras() {
        String codigo = this.devolucaoVolume.getText().toString();
        this.preencherLista(codigo, false);
    }

    /**
     * Starts the ZXing scanner; its result comes back through onActivityResult.
     */
    private void leituraCodigoBarras() {

        //Inicia a leitura do código
        IntentIntegrator intentIntegrator = new IntentIntegrator(this.mActivity);
        intentIntegrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult yields null for results that did not come from the scanner, and
        // those go to the superclass. A cancelled or empty scan is ignored, which ends a run of
        // repeated scans.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            String contents = scanResult.getContents();
            if (contents != null && !"".equals(contents)) {
                // leitura true makes preencherLista reopen the scanner after a found volume, so
                // the user can scan volume after volume.
                preencherLista(contents, true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Binds every widget; the three volume layouts start hidden and the switch starts in add mode
     * with the same label and colour its listener would set.
     */
    private void findViewAll() {

        this.devolucaoEmbarcadorNome = (TextView) findViewById(R.id.devolucao_embarcador_nome);
        this.devolucaoTipo = (Spinner) findViewById(R.id.devolucao_tipo);
        this.devolucaoVolume = (EditText) findViewById(R.id.devolucao_volume);
        this.devolucaoBotaoLeitura = (ImageButton) findViewById(R.id.devolucao_botao_leitura);
        this.devolucaoQtdeCarregado = (TextView) findViewById(R.id.devolucao_qtde_carregado);
        this.devolucaoQtdeOcorrencia = (TextView) findViewById(R.id.devolucao_qtde_ocorrencia);
        this.devolucaoQtdeDevolvido = (TextView) findViewById(R.id.devolucao_qtde_devolvido);
        this.devolucaoListView = (ListView) findViewById(R.id.devolucao_listView);
        this.devolucaoEnviar = (FloatingActionButton) findViewById(R.id.devolucao_enviar);
        this.devolucaoLayoutVolumes = (LinearLayout) findViewById(R.id.devolucao_layout_volumes);
        this.devolucaoLayoutVolumes2 = (LinearLayout) findViewById(R.id.devolucao_layout_volumes_2);
        this.devolucaoLayoutVolumes3 = (LinearLayout) findViewById(R.id.devolucao_layout_volumes_3);
        this.devolucaoSwitchRemoverLista = (Switch) findViewById(R.id.devolucao_switch);
        ocorrenciaTipoOcorrencia = (Spinner) findViewById(R.id.devolucao_tipo_ocorrencia);

        this.devolucaoLayoutVolumes.setVisibility(View.GONE);
        this.devolucaoLayoutVolumes2.setVisibility(View.GONE);
        this.devolucaoLayoutVolumes3.setVisibility(View.GONE);
        this.devolucaoSwitchRemoverLista.setChecked(true);
        this.devolucaoSwitchRemoverLista.setText("Adicionar");
        this.devolucaoSwitchRemoverLista.setTextColor(Color.parseColor("#088A4B"));//Verde
    }

    private void createComboTipo() {

        // preenchendo o spinner
        ArrayList<String> tipos = new ArrayList<>();
        // The list order fixes the type codes: position 0, 1, 2 become tipoDevolucao 1, 2, 3,
        // which enviarDevolucao and atualizarPosicaoTela switch on.
        tipos.add("Devolução Total"); //1
        tipos.add("Ocorrência Total"); //2
        tipos.add("Devolução Parcial"); //3

        // Conectando o array adapter com o spinner
        this.tipoDevolucaoAdapter = new TipoDevolucaoAdapter(this.mContext,
                android.R.layout.simple_spinner_item,
                tipos);
        tipoDevolucaoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // inserindo o array adapter no spinner
        this.devolucaoTipo.setAdapter(this.tipoDevolucaoAdapter);

        this.devolucaoTipo.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                // For example, picking "Devolução Parcial" at position 2 stores type 3;
                // atualizarPosicaoTela then shows the volume widgets and saves the record.
                devolucao.setTipoDevolucao(position + 1);
                atualizarPosicaoTela();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        }));
    }

    /**
     * Redraws the screen from the Devolucao and saves it. Returned volumes are loaded minus listed
     * ones, e.g. 10 loaded with 3 listed shows 7 returned and 3 occurrences.
     */
    private void atualizarPosicaoTela() {

        int carregados = this.devolucao.getVolumesCarregado();
        int ocorrencias = this.devolucao.getVolumesOcorrecia().size();
        int devolvidos = carregados - ocorrencias;

        // Keeps the spinner in step with the stored type, e.g. on first load after
        // iniciarDevolucao; the spinner fires its listener only when the position changes.
        this.devolucaoTipo.setSelection(this.devolucao.getTipoDevolucao() - 1);

        switch (this.devolucao.getTipoDevolucao()) {

            // Total return counts every loaded volume as returned and hides the volume entry
            // widgets and the list.
            case 1:

                this.devolucaoLayoutVolumes.setVisibility(View.GONE);
                this.devolucaoLayoutVolumes2.setVisibility(View.GONE);
                this.devolucaoLayoutVolumes3.setVisibility(View.GONE);
                this.devolucaoQtdeCarregado.setText(String.valueOf(carregados));
                this.devolucaoQtdeDevolvido.setText(String.valueOf(carregados));
                this.devolucaoQtdeOcorrencia.setText("0");
                this.devolucaoListView.setVisibility(View.GONE);
                break;

            // Occurrence total counts every loaded volume as an occurrence and returns none.
            case 2:

                this.devolucaoLayoutVolumes.setVisibility(View.GONE);
                this.devolucaoLayoutVolumes2.setVisibility(View.GONE);
                this.devolucaoLayoutVolumes3.setVisibility(View.GONE);
                this.devolucaoQtdeCarregado.setText(String.valueOf(carregados));
                this.devolucaoQtdeDevolvido.setText("0");
                this.devolucaoQtdeOcorrencia.setText(String.valueOf(carregados));
                this.devolucaoListView.setVisibility(View.GONE);
                break;

            // Only the partial return shows the entry widgets and the list, and only here do the
            // counters use the list size.
            case 3:

                this.devolucaoLayoutVolumes.setVisibility(View.VISIBLE);
                this.devolucaoLayoutVolumes2.setVisibility(View.VISIBLE);
                this.devolucaoLayoutVolumes3.setVisibility(View.VISIBLE);
                this.devolucaoQtdeCarregado.setText(String.valueOf(carregados));
                this.devolucaoQtdeDevolvido.setText(String.valueOf(devolvidos));
                this.devolucaoQtdeOcorrencia.setText(String.valueOf(ocorrencias));
                this.devolucaoListView.setVisibility(View.VISIBLE);

                break;
        }

        // Clears the code field after every redraw, including after each accepted volume.
        this.devolucaoVolume.setText("");
        this.devolucaoBusiness.atualizar(this.devolucao);
        this.atualizarLista();
    }

    /**
     * Applies one code to the not-returned list according to the switch. An empty code or an
     * unknown code only beeps an error. In remove mode a listed volume is taken out; in add mode a
     * new volume is appended, while one already present beeps an error with an "Encomenda OK"
     * toast. The scanner is reopened only when the code matched a volume.
     */
    private void preencherLista(String codigo, boolean leitura) {

        if (codigo.isEmpty()) {

            Beep.erro(mContext);

        } else {

            VolumeEncomenda volume = this.findVolumeEncomenda(codigo);

            if (volume == null) {

                Beep.erro(mContext);
                Toast.makeText(this.mActivity, "Encomenda não encontrada", Toast.LENGTH_SHORT).show();

            } else {

                boolean contemVolume = this.volumeContemListaOcorrencia(volume);

                if (!this.devolucaoSwitchRemoverLista.isChecked()) {

                    // Membership is checked by hashVolume, but removal drops every listed entry
                    // with the same idEncomenda.
                    if (contemVolume) {

                        List<VolumeEncomenda> listaVolumes = this.removerVolumeLista(volume);
                        this.devolucao.setVolumesOcorrecia(listaVolumes);
                        this.devolucaoBusiness.atualizar(this.devolucao);
                        Beep.sucesso(mContext);
                        this.atualizarPosicaoTela();

                    } else {

                        Beep.erro(mContext);
                        Toast.makeText(this.mContext, "Encomenda não encontrada", Toast.LENGTH_SHORT).show();

                    }

                } else {

                    if (contemVolume) {

                        Beep.erro(mContext);
                        Toast.makeText(this.mContext, "Encomenda OK", Toast.LENGTH_SHORT).show();

                    } else {

                        this.devolucao.getVolumesOcorrecia().add(volume);
                        this.devolucaoBusiness.atualizar(this.devolucao);
                        Beep.sucesso(mContext);
                        this.atualizarPosicaoTela();
                    }
                }

                if (leitura) {
                    this.leituraCodigoBarras();
                }
            }
        }
    }

    /**
     * Removes in place from the Devolucao's own list every entry whose idEncomenda equals the
     * volume's, and returns that same list. The index advances only when nothing was removed,
     * since removal shifts later entries left: for [A, A, B] with target A, index 0 is removed
     * twice, leaving [B], then B is kept and the loop ends.
     */
    private List<VolumeEncomenda> removerVolumeLista(VolumeEncomenda volume) {

        int index = 0;
        List<VolumeEncomenda> volumeEncomendaList = this.devolucao.getVolumesOcorrecia();
        while (volumeEncomendaList.size() > index) {
            if (volumeEncomendaList.get(index).getIdEncomenda().equals(volume.getIdEncomenda())) {
                volumeEncomendaList.remove(index);
            } else {
                index = index + 1;
            }
        }

        return volumeEncomendaList;
    }

    /**
     * Rebuilds the adapter from a copy of the list, so later changes to the Devolucao's list do
     * not show until the next call.
     */
    public void atualizarLista() {

        ArrayList<VolumeEncomenda> lista = new ArrayList<>();

        lista.addAll(this.devolucao.getVolumesOcorrecia());

        AdapterListaOcorrenciaDevolucao adapter = new AdapterListaOcorrenciaDevolucao(this.mContext, lista);
        this.devolucaoListView.setAdapter(adapter);

    }

    /**
     * Matches the code against a volume's AWB number, invoice number or NF-e key and returns the
     * first match in volume order, or null when none match.
     */
    private VolumeEncomenda findVolumeEncomenda(String codigo) {

        List<VolumeEncomenda> listaVolume = this.volumesEncomenda.stream().filter(v -> v.getNrAwb().equals(codigo)
                || v.getNrNota().equals(codigo)
                || v.getChaveNfe().equals(codigo)).collect(Collectors.toList());

        if (listaVolume != null && listaVolume.size() > 0) {
            for (VolumeEncomenda encomenda : listaVolume) {
                return encomenda;
            }
        }
        return null;
    }

    /**
     * Compares by hashVolume, so two volumes of one encomenda are told apart here.
     */
    private boolean volumeContemListaOcorrencia(VolumeEncomenda novo) {

        boolean contem = false;

        for (VolumeEncomenda volume : this.devolucao.getVolumesOcorrecia()) {
            if (volume.getHashVolume().equals(novo.getHashVolume())) {
                contem = true;
                break;
            }
        }
        return contem;
    }

    /**
     * Finds the current encomenda through the started trip status and closes the screen with a
     * toast if it is not a shipper return or its document has no volumes. With no stored
     * Devolucao, it creates and saves one with type 1, the volume count as loaded volumes, and an
     * empty list. A stored record keeps its own type, loaded count and list.
     */
    private void iniciarDevolucao() {

        StatusBusiness statusBusiness = new StatusBusiness(this.mContext);
        Status statusViagem = statusBusiness.getStatusViagemIniciada();
        Encomenda encomenda = new EncomendaBusiness(this.mContext).buscarEncomendaIdEncomenda(statusViagem.getIdEncomendaCorrente());

        if (encomenda.isDevolucaoEmbarcador() == false) {
            // retorna erro Activity encerrada
            Toast.makeText(this.mContext, "Informações não pertence a uma lista de Devolução", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        this.devolucao = this.devolucaoBusiness.buscarPorDocumentoOperacional(encomenda.getIdDocumentoOperacional());
        this.volumesEncomenda = new VolumeEncomendaBusiness(this.mContext).buscarVolumesDocumentoOperacional(encomenda.getIdDocumentoOperacional());

        if (this.volumesEncomenda == null || this.volumesEncomenda.size() < 1) {
            Toast.makeText(this.mContext, "Volumes não encontrado na lista de Devolução", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        if (this.devolucao == null) {

            this.devolucao = new Devolucao();
            this.devolucao.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
            this.devolucao.setTipoDevolucao(1);
            this.devolucao.setVolumesCarregado(this.volumesEncomenda.size());
            this.devolucao.setVolumesOcorrecia(new ArrayList<>());
            this.devolucaoBusiness.salvar(devolucao);
        }

        // The title shows the recipient name and the document id, e.g. "NAME Lista: 42".
        this.devolucaoEmbarcadorNome.setText(encomenda.getNmDestinatario() + " Lista: " + encomenda.getIdDocumentoOperacional());
        this.atualizarPosicaoTela();

    }

    private void createComboOcorrencias() {

        try {

            // Occurrence types valid for returns; any exception in this method is only printed,
            // leaving the spinner as far as it was set up.
            List<TipoOcorrencia> dados = new TipoOcorrenciaBusiness(this.mContext).buscarDevolucao();
            TipoOcorrenciaAdapter tipoOcorrenciaAdapter = new TipoOcorrenciaAdapter(this.mContext,
                    android.R.layout.simple_spinner_item,
                    dados);
            tipoOcorrenciaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            this.ocorrenciaTipoOcorrencia.setAdapter(tipoOcorrenciaAdapter);

            // definir tipo de ocorrência padrão
            if(this.devolucao.getTipoDevolucao() == 3 && this.devolucao.getIdTipoOcorrencia() == 0){
                this.devolucao.setIdTipoOcorrencia(dados.get(0).getId());
                this.devolucaoBusiness.atualizar(this.devolucao);
            }

            for (int i = 0; i < dados.size(); i++) {
                // Both ids are boxed as Long so equals compares values; with no match the spinner
                // keeps its default position.
                if (Long.valueOf(dados.get(i).getId()).equals(Long.valueOf(this.devolucao.getIdTipoOcorrencia()))) {
                    this.ocorrenciaTipoOcorrencia.setSelection(i);
                    break;
                }
            }

            // Stores the chosen occurrence type id, then atualizarPosicaoTela saves it along with
            // the rest of the record.
            this.ocorrenciaTipoOcorrencia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Object item = ocorrenciaTipoOcorrencia.getSelectedItem();
                    TipoOcorrencia tipoDevolucao = (TipoOcorrencia) item;

                    devolucao.setIdTipoOcorrencia(tipoDevolucao.getId());
                    atualizarPosicaoTela();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the encomenda's map marker with the delivered status before opening the delivery
     * screen.
     */
    private void abrirTelaEntrega(Encomenda encomenda) {

        Utilitario.atualizaCorMarkerMapa(this.mActivity, encomenda, EnumEncomendaStatus.ENTREGUE.getKey());
        Intent intent = new Intent(this.mActivity, EntregaActivity.class);
        mActivity.startActivity(intent);

    }

    /**
     * Marks the encomenda's map marker with the occurrence status before opening the occurrence
     * screen.
     */
    private void abrirTelaOcorrencias(Encomenda encomenda) {

        Utilitario.atualizaCorMarkerMapa(this.mActivity, encomenda, EnumEncomendaStatus.OCORRENCIA.getKey());
        Intent intent = new Intent(this.mActivity, OcorrenciaActivity.class);
        mActivity.startActivity(intent);

    }
}
