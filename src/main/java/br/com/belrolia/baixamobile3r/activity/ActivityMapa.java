/*
 * Shows a set of deliveries (encomendas) on a Google map and lets the user open each one's card or
 * change its order. onCreate reads the ids from the "encomendas" intent extra and loads them
 * through ListasBusiness. It also asks for location permission and requests the map, which arrives
 * in onMapReady. onMapReady calls refreshItems, which draws the markers from MapaBusiness and
 * moves the camera in zoomMyLocation. Marker titles carry the encomenda id, and listaMarker
 * mirrors what is drawn, so a single marker can be replaced by clearing the map and redrawing the
 * whole list. The inicializacao flag and the saved cameraPosition coordinate the first draw with
 * later resumes and permission results.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.MapaBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.MyLocation;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.enums.EnumPainel;
import br.com.belrolia.baixamobile3r.enums.EnumTipoServico;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.util.Utilitario;
import br.com.belrolia.baixamobile3r.volley.AtualizarSequenciaVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that mapFragment.getMapAsync(this) delivers the map to
 * onMapReady on the main thread.
 */
public class ActivityMapa extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Loaded once in onCreate from the id list; it stays null when the extra is missing, and
     * refreshItems then closes the screen.
     */
    private List<Encomenda> encomendas;
    private GoogleMap myGoogleMap;
    private ListasBusiness listasBusiness;
    /**
     * True from onCreate until onMapReady gets past its permission check and draws. While it is
     * true, onResume does not redraw and onRequestPermissionsResult retries onMapReady.
     */
    private boolean inicializacao;

    private SupportMapFragment mapFragment;

    private ImageView imgFechar;
    private ConstraintLayout layoutEmRota,
            layoutVisualizar,
            layoutEdit,
            layoutDetalhe;

    private LinearLayout layoutRoteirizacao;
    private Context context;
    private Button btnCentro;
    private TextView txtLista,
            txtVolume,
            txtPrazo,
            txtPrazoTitulo,
            txtSequencia,
            txtSequenciaVisualizar,
            txtEncomenda,
            txtEncomendaVisualizar,
            txtNotaVisualizar,
            txtNota,
            txtNomeDestinatarioVisualizar,
            txtNomeEmbarcadorVisualizar,
            txtNomeDestinatario,
            txtNomeEmbarcador,
            txtEnderecoVisualizar,
            txtEndereco,
            txtServico,
            txtServicoVisualizar,
            linkAcaminho,
            linkEditSalvar,
            txtAcaminho;
    private ImageView imgACaminho;
    private TextView txtDistanciaDuracao, txtHoraChegada, txtEspera, txtHoraSaida;
    private Activity activity;
    /**
     * Destination of the first loaded encomenda, kept as a fallback target for the first camera
     * move.
     */
    private LatLng encomendalatLng;
    /**
     * Null until the first zoom; onStop saves the current camera here, so later redraws return to
     * the user's last view instead of recentering.
     */
    private CameraPosition cameraPosition;
    private Switch swtMapaEdit;
    private TextView txtListaVisualizar;
    private SessionManager sessionManager;
    private EditText editTextSequencia;
    /**
     * Copy of every MarkerOptions currently drawn, needed because GoogleMap.clear() removes all
     * markers at once; entries are matched by title, which is the encomenda id.
     */
    private List<MarkerOptions> listaMarker;
    private TextView txtEditNomeDestinatario,
            txtEditNomeEmbarcador,
            txtEditNota,
            txtEditServico,
            txtEditLista,
            txtEditEndereco,
            txtEditEncomenda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        activity = this;
        context = this;
        inicializacao = true;
        cameraPosition = null;
        // The loading dialog opened here is closed by zoomMyLocation's camera callbacks or its
        // early return, by onRequestPermissionsResult, or by the error dialog's OK.
        LoadingDialog.showProgress(activity, "Carregando Mapa...");
        init();

        // The extra holds ids separated by ";", so "12;34" becomes [12, 34]. Trailing empty parts
        // are dropped by split, but an empty middle part, as in "12;;34", makes Long.parseLong
        // throw.
        String strEncomendas = getIntent().getStringExtra("encomendas");
        if (!StringUtils.isNullOrEmpty(strEncomendas)) {
            List<Long> listas = new ArrayList<>();
            String[] partes = strEncomendas.split(";");
            for (int i = 0; i < partes.length; i++) {
                listas.add(Long.parseLong(partes[i]));
            }
            encomendas = new ListasBusiness(context).getEncomendas(listas);
            if(encomendas != null && encomendas.size() > 0) {
                // Only the first encomenda's destination is kept, and only when its latitude is
                // present.
                if(encomendas.get(0).getLatitudeDestinatario() != null){
                    encomendalatLng =
                            new LatLng(
                                    encomendas.get(0).getLatitudeDestinatario(),
                                    encomendas.get(0).getLongitudeDestinatario());
                }
            }
        } else {
            // Only the OK callback acts: it closes the loading dialog and finishes the activity.
            new AlertDialogUtil().alertErro(activity, "Erro Mapa", "Encomendas não informadas", new DelegateAlertAsyncResponse() {
                @Override
                public void ok() {
                    LoadingDialog.closeProgress();
                    finish();
                }

                @Override
                public void nao() {

                }

                @Override
                public void sim() {

                }
            });
        }

        // Both helpers are created before the map is requested, because onMapReady and the marker
        // handlers read them.
        sessionManager = new SessionManager(context);
        listasBusiness = new ListasBusiness(context);

        // The permission request is asynchronous; its answer arrives in
        // onRequestPermissionsResult, which reruns onMapReady if the map was delivered before
        // access was granted.
        permissaoGPS();
        mapFragment.getMapAsync(this);

    }

    /**
     * Asks only for fine location, with request code 1; the result handler does not look at the
     * code.
     */
    private void permissaoGPS() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    private void init() {
        // The map fragment is declared in the activity_maps layout and is looked up there rather
        // than created.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa_fragment);
        ((TextView) findViewById(R.id.txt_cabecalho_titulo)).setText("Mapa");
        imgFechar = (ImageView) findViewById(R.id.img_cabecalho_fechar);
        layoutDetalhe = findViewById(R.id.layout_mapa_detalhe);
        txtPrazo = findViewById(R.id.mapa_cardview_txt_prazo);
        txtEncomenda = findViewById(R.id.mapa_cardview_txt_encomenda);
        txtNomeDestinatario = findViewById(R.id.mapa_cardview_txt_nome);
        txtNomeEmbarcador = findViewById(R.id.mapa_cardview_txt_embarcador);
        txtEndereco = findViewById(R.id.mapa_cardview_txt_endereco);
        txtNota = findViewById(R.id.mapa_cardview_txt_nota);
        txtServico = findViewById(R.id.mapa_cardview_txt_servico);
        linkAcaminho = findViewById(R.id.mapa_cardview_txt_ir_destino);
        txtAcaminho = findViewById(R.id.mapa_cardview_txt_a_caminho);
        imgACaminho = findViewById(R.id.mapa_cardview_img_caminho);
        txtSequencia = findViewById(R.id.mapa_cardview_txt_ordem);
        layoutEmRota = findViewById(R.id.layout_mapa_em_rota);
        layoutVisualizar = findViewById(R.id.layout_mapa_visualizar);
        btnCentro = findViewById(R.id.mapa_btn_centro);
        swtMapaEdit = findViewById(R.id.swt_mapa_edit);
        txtLista = findViewById(R.id.mapa_cardview_txt_lista);
        txtVolume = findViewById(R.id.mapa_cardview_txt_volumes);
        txtPrazoTitulo = findViewById(R.id.mapa_cardview_txt_prazo_titulo);
        txtDistanciaDuracao = findViewById(R.id.mapa_cardview_txt_distancia_duracao);
        txtHoraChegada = findViewById(R.id.mapa_cardview_txt_hora_chegada);
        txtEspera = findViewById(R.id.mapa_cardview_txt_tempo_espera);
        txtHoraSaida = findViewById(R.id.mapa_cardview_txt_hora_saida);
        layoutRoteirizacao = findViewById(R.id.mapa_cardview_lyt_roteirizacao);
        txtEncomendaVisualizar = findViewById(R.id.mapa_cardview_txt_encomenda_visualizar);
        txtNomeDestinatarioVisualizar = findViewById(R.id.mapa_cardview_txt_nome_visualizar);
        txtNomeEmbarcadorVisualizar = findViewById(R.id.mapa_cardview_txt_embarcador_visualizar);
        txtEnderecoVisualizar = findViewById(R.id.mapa_cardview_txt_endereco_visualizar);
        txtNotaVisualizar = findViewById(R.id.mapa_cardview_txt_nota_visualizar);
        txtServicoVisualizar = findViewById(R.id.mapa_cardview_txt_servico_visualizar);
        txtListaVisualizar = findViewById(R.id.mapa_cardview_txt_lista_visualizar);
        txtSequenciaVisualizar = findViewById(R.id.mapa_cardview_txt_ordem_visualizar);

        layoutEdit = findViewById(R.id.layout_mapa_editar_card);
        txtEditEncomenda = findViewById(R.id.mapa_cardview_edit_txt_encomenda);
        txtEditNomeDestinatario = findViewById(R.id.mapa_cardview_edit_txt_nome);
        txtEditNomeEmbarcador = findViewById(R.id.mapa_cardview_edit_txt_embarcador);
        txtEditEndereco = findViewById(R.id.mapa_cardview_edit_txt_endereco);
        txtEditNota = findViewById(R.id.mapa_cardview_edit_txt_nota);
        txtEditServico = findViewById(R.id.mapa_cardview_edit_txt_servico);
        txtEditLista = findViewById(R.id.mapa_cardview_edit_txt_lista);
        linkEditSalvar = findViewById(R.id.mapa_cardview_edit_txt_salvar);
        editTextSequencia = findViewById(R.id.mapa_cardview_edit_txt_ordem);


        // The close icon behaves like a back step: the first tap hides an open card, and a tap
        // with no card open finishes the screen.
        imgFechar.setOnClickListener(v -> close());
        // All cards start hidden; a card appears only when a marker is tapped.
        layoutDetalhe.setVisibility(View.GONE);
        layoutEmRota.setVisibility(View.GONE);
        layoutVisualizar.setVisibility(View.GONE);
        layoutEdit.setVisibility(View.GONE);

        btnCentro.setOnClickListener(v -> centralizarMapa());
        swtMapaEdit.setOnClickListener(v -> alterarModoEdicao());
        // The centre button starts hidden; when pressed it redraws everything through
        // refreshItems.
        btnCentro.setVisibility(View.GONE);

    }

    private void close() {
        if (layoutDetalhe.getVisibility() == View.VISIBLE) {
            layoutDetalhe.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * The switch only decides what a marker tap does, either edit the sequence or show the detail
     * card. Any open card is hidden so it does not remain while the mode changes.
     */
    private void alterarModoEdicao() {
        layoutDetalhe.setVisibility(View.GONE);
        if (swtMapaEdit.isChecked()) {
            Toasty.success(context, "Ativado modo para montar Rota", Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(context, "Desativado modo para montar Rota", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recenters by doing a full redraw: zoomMyLocation animates back to the saved cameraPosition,
     * or chooses a new target if none is saved yet.
     */
    private void centralizarMapa() {
        refreshItems();
    }

    /**
     * Handles a tap on the in-route card. An encomenda with an original operational document id
     * opens ActivityLotacao with that id; all others go through clickCardEncomenda.
     */
    private void clickSeguir(Encomenda encomenda) {

        if (encomenda.getIdDocumentoOperacionalOriginal() == null) {
            clickCardEncomenda(encomenda);
        } else {
            Intent intent = new Intent(activity, ActivityLotacao.class);
            intent.putExtra("idDocumentoOperacional", encomenda.getIdDocumentoOperacionalOriginal());
            activity.startActivity(intent);
        }

    }


    /**
     * When the "FgControlaCaminhoDestinatario" configuration exists and is active, the details
     * open only for an encomenda already marked on its way to the recipient. A missing
     * configuration counts as inactive.
     */
    private void clickCardEncomenda(final Encomenda encomenda) {
        Configuracoes configuracao = new ConfiguracoesBusiness(activity).getConfiguracao("FgControlaCaminhoDestinatario");
        if (configuracao != null && configuracao.isAtivo()) {
            if (encomenda.isFgCaminhoDestinatario()) {
                new ActivityDetalhesEncomenda(activity, encomenda);
            } else {
                new AlertDialogUtil().alertErro(activity, "A caminho do destinatário",
                        "Favor colocar a encomenda a caminho do destinatário para continuar.\n Clique em (Vou para lá)", null);
            }
        } else {
            new ActivityDetalhesEncomenda(activity, encomenda);
        }
    }

    /**
     * Marks the encomenda as on its way to the recipient. The encomenda's list must have been
     * started. With the configuration active, the move is refused while EncomendaDao reports
     * another encomenda already on its way. On success the card switches from the link to the
     * indicator, the marker turns green, and the main screen is told to reload.
     */
    private void clickAcaminho(final Encomenda encomenda, final Marker marker) {
        if(!encomenda.isFgListaIniciada()) {
            new AlertDialogUtil().alertErro(activity, "A caminho do destinatário",
                    "A Lista da Encomenda " + encomenda.getIdEncomenda() +
                            " não foi inciada, favor recarregar o aplicativo, iniciar a lista " +
                            "e tentar novamente.", null);
            return;
        }
        Configuracoes configuracao = new ConfiguracoesBusiness(activity).getConfiguracao("FgControlaCaminhoDestinatario");
        boolean podeIr = true;
        if (configuracao != null && configuracao.isAtivo()) {
            if (new EncomendaDao(activity).exiteEncomendaAcaminho()) {
                podeIr = false;
            }
        }

        if (podeIr) {
            new NotificacaoBaixaBusiness(activity).registrarAcaminhoDestinatario(encomenda, false);
            linkAcaminho.setVisibility(View.GONE);
            imgACaminho.setVisibility(View.VISIBLE);
            txtAcaminho.setVisibility(View.VISIBLE);

            // The old entry with the same title is dropped first, so listaMarker keeps one marker
            // per encomenda and the old icon is not redrawn under the green one.
            removerMarker(marker);
            LatLng localizacao = new LatLng(encomenda.getLatitudeDestinatario(), encomenda.getLongitudeDestinatario());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(localizacao);
            markerOptions.title(String.valueOf(encomenda.getIdEncomenda()));
            // The green marker shows the encomenda's sequence number written on the icon.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    Utilitario.writeTextOnDrawable(context, R.drawable.ic_marker_verde_32, String.valueOf(encomenda.getSequencia()))));
            listaMarker.add(markerOptions);

            // clear() removes every marker, so the whole listaMarker is drawn again, including the
            // new green entry.
            myGoogleMap.clear();
            for (MarkerOptions item: listaMarker) {
                myGoogleMap.addMarker(item);
            }

            Toasty.success(activity, "Encomenda a caminho do endereço de entrega/coleta", Toast.LENGTH_LONG).show();

            // Notifies receivers registered for the "reflesh_principal" action through
            // LocalBroadcastManager, so other screens can reload.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reflesh_principal"));

        } else {
            new AlertDialogUtil().alertErro(activity, "A caminho do destinatário",
                    "Já existe encomenda a caminho do destinatário.\n" +
                            "Favor concluir a baixa para ir para próxima.", null);
        }
    }

    /**
     * Rebuilds the map from encomendas: it hides the card, asks MapaBusiness for one MarkerOptions
     * list, clears the map and draws that list. Any exception is logged through LogBusiness and
     * not rethrown, so the map stays as far as drawing got.
     */
    @SuppressLint("MissingPermission")
    private void refreshItems() {
        try {
            layoutDetalhe.setVisibility(View.GONE);
            if (encomendas == null) {
                Toasty.error(context, "Encomendas não encontradas.", Toast.LENGTH_LONG).show();
                finish();
            } else {
                MapaBusiness mapaBusiness = new MapaBusiness(context, activity);
                List<MarkerOptions> list = mapaBusiness.buscarMarker(encomendas);
                myGoogleMap.clear();
                // listaMarker is replaced rather than appended to, so markers changed since the
                // last refresh are replaced by whatever buscarMarker now returns.
                listaMarker = new ArrayList<>();
                if (list.size() > 0) {
                    for (MarkerOptions markerOptions : list) {
                        myGoogleMap.addMarker(markerOptions);
                        listaMarker.add(markerOptions);
                    }
                } else {
                    // An empty marker list means there is nothing to show, so the screen closes
                    // with a message.
                    Toasty.error(context, "Não encontramos encomendas ou geolocalização para abrir o mapa", Toast.LENGTH_LONG).show();
                    finish();
                }
                zoomMyLocation();
            }
        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ActivityMapa", "refreshItems", null);
        }
    }

    /**
     * Called by getMapAsync and again from onRequestPermissionsResult. Without fine or coarse
     * location it returns before drawing and leaves inicializacao true, so a later permission
     * result can retry. The own-location layer is enabled only in the EM_ROTA panel, where the
     * edit switch is hidden.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        myGoogleMap = googleMap;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (sessionManager.getPainelSelecionado().equals(EnumPainel.EM_ROTA)) {
            myGoogleMap.setMyLocationEnabled(true);
            swtMapaEdit.setVisibility(View.GONE);
        } else {
            swtMapaEdit.setVisibility(View.VISIBLE);
        }

        // The flag is cleared only after the first draw, so later onResume calls (for example,
        // returning from a details screen) redraw the markers.
        refreshItems();
        inicializacao = false;

        // Returning null from both methods keeps the library's default info window.
        myGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });


        // A tap on empty map area dismisses any open card.
        myGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                layoutDetalhe.setVisibility(View.GONE);
            }
        });


        myGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // A marker titled "M" is treated as the user's position. Every other title is
                // parsed as an encomenda id, and the record is read fresh from EncomendaDao rather
                // than from the encomendas list.
                if (marker.getTitle().equals("M")) {
                    Toasty.success(context, "Sua localização no mapa", Toast.LENGTH_SHORT).show();
                } else {
                    Encomenda encomenda = new EncomendaDao(context).buscarEncomenda(Long.parseLong(marker.getTitle()));
                    if (encomenda != null) {
                        if (swtMapaEdit.isChecked()) {
                            editarSequencia(encomenda, marker);
                        } else {
                            abrirCardDetalhe(encomenda, marker);
                        }
                    } else {
                        Toasty.error(context, "Encomenda não encontrada", Toast.LENGTH_LONG).show();
                    }
                }
                // Returning true consumes the tap, so the map neither centers on the marker nor
                // opens its info window.
                return true;
            }
        });


        myGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

            }
        });
    }

    /**
     * Opens the sequence editor unless the encomenda's list is roteirizada. Only the edit card is
     * shown, and the current sequence is set as a hint so the field starts empty. The Salvar
     * listener is set again on each open so it holds this encomenda and marker.
     */
    private void editarSequencia(Encomenda encomenda, Marker marker) {
        if(listasBusiness.listaRoteirizada(encomenda.getIdDocumentoOperacional())) {
            Toasty.error(context, "Não é possível alterar a ordem de uma lista roteirizada.", Toast.LENGTH_SHORT).show();
           return;
        }

        layoutDetalhe.setVisibility(View.VISIBLE);
        layoutEdit.setVisibility(View.VISIBLE);
        layoutEmRota.setVisibility(View.GONE);
        layoutVisualizar.setVisibility(View.GONE);

        editTextSequencia.setHint(String.valueOf(encomenda.getSequencia()));
        txtEditNomeDestinatario.setText(encomenda.getNomeDestinatario());
        txtEditNomeEmbarcador.setText(encomenda.getNomeOrigem());
        txtEditNota.setText(Utilitario.formatTituloTexto("Nota Fiscal: ", encomenda.getNrNota()));
        txtEditServico.setText(Utilitario.formatTituloTexto("Serviço: ", encomenda.getDescricaoServico()));
        txtEditEncomenda.setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
        txtEditLista.setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacional())));
        String texto = Utilitario.montarEnderecoDestinatario(encomenda);
        txtEditEndereco.setText(texto);

        linkEditSalvar.setOnClickListener(v -> clickSalvarSequencia(encomenda, marker));

        // Focus and keyboard are requested together so the user can type the new number at once.
        editTextSequencia.requestFocus();
        showKeyboard();
    }

    /**
     * Checks run in order: a non-zero number was typed, the list is not roteirizada, and
     * ConnectivityUtil returns no blocking message; only then is the server call made. An empty
     * field counts as 0 and is rejected, while text that is not an int makes parseInt throw.
     */
    private void clickSalvarSequencia(Encomenda encomenda, Marker markerEncomenda) {
        // This local instance shadows the field; both are built from the same context.
        ListasBusiness listasBusiness = new ListasBusiness(context);

        int idSequencia = StringUtils.isNullOrEmpty(editTextSequencia.getText().toString()) ? 0 : Integer.parseInt(editTextSequencia.getText().toString());
        if(idSequencia == 0){
            Toasty.error(context, "Sequência não informada.", Toast.LENGTH_LONG).show();
            return;
        }

        if(listasBusiness.listaRoteirizada(encomenda.getIdDocumentoOperacional())) {
            Toasty.error(context, "Encomenda roteirizada não é permitido alterar a sequência.", Toast.LENGTH_LONG).show();
            return;
        }

        // isConnect returns a message when the action cannot proceed; a null or empty result means
        // the request may go ahead.
        String msgConnect = ConnectivityUtil.isConnect(context, sessionManager, "Alterar Sequência");
        if (!StringUtils.isNullOrEmpty(msgConnect)) {
            Toasty.warning(context, msgConnect, Toast.LENGTH_LONG).show();
            return;
        }

        LoadingDialog.showProgress(activity, "Alterando Sequência...");
        // The request carries the encomenda id, the new sequence and the old one. For example,
        // moving sequence 3 to 7 sends (id, 7, 3).
        new AtualizarSequenciaVolley(context, encomenda.getIdEncomenda(), idSequencia, encomenda.getSequencia(), new DelegateApiAsyncResponse() {
            @Override
            public void sucesso(RetornoVolley retorno) {
                // Local state changes only after the server accepts. Sequence and ordem both take
                // the new value and the record is saved through ListasBusiness, so with the
                // example above both become 7.
                encomenda.setSequencia(idSequencia);
                encomenda.setOrdem(idSequencia);
                listasBusiness.atualizarEncomenda(encomenda);
                removerMarker(markerEncomenda);

                LatLng localizacao = new LatLng(encomenda.getLatitudeDestinatario(), encomenda.getLongitudeDestinatario());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(localizacao);
                markerOptions.title(String.valueOf(encomenda.getIdEncomenda()));
                // The replacement marker is yellow and labelled with the new number, "7" in the
                // example.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Utilitario.writeTextOnDrawable(context, R.drawable.ic_marker_amarelo_32, String.valueOf(idSequencia))));
                listaMarker.add(markerOptions);

                // As in clickAcaminho, the map is cleared and the whole list redrawn, because a
                // single marker is not removed from the map.
                myGoogleMap.clear();
                for (MarkerOptions item: listaMarker) {
                    myGoogleMap.addMarker(item);
                }

                Toasty.success(activity, "Encomenda alterada com sucesso.", Toast.LENGTH_LONG).show();

                layoutDetalhe.setVisibility(View.GONE);

                // Other screens listening for "reflesh_principal" reload with the new order.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reflesh_principal"));

                LoadingDialog.closeProgress();
            }

            @Override
            public void erro(String erro) {
                Toasty.error(context, erro, Toast.LENGTH_LONG).show();
                LoadingDialog.closeProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes every listaMarker entry whose title equals the tapped marker's title. It walks
     * backwards so remove(i) never shifts an index still to be visited. For titles [5, 9, 5] and
     * marker 5: i=2 is removed, i=1 stays, i=0 is removed, leaving [9]. The map itself is not
     * touched.
     */
    private void removerMarker(Marker marker) {
        for (int i = listaMarker.size() - 1; i >= 0; i--) {
            if (marker.getTitle().equals(listaMarker.get(i).getTitle())) {
                listaMarker.remove(i);
            }
        }
    }

    @Override
    protected void onStop() {
        // The camera is saved here so that the next refreshItems returns to the same view.
        if(myGoogleMap != null) {
            cameraPosition = myGoogleMap.getCameraPosition();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first draw the map may not be ready, so the first resume leaves drawing to
        // onMapReady; every later resume redraws the markers.
        if (!inicializacao) {
            refreshItems();
        }
        layoutDetalhe.setVisibility(View.GONE);
    }

    /**
     * Chooses the card by the session panel: VISUALIZAR or LISTAS get the read-only card, and
     * EM_ROTA gets the in-route card with its actions. Exceptions are logged together with the
     * encomenda rather than thrown.
     */
    private void abrirCardDetalhe(Encomenda encomenda, Marker marker) {
        try {
            layoutDetalhe.setVisibility(View.VISIBLE);
            if (sessionManager.getPainelSelecionado().equals(EnumPainel.VISUALIZAR) ||
                    sessionManager.getPainelSelecionado().equals(EnumPainel.LISTAS)) {
                txtNomeDestinatarioVisualizar.setText(encomenda.getNomeDestinatario());
                txtNomeEmbarcadorVisualizar.setText(encomenda.getNomeOrigem());
                // An original operational document id marks a shipper collection. The original
                // list id and the fixed service "Coleta Embarcador" are shown, and the nota and
                // encomenda lines are hidden. The else branch turns them back on, because the same
                // views are reused from the previous tap.
                if (encomenda.getIdDocumentoOperacionalOriginal() != null) {
                    txtListaVisualizar.setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacionalOriginal())));
                    txtServicoVisualizar.setText(Utilitario.formatTituloTexto("Serviço: ", "Coleta Embarcador"));

                    txtNotaVisualizar.setVisibility(View.GONE);
                    txtEncomendaVisualizar.setVisibility(View.GONE);
                } else {
                    txtNotaVisualizar.setText(Utilitario.formatTituloTexto("Nota Fiscal: ", encomenda.getNrNota()));
                    txtServicoVisualizar.setText(Utilitario.formatTituloTexto("Serviço: ", encomenda.getDescricaoServico()));
                    txtEncomendaVisualizar.setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
                    txtListaVisualizar.setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacional())));

                    txtNotaVisualizar.setVisibility(View.VISIBLE);
                    txtEncomendaVisualizar.setVisibility(View.VISIBLE);
                }

                txtSequenciaVisualizar.setText(String.valueOf(encomenda.getSequencia()));
                String texto = Utilitario.montarEnderecoDestinatario(encomenda);
                txtEnderecoVisualizar.setText(texto);

                layoutVisualizar.setVisibility(View.VISIBLE);
                layoutEmRota.setVisibility(View.GONE);
                layoutEdit.setVisibility(View.GONE);
            }
            if (sessionManager.getPainelSelecionado().equals(EnumPainel.EM_ROTA)) {
                txtNomeDestinatario.setText(encomenda.getNomeDestinatario());
                txtNomeEmbarcador.setText(encomenda.getNomeOrigem());
                txtNota.setText(Utilitario.formatTituloTexto("Nota Fiscal: ", encomenda.getNrNota()));
                txtEncomenda.setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
                txtLista.setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacional())));
                txtVolume.setText(Utilitario.formatTituloTexto("Volumes: ", String.valueOf(encomenda.getQtdeVolumes())));
                txtSequencia.setText(String.valueOf(encomenda.getSequencia()));
                String texto = Utilitario.montarEnderecoDestinatario(encomenda);
                txtEndereco.setText(texto);
                // The "go" link and the on-the-way indicator are mutually exclusive and both
                // follow isFgCaminhoDestinatario.
                linkAcaminho.setVisibility(encomenda.isFgCaminhoDestinatario() ? View.GONE : View.VISIBLE);
                txtAcaminho.setVisibility(encomenda.isFgCaminhoDestinatario() ? View.VISIBLE : View.GONE);
                imgACaminho.setVisibility(encomenda.isFgCaminhoDestinatario() ? View.VISIBLE : View.GONE);
                obterPrazoEntrega(encomenda);

                // Listeners are set again on each open so they act on the encomenda and marker
                // just tapped.
                linkAcaminho.setOnClickListener(v -> clickAcaminho(encomenda, marker));
                layoutEmRota.setOnClickListener(v -> clickSeguir(encomenda));

                EnumTipoServico enumTipoServico;

                // For a collection the delivery-only fields and the link are hidden, the service
                // badge comes from code 13, and the list line is overwritten with the original id.
                if (encomenda.getIdDocumentoOperacionalOriginal() != null) {
                    txtNota.setVisibility(View.GONE);
                    txtEncomenda.setVisibility(View.GONE);
                    txtVolume.setVisibility(View.GONE);
                    txtPrazo.setVisibility(View.GONE);
                    txtPrazoTitulo.setVisibility(View.GONE);
                    linkAcaminho.setVisibility(View.GONE);
                    enumTipoServico = EnumTipoServico.getEnumTipoServico(13);
                    txtLista.setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacionalOriginal())));
                } else {
                    txtNota.setVisibility(View.VISIBLE);
                    txtEncomenda.setVisibility(View.VISIBLE);
                    txtVolume.setVisibility(View.VISIBLE);
                    txtPrazo.setVisibility(View.VISIBLE);
                    txtPrazoTitulo.setVisibility(View.VISIBLE);
                    obterPrazoEntrega(encomenda);
                    enumTipoServico = EnumTipoServico.getEnumTipoServico(encomenda.getIdServico());
                    txtLista.setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacional())));
                }
                // The service badge takes its background drawable and text from the same enum
                // entry; the spaces pad the label inside the background.
                Drawable drawable = ContextCompat.getDrawable(activity, enumTipoServico.getIdDrawable());
                txtServico.setText(" " + enumTipoServico.getDescricao() + " ");
                txtServico.setBackground(drawable);

                // For a roteirizada list the route block is filled in. For example, a distance
                // text of "12" and a duration of "25 min" display as "12Km / 25 min".
                if (listasBusiness.listaRoteirizada(encomenda.getIdDocumentoOperacional())) {
                    layoutRoteirizacao.setVisibility(View.VISIBLE);
                    txtDistanciaDuracao.setText(encomenda.getDistanciaTexto() + "Km / " + encomenda.getDuracaoTexto());
                    txtHoraChegada.setText(encomenda.getHoraChegada());
                    txtEspera.setText(encomenda.getTempoEspera());
                    txtHoraSaida.setText(encomenda.getHoraSaida());
                } else {
                    layoutRoteirizacao.setVisibility(View.GONE);
                }


                layoutVisualizar.setVisibility(View.GONE);
                layoutEmRota.setVisibility(View.VISIBLE);
                layoutEdit.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // The encomenda is serialized with Gson and logged alongside the stack trace; the JSON
            // is empty only when the encomenda is null.
            String json = "";
            if (encomenda != null) {
                Gson gson = new Gson();
                json = gson.toJson(encomenda);
            }
            LogBusiness.stacktrace(context, ex, "ActivityMapa", "abrirCardDetalhe", json);
        }
    }

    @SuppressLint("MissingPermission")
    private void zoomMyLocation() {
        // The target is chosen only on the first draw. The order is the cached Usuario.MylatLng,
        // then MyLocation, then the first encomenda's destination taken in onCreate, then the
        // first drawn marker. The camera jumps there, then animates to zoom 10 facing north.
        if (cameraPosition == null) {
            LatLng locationSelect = Usuario.MylatLng;
            if(locationSelect == null) {
                locationSelect = MyLocation.getLatLng(context);
                if (locationSelect == null) {
                    locationSelect = this.encomendalatLng;
                }
            }
            if (locationSelect == null && !listaMarker.isEmpty()) {
                locationSelect = listaMarker.get(0).getPosition();
            }
            // With no candidate target, the loading dialog is closed and the camera stays where it
            // is.
            if (locationSelect == null) {
                LoadingDialog.closeProgress();
                return;
            }

            cameraPosition = new CameraPosition.Builder()
                    .target(locationSelect) // Sets the center of the map to location user
                    .zoom(10)               // Sets the zoom
                    .bearing(0)             // Sets the orientation of the camera to north
                    .build();               // Creates a CameraPosition from the builder

            // The instant jump puts the camera on the target first, so the animation below only
            // changes zoom and bearing instead of flying across the map.
            myGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(locationSelect));
        }

        // Later calls skip the block above and animate back to the saved cameraPosition.
        CameraUpdate center = CameraUpdateFactory.newCameraPosition(cameraPosition);

        // The loading dialog is closed on both finish and cancel, so it is closed whether the
        // animation completes or is interrupted by another camera move.
        myGoogleMap.animateCamera(center, new GoogleMap.CancelableCallback() {

            @Override
            public void onFinish() {
                LoadingDialog.closeProgress();
            }

            @Override
            public void onCancel() {
                LoadingDialog.closeProgress();
            }
        });
    }

    private void obterPrazoEntrega(Encomenda encomenda) {
        // With an empty prazo description, the text is cleared and the colour from the previous
        // card remains.
        if (!StringUtils.isNullOrEmpty(encomenda.getDescricaoPrazo())) {
            txtPrazo.setText(encomenda.getDescricaoPrazo());

            String cor = encomenda.getCorPrazo();
            // A null colour is replaced by "" because a switch on a null String throws. For
            // example, "vermelho" gives red, while an unknown value such as "azul" falls to black.
            switch (cor != null ? cor : "") {
                case "verde":
                    txtPrazo.setTextColor(Color.parseColor("#00a65a"));
                    break;
                case "vermelho":
                    txtPrazo.setTextColor(Color.RED);
                    break;
                case "amarelo":
                    txtPrazo.setTextColor(Color.parseColor("#FFBF00"));
                    break;
                default:
                    txtPrazo.setTextColor(Color.BLACK);
                    break;
            }
        } else {
            txtPrazo.setText("");
        }
    }

    @SuppressLint("WrongConstant")
    private void showKeyboard() {
        InputMethodManager mgr;
        try {
            mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.toggleSoftInput(2, 2);
        } catch (Exception e) {}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The loading dialog is closed first because it may still be covering the screen while the
        // permission dialog was open.
        LoadingDialog.closeProgress();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onMapReady is rerun only when the map has already arrived and the first draw has not
        // happened; if access was still denied, it returns early again and the map stays empty.
        if (inicializacao && myGoogleMap != null) {
            onMapReady(myGoogleMap);
        }
    }
}
