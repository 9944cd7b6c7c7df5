/*
 * Lets the user confirm an encomenda's volumes by typing a code and tapping the field's right
 * icon, or by scanning barcodes with the ZXing scanner. onCreate loads the encomenda and its
 * volumes. Each code goes through buscaVolume, which uses buscar and isValidoVolumeLido to accept
 * one unread available volume and then refreshes the counter. Scanner results arrive in
 * onActivityResult, and the scanner reopens until the count is complete. volumesDisponiveis and
 * volumesLidos are the shared state, and the views must be bound before the first counter update.
 */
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
import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Volume;
import br.com.belrolia.baixamobile3r.dao.VolumeDao;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.Beep;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts scanned or typed volumes against the volumes of the encomenda given in the extra
 * "idEncomenda", and moves on to ActivityEntrega once every one has been read.
 */
public class LerVolumesActivity extends AppCompatActivity {
    private Context mContext;
    private Activity mActivity;
    private Encomenda encomenda;
    private ListasBusiness listasBusiness;
    /**
     * Volumes of the current encomenda, loaded once in iniciarLeituraVolumes; its size is the
     * target count.
     */
    private List<Volume> volumesDisponiveis;
    /**
     * Volumes accepted so far, compared by _id; it never holds the same volume twice.
     */
    private List<Volume> volumesLidos;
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

        // A missing extra yields id 0, which is passed to getEncomenda as is.
        long idEncomenda = getIntent().getLongExtra("idEncomenda", 0);
        this.listasBusiness = new ListasBusiness(this.mContext);
        this.encomenda = listasBusiness.getEncomenda(idEncomenda);

        // Views must be bound first, since iniciarLeituraVolumes may write the counter into
        // baixaTextQtdeVolumes.
        obterDadosTela();
        iniciarLeituraVolumes();

    }

    private void iniciarLeituraVolumes() {
        this.volumesDisponiveis = listasBusiness.getVolumes(encomenda.getIdEncomenda());
        // Each reading session starts with no volume counted.
        volumesLidos =  new ArrayList<>();

        // The counter is written only when there is something to read; with no volumes it is not
        // set here.
        if(volumesDisponiveis != null && volumesDisponiveis.size() > 0) {
            this.atualizarTextoVolumes();
        }

        // Logs each volume's ChaveNfe and AWB to standard output.
        for(Volume volume: volumesDisponiveis){

            System.out.println("nota "+volume.getChaveNfe());
            System.out.println("awb "+volume.getAWB());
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
                // Only the finger-up event counts, and index 2 of getCompoundDrawables is the
                // right drawable, so a touch fires only at an x at or past the field's right edge
                // minus that icon's width; for example, right 700 and width 48 accept x >= 652.
                if(event.getAction() == MotionEvent.ACTION_UP)
                    if(event.getRawX() >= (baixaInputTextBuscarVolume.getRight() - baixaInputTextBuscarVolume.getCompoundDrawables()[2].getBounds().width())){
                        // Passing comErro false makes buscaVolume read the typed text instead of
                        // the null argument.
                        buscaVolume(null, false);
                        return true;
                    }

                // Other touches fall through, so the field keeps its normal focus and cursor
                // handling.
                return false;
            }
        });
    }

    /**
     * comErro true marks a code from the scanner, taken from barcodeResult; false reads the typed
     * text. An accepted volume beeps success, is counted and clears the field; anything else beeps
     * error without changing the count.
     */
    private void buscaVolume(String barcodeResult, boolean comErro) {

        String awbVolume = barcodeResult;

        if (!comErro) {
            // The length check is what stops an empty field here.
            if (baixaInputTextBuscarVolume.getText().equals("") || baixaInputTextBuscarVolume.getText().length() == 0) {
                Toast.makeText(this.mContext, "Nenhuma informação para pesquisa", Toast.LENGTH_LONG).show();
                return;
            }

            awbVolume = baixaInputTextBuscarVolume.getText().toString();
        }

        boolean todosLidos = false;
        Volume volume =  buscar(awbVolume);

        // Checked again here, so only an available, unread volume is ever added.
        if(volume!= null && isValidoVolumeLido(volume)){
            volumesLidos.add(volume);
            playSound(false);
            todosLidos = atualizarTextoVolumes();
            baixaInputTextBuscarVolume.setText("");
        } else {
            playSound(true);
        }

        // Scanner reads loop: the scanner reopens after each code, even a rejected one, until all
        // volumes are read, while typed reads never reopen it. With 3 available, the third
        // accepted code gives 3 of 3 and leads to seguirParaEntrega instead.
        if(comErro && !todosLidos) {
            abrirScanner();
        } else if(todosLidos){
            seguirParaEntrega();
        }
    }

    /**
     * The code is matched against AWB, ChaveNfe, ChaveCte and NrCTE. A code shared by several
     * volumes (such as the NF-e key) gives the first of them not read yet.
     */
    private Volume buscar(String codigo) {
        // Gets every volume matching the code, then keeps the first one that isValidoVolumeLido
        // accepts; returns null when nothing matches or every match is already read or outside
        // this encomenda.
        List<Volume> volumes = new VolumeDao(this.mContext).filtrarVolume(null, codigo);
        if (volumes != null) {
            for (Volume volume : volumes) {
                if (isValidoVolumeLido(volume)) {
                    return volume;
                }
            }
        }
        return null;
    }

    /**
     * Matches by row id. A volume is valid only if it is in volumesDisponiveis and not yet in
     * volumesLidos, so a repeated scan never counts twice.
     */
    private boolean isValidoVolumeLido(Volume volume) {
        boolean isValido = false;
        int idVolumeLido = volume.get_id();

        boolean isDisponivel = false;
        for(Volume volumeDNLDisponivel : volumesDisponiveis){
            if (volumeDNLDisponivel.get_id() == idVolumeLido) {
                isDisponivel = true;
                break;
            }
        }

        if(isDisponivel) {
            boolean isLido = false;
            for (Volume volumesLido : volumesLidos) {
                if (volumesLido.get_id() == idVolumeLido) {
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
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                intent);
        if (scanResult != null) {
            String barcode = scanResult.getContents();
            // A null or empty code, as when the scan is backed out of, is ignored and the scanner
            // is not reopened.
            if (barcode != null && !"".equals(barcode)) {
                this.buscaVolume(barcode, true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Writes "Volumes lidos X de Y" and returns whether every volume is read; for example, 2 of 3
     * gives false and 3 of 3 gives true.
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
        // Starts the ZXing scanner for this activity, and its result comes back through
        // onActivityResult; any barcode format is accepted and the orientation stays fixed during
        // the scan.
        IntentIntegrator scanIntegrator = new IntentIntegrator(mActivity);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setOrientationLocked(true);
        scanIntegrator.initiateScan();
    }

    private void seguirParaEntrega() {
        // Rechecks the count before leaving; the encomenda id and reversaAvulsa 0 go to
        // ActivityEntrega.
        if(this.atualizarTextoVolumes()){
            Intent intent = new Intent(mActivity, ActivityEntrega.class);
            intent.putExtra("idEncomenda", encomenda.getIdEncomenda());
            intent.putExtra("reversaAvulsa", 0);
            mActivity.startActivity(intent);
            // Finishing removes this screen, so going back from ActivityEntrega does not reopen
            // the reading.
            mActivity.finish();
        } else {
            Toast.makeText(this.mContext, "Os volumes não foram lidos totalmente", Toast.LENGTH_LONG).show();
        }
    }
}
