/*
 * Support form screen: the user fills in subject, description, phone and optional email, and may
 * attach gallery images. On send the fields are validated and the description gets diagnostic
 * details appended. A Support is then built and posted through SupportVolley, with a progress
 * dialog shown until either callback. The attach button toggles between opening the picker and
 * dropping the collected images. onActivityResult adds the picked images to the attach list that
 * the next send uses.
 */
package br.com.belrolia.baixamobile3r.support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;
import br.com.belrolia.baixamobile3r.util.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.util.DocumentProviderUtil;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;
import br.com.belrolia.baixamobile3r.util.KeyboardUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportFragment extends Fragment {

    /**
     * Request code shared by startActivityForResult in callGallery and the check in
     * onActivityResult; both must use this same value.
     */
    private int GALLERY_CODE = 322;
    private EditText etEmail;
    private EditText etSubject;
    private EditText etDescription;
    private EditText etPhone;
    private TextView btAttachFile;
    private ProgressDialog progressDialog;
    /**
     * One map per picked image. The attach button replaces it, a successful send clears it, and
     * its reference is handed to Support.
     */
    private List<HashMap<String, String>> attach = new ArrayList<>();
    private SessionManager sessionManager;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.support_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        etEmail = (EditText) view.findViewById(R.id.et_email_support);
        etSubject = (EditText) view.findViewById(R.id.et_subject_support);
        etDescription = (EditText) view.findViewById(R.id.et_description_support);
        etPhone = (EditText) view.findViewById(R.id.et_phone_support);
        btAttachFile = (TextView) view.findViewById(R.id.bt_attach_file_support);
        btAttachFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With attachments present, a tap replaces the list with a new one (a Support
                // built earlier keeps the old list) and resets the label; otherwise it opens the
                // picker.
                if (attach.size() > 0) {
                    attach = new ArrayList<>();
                    Toast.makeText(getContext(), "Anexos removidos", Toast.LENGTH_SHORT).show();
                    btAttachFile.setText("Anexar arquivo");
                } else {
                    callGallery();
                }
            }
        });
        sessionManager = new SessionManager(getContext());
        context = getContext();

        TextView btSend = (TextView) view.findViewById(R.id.bt_send_support_request);
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is not required here; it is only copied into the description text.
                if (hasEmptyFields()) {
                    Toast.makeText(getContext(), getString(R.string.msg_mandatory_field_empty),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is shown before the request and closed by whichever SupportVolley
                // callback runs.
                showProgress();
                KeyboardUtil.hideKeyboard(getContext(), etDescription);
                int naoSync = getDeliveryNotSync();
                int espacoLivre = getFreeSpaceStorage();
                // Builds the user's description followed by parenthesised diagnostics: session
                // login, typed email, unsynced delivery count, free space in whole GB, brand,
                // model, Android release and a fixed app version label.
                String descricao = etDescription.getText().toString() + "(Login: " + sessionManager.getValue("email") + ") "
                        + "(E-mail: " + etEmail.getText().toString() + ") "
                        + "(Não sincronizadas: " + naoSync + ") "
                        + "(Espaço livre: " + espacoLivre + " GB) "
                        + "(Fabricante: " + Build.BRAND + ") "
                        + "(Modelo: " + Build.MODEL + ") "
                        + "(Versão Android: " + Build.VERSION.RELEASE + ") "
                        + "(Versão App: 4.7.1.4) ";
                // This local SessionManager shadows the field; it is used only to read the driver
                // id.
                SessionManager sessionManager = new SessionManager(getContext());
                Support support = new Support();
                // The session's "id" value must be numeric text for parseInt.
                support.setIdMotorista(Integer.parseInt(sessionManager.getValue("id")));
                support.setAssunto(etSubject.getText().toString());
                support.setDescricao(descricao);
                support.setFone(etPhone.getText().toString());
                support.setSuporteAnexo(attach);
                new SupportVolley(getContext(), support, new DelegateAsyncResponse() {
                    @Override
                    public void processFinish(boolean sucesso) {
                        // On success the form and attachment list are reset so the next request
                        // starts empty; the sucesso flag is not read.
                        dismissProgress();
                        etPhone.setText("");
                        etDescription.setText("");
                        etSubject.setText("");
                        etEmail.setText("");
                        attach.clear();
                        btAttachFile.setText("Anexar arquivo");
                        Toast.makeText(getContext(), "Solicitação enviada com sucesso. " +
                                "Um membro da nossa equipe de suporte responderá assim que possível.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void processCanceled(boolean usuarioCancelou) {
                        // On failure only the dialog closes; the typed text and attachments stay
                        // for a resend, and SupportVolley has already shown the error toast.
                        dismissProgress();
                    }
                });
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    private int getDeliveryNotSync() {
        HistoricoFacade facade = new HistoricoFacade(getContext());
        // Unsynced delivery count from HistoricoFacade, used only in the diagnostic text.
        int total = facade.obterQtdeNaoSincronizadas();
        return total;
    }

    // Free space of the data partition, in GB
    private int getFreeSpaceStorage() {
        // 2^30 = 1,073,741,824 bytes per GB. Free bytes of 3,221,225,472 give 3, and the int cast
        // truncates, so 1.9 GB reports 1 and anything under 1 GB reports 0.
        double bytesPorGb = Math.pow(2.0, 30.0);
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (int) (stat.getFreeBytes() / bytesPorGb);
    }

    private void showProgress() {

        // Created once and reused for later sends.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.setMessage("Por favor aguarde...");
        // Not cancelable by the user, so only the request callbacks can close it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private boolean hasEmptyFields() {
        // Uses isEmpty without trimming, so a field holding only spaces counts as filled.
        return etSubject.getText().toString().isEmpty() ||
                etDescription.getText().toString().isEmpty() ||
                etPhone.getText().toString().isEmpty();
    }

    private void callGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        File pictureRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String pictureRootPath = pictureRoot.getPath();
        Uri uri = Uri.parse(pictureRootPath);
        photoPickerIntent.setDataAndType(uri, "image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(photoPickerIntent, GALLERY_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results only go on to super.
        if (requestCode == GALLERY_CODE && resultCode == Activity.RESULT_OK) {
            HashMap<String, String> map = new HashMap<>();

            Uri selectedImageUri;
            // A multi-selection arrives as ClipData with a fresh map per item; a single pick
            // arrives through getData and reuses the map created above.
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    map = new HashMap<>();
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    String path = DocumentProviderUtil.getPath(getContext(), uri);
                    Bitmap bitmap = ImagemUtil.obterBitmap(path, context);
                    // Each image is resolved to a file path, loaded as a Bitmap and stored as the
                    // string ImagemUtil produces.
                    map.put("Anexo", ImagemUtil.getEncoded64ImageStringFromBitmap(getContext(), bitmap));
                    attach.add(map);
                }
                // The label flips so the next tap on the button removes the attachments.
                btAttachFile.setText("Remover anexos");
            } else if (data.getData() != null) {
                selectedImageUri = data.getData();
                String path = DocumentProviderUtil.getPath(getContext(), selectedImageUri);
                Bitmap bitmap = ImagemUtil.obterBitmap(path, context);
                map.put("Anexo", ImagemUtil.getEncoded64ImageStringFromBitmap(getContext(), bitmap));
                attach.add(map);
                btAttachFile.setText("Remover anexos");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
