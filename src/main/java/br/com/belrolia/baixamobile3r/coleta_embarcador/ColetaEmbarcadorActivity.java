/*
 * Runs a shipper pickup screen for the current delivery of the started trip. It records each
 * scanned or typed volume code against a saved collection record keyed by the operational document
 * id. onCreate wires the controls and calls iniciarColeta, which resumes or creates that record
 * and loads the volumes expected for the delivery. Each code goes through preencherLista, which
 * adds or removes it according to the switch, and atualizarLista saves the record after every
 * change. enviarColeta marks the delivery as collected, stamps date and location, saves and starts
 * integration, while cancelarColeta deletes the saved record.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.controle_timertask.TaskColetaEmbarcador;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomenda;
import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomendaBusiness;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.menu.PainelFragment;
import br.com.belrolia.baixamobile3r.status.Status;
import br.com.belrolia.baixamobile3r.status.StatusBusiness;
import br.com.belrolia.baixamobile3r.tab_mapa.MyLocation;
import br.com.belrolia.baixamobile3r.usuario.Usuario;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.Beep;
import br.com.belrolia.baixamobile3r.util.DateUtil;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ColetaEmbarcadorActivity extends AppCompatActivity {

    private Context context;
    private Activity activity;
    /**
     * Started-trip status, read in iniciarColeta to find which delivery is current.
     */
    private Status status;
    private TextView coletaEmbarcadorNome;
    private TextView coletaEmbarcadorDisponivel;
    private TextView coletaEmbarcadorColetado;
    private ImageButton coletaEmbarcadorBotaoDigitacao;
    private ImageButton coletaEmbarcadorLeitura;
    private Button coletaEmbarcadorConfirma;
    private Button coletaEmbarcadorFinalizar;
    private ListView coletaEmbarcadorListView;
    private Switch coletaEmbarcadorSwitch;
    private EditText coletaEmbarcadorCodigo;
    private Button coletaEmbarcadorCancelar;
    private TextView coletaEmbarcadorErro;
    private LinearLayout coleta_layout_codigo;

    private ItemColetaEmbarcadorBusiness iceBusiness;
    private ItemColetaEmbarcador itemColetaEmbarcador;
    /**
     * Codes collected so far; atualizarLista stores this list back into itemColetaEmbarcador and
     * saves it after each add or remove.
     */
    private List<ItemColetado> volumesColetados;
    /**
     * Volumes expected for the current delivery, or for every delivery in its group; codes are
     * matched against these unless coletaLivre is set.
     */
    private List<VolumeEncomenda> volumesEncomenda;
    /**
     * True when no expected volumes were found, so any code that is not already in the list is
     * accepted.
     */
    private boolean coletaLivre;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_embarcador);
        ActivityUtil.toolbar( (Toolbar) findViewById(R.id.toolbar), "Coleta Embarcador", this);
        ActivityUtil.actionBarColor( this );

        // The application context goes to the business classes, beeps and toasts, while the
        // activity itself is kept for the dialogs and the scanner, which need an activity.
        context = getApplicationContext();
        activity = this;

        findViewAll();

        coletaEmbarcadorFinalizar.setOnClickListener( clickFinalizar -> enviarColeta() );
        coletaEmbarcadorLeitura.setOnClickListener( clickLeitura -> abrirScanner() );
        // A typed code is confirmed with false, so the scanner does not open after manual entry.
        coletaEmbarcadorConfirma.setOnClickListener( clickConfirma -> preencherLista( coletaEmbarcadorCodigo.getText().toString(), false ) );
        coletaEmbarcadorBotaoDigitacao.setOnClickListener( clickDigitacao -> campoDigitacaoManual( null ) );
        coletaEmbarcadorCancelar.setOnClickListener(clickCancelar -> cancelarColeta() );
        // Checked means add mode and unchecked means remove mode; the confirm button's text and
        // colour follow the switch.
        coletaEmbarcadorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if( !isChecked )
                {
                    // Setting the state the switch already has does not fire the listener again,
                    // so this call does not recurse.
                    coletaEmbarcadorSwitch.setChecked( false );
                    coletaEmbarcadorConfirma.setText( "REMOVER" );
                    coletaEmbarcadorConfirma.setBackgroundColor( Color.parseColor( "#DF0101" ) );
                }
                else
                {
                    coletaEmbarcadorSwitch.setChecked( true );
                    coletaEmbarcadorConfirma.setText( "ADICIONAR" );
                    coletaEmbarcadorConfirma.setBackgroundColor( Color.parseColor( "#088A4B" ) );
                }
            }
        });

        // Must be created before iniciarColeta, which uses it to find or save the collection
        // record.
        iceBusiness = new ItemColetaEmbarcadorBusiness( context );

        iniciarColeta();
    }

    /**
     * Asks for confirmation; on yes the saved record is deleted, so the next opening of this
     * screen finds none and starts an empty list. On no nothing changes.
     */
    private void cancelarColeta()
    {
        new ColetaEmbarcadorDialog( activity,
                null,
                "Deseja cancelar a coleta? Todos os itens já coletados deverão ser coletados novamente.",
                false,
                new DelegateColetaEmbarcadorDialog()
                {
                    @Override
                    public void sucesso()
                    {
                        iceBusiness.delete( itemColetaEmbarcador );
                        finish();
                    }

                    @Override
                    public void insucesso() {}
                }
        );
    }

    private void findViewAll()
    {
        coletaEmbarcadorNome = (TextView) findViewById( R.id.coletaEmbarcadorNome );
        coletaEmbarcadorDisponivel = (TextView) findViewById( R.id.coletaEmbarcadorDisponivel );
        coletaEmbarcadorColetado = (TextView) findViewById( R.id.coletaEmbarcadorColetado );
        coletaEmbarcadorLeitura = (ImageButton) findViewById( R.id.coletaEmbarcadorBotaoLeitura );
        coletaEmbarcadorCodigo = (EditText) findViewById( R.id.coletaEmbarcadorCodigo );
        coletaEmbarcadorConfirma = (Button) findViewById( R.id.coletaEmbarcadorConfirma );
        coletaEmbarcadorFinalizar = (Button) findViewById( R.id.coletaEmbarcadorFinalizar );
        coletaEmbarcadorListView = (ListView) findViewById( R.id.coletaEmbarcadorListView );
        coletaEmbarcadorBotaoDigitacao = (ImageButton) findViewById( R.id.coletaEmbarcadorBotaoDigitacao );
        coleta_layout_codigo = (LinearLayout) findViewById( R.id.coleta_layout_codigo );
        coletaEmbarcadorSwitch = (Switch) findViewById( R.id.coletaEmbarcadorSwitch );
        coletaEmbarcadorCancelar = (Button) findViewById( R.id.coletaEmbarcadorCancelar );
        coletaEmbarcadorErro = (TextView) findViewById( R.id.coletaEmbarcadorErro );

        // Hides the manual code field at start and colours the confirm button to match the
        // switch's initial state.
        campoDigitacaoManual( false );
    }

    private void enviarColeta()
    {
        // The collected count is read back from the label that atualizarColetado fills with the
        // list size.
        final int intQuantidadeColetada = Integer.parseInt( coletaEmbarcadorColetado.getText().toString() );
        // A label reading "Livre" counts as 0 available. With 5 available and 5 collected the
        // message says all were collected; with 3 collected it says "Foram coletados 3 volumes.";
        // with 1 collected it uses the singular form.
        final int intQuantidadeDisponivel =  coletaEmbarcadorDisponivel.getText().toString().equals("Livre") ? 0 : Integer.parseInt( coletaEmbarcadorDisponivel.getText().toString() );
        String strMensagem = "Deseja finalizar a coleta? ";
        if( intQuantidadeDisponivel == intQuantidadeColetada )
        {
            strMensagem += "Todos os volumes foram coletados.";
        }
        else
        {
            if( intQuantidadeColetada > 1)
            {
                strMensagem += "Foram coletados "+ intQuantidadeColetada +" volumes.";
            }
            else
            {
                strMensagem += "Foi coletado "+ intQuantidadeColetada +" volume.";
            }
        }

        new ColetaEmbarcadorDialog( activity, null, strMensagem, false, new DelegateColetaEmbarcadorDialog()
        {
            @Override
            public void sucesso()
            {
                final EncomendaBusiness encomendaBusiness = new EncomendaBusiness( context );
                // The delivery is looked up by the collection record's operational document id,
                // then set to COLETADO with the current date and flagInicioEntrega 1 before it is
                // saved.
                final Encomenda encomenda = encomendaBusiness.buscarEncomendaIdEncomenda( itemColetaEmbarcador.getIdDocumentoOperacional() );
                encomenda.setIdStatus( EnumEncomendaStatus.COLETADO.getKey() );
                final String dataAtual = DateUtil.getDataAtual();
                encomenda.setDataBaixa( dataAtual );
                encomenda.setFlagInicioEntrega( 1 );
                encomendaBusiness.atualizarEncomenda( encomenda );

                // Requests the device location; the coordinates stored below are then read from
                // the static Usuario.MylatLng.
                MyLocation.getLatLng( context, "ColetaEmbarcadorActivity" );

                itemColetaEmbarcador.setLatitude( Usuario.MylatLng.latitude );
                itemColetaEmbarcador.setLongitude( Usuario.MylatLng.longitude );
                itemColetaEmbarcador.setDataIteracao( dataAtual );
                // Integrado 0 marks the record as not yet integrated. It is saved, then the
                // unsynced count in the panel and the main list are refreshed.
                itemColetaEmbarcador.setIntegrado( 0 );

                iceBusiness.atualizar( itemColetaEmbarcador );
                PainelFragment.atualizaQtdeNaoSincronizado( context );
                LocalBroadcastManager.getInstance(context).sendBroadcast( new Intent("key_reflesh_lista_principal"));

                final TaskColetaEmbarcador taskColetaEmbarcador = new TaskColetaEmbarcador( context );
                // Integration is started only after the record has been saved, and then the screen
                // closes.
                taskColetaEmbarcador.fazerIntegracao( itemColetaEmbarcador );

                finish();
            }

            @Override
            public void insucesso() {}
        });
    }

    private void abrirScanner()
    {
        // Hides the manual field before launching the ZXing scan; the result arrives in
        // onActivityResult.
        campoDigitacaoManual( false );
        new IntentIntegrator( activity ).initiateScan();
    }

    /**
     * Empty codes are ignored. In add mode a code already in the list gives an error beep.
     * Otherwise a free collection accepts any code, and a normal collection needs a match in
     * volumesEncomenda, whose delivery id is kept on the new item. In remove mode the code is
     * taken out only if it is present.
     */
    private void preencherLista( final String strCodigo, final boolean boolAbrirScannerAutomatico )
    {
        if( strCodigo.isEmpty() ) return;

        ItemColetado itemColetado = findItemColetado( strCodigo );

        if( coletaEmbarcadorSwitch.isChecked() )
        {
            if( itemColetado == null )
            {
                if( coletaLivre )
                {
                    itemColetado = new ItemColetado();
                    itemColetado.setCodigo( strCodigo );
                    volumesColetados.add( itemColetado );
                    atualizarLista();
                    playSound( false );
                }
                else
                {
                    final VolumeEncomenda volumeEncomenda = findVolumeEncomenda( strCodigo );
                    if( volumeEncomenda != null )
                    {
                        itemColetado = new ItemColetado();
                        itemColetado.setCodigo( strCodigo );
                        itemColetado.setIdEncomenda( volumeEncomenda.getIdEncomenda() );
                        volumesColetados.add( itemColetado );
                        atualizarLista();
                        playSound( false );
                    }
                    else { playSound( true ); }
                }
            }
            else { playSound( true ); }
        }
        else
        {
            if( itemColetado != null )
            {
                volumesColetados.remove( itemColetado );
                atualizarLista();
                playSound( false );
            }
            else { playSound( true ); }
            // In removal mode the scanner is not reopened
            return;
        }

        // Reached only in add mode, after success or error. The scanner reopens only for codes
        // that came from a scan, so scanning can continue one code after another.
        if( boolAbrirScannerAutomatico ) abrirScanner();
    }

    /**
     * Called after every list change and when resuming a saved record. It saves the list, clears
     * the typed code, rebuilds the adapter from a new ArrayList holding the current items and
     * updates the collected count.
     */
    public void atualizarLista()
    {
        itemColetaEmbarcador.setItensColetados( volumesColetados );
        iceBusiness.atualizar( itemColetaEmbarcador );

        coletaEmbarcadorCodigo.setText("");
        final ArrayList<ItemColetado> lista = new ArrayList<>();
        lista.addAll( volumesColetados );
        final AdapterListaColeta adapter = new AdapterListaColeta( context, lista );
        coletaEmbarcadorListView.setAdapter( adapter );

        atualizarColetado();
    }

    private void atualizarColetado()
    {
        // The label shows the number of collected items, and enviarColeta parses it back.
        String codigoNota = String.valueOf( volumesColetados.size() );
        coletaEmbarcadorColetado.setText( codigoNota );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        // parseActivityResult returns null for results that are not from the scanner, and those
        // are passed to the superclass.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if( scanResult != null )
        {
            String strCode = scanResult.getContents();

            // A cancelled scan (null or empty contents) is ignored without a message. Codes of 50
            // or more characters are rejected with a toast, so a 49-character code is accepted and
            // a 50-character one is not.
            if (strCode == null || "".equals(strCode) || strCode.length() >= 50 )
            {
                if ( strCode != null && strCode.length() >= 50 )
                {
                    Toast.makeText( context, "Código de barras não pode conter mais do que 50 caracteres", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // True keeps the scan loop going after an add.
                preencherLista( strCode, true );
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Null toggles the manual code field, while true or false force it shown or hidden. Afterwards
     * the confirm button is recoloured to match the switch: green for add and red for remove. Its
     * text is not changed here.
     */
    private void campoDigitacaoManual(Boolean booleanMostrar)
    {
        if (booleanMostrar == null)
        {
            if (coleta_layout_codigo.getVisibility() == View.VISIBLE)
            {
                coleta_layout_codigo.setVisibility(View.GONE);
            }
            else
            {
                coleta_layout_codigo.setVisibility(View.VISIBLE);
            }
        }
        else if (booleanMostrar)
        {
            coleta_layout_codigo.setVisibility(View.VISIBLE);
        }
        else
        {
            coleta_layout_codigo.setVisibility(View.GONE);
        }

        if( coletaEmbarcadorSwitch.isChecked() )
        {
            coletaEmbarcadorConfirma.setBackgroundColor( Color.parseColor( "#088A4B" ) );
        }
        else
        {
            coletaEmbarcadorConfirma.setBackgroundColor( Color.parseColor( "#DF0101" ) );
        }
    }

    private void playSound( final boolean boolError )
    {
        if( boolError ) Beep.erro( context );
        else Beep.sucesso( context );
    }

    private void iniciarColeta()
    {
        // Depends on a started-trip status whose current delivery id resolves to a delivery; both
        // results are dereferenced without checks.
        status = new StatusBusiness( context ).getStatusViagemIniciada();
        final EncomendaBusiness encomendaBusiness = new EncomendaBusiness( activity );
        final Encomenda encomenda = encomendaBusiness.buscarEncomendaIdEncomenda( status.getIdEncomendaCorrente() );

        // An existing record for the same operational document means an earlier, unfinished
        // collection is resumed with its saved items.
        itemColetaEmbarcador = iceBusiness.buscarPorDocumentoOperacional( encomenda.getIdDocumentoOperacional() );

        if( itemColetaEmbarcador == null )
        {
            volumesColetados = new ArrayList<>();
            // A new record starts with an empty list, using the delivery's recipient name as the
            // shipper name, and is saved at once.
            itemColetaEmbarcador = new ItemColetaEmbarcador();
            itemColetaEmbarcador.setNomeEmbarcador( encomenda.getNmDestinatario() );
            itemColetaEmbarcador.setIdDocumentoOperacional( encomenda.getIdDocumentoOperacional() );
            itemColetaEmbarcador.setItensColetados( volumesColetados );
            iceBusiness.salvar( itemColetaEmbarcador );
        }
        else
        {
            volumesColetados = itemColetaEmbarcador.getItensColetados();
            atualizarLista();
        }

        VolumeEncomendaBusiness volumeEncomendaBusiness = new VolumeEncomendaBusiness(context);

        volumesEncomenda = new ArrayList<>();

        // For a grouped delivery, the expected volumes are collected from every delivery en route
        // that shares the grouping identifier.
        if( encomenda.isFgEncomendaAgrupada() )
        {
            List<Encomenda> encomendaList = encomendaBusiness.buscarEntregasEmRota( encomenda.getIdentificadorAgrupador() );
            for ( Encomenda encomendaItem : encomendaList)
            {
                List<VolumeEncomenda> volumeEncomendas = volumeEncomendaBusiness.buscarVolumesDocumentoOperacional( encomendaItem.getIdEncomenda() );
                for ( VolumeEncomenda volumeEncomenda : volumeEncomendas ) { volumesEncomenda.add( volumeEncomenda ); }
            }
        }
        else
        {
            // For a single delivery, the volume lookup is given the delivery id.
            volumesEncomenda = volumeEncomendaBusiness.buscarVolumesDocumentoOperacional( encomenda.getIdEncomenda() );
        }

        // A null or empty volume list switches to free collection. In that case the available
        // label is not set here.
        if( volumesEncomenda != null && volumesEncomenda.size() > 0 )
        {
            coletaEmbarcadorDisponivel.setText( String.valueOf( volumesEncomenda.size() ) );
            coletaLivre = false;
        }
        else
        {
            coletaLivre = true;
        }

        coletaEmbarcadorNome.setText( itemColetaEmbarcador.getNomeEmbarcador() + " ("+ itemColetaEmbarcador.getIdDocumentoOperacional() +")");

        // Shows the error message left by the last failed integration attempt, if the record has
        // one.
        if( itemColetaEmbarcador.getMensagemErroIntegracao() != null )
        {
            coletaEmbarcadorErro.setVisibility( View.VISIBLE );
            coletaEmbarcadorErro.setText("Erro na última integração: "+ itemColetaEmbarcador.getMensagemErroIntegracao() );
        }
        else
        {
            coletaEmbarcadorErro.setVisibility( View.GONE );
        }

        // Prints each expected volume's invoice number and AWB to standard output.
        for ( VolumeEncomenda volumeEncomenda : volumesEncomenda )
        {
            System.out.println("\n=================================================================================\n");
            System.out.println("nota "+   volumeEncomenda.getNrNota() );
            System.out.println("awb "+    volumeEncomenda.getNrAwb() );
            System.out.println("\n=================================================================================\n");
        }
    }

    /**
     * Returns the first expected volume whose AWB, invoice number or NF-e key equals the code, or
     * null. A code equal to any one of the three fields counts as a match.
     */
    private VolumeEncomenda findVolumeEncomenda( String strCodigo )
    {
        final List<VolumeEncomenda> list = volumesEncomenda.stream().filter( vol -> vol.getNrAwb().equals( strCodigo ) || vol.getNrNota().equals( strCodigo ) || vol.getChaveNfe().equals( strCodigo )).collect(Collectors.toList());
        if( list.size() > 0 )
        {
            for ( VolumeEncomenda volume : list ) { return volume; }
        }
        return null;
    }

    private ItemColetado findItemColetado( String strCodigo )
    {
        // Returns the first collected item with exactly this code, or null. This lookup blocks
        // duplicates in add mode and finds the item to drop in remove mode.
        final List<ItemColetado> list = volumesColetados.stream().filter( vol -> vol.getCodigo().equals( strCodigo )).collect(Collectors.toList());
        if( list.size() > 0 )
        {
            for ( ItemColetado volume : list ) { return volume; }
        }
        return null;
    }
}
