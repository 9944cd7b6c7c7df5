/*
 * Collects photos for one delivery target (an encomenda id, a lista id or an agrupamento key) from
 * the camera, the gallery or the signature screen, stores each as a Foto row and starts an
 * AzureBlobAsync upload when the device is connected. onCreate reads the target and photo type
 * from the intent extras, sets the limit and image size, wires the buttons and loads the list.
 * Each capture path launches an activity whose result comes back to onActivityResult, which
 * formats or crops the image and hands its path to salvarNovaFoto. The pending capture's file path
 * and URI live in fields saved by onSaveInstanceState. A local broadcast named REFLESH_FOTO
 * reloads the list; it is registered in onCreate and unregistered in onDestroy.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterListaFotos;
import br.com.belrolia.baixamobile3r.asyncTask.AzureBlobAsync;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.AzureBlob;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.dao.FotoDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateAzureBlobAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityFoto extends Activity {
    /**
     * Content URI given to the camera as EXTRA_OUTPUT, so the camera writes into the file created
     * here; it is also the crop source for REQUEST_IMAGE_CAPTURE_TO_CROP and is restored after
     * recreation.
     */
    private Uri uriPhotoTake;
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them to decide
     * whether to format, crop or save the returned image.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_IMAGE_CAPTURE_TO_CROP = 2;
    static final int REQUEST_ASSINATURA_DIGITAL = 3;
    static final int GALLERY_CODE = 322;
    /**
     * Action of the local broadcast that closes the loading dialog and reloads the photo list on
     * this screen.
     */
    public static final String REFLESH_FOTO = "reflesh_foto";
    /**
     * Absolute path of the file created for the current camera capture; the REQUEST_IMAGE_CAPTURE
     * result formats this path, because the image is in the file rather than in the result data.
     */
    private String caminhoAbsolutoURI;

    private List<Foto> listaFotos;
    private AdapterListaFotos adapterListaFotos;

    private EnumIdentificadorBusca enumIdentificadorBusca;
    private EnumTipoFoto enumTipoFoto;
    /**
     * Read once in onCreate from the FgRecortaFotoComprovante setting; only when true and the type
     * is FOTO_COMPROVANTE does a camera capture go through the crop screen.
     */
    private boolean isRecortaFoto;
    /**
     * Only the id matching enumIdentificadorBusca is filled; the others stay null, and all three
     * are passed to the FotoDao list and count queries.
     */
    private Long idDocumentoOperacional, idEncomenda;
    private String idAgrupamento;
    /**
     * Set to 1 only for FOTO_OCORRENCIA; stored on every new Foto and used as a filter when
     * listing and counting.
     */
    private int fotoOcorrencia = 0; // Verdadeiro = 1; false = 0;
    private Context context;
    /**
     * FotoDao used for every Foto read, insert and update on this screen.
     */
    private FotoDao business;
    /**
     * Maximum number of stored photos for this target and type; limiteFotoAtingido compares the
     * stored count against it before any camera or gallery capture.
     */
    private int LIMITE_FOTO;

    private ImageView imgFotoView, imgFechar, imgFotoClose;
    private ListView listViewFoto;
    private FloatingActionButton btnAnexarFoto, btnBaterFoto, btnSairFotoLista, btnAssinaturaFoto;

    /**
     * nomeArquivo is the base name from the intent, which salvarNovaFoto extends with a sequence
     * number to form the blob name; nmRecebedor is forwarded to the signature screen.
     */
    private String nomeArquivo, nmRecebedor;
    /**
     * Target size and JPEG quality handed to ImagemUtil.formatarImagem for camera and cropped
     * images.
     */
    private int width;
    private int height;
    private int quality;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is asynchronous, so onCreate continues whatever the user answers.
        verifyStoragePermissions(this);
        setContentView(R.layout.activity_foto);
        context = this;

        Intent intent = getIntent();
        // The tipoIdentificador extra is mapped to the enum; a missing extra yields 0.
        enumIdentificadorBusca = EnumIdentificadorBusca.getEnumIdentificadorBusca(intent.getIntExtra("tipoIdentificador", 0));
        idEncomenda = null;
        idDocumentoOperacional = null;
        idAgrupamento = null;
        caminhoAbsolutoURI = null;
        // Restoring the path and URI lets a camera result still find its file when the activity
        // was recreated while the camera was open.
        if (savedInstanceState != null) {
            caminhoAbsolutoURI = savedInstanceState.getString("caminhoAbsolutoURI");
            uriPhotoTake = savedInstanceState.getParcelable("uriPhotoTake");
        }

        // An id of 0 or an empty key counts as missing; finish() only ends the activity after
        // onCreate returns, so the setup below still runs.
        if (enumIdentificadorBusca.equals(EnumIdentificadorBusca.ENCOMENDA)) {
            idEncomenda = intent.getLongExtra("IdEncomenda", 0);
            if (idEncomenda == 0) {
                Toasty.error(context, "Nenhuma informação de Encomenda para seguir com a coleta de imagem, contate o suporte tecnico.", Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (enumIdentificadorBusca.equals(EnumIdentificadorBusca.LISTA)) {
            idDocumentoOperacional = intent.getLongExtra("IdDocumentoOperacional", 0);
            if (idDocumentoOperacional == 0) {
                Toasty.error(context, "Nenhuma informação de Lista para seguir com a coleta de imagem, contate o suporte tecnico.", Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (enumIdentificadorBusca.equals(EnumIdentificadorBusca.AGRUPADOR)) {
            idAgrupamento = intent.getStringExtra("IdAgrupamento");
            if (StringUtils.isNullOrEmpty(idAgrupamento)) {
                Toasty.error(context, "Nenhuma informação de Agrupamento para seguir com a coleta de imagem, contate o suporte tecnico.", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toasty.error(context, "Nenhuma informação de Tipo de Busca para seguir com a coleta de imagem, contate o suporte tecnico.", Toast.LENGTH_LONG).show();
            finish();
        }
        // The tipoFoto extra is mapped to the enum; a missing extra yields 0.
        enumTipoFoto = EnumTipoFoto.getEnumTipoFoto(intent.getIntExtra("tipoFoto", 0));
        if (enumTipoFoto.equals(EnumTipoFoto.FOTO_OCORRENCIA)) {
            fotoOcorrencia = 1;
        }

        nmRecebedor = intent.getStringExtra("nmRecebedor");
        business = new FotoDao(context);
        isRecortaFoto = recortaFoto();
        nomeArquivo = intent.getStringExtra("nomeArquivo");

        // Produto, baixa and ocorrencia allow up to 5 photos at JPEG quality 80. Every other type
        // allows 1 photo at quality 100. All types use 1080x1920. A qtdFoto extra replaces the limit.
        if (enumTipoFoto.equals(EnumTipoFoto.FOTO_PRODUTO) || enumTipoFoto.equals(EnumTipoFoto.FOTO_BAIXA) || enumTipoFoto.equals(EnumTipoFoto.FOTO_OCORRENCIA)) {
            LIMITE_FOTO = 5;
            width = 1080;
            height = 1920;
            quality = 80;
        } else {
            LIMITE_FOTO = 1;
            width = 1080;
            height = 1920;
            quality = 100;
        }
        // Example: FOTO_BAIXA without a qtdFoto extra keeps 5, while qtdFoto=2 makes the limit 2
        // for any type.
        LIMITE_FOTO = intent.getIntExtra("qtdFoto", LIMITE_FOTO);

        sessionManager = new SessionManager(context);
        // init must run before the listeners below, because it assigns the view fields they use.
        init();

        btnSairFotoLista.setOnClickListener(view -> sairTelaListaFoto());
        btnAnexarFoto.setOnClickListener(view -> anexarFoto());
        btnBaterFoto.setOnClickListener(view -> abrirCamera());
        btnAssinaturaFoto.setOnClickListener(view -> abrirCamera());
        imgFechar.setOnClickListener(view -> sairTelaListaFoto());

        // All action buttons start hidden; visualizarAcoesBotaoFoto, here or in onResume, shows
        // the ones that fit the type.
        btnBaterFoto.setVisibility(View.GONE);
        btnAnexarFoto.setVisibility(View.GONE);
        btnAssinaturaFoto.setVisibility(View.GONE);
        // Tapping a row shows that photo full screen, hiding the list and every button until
        // imgFotoClose restores them.
        listViewFoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Foto foto = adapterListaFotos.getItem(position);
                    Bitmap bitmap = ImagemUtil.obterBitmap(foto.getCaminho(), null, null);
                    // Photos with a stored dataHora get their latitude, longitude and date drawn
                    // onto the shown bitmap; others are shown as read.
                    if (!StringUtils.isNullOrEmpty(foto.getDataHora())) {

                        Bitmap bmFoto = ImagemUtil.drawTextMapToBitmap(context, bitmap, foto.getLatitude(), foto.getLongitude(), foto.getDataHora());
                        imgFotoView.setImageBitmap(bmFoto);
                    } else {
                        imgFotoView.setImageBitmap(bitmap);
                    }

                    imgFotoView.setVisibility(View.VISIBLE);
                    imgFotoClose.setVisibility(View.VISIBLE);
                    listViewFoto.setVisibility(View.GONE);
                    btnSairFotoLista.setVisibility(View.GONE);
                    btnBaterFoto.setVisibility(View.GONE);
                    btnAnexarFoto.setVisibility(View.GONE);
                    btnAssinaturaFoto.setVisibility(View.GONE);
                } catch (Exception e) {
                    LogBusiness.stacktrace(context, e, "ActivityFoto", "listViewFoto.setOnItemClickListener", null);
                }
            }
        });
        imgFotoClose.setOnClickListener(view -> fecharImagem());

        // The list is loaded first; the signature type then opens the signature screen at once
        // instead of showing buttons.
        carregarListaFotos();
        if (enumTipoFoto.equals(EnumTipoFoto.FOTO_ASSINATURA)) {
            abrirCamera();
        } else {
            visualizarAcoesBotaoFoto();
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastRefreshFoto, new IntentFilter(REFLESH_FOTO));
    }

    /**
     * The signature type gets only the signature button; every other type gets the camera and
     * gallery buttons. Called from onCreate, onResume and fecharImagem.
     */
    private void visualizarAcoesBotaoFoto(){
        if (enumTipoFoto.equals(EnumTipoFoto.FOTO_ASSINATURA)) {
            btnAssinaturaFoto.setVisibility(View.VISIBLE);
            btnBaterFoto.setVisibility(View.GONE);
            btnAnexarFoto.setVisibility(View.GONE);
        } else {
            btnAssinaturaFoto.setVisibility(View.GONE);
            btnBaterFoto.setVisibility(View.VISIBLE);
            btnAnexarFoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gallery picks obey the same limit as camera captures.
     */
    private void anexarFoto() {
        if (limiteFotoAtingido()) return;
        callGallery();
    }

    /**
     * For ENCOMENDA with FOTO_PRODUTO, the stored product photo count is written to the Encomenda
     * row before closing; every other combination just finishes.
     */
    private void sairTelaListaFoto() {
        if (enumIdentificadorBusca.equals(EnumIdentificadorBusca.ENCOMENDA)){
            if (enumTipoFoto.equals(EnumTipoFoto.FOTO_PRODUTO)) {
                EncomendaDao encomendaDao = new EncomendaDao(context);
                Encomenda encomenda = encomendaDao.buscarEncomenda(idEncomenda);
                long qtdeFotosProduto = business.buscarQtdeFotosActivity(idEncomenda, EnumIdentificadorBusca.ENCOMENDA, EnumTipoFoto.FOTO_PRODUTO, 0, null);
                encomenda.setQtdFotoProduto((int) qtdeFotosProduto);
                encomendaDao.update(encomenda);
            }
        }
        finish();
    }

    /**
     * Reverses the full-screen preview state set by the list item click.
     */
    private void fecharImagem() {
        imgFotoView.setVisibility(View.GONE);
        imgFotoClose.setVisibility(View.GONE);
        listViewFoto.setVisibility(View.VISIBLE);
        btnSairFotoLista.setVisibility(View.VISIBLE);
        visualizarAcoesBotaoFoto();
    }

    /**
     * Without CAMERA permission it requests it, shows an error and launches nothing, so the user
     * has to press again after granting. With permission, sessionManager's camera mode 0 uses
     * comumCameraIntent and any other value dispatchTakePictureIntent; the signature type opens
     * ActivityAssinaturaDigital instead.
     */
    private void abrirCamera() {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_EXTERNAL_STORAGE);
                Toasty.error(context, "Sem Permissão para acessar a Camera", Toast.LENGTH_LONG).show();
            } else {
                if (limiteFotoAtingido()) return;
                if (!enumTipoFoto.equals(EnumTipoFoto.FOTO_ASSINATURA)) {
                    int modoAberturaCamera = sessionManager.getModoAberturaCamera();
                    if (modoAberturaCamera == 0) {
                        comumCameraIntent();
                    } else {
                        dispatchTakePictureIntent();
                    }
                } else {
                    Intent intent = new Intent(context, ActivityAssinaturaDigital.class);
                    intent.putExtra("nmRecebedor", nmRecebedor);
                    startActivityForResult(intent, REQUEST_ASSINATURA_DIGITAL);
                }
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityFoto", "abrirCamera", null);
        }
    }

    /**
     * Binds the view fields used by the listeners and sets the header title from the photo type's
     * description.
     */
    private void init() {
        listViewFoto = findViewById(R.id.listView_foto);
        imgFotoView = findViewById(R.id.imageView_foto_view);
        imgFotoClose = findViewById(R.id.imageView_foto_close);
        btnSairFotoLista = findViewById(R.id.btn_sair_foto_lista);
        btnBaterFoto = findViewById(R.id.btn_bater_foto);
        btnAnexarFoto = findViewById(R.id.btn_anexar_foto);
        btnAssinaturaFoto = findViewById(R.id.btn_assinatura_foto);
        imgFechar = findViewById(R.id.img_cabecalho_fechar);
        TextView textView = findViewById(R.id.txt_cabecalho_titulo);
        textView.setText(enumTipoFoto.getDescricao());
    }

    /**
     * Reloads the photos for the current target, type and ocorrencia flag; a null result leaves
     * the current adapter and list as they were.
     */
    private void carregarListaFotos() {
        listaFotos = business.buscarListaFotos(idEncomenda, idDocumentoOperacional, idAgrupamento, enumIdentificadorBusca, enumTipoFoto, fotoOcorrencia);
        if (listaFotos != null) {
            ArrayList<Foto> lista = new ArrayList<>();
            lista.addAll(listaFotos);
            adapterListaFotos = new AdapterListaFotos(context, lista);
            listViewFoto.setAdapter(adapterListaFotos);
        }
    }

    /**
     * Fired by the REFLESH_FOTO broadcast: closes any open LoadingDialog and reloads the list.
     */
    private final BroadcastReceiver broadcastRefreshFoto = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoadingDialog.closeProgress();
            carregarListaFotos();
        }
    };

    /**
     * Request code shared by the storage permission request and the camera permission request in
     * abrirCamera.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity {@link Activity} its a android activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private void callGallery() {
        //Create an Intent with action as ACTION_PICK
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        // Launching the Intent
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, GALLERY_CODE);
    }

    /**
     * Continues if any app resolves the capture intent or the device reports any camera. It
     * creates the target file, exposes it through the app's FileProvider authority as
     * EXTRA_OUTPUT, and picks the crop request code only for FOTO_COMPROVANTE with cropping
     * enabled.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
       boolean isResolve = (takePictureIntent.resolveActivity(getPackageManager()) != null);
       boolean isHas =  getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);

       if(isResolve || isHas){
           // Create the File where the photo should go
           File photoFile = null;
           try {
               photoFile = ImagemUtil.createFile(context, enumTipoFoto);
           } catch (Exception ex) {
               LogBusiness.stacktrace(context, ex, "ActivityFoto", "dispatchTakePictureIntent", null);
               Toasty.error(context, "Não foi possível criar o arquivo da imagem.", Toast.LENGTH_LONG).show();
           }
           // Continue only if the File was successfully created
           if (photoFile != null) {
               uriPhotoTake = FileProvider.getUriForFile(context, "br.com.belrolia.baixamobile3r.fileprovider", photoFile);
               takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriPhotoTake);
               // Kept so onActivityResult can format the file the camera wrote.
               caminhoAbsolutoURI = photoFile.getAbsolutePath();

               if(enumTipoFoto.equals(EnumTipoFoto.FOTO_COMPROVANTE) && isRecortaFoto){
                   startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE_TO_CROP);
               } else {
                   startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
               }
           } else {
               Toasty.error(context, "Não foi possível criar o arquivo da imagem.", Toast.LENGTH_LONG).show();
           }
       } else {
           Toasty.error(context, "Erro ao abrir a camera. Solicitar suporte tecnico", Toast.LENGTH_LONG).show();
       }
    }

    /**
     * Same file, URI and request-code steps as dispatchTakePictureIntent, but it launches the
     * capture intent without first checking for a camera app or camera feature.
     */
    private void comumCameraIntent(){
        // Create the File where the photo should go
        File photoFile = null;
        try {
            photoFile = ImagemUtil.createFile(context, enumTipoFoto);
        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ActivityFoto", "comumCameraIntent", null);
            Toasty.error(context, "Não foi possível criar o arquivo da imagem.", Toast.LENGTH_LONG).show();
        }
        if (photoFile != null) {
            uriPhotoTake = FileProvider.getUriForFile(context, "br.com.belrolia.baixamobile3r.fileprovider", photoFile);
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriPhotoTake);
            caminhoAbsolutoURI = photoFile.getAbsolutePath();
            if(enumTipoFoto.equals(EnumTipoFoto.FOTO_COMPROVANTE) && isRecortaFoto){
                startActivityForResult(intentCamera, REQUEST_IMAGE_CAPTURE_TO_CROP);
            } else {
                startActivityForResult(intentCamera, REQUEST_IMAGE_CAPTURE);
            }
        } else {
            Toasty.error(context, "Não foi possível criar o arquivo da imagem.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Persists the pending capture's path and URI, which onCreate reads back from
     * savedInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("caminhoAbsolutoURI", caminhoAbsolutoURI);
        outState.putParcelable("uriPhotoTake", uriPhotoTake);
    }

    /**
     * Re-applies the button visibility whenever the screen returns to the foreground, such as
     * after the camera closes.
     */
    @Override
    protected void onResume() {
        visualizarAcoesBotaoFoto();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A plain camera capture: the image is read from caminhoAbsolutoURI, not from data.
            if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
                // Produto, baixa and ocorrencia photos are formatted with this flag true; other
                // types pass false.
                boolean ocorrenciaBaixaProduto = false;
                if (enumTipoFoto.equals(EnumTipoFoto.FOTO_OCORRENCIA) || enumTipoFoto.equals(EnumTipoFoto.FOTO_BAIXA) || enumTipoFoto.equals(EnumTipoFoto.FOTO_PRODUTO)) {
                    ocorrenciaBaixaProduto = true;
                }

                String formatarImagem = ImagemUtil.formatarImagem(context, enumTipoFoto, caminhoAbsolutoURI, width, height, quality, ocorrenciaBaixaProduto, true);
                // A null result means formatting failed: the camera mode is flipped (0 becomes 1,
                // any other value becomes 0), so the next capture uses the other launch method,
                // and no photo is saved.
                if(formatarImagem == null){
                    sessionManager.setModoAberturaCamera(( sessionManager.getModoAberturaCamera() == 0 ? 1 : 0));
                    Toasty.error(context, "Não foi possível criar o arquivo da imagem.", Toast.LENGTH_LONG).show();
                    return;
                }

                salvarNovaFoto(formatarImagem);
            } else if (requestCode == REQUEST_IMAGE_CAPTURE_TO_CROP && resultCode == RESULT_OK) {
                // Opens the crop screen on the file the camera wrote; its result returns under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(uriPhotoTake)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setInitialCropWindowPaddingRatio(0)
                        .start(this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // Cropped images are formatted with the type flag false, whatever their type.
                    String formatarImagem = ImagemUtil.formatarImagem(context, enumTipoFoto, result.getUri().getPath(), width, height, quality, false, true);
                    salvarNovaFoto(formatarImagem);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    LogBusiness.stacktrace(context, error, "ActivityFoto", "onActivityResult", null);
                }
            } else if (requestCode == REQUEST_ASSINATURA_DIGITAL && resultCode == RESULT_OK) {
                // The signature screen returns a File in the assinatura_name extra; its path is
                // saved without formatting.
                Bundle extras = data.getExtras();
                String nomeArquivo = ((File) extras.get("assinatura_name")).getAbsolutePath();
                salvarNovaFoto(nomeArquivo);
            } else if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) {
                // Gallery picks always go through the crop screen before being saved.
                if (data.getData() != null) {
                    CropImage.activity(data.getData())
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setInitialCropWindowPaddingRatio(0)
                            .start(this);
                }
            }
        } catch (Exception e) {
            // Any failure in the branches above is sent with enviarLog under the encomenda id, and
            // super is still called below.
            LogBusiness.enviarLog(context, "ActivityFoto", "onActivityResult", e.getMessage(), idEncomenda, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing for a null or empty path. When no blob configuration exists, it stops before
     * the counter changes and stores nothing.
     */
    private void salvarNovaFoto(final String nomeAbsolutoFoto) {
        try {
            if (!StringUtils.isNullOrEmpty(nomeAbsolutoFoto)) {
                //Azure
                final ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(context);
                AzureBlob azureBlob = configuracoesBusiness.getAzureBlobConfig();
                if (azureBlob == null) {
                    Toasty.error(context, "Não foi possível carregar as configurações do aplicativo, favor tentar novamente.", Toast.LENGTH_LONG).show();
                    return;
                }

                // The SessionManager counter is incremented before use; for example, a counter of
                // 3 and nomeArquivo X give the blob name X_4.jpg.
                sessionManager.setOrdemFoto(sessionManager.getOrdemFoto() + 1);
                azureBlob.setNomeArquivo(nomeArquivo + "_" + sessionManager.getOrdemFoto() + ".jpg");
                azureBlob.setPathApp(nomeAbsolutoFoto);
                azureBlob.setEnumTipoFoto(enumTipoFoto);

                // The Foto row is written before any upload, with enviadoAzure 0, so the photo is
                // recorded even offline. The id read from foto after create is given to azureBlob
                // so the callbacks can find the row again.
                Foto foto = new Foto();
                foto.setTipoFoto(enumTipoFoto.getKey());
                foto.setTipoIdentificadorBusca(enumIdentificadorBusca.getKey());
                if (enumIdentificadorBusca.equals(EnumIdentificadorBusca.ENCOMENDA)) {
                    foto.setIdEncomenda(idEncomenda);
                } else if (enumIdentificadorBusca.equals(EnumIdentificadorBusca.LISTA)) {
                    foto.setIdDocumentoOperacional(idDocumentoOperacional);
                } else if (enumIdentificadorBusca.equals(EnumIdentificadorBusca.AGRUPADOR)) {
                    foto.setGUIDAgrupamento(idAgrupamento);
                }
                foto.setFotoOcorrencia(fotoOcorrencia);
                foto.setCaminho(nomeAbsolutoFoto);
                foto.setFotoPrincipal(1);
                foto.setEnviado(0);
                foto.setDataHora(DateUtil.getDataAtual());
                foto.setNomeAzureBlob(azureBlob.getNomeArquivo());
                foto.setEnviadoAzure(0);
                business.create(foto);
                azureBlob.setIdFoto(foto.get_idFoto());

                // Uploads only when connected; offline photos stay with enviadoAzure 0.
                if (ConnectivityUtil.isConnect(context)) {
                    AzureBlobAsync azureBlobAsync = new AzureBlobAsync(context, false, azureBlob, new DelegateAzureBlobAsyncResponse() {
                        @Override
                        public void sucesso(int idFoto, String message) {
                            Foto picture = business.buscarFotoId(idFoto);
                            if(picture != null ){
                                picture.setEnviadoAzure(1);
                                picture.setErroAzure(null);
                                business.update(picture);
                            } else {
                                LogBusiness.enviarLog(context, "ActivityFoto", "salvarNovaFoto/azureBlobAsync", "business.buscarFotoId("+idFoto+") não eoncontrado" , idEncomenda, idDocumentoOperacional);
                            }
                            Log.e("Salvo com sucesso Azure: ", message);
                        }

                        @Override
                        public void erro(int idFoto, String message) {
                            Foto picture = business.buscarFotoId(idFoto);
                            if(picture != null ){
                                picture.setErroAzure(message);
                                business.update(picture);
                            } else {
                                LogBusiness.enviarLog(context, "ActivityFoto", "salvarNovaFoto/azureBlobAsync", "business.buscarFotoId("+idFoto+") não eoncontrado" , idEncomenda, idDocumentoOperacional);
                            }
                            LogBusiness.enviarLog(context, "ActivityFoto", "salvarNovaFoto", message, idEncomenda, idDocumentoOperacional);
                            Log.e("Erro Azure: ", message);
                        }
                    });
                    azureBlobAsync.execute();
                }
                // The list is reloaded right after the insert, without waiting for the upload
                // callbacks.
                carregarListaFotos();
            }

        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivityFoto", "salvarNovaFoto", null);
        }
    }

    /**
     * Returns true only when the FgRecortaFotoComprovante setting exists and is active; a missing
     * setting means no cropping.
     */
    private boolean recortaFoto() {
        ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(context);
        Configuracoes configuracao = configuracoesBusiness.getConfiguracao("FgRecortaFotoComprovante");
        if (configuracao != null && configuracao.isAtivo()) {
            return true;
        }
        return false;
    }

    /**
     * Counts stored photos with the same filters as the list. With a limit of 5, counts 0 to 4
     * allow a new photo, while 5 or more show a warning and block it.
     */
    private boolean limiteFotoAtingido() {
        long qtd = business.buscarQtdeFotos(idEncomenda, idDocumentoOperacional, idAgrupamento, enumIdentificadorBusca, enumTipoFoto, fotoOcorrencia);
        if (qtd >= LIMITE_FOTO) {
            Toasty.warning(context, "Permitido apenas " + LIMITE_FOTO + " imagem.", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    private void deletarFotosEncomendaOutroTipo() {

    }

    @Override
    public void onDestroy() {
        // Unregisters with the same context used in onCreate, so the receiver does not outlive the
        // screen.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastRefreshFoto);
        super.onDestroy();
    }
}
