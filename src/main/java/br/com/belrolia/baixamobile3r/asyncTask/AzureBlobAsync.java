/*
 * Uploads one photo to Azure blob storage, or deletes it, on a background thread and reports the
 * outcome through an optional delegate. Before an upload, it writes EXIF tags into the local file:
 * a software name, the current date and the last known position. It then uploads the file,
 * broadcasts "reflesh_foto" for photos that are not support photos, and passes the blob name to
 * the delegate. If anything on the Azure path throws, enviaFotoApiTrack3r sends the image as
 * Base64 through EnviaFotoVolley instead, and relays that request's success or error to the same
 * delegate.
 */
package br.com.belrolia.baixamobile3r.asyncTask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.class_auxiliar.AzureBlob;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAzureBlobAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.volley.EnviaFotoVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.util.HashMap;
import java.util.Map;

/**
 * No progress value and no result are used. Outcomes reach the caller only through the delegate,
 * never through onPostExecute.
 */
public class AzureBlobAsync extends AsyncTask<String, Void, Void> {

    private final DelegateAzureBlobAsyncResponse response;
    private final boolean excluir;
    private final AzureBlob azureBlob;
    private final Context context;

    /**
     * excluir chooses deletion over upload. response may be null, and every callback site checks
     * for that first.
     */
    public AzureBlobAsync(Context context, boolean excluir, AzureBlob azureBlob, DelegateAzureBlobAsyncResponse response) {
        this.response = response;
        this.excluir = excluir;
        this.azureBlob = azureBlob;
        this.context = context;
    }

    @Override
    protected Void doInBackground(String[] params) {

        try {
            // The connection string is built from the account name and key carried by azureBlob,
            // over https unless the "blob.endpoint" setting names another blob endpoint.
            String storageConnectionString = "DefaultEndpointsProtocol=https;" +
                    "AccountName=" + azureBlob.getAccountName() + ";" +
                    "AccountKey=" + azureBlob.getAccountKey() +
                    (System.getProperty("blob.endpoint") != null ? ";BlobEndpoint=" + System.getProperty("blob.endpoint") : "");

            // parse throws on a malformed string. That exception, like any other from the Azure
            // calls below (deletion included), lands in the catch that calls enviaFotoApiTrack3r.
            CloudStorageAccount account = CloudStorageAccount.parse(storageConnectionString);
            CloudBlobClient serviceClient = account.createCloudBlobClient();
            CloudBlobContainer container;
            // FOTO_SUPORTE photos go to the support container; every other photo type goes to the
            // comprovante container.
            if (azureBlob.getEnumTipoFoto().equals(EnumTipoFoto.FOTO_SUPORTE)) {
                container = serviceClient.getContainerReference(azureBlob.getContainerSuporte());
            } else {
                container = serviceClient.getContainerReference(azureBlob.getContainerComprovente());
            }

            if (excluir) {
                CloudBlockBlob blob = container.getBlockBlobReference(azureBlob.getNomeArquivo());
                // exists() is a request to the service. If the blob is not found, nothing is
                // deleted, yet the delegate below still receives the success message.
                if (blob.exists()) {
                    blob.delete();
                    Log.println(Log.ERROR, "cloudBlob Excluido", "Sucesso");
                } else {
                    Log.println(Log.ERROR, "cloudBlob Excluido", "Insucesso");
                }

                if (response != null) {
                    response.sucesso(azureBlob.getIdFoto(), "Excluido com sucesso.");
                }
            } else {
                CloudBlockBlob blockBlob = container.getBlockBlobReference(azureBlob.getNomeArquivo());

                // The content type is set on the blob's properties before the upload so that it is
                // sent along with the file.
                blockBlob.getProperties().setContentType("image/jpg");

                // setMetaData must run before uploadFromFile, because it rewrites the local file
                // and only then do the uploaded bytes carry the new tags.
                setMetaData();

                blockBlob.uploadFromFile(azureBlob.getPathApp());

                Log.println(Log.ERROR, "blockBlob Nome", blockBlob.getName());
                Log.println(Log.ERROR, "blockBlob Container", blockBlob.getContainer().getName());
                Log.println(Log.ERROR, "blockBlob Uri", blockBlob.getStorageUri().toString());
                // The blob length is a long and is cast to int for the size formatter.
                Log.println(Log.ERROR, "blockBlob Tamanho", ImagemUtil.TamanhoAmigavel((int) blockBlob.getProperties().getLength()));

                // Only non-support photos trigger the in-process refresh broadcast.
                if (!azureBlob.getEnumTipoFoto().equals(EnumTipoFoto.FOTO_SUPORTE)) {
                    Intent intent = new Intent("reflesh_foto");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                // Success is reported only if a second exists() check finds the blob. Otherwise no
                // callback is made on this path.
                if (response != null && blockBlob.exists()) {
                    response.sucesso(azureBlob.getIdFoto(), blockBlob.getName());
                }
            }
        } catch (Exception ex) {
            enviaFotoApiTrack3r();
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void success) {
        super.onPostExecute(success);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * The fallback path. It stamps EXIF again, decodes the file to a Bitmap, encodes it as Base64
     * at quality 100, and posts it along with the driver id, contractor type, photo type prefix,
     * photo id and intended blob name.
     */
    public void enviaFotoApiTrack3r() {
        try {
            setMetaData(); //Setar Atributos
            Bitmap bitmap = ImagemUtil.obterBitmap(azureBlob.getPathApp(), null, null);
            // If the image cannot be decoded, the delegate receives an error instead of a request
            // being sent.
            if (bitmap != null) {
                SessionManager sessionManager = new SessionManager(context);
                String base64 = ImagemUtil.getEncoded64ImageStringFromBitmap(bitmap, 100);
                Map<String, String> params = new HashMap<>();
                params.put("IdMotorista", sessionManager.getId());
                params.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
                params.put("TipoFoto", azureBlob.getEnumTipoFoto().getPrefix());
                params.put("Base64", base64);
                params.put("IdFoto", String.valueOf(azureBlob.getIdFoto()));
                params.put("CaminhoImagensAzure", azureBlob.getNomeArquivo());

                new EnviaFotoVolley(context, params, new DelegateApiAsyncResponse() {
                    @Override
                    public void sucesso(RetornoVolley retornoVolley) {
                        if (response != null) {
                            // On a successful result, the id and blob name come from the server's
                            // FotoIntegracao, not from azureBlob. A null result produces no
                            // callback at all.
                            if (retornoVolley != null && retornoVolley.isSucesso()) {
                                response.sucesso(retornoVolley.getFotoIntegracao().getIdFoto(), retornoVolley.getFotoIntegracao().getNomeAzureBlob());
                            } else if (retornoVolley != null) {
                                response.erro(retornoVolley.getFotoIntegracao().getIdFoto(), retornoVolley.getMensagem());
                            }
                        }
                    }

                    @Override
                    public void erro(String erro) {
                        if (response != null) {
                            response.erro(azureBlob.getIdFoto(), erro);
                        }
                    }
                });

            } else {
                if (response != null) {
                    response.erro(azureBlob.getIdFoto(), "bitmap não encontrada");
                }
            }
        } catch (Exception ex) {
            if (response != null) {
                // The error text adds the account name and the current date to the exception
                // message; the account key is not included.
                response.erro(azureBlob.getIdFoto(), ex.getMessage() + " (DefaultEndpointsProtocol=https;AccountName=" + azureBlob.getAccountName() + ")" + DateUtil.getDataAtual());
            }
        }
    }

    /**
     * Rewrites the EXIF block of the file at getPathApp in place. Any failure, such as an
     * unreadable file or an unsupported format, is swallowed, so the upload goes ahead with the
     * file unchanged.
     */
    private void setMetaData() {

        try {
            ExifInterface exifInterface = new ExifInterface(azureBlob.getPathApp());

            exifInterface.setAttribute(ExifInterface.TAG_ARTIST, "EXEMPLOLOG");
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME, DateUtil.getDataAtual());
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, DateUtil.getDataAtual());
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, DateUtil.getDataAtual());
            exifInterface.setAttribute(ExifInterface.TAG_SOFTWARE, "Baixa Mobile 3R");

            // GPS tags are added only once a position is known. The position also goes under a
            // plain "Latitude" or "Longitude" tag as a decimal value.
            if (Usuario.Latitude != null) {
                double latitude = Usuario.Latitude;
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDms(latitude));
                // The hemisphere reference comes from the sign, because toDms writes only the
                // absolute value.
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N");
                exifInterface.setAttribute("Latitude", Usuario.Latitude.toString());
            }

            if (Usuario.Longitude != null) {
                double longitude = Usuario.Longitude;
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDms(longitude));
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E");
                exifInterface.setAttribute("Longitude", Usuario.Longitude.toString());
            }

            exifInterface.saveAttributes();
        } catch (Exception ignored){

        }
    }

    /**
     * Turns decimal degrees into the EXIF rational form degrees/1,minutes/1,seconds/1000, keeping
     * seconds in thousandths. For example, -23.5505 becomes abs 23.5505, so degrees is 23; 0.5505
     * × 60 = 33.03, so minutes is 33; 0.03 × 60 = 1.8 seconds, rounded to 1800 thousandths. The
     * result is "23/1,33/1,1800/1000".
     */
    private static String toDms(double coordinate) {
        double value = Math.abs(coordinate);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        value = (value - minutes) * 60;
        long seconds = Math.round(value * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }
}
