package br.com.belrolia.baixamobile3r.entrega;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomenda;
import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomendaBusiness;
import br.com.belrolia.baixamobile3r.status.StatusBusiness;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.Beep;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts scanned or typed volumes against the volumes of the current encomenda, and moves on to
 * EntregaActivity once every one has been read.
 */
public class LerVolumesActivity extends AppCompatActivity {
    private Context mContext;
    private Activity mActivity;
    private Encomenda encomenda;
    private EncomendaBusiness encomendaBusiness;
    private List<VolumeEncomenda> volumesDisponiveis;
    private List<VolumeEncomenda> volumesLidos;
    private ImageButton baixaBotaoBuscaVolume;
    private EditText baixaInputTextBuscarVolume;
    private TextView baixaTextQtdeVolumes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ler_volumes);
        mActivity = this;
        this.mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        ActivityUtil.toolbar(toolbar, "Volumes Entrega", this);
        ActivityUtil.actionBarColor(this);

        StatusBusiness statusBusiness = new StatusBusiness(this.mContext);
        this.encomendaBusiness = new EncomendaBusiness(this.mContext);
        // The encomenda must be loaded before iniciarLeituraVolumes, which reads its id.
        this.encomenda = encomendaBusiness.buscarEncomendaIdEncomenda(statusBusiness.getIdEncomendaCorrente());

        // The views must be bound first, because atualizarTextoVolumes writes to
        // baixaTextQtdeVolumes.
        obterDadosTela();
        iniciarLeituraVolumes();

    }

    private void iniciarLeituraVolumes() {
        VolumeEncomendaBusiness volumeEncomendaBusiness = new VolumeEncomendaBusiness(this.mContext);
        this.volumesDisponiveis = volumeEncomendaBusiness.buscarVolumesEncomenda(encomenda.getIdEncomenda());
        volumesLidos =  new ArrayList<>();

        // With no volumes available, the counter text is left unchanged.
        if(volumesDisponiveis != null && volumesDisponiveis.size() > 0) {
            this.atualizarTextoVolumes();
        }

        for(VolumeEncomenda volume: volumesDisponiveis){

            System.out.println("nota "+volume.getNrNota());
            System.out.println("awb "+volume.getNrAwb());
        }
    }

    private void obterDadosTela() {
        baixaBotaoBuscaVolume = (ImageButton) findViewById(R.id.baixaBotaoBuscaVolume);
        baixaInputTextBuscarVolume = (EditText) findViewById(R.id.baixaInputTextBuscarVolume);
        baixaTextQtdeVolumes = (TextView) findViewById(R.id.baixaTextQtdeVolumes);

        baixaBotaoBuscaVolume.setOnClickListener(view -> abrirScanner());

        // Toque no icone a direita do campo dispara a busca
        baixaInputTextBuscarVolume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP)
                    if(event.getRawX() >= (baixaInputTextBuscarVolume.getRight() - baixaInputTextBuscarVolume.getCompoundDrawables()[2].getBounds().width())){
                        // Passing false makes buscaVolume read the code from the text field.
                        buscaVolume(null, false);
                        return true;
                    }

                return false;
            }
        });
    }

    private void buscaVolume(String barcodeResult, boolean comErro) {

        String awbVolume = barcodeResult;

        // With comErro true, the code comes from the scanner and is used as is. Otherwise the
        // typed text is used, and an empty field stops the search.
        if (!comErro) {
            if (baixaInputTextBuscarVolume.getText().equals("") || baixaInputTextBuscarVolume.getText().length() == 0) {
                Toast.makeText(this.mContext, "Nenhuma informação para pesquisa", Toast.LENGTH_LONG).show();
                return;
            }

            awbVolume = baixaInputTextBuscarVolume.getText().toString();
        }

        boolean todosLidos = false;
        VolumeEncomendaBusiness volumeEncomendaBusiness = new VolumeEncomendaBusiness(this.mContext);
        VolumeEncomenda volume =  volumeEncomendaBusiness.buscar(awbVolume);

        // A volume that is not found, belongs to another encomenda or was already read gets the
        // error beep and is not counted.
        if(volume!= null && isValidoVolumeLido(volume)){
            volumesLidos.add(volume);
            playSound(false);
            todosLidos = atualizarTextoVolumes();
            // The field is cleared only on success, so a rejected entry stays visible for
            // correction.
            baixaInputTextBuscarVolume.setText("");
        } else {
            playSound(true);
        }

        // After a scan, the scanner reopens until all volumes are read, so reading continues
        // without extra taps.
        if(comErro && !todosLidos) {
            abrirScanner();
        } else if(todosLidos){
            seguirParaEntrega();
        }
    }

    /**
     * Matches by hash. A volume is valid only if it is in volumesDisponiveis and not yet in
     * volumesLidos, so a repeated scan never counts twice.
     */
    private boolean isValidoVolumeLido(VolumeEncomenda volume) {
        boolean isValido = false;
        String hashVolumeLido = volume.getHashVolume();

        boolean isDisponivel = false;
        for(VolumeEncomenda volumeDNLDisponivel : volumesDisponiveis){
            if (volumeDNLDisponivel.getHashVolume().equals(hashVolumeLido)) {
                isDisponivel = true;
                break;
            }
        }

        if(isDisponivel) {
            boolean isLido = false;
            for (VolumeEncomenda volumesLido : volumesLidos) {
                if (volumesLido.getHashVolume().equals(hashVolumeLido)) {
                    isLido = true;
                    break;
                }
            }
            if(!isLido){
               isValido = true;
            }
        }

        return isValido;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the scanner. Those go to
        // super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                intent);
        if (scanResult != null) {
            String barcode = scanResult.getContents();
            // An empty or null result, such as a cancelled scan, is ignored and ends the scan
            // loop.
            if (barcode != null && !"".equals(barcode)) {
                this.buscaVolume(barcode, true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Example: 2 read of 3 shows "Volumes lidos 2 de 3" and returns false. With zero available and
     * zero read it returns true.
     */
    private boolean atualizarTextoVolumes() {
        baixaTextQtdeVolumes.setText("Volumes lidos " + volumesLidos.size() + " de "+ volumesDisponiveis.size());

        return volumesLidos.size() == volumesDisponiveis.size();
    }

    private void playSound(boolean comErro) {

        if (comErro) {
            Beep.erro(this.mContext);
        } else {
            Beep.sucesso(this.mContext);
        }
    }

    private void abrirScanner(){
        IntentIntegrator scanIntegrator = new IntentIntegrator(mActivity);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setOrientationLocked(true);
        scanIntegrator.initiateScan();
    }

    private void seguirParaEntrega() {
        // Counts are checked again before leaving. Finishing this activity keeps Back from
        // returning to the reading screen.
        if(this.atualizarTextoVolumes()){
            Intent intent = new Intent(mActivity, EntregaActivity.class);
            mActivity.startActivity(intent);
            mActivity.finish();
        } else {
            Toast.makeText(this.mContext, "Os volumes não foram lidos totalmente", Toast.LENGTH_LONG).show();
        }
    }
}
