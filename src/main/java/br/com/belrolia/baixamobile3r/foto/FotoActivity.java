/*
 * Captures and lists the photos of one order for one photo type, both taken from the launching
 * intent. On open it loads the stored photos, deletes photos of conflicting types, and starts a
 * capture at once if none exist. A capture goes either to the camera, which writes to a temp file
 * and may be followed by a crop screen for receipts, or to the signature screen. Each result is
 * decoded, Base64-encoded, saved through FotoBusiness, and the list is reloaded. The temp file and
 * its URI link the start of a capture to onActivityResult, so they are saved in
 * onSaveInstanceState and restored in onCreate.
 */
package br.com.belrolia.baixamobile3r.foto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.assinatura.AssinaturaDigital;
import br.com.belrolia.baixamobile3r.configuracoes.Configuracoes;
import br.com.belrolia.baixamobile3r.configuracoes.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.enum_app.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.log_erro.LogErroFacade;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.BitmapProcessor;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;
import br.com.belrolia.baixamobile3r.util.StringUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FotoActivity extends AppCompatActivity {

    private Context context;
    private EnumTipoFoto enumTipoFoto;
    private FotoBusiness business;

    /**
     * Last result of buscarListaFotos, which is null rather than empty when there are no photos.
     */
    private List<Foto> listaFotos;

    private long idEncomenda;
    private FloatingActionButton btnAddFotoLista;
    private FloatingActionButton btnSairFotoLista;
    private ListView listViewFoto;
    private ImageView imgFotoView;
    private ImageView imgFotoClose;
    /**
     * Read once in onCreate from the settings, and used only for receipt photos.
     */
    private boolean isRecortaFoto;

    private AdapterListaFotos adapterListaFotos;

    /**
     * Target of the current camera capture. createImageFile sets both; obterBitmap(null) reads
     * file, and salvarNovaFoto deletes it after a successful save.
     */
    Uri uri;
    File file;
    final static int REQUEST_IMAGE_CAPTURE = 1;
    final static int REQUEST_IMAGE_CAPTURE_TO_CROP = 2;
    final static int REQUEST_ASSINATURA_DIGITAL = 3;
    /**
     * Cap for occurrence, product and FOTO_BAIXA photos; limiteFotoAtingido caps signatures and
     * receipts at one.
     */
    final static int LIMITE_FOTO = 3;

    /**
     * Shares the value 1 with REQUEST_IMAGE_CAPTURE, but permission answers arrive through
     * onRequestPermissionsResult, not onActivityResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private LogErroFacade logErroFacade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for the permission without waiting for the answer; the rest of the setup runs
        // regardless.
        verifyStoragePermissions(this);

        setContentView(R.layout.activity_foto);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        ActivityUtil.toolbar(toolbar, "Fotos", this);
        ActivityUtil.actionBarColor(this);

        context = this;
        // Restores the pending capture target, so a camera result that arrives after the activity
        // was recreated can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
            uri = savedInstanceState.getParcelable("uri");
        }
        Intent intent = getIntent();
        idEncomenda = intent.getLongExtra("idEncomenda", 0l);
        enumTipoFoto = EnumTipoFoto.getEnumTipoFoto(intent.getIntExtra("tipoFoto", 0));
        business = new FotoBusiness(context);

        // Read once here, so a change to the setting applies the next time this screen opens.
        isRecortaFoto = recortaFoto();

        logErroFacade = new LogErroFacade(context);

        // Must run before the listeners below, which use the view fields it fills.
        carregarAtributosTela();

        btnAddFotoLista.setOnClickListener((View view) -> {
            abrirCamera();
        });

        btnSairFotoLista.setOnClickListener((View view) -> {
            sairLista();
        });

        // Tapping a row switches to a full-size view by hiding the list and both buttons;
        // fecharImagem reverses exactly these visibility changes.
        listViewFoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bitmap bitmap = ImagemUtil.base64ToImageBitmap(adapterListaFotos.getItem(position).getBase64());
                imgFotoView.setImageBitmap(bitmap);
                imgFotoView.setVisibility(View.VISIBLE);
                imgFotoClose.setVisibility(View.VISIBLE);
                listViewFoto.setVisibility(View.GONE);
                btnAddFotoLista.setVisibility(View.GONE);
                btnSairFotoLista.setVisibility(View.GONE);
            }
        });

        imgFotoClose.setOnClickListener((View view) -> {
            fecharImagem();
        });

        // Loading before the cleanup does not change the count, because
        // deletarFotosEncomendaOutroTipo never deletes the current type. With no photos yet, the
        // camera or signature screen opens straight away.
        int quantidadedeFotos = carregarListaFotos();
        deletarFotosEncomendaOutroTipo();
        if (quantidadedeFotos == 0) {
            abrirCamera();
        }
    }

    private void sairLista() {
        finish();
    }

    /**
     * Keeps occurrence photos and delivery photos apart for one order. Opening the occurrence
     * screen removes receipt, signature, product and FOTO_BAIXA photos, while opening the
     * signature or receipt screen removes occurrence photos. Product and FOTO_BAIXA screens delete
     * nothing. The null checks are there because buscarListaFotos returns null when there are no
     * rows.
     */
    private void deletarFotosEncomendaOutroTipo() {
        if (enumTipoFoto.equals(EnumTipoFoto.FOTO_OCORRENCIA)) {
            List<Foto> listaFoto = business.buscarListaFotos(idEncomenda, EnumTipoFoto.FOTO_COMPROVANTE);
            if (listaFoto != null)
                business.delete(listaFoto);

            listaFoto = business.buscarListaFotos(idEncomenda, EnumTipoFoto.FOTO_ASSINATURA);
            if (listaFoto != null)
                business.delete(listaFoto);

            listaFoto = business.buscarListaFotos(idEncomenda, EnumTipoFoto.FOTO_PRODUTO);
            if (listaFoto != null)
                business.delete(listaFoto);

            listaFoto = business.buscarListaFotos(idEncomenda, EnumTipoFoto.FOTO_BAIXA);
            if (listaFoto != null)
                business.delete(listaFoto);
        } else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_ASSINATURA) || enumTipoFoto.equals(EnumTipoFoto.FOTO_COMPROVANTE)) {
            List<Foto> listaFoto = business.buscarListaFotos(idEncomenda, EnumTipoFoto.FOTO_OCORRENCIA);
            if (listaFoto != null)
                business.delete(listaFoto);
        }
    }

    private void fecharImagem() {
        imgFotoView.setVisibility(View.GONE);
        imgFotoClose.setVisibility(View.GONE);
        listViewFoto.setVisibility(View.VISIBLE);
        btnAddFotoLista.setVisibility(View.VISIBLE);
        btnSairFotoLista.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the per-type limit first, which shows its own toast, then launches either the camera
     * into a new temp file or, for signatures, the signature screen. Receipts with cropping on use
     * their own request code, so onActivityResult sends them to the crop step.
     */
    private void abrirCamera() {
        try {
            if (limiteFotoAtingido())
                return;

            if (!enumTipoFoto.equals(EnumTipoFoto.FOTO_ASSINATURA)) {
                try {
                    // Sets this.file and uri as a side effect, and the returned File is ignored;
                    // if creation fails, nothing is launched.
                    createImageFile(this, enumTipoFoto.getPrefix());
                } catch (IOException ex) {
                    LogErroFacade.stacktrace(context, ex);

                    Toast.makeText(context, "Não foi possível criar o arquivo da imagem.", Toast.LENGTH_LONG).show();

                    return;
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full-size image to uri, so onActivityResult reads the
                // result back from file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                if (enumTipoFoto.equals(EnumTipoFoto.FOTO_COMPROVANTE) && isRecortaFoto)
                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE_TO_CROP);
                else
                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            } else {
                startActivityForResult(new Intent(getApplicationContext(), AssinaturaDigital.class), REQUEST_ASSINATURA_DIGITAL);
            }
        } catch (Exception ex) {
            // Any other failure is logged, and the screen stays as it is.
            LogErroFacade.stacktrace(context, ex);
        }
    }

    /**
     * Metodo que carrega os atributos da tela
     */
    private void carregarAtributosTela() {
        btnAddFotoLista = findViewById(R.id.btn_add_foto_lista);

        listViewFoto = findViewById(R.id.listView_foto);
        imgFotoView = findViewById(R.id.imageView_foto_view);
        imgFotoClose = findViewById(R.id.imageView_foto_close);
        btnSairFotoLista = findViewById(R.id.btn_sair_foto_lista);
    }

    /**
     * Rebuilds the adapter from a fresh query on every call, so this is the refresh step after
     * each save. With no rows it returns 0 and leaves the previous adapter in place.
     */
    private int carregarListaFotos() {

        listaFotos = business.buscarListaFotos(idEncomenda, enumTipoFoto);

        if (listaFotos != null) {
            // Copied into an ArrayList because the adapter takes that type and removes rows from
            // it.
            ArrayList<Foto> arrayFotos = new ArrayList<>();
            arrayFotos.addAll(listaFotos);

            adapterListaFotos = new AdapterListaFotos(context, arrayFotos);
            listViewFoto.setAdapter(adapterListaFotos);

            return listaFotos.size();
        }

        return 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null file stores a null path, which onCreate treats as nothing to restore.
        outState.putString("file", file != null ? file.getAbsolutePath() : null);
        outState.putParcelable("uri", uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // -1 is Activity.RESULT_OK. obterBitmap(null) decodes the temp file the camera wrote;
            // if decoding gives null, the "data" extra of the returned intent is used instead.
            if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == -1) {
                Bitmap bitmap = obterBitmap(null);
                if (bitmap == null)
                    bitmap = (Bitmap) data.getExtras().get("data");

                if (bitmap != null) {
                    salvarNovaFoto(ImagemUtil.getEncoded64ImageStringFromBitmap(context, bitmap));
                    carregarListaFotos();
                } else {
                    logErroFacade.enviaLog(null, null, null, "Erro ao capturar imagem, " + enumTipoFoto.getDescricao());
                    Toast.makeText(context, "Erro ao capturar imagem, favor tentar novamente", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == REQUEST_IMAGE_CAPTURE_TO_CROP && resultCode == -1) {
                // Hands the captured file to the crop screen. Nothing is saved yet; the save
                // happens when the crop result comes back in the next branch.
                CropImage.activity(uri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setInitialCropWindowPaddingRatio(0)
                        .start(this);
            } else if (requestCode == 203) {
                // Read as a crop result. On success the cropped file at result.getUri() is decoded
                // and saved, a crop error is only logged, and any other result code does nothing.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = obterBitmap(result.getUri().getPath());
                    if (bitmap != null) {
                        salvarNovaFoto(ImagemUtil.getEncoded64ImageStringFromBitmap(context, bitmap));
                        carregarListaFotos();
                    } else {
                        logErroFacade.enviaLog(null, null, null, "Erro ao capturar imagem, " + enumTipoFoto.getDescricao());
                        Toast.makeText(context, "Erro ao capturar imagem, favor tentar novamente", Toast.LENGTH_LONG).show();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    LogErroFacade.stacktrace(context, result.getError());
                }
            } else if (requestCode == REQUEST_ASSINATURA_DIGITAL && resultCode == RESULT_OK) {

                // The signature screen returns the image as a File in the "assinatura_name" extra.
                // It is decoded and saved, then deleted whether or not decoding worked.
                File mFile = (File) data.getExtras().get("assinatura_name");

                Bitmap bitmap = obterBitmap(mFile.getPath());
                if (bitmap != null) {
                    salvarNovaFoto(ImagemUtil.getEncoded64ImageStringFromBitmap(context, bitmap));
                } else {
                    logErroFacade.enviaLog(null, null, null, "Erro ao capturar imagem, " + enumTipoFoto.getDescricao());

                    Toast.makeText(context, "Erro ao capturar imagem, favor tentar novamente", Toast.LENGTH_LONG).show();
                }

                if (mFile.exists()) {
                    mFile.delete();
                }

                // Reloads in both outcomes, unlike the camera branches, which reload only after a
                // save.
                carregarListaFotos();
            }
        } catch (Exception ex) {
            // Any failure in the branches above is logged, and the list keeps its current content.
            LogErroFacade.stacktrace(context, ex);
        }

        // Runs last and on every path, including after a caught exception.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the Base64 image as a new Foto of the current type and order, and ignores null or
     * empty input. The temp file is deleted only after a successful insert; if create throws, the
     * method returns early and the file stays on disk.
     */
    private void salvarNovaFoto(String encoded64ImageStringFromBitmap) {

        try {

            if (StringUtils.isNullOrEmpty(encoded64ImageStringFromBitmap))
                return;

            Foto foto = new Foto();

            foto.setTipoFoto(enumTipoFoto.getKey());
            foto.setIdEncomenda(idEncomenda);
            foto.setBase64(encoded64ImageStringFromBitmap);

            business.create(foto);

        } catch (Exception ex) {
            LogErroFacade.stacktrace(context, ex);
            return;
        }

        // Errors while deleting the file are swallowed, so they never undo or report against a
        // photo already saved.
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
        }
    }

    private boolean recortaFoto() {
        ConfiguracoesBusiness business = new ConfiguracoesBusiness(context);
        Configuracoes configuracoes = business.buscar();
        // False when no settings row exists, so cropping is off unless enabled.
        return configuracoes != null && configuracoes.isFgRecortaFotoComprovante();
    }

    public File createImageFile(Activity activity, String prefixImage) throws IOException {
        // The file name is the prefix, an underscore, the timestamp and an underscore, and
        // createTempFile appends its own unique digits before ".jpg".
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String imageFileName = prefixImage + "_" + timeStamp + "_";
        final File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        this.file = image;
        // The camera app writes through this content URI from the app's FileProvider rather than
        // through a raw file path.
        uri = FileProvider.getUriForFile(this, "br.com.belrolia.baixamobile3r.fileprovider", file);
        return file;
    }

    /**
     * Metodo que verifica se o limite de fotos foi atingido
     *
     * @return true se atingiu, false senao
     */
    private boolean limiteFotoAtingido() {
        // Counts the stored photos of the current type for this order. Signatures and receipts
        // allow one; occurrence, product and FOTO_BAIXA photos allow LIMITE_FOTO. For example,
        // with 3 product photos stored, qtdeFoto is 3 and 3 >= 3, so the toast shows and the
        // capture is blocked. Any other type has no limit.
        int qtdeFoto = business.buscarQtdeFotos(idEncomenda, enumTipoFoto);

        if (enumTipoFoto.equals(EnumTipoFoto.FOTO_ASSINATURA) && qtdeFoto >= 1) {
            Toast.makeText(context, "Permitido apenas uma assinatura.", Toast.LENGTH_LONG).show();
            return true;
        } else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_COMPROVANTE) && qtdeFoto >= 1) {
            Toast.makeText(context, "Permitido apenas um comprovante.", Toast.LENGTH_LONG).show();
            return true;
        } else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_OCORRENCIA) && qtdeFoto >= LIMITE_FOTO) {
            Toast.makeText(context, "Permitido apenas 3 fotos.", Toast.LENGTH_LONG).show();
            return true;
        } else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_PRODUTO) && qtdeFoto >= LIMITE_FOTO) {
            Toast.makeText(context, "Permitido apenas 3 fotos.", Toast.LENGTH_LONG).show();
            return true;
        } else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_BAIXA) && qtdeFoto >= LIMITE_FOTO) {
            Toast.makeText(context, "Permitido apenas 3 fotos.", Toast.LENGTH_LONG).show();
            return true;
        }

        return false;
    }

    /**
     * Requests write access only if it is not yet granted; the request runs asynchronously, and
     * its answer is not awaited here.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Decodes the image at caminho, or at the current temp file when caminho is null or empty. The
     * result is null when the content is not a decodable image, while a missing file throws
     * IOException, which the callers' catch blocks log.
     */
    public Bitmap obterBitmap(String caminho) throws IOException {
        try (FileInputStream in = new FileInputStream(StringUtils.isNullOrEmpty(caminho) ? file.getAbsolutePath() : caminho)) {
            Bitmap image = BitmapFactory.decodeStream(in);

            return image;
        }
    }

    private Bitmap compressImage(Bitmap bitmap, String caminho) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        int ratio = Math.min(actualWidth / width, actualHeight / height);
        options.inJustDecodeBounds = false;
        options.inSampleSize = ratio;
        options.inPurgeable = true;

        caminho = StringUtils.isNullOrEmpty(caminho) ? file.getAbsolutePath() : caminho;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(caminho, options);

        bitmap = new BitmapProcessor(scaledBitmap, 640, 480, 0).getBitmap();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return bitmap;
    }
}
