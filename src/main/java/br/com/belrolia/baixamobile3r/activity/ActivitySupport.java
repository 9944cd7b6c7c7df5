/*
 * Lets a logged-in user send a support request with subject, description, masked phone, contact
 * email and optional images. Sending validates the fields, appends device and session diagnostics
 * to the description, and posts a Support object through SupportVolley, clearing the form on
 * success. Gallery images are decoded, compressed to JPEG, size-checked, written to a temporary
 * file and uploaded through AzureBlobAsync. Each started upload adds its blob name to the attach
 * list, which is sent with the request. The list also drives the attach button: a non-empty list
 * turns it into a remove-all action, and an upload error takes the failed name back out.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.asyncTask.AzureBlobAsync;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.AzureBlob;
import br.com.belrolia.baixamobile3r.class_auxiliar.MaskTexto;
import br.com.belrolia.baixamobile3r.class_auxiliar.Support;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAzureBlobAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.DadosInstalacao;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;
import br.com.belrolia.baixamobile3r.util.KeyboardUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;
import br.com.belrolia.baixamobile3r.volley.SupportVolley;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActivitySupport extends AppCompatActivity {

    private Activity activity;
    private Context context;
    private EditText etEmail;
    private EditText etSubject;
    private EditText etDescription;
    private EditText etPhone;
    private ImageView imgFechar;
    private TextView btAttachFile;
    private TextView sendSupportRequest;
    /**
     * Request code that ties the gallery intent started in callGallery to the result handled in
     * onActivityResult.
     */
    private final int GALLERY_CODE = 322;
    private SessionManager sessionManager;
    /**
     * Each map holds one attachment under the key Anexo, whose value is the blob name. The list is
     * passed to the request and emptied on removal or after a successful send.
     */
    private List<HashMap<String, String>> attach = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);

        activity = this;
        this.context = this;

        init();
        // Created after init. The listeners registered there read it only when clicked, which
        // happens after onCreate returns.
        sessionManager = new SessionManager(context);
    }

    /**
     * Prepara o layout para uso
     */
    private void init() {
        // Prepara o cabeçalho
        TextView cabecalhoTitulo = findViewById(R.id.txt_cabecalho_titulo);
        cabecalhoTitulo.setText("Suporte");

        // Inicia os campos e botões
        etEmail = findViewById(R.id.et_email_support);
        etSubject = findViewById(R.id.et_subject_support);
        etDescription = findViewById(R.id.et_description_support);
        etPhone = findViewById(R.id.et_phone_support);

        // Four mask symbols plus ten digit slots give 14 characters when the mask is full, the
        // minimum length validarPreenchimento accepts for the phone.
        MaskTexto mask = new MaskTexto("(##)#####-####", etPhone);
        etPhone.addTextChangedListener(mask);

        imgFechar = findViewById(R.id.img_cabecalho_fechar);
        btAttachFile = findViewById(R.id.bt_attach_file_support);
        sendSupportRequest = findViewById(R.id.bt_send_support_request);

        //Prepara os eventos
        imgFechar.setOnClickListener(v -> clickFechar());
        btAttachFile.setOnClickListener(v -> clickAnexar());
        sendSupportRequest.setOnClickListener(v -> clickEnviar());
    }

    /**
     * Responsavel por enviar o ticket de suporte.
     */
    private void clickEnviar() {
        try {

            if (validarPreenchimento()) {
                DadosInstalacao instalacao = new DadosInstalacao(context);
                // Shown only once validation has passed; the success callback, the error callback
                // and the catch block all close it.
                LoadingDialog.showProgress(this, "Enviando...");

                KeyboardUtil.hideKeyboard(context, etDescription);
                String email = sessionManager.getEmail();
                String emailContato = etEmail.getText().toString();
                int deliveryNotSync = getDeliveryNotSync();
                int freeSpaceStorage = getFreeSpaceStorage();
                String fabricante = instalacao.getFabricante();
                String modelo = instalacao.getModelo();
                String versaoAndroid = instalacao.getAndroid();
                String versaoApp = instalacao.getVersao();
                String idMotorista = sessionManager.getId();

                // The user's text is followed directly, with no separator, by bracketed
                // diagnostics; free space is the whole-GB figure from getFreeSpaceStorage.
                String observacao = String.format("%s" +
                                "(Login: %s) " +
                                "(E-mail: %s) " +
                                "(Não sincronizadas: %s) " +
                                "(Espaço livre: %s GB) " +
                                "(Fabricante: %s) " +
                                "(Modelo: %s) " +
                                "(Versão Android: %s) " +
                                "(Versão App: %s) " +
                                "(IdMotorista: %s) ",
                        etDescription.getText().toString(),
                        email,
                        emailContato,
                        deliveryNotSync,
                        freeSpaceStorage,
                        fabricante,
                        modelo,
                        versaoAndroid,
                        versaoApp,
                        idMotorista
                );

                Support support = new Support();
                // parseInt throws if the stored id is not numeric; the catch below then logs it,
                // closes the progress dialog, and nothing is sent.
                support.setIdMotorista(Integer.parseInt(sessionManager.getId()));
                support.setTipoContratante(sessionManager.getTipoContratante());
                support.setAssunto(etSubject.getText().toString());
                support.setDescricao(observacao);
                support.setFone(etPhone.getText().toString());
                support.setAnexoAzure(attach);

                new SupportVolley(context, support, new DelegateApiAsyncResponse() {
                    @Override
                    public void sucesso(RetornoVolley retornoVolley) {
                        // On success the form and the attachment list are reset locally; no delete
                        // is issued for the uploaded blobs.
                        LoadingDialog.closeProgress();

                        // limpa os campos
                        etPhone.setText("");
                        etDescription.setText("");
                        etSubject.setText("");
                        etEmail.setText("");
                        attach.clear();
                        btAttachFile.setText("Anexar arquivo");
                        btAttachFile.setBackgroundColor(activity.getColor(R.color.colorAccent));

                        String msg = "Solicitação enviada com sucesso. Um membro" +
                                " da nossa equipe de suporte responderá assim que possível.";
                        Toasty.success(context, msg,
                                Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void erro(String msgErro) {
                        LoadingDialog.closeProgress();
                        Toasty.error(context, msgErro,
                                Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toasty.warning(context, getString(R.string.msg_mandatory_field_empty),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            LogBusiness.stacktrace(context, e, "ActivitySupport", "clickEnviar", null);

            LoadingDialog.closeProgress();
        }
    }

    /**
     * Responsavel anexar e remover os arquivos para o suporte.
     */
    private void clickAnexar() {
        // The button acts as a toggle. With attachments present, it asks storage to delete each
        // blob by name (no local path is needed for removal) and resets the list and button;
        // otherwise it opens the gallery.
        if (attach.size() > 0) {
            for (HashMap<String, String> item : attach) {
                AnexarAzure(null, true, item.get("Anexo"));
            }
            attach = new ArrayList<>();
            Toasty.success(context, "Anexos removidos", Toast.LENGTH_SHORT).show();
            btAttachFile.setText("Anexar arquivo");
            btAttachFile.setBackgroundColor(activity.getColor(R.color.colorAccent));
        } else {
            callGallery();
        }
    }

    /**
     * Responsavel por fechar esta activity.
     */
    private void clickFechar() {
        finish();
    }

    /**
     * Valida os campos necessários para enviar o suporte.
     *
     * @return {@code true} se os dados forem validados com sucesso
     */
    private boolean validarPreenchimento() {
        boolean validate = true;

        // Every field is checked even after one fails, so all errors are flagged at once.
        if (etSubject.getText().toString().isEmpty()) {
            etSubject.setError("Campo de preenchimento obrigatório");
            validate = false;
        }

        if (etDescription.getText().toString().isEmpty()) {
            etDescription.setError("Campo de preenchimento obrigatório");
            validate = false;
        }

        // Fewer than 14 characters means the phone mask is not complete, for example a number
        // missing its last digit.
        if (etPhone.getText().toString().isEmpty() || etPhone.getText().length() < 14) {
            etPhone.setError("Campo de preenchimento obrigatório");
            validate = false;
        }

        // The only format check on the email is the presence of an @.
        if (etEmail.getText().toString().isEmpty() || !etEmail.getText().toString().contains("@")) {
            etEmail.setError("Campo de preenchimento obrigatório e valído");
            validate = false;
        }

        return validate;
    }

    /**
     * Busca o número de notificações pendentes na base local.
     *
     * @return O número de itens que ainda preciam ser sincronizado.
     */
    private int getDeliveryNotSync() {
        NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(context);
        return notificacaoBaixaBusiness.buscarNotificacoesPendentes();
    }

    /**
     * Retorna o espaço em armazenamento disponivel em GB.
     *
     * @return O espaço em GB
     */
    private int getFreeSpaceStorage() {
        // 2^30 is 1,073,741,824 bytes, one gibibyte. The cast truncates, so 3.8 GiB free reports 3
        // and anything under one GiB reports 0.
        double b = Math.pow(2, 30);
        File file = Environment.getDataDirectory();
        // Measured on the device data partition, where app-private data lives.
        StatFs stat = new StatFs(file.getPath());
        return (int) (stat.getFreeBytes() / b);
    }

    /**
     * Abre a galeria para selecionar as imagens a anexar.
     */
    private void callGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        Uri uri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
        intent.setDataAndType(uri, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, GALLERY_CODE);
    }

    /**
     * Recebe as imagens selecionadas na galeria e cria os anexos.
     *
     * @param requestCode Código do pedido passado para
     *                    startActivityForResult (Intent, int).
     * @param resultCode  Código de resultado da atividade.
     * @param data        Um resultado adicional deixado de volta para um aplicativo de chamada
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or picks that were cancelled, go straight to the
        // superclass.
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) {


            // ClipData is set when the picker returns several items; a single pick arrives through
            // getData. Each item is attached in its own try, so one failing image does not stop
            // the rest.
            if (data.getClipData() != null) {

                int count = data.getClipData().getItemCount();

                for (int i = 0; i < count; i++) {
                    try {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        CriarAnexo(uri);
                    } catch (Exception ex) {
                        LogBusiness.stacktrace(context, ex, "ActivitySupport", "onActivityResult", null);
                    }
                }
            } else if (data.getData() != null) {

                try {
                    CriarAnexo(data.getData());
                } catch (Exception ex) {
                    LogBusiness.stacktrace(context, ex, "ActivitySupport", "onActivityResult", null);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Cria o anexo a partir da imagem e envia para o Azure
     *
     * @param uri Uri da imagem selecionada;
     * @throws IOException
     */
    private void CriarAnexo(Uri uri) throws IOException {

        // Obtem o arquivo
        HashMap<String, String> anexo = new HashMap<>();
        // Decodes the full image through the content resolver; a null bitmap is reported as an
        // attach failure.
        Bitmap rotatedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        if (rotatedBitmap != null) {

            // The temporary file is created before the size check, under the app's external
            // Pictures directory.
            File picFile = createImageFile();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The size check below uses the compressed JPEG length at quality 90, not the size of
            // the picked file.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

            byte[] b = baos.toByteArray();
            String tamanho = ImagemUtil.TamanhoAmigavel(baos.size());
            Log.println(Log.ERROR, "Tamanho anexo", tamanho);

            // Acceptance depends on the unit text of the formatted size. Only a label containing
            // KB or BYTE passes; any other label gets the larger-than-1MB message.
            if (tamanho.contains("KB") || tamanho.contains("BYTE")) {

                // Written only after the size check passes, giving the upload task a local path to
                // read from.
                FileOutputStream fos = new FileOutputStream(picFile);
                fos.write(b);
                fos.flush();
                fos.close();

                String pathTemp = picFile.getAbsolutePath();
                String nomeCriptografado = ImagemUtil.criarNomeImagem(context, EnumTipoFoto.FOTO_SUPORTE, null, null);
                // Without a generated name there is no blob identity, so nothing is uploaded or
                // recorded.
                if (nomeCriptografado == null) {
                    Toasty.error(context, "Não foi possível criar um nome para o arquivo, recarregue o aplicativo e tente novamente.", Toast.LENGTH_LONG).show();
                    return;
                }

                // AnexarAzure returns the name as soon as the upload is started, not when it
                // finishes. The attachment is therefore recorded before the result is known, and
                // the error callback removes it if the upload fails.
                String nomeAnexo = AnexarAzure(pathTemp, false, nomeCriptografado);
                if (nomeAnexo == null) {
                    return;
                }
                anexo.put("Anexo", nomeAnexo);

                attach.add(anexo);
                // From here the button means remove all, matching the toggle in clickAnexar.
                btAttachFile.setText("Remover anexos");
                btAttachFile.setBackgroundColor(activity.getColor(R.color.vermelho));


            } else {
                Toasty.error(context, "Não foi possível anexar o arquivo é maior do que 1MB.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toasty.error(context, "Não foi possível anexar o arquivo.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Envia ou remove o anexo no Azure
     *
     * @param pathTemp      Localização temporária da foto
     * @param isRemocao     se {@code true} irá excluir o arquivo
     * @param nomeCriptografado Nome do arquivo criptografado
     * @return o nome do arquivo, ou {@code null} em caso de falha
     */
    private String AnexarAzure(String pathTemp, boolean isRemocao, String nomeCriptografado) {
        try {
            ConfiguracoesBusiness config = new ConfiguracoesBusiness(context);
            AzureBlob azureBlob = config.getAzureBlobConfig();
            // Without a storage configuration nothing is uploaded or deleted, and null is
            // returned.
            if (azureBlob != null) {

                azureBlob.setIdFoto(1);
                azureBlob.setEnumTipoFoto(EnumTipoFoto.FOTO_SUPORTE);
                // The generated name is the blob's identity. Removal in clickAnexar and cleanup in
                // the error callback both find the attachment by it.
                azureBlob.setNomeArquivo(nomeCriptografado);
                azureBlob.setPathApp(pathTemp);

                // Connectivity is checked before the task starts. When offline, a toast is shown
                // and null is returned, so CriarAnexo records nothing.
                if (ConnectivityUtil.isConnect(context)) {
                    AzureBlobAsync azureBlobAsync = new AzureBlobAsync(context, isRemocao, azureBlob, new DelegateAzureBlobAsyncResponse() {
                        @Override
                        public void sucesso(int id, String urlBlob) {
                            Log.println(Log.ERROR, "sucesso Azure: ", urlBlob);
                        }

                        @Override
                        public void erro(int id, String erro) {
                            Log.println(Log.ERROR, "Erro Azure: ", erro);
                            // This may be called on the upload's worker thread.
                            if (!isRemocao) activity.runOnUiThread(() -> {
                                // Walking backwards means remove(i) shifts only indices already
                                // visited, so every entry with the failed name is removed.
                                for (int i = attach.size() - 1; i >= 0; i--) {
                                    if (nomeCriptografado.equals(attach.get(i).get("Anexo"))) {
                                        attach.remove(i);
                                    }
                                }
                                // The button returns to attach mode only when no other attachment
                                // remains.
                                if (attach.isEmpty()) {
                                    btAttachFile.setText("Anexar arquivo");
                                    btAttachFile.setBackgroundColor(activity.getColor(R.color.colorAccent));
                                }
                                Toasty.error(context, "Não foi possível anexar o arquivo.", Toast.LENGTH_LONG).show();
                            });
                        }
                    });
                    azureBlobAsync.execute();
                    // Returned right after execute; the outcome arrives later through the
                    // delegate.
                    return nomeCriptografado;
                } else {
                    Toasty.error(context, "Sem conexão com a internet.", Toast.LENGTH_LONG).show();
                    return null;
                }
            } else {
                Toasty.error(context, "Não foi possível carregar as configurações do aplicativo, favor tentar novamente.", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text null instead of passing
            // null to the toast.
            Toasty.error(context, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Cria um arquivo temporário para a imagem.
     *
     * @return arquivo
     * @throws IOException
     */
    public File createImageFile() throws IOException {

        // Names the file by creation time to the second. createTempFile adds a unique part between
        // the prefix and .jpg, so two images in the same second get different files.
        String timeStamp = DateUtil.getSimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        String imageFileName = EnumTipoFoto.FOTO_SUPORTE.getPrefix() + "_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        return image;
    }
}
