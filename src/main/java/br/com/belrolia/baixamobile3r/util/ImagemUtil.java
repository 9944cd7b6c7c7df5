/*
 * Loads, reorients, annotates and re-encodes photos, and builds their upload names. formatarImagem
 * is the main path. It decodes the source file, resizes it through BitmapProcessorUtil, rotates it
 * by the file's EXIF orientation, and can stamp the address, date and a Static Maps thumbnail via
 * drawTextMapToBitmap. It then writes a JPEG marked 300 dpi to a new file from createFile.
 * Location comes from the shared static Usuario.Latitude/Longitude, so it reflects whatever was
 * last stored there. Most methods swallow failures and return null or the unchanged bitmap instead
 * of throwing.
 */
package br.com.belrolia.baixamobile3r.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.MapaBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.AzureBlob;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class ImagemUtil {

    /**
     * Decodes the whole file at full resolution; returns null when the file can't be opened or
     * read, or when BitmapFactory can't decode it.
     */
    public static Bitmap obterBitmap(String filePath, Integer width, Integer height){
        Bitmap bitmap;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        }catch (Exception e){
            return null;
        }
        if (bitmap == null){
            return null;
        }
        return bitmap;
    }

    /**
     * Rotates by the EXIF orientation read from filePath, which must still be the source file so
     * its tag matches the bitmap. Only the 90, 180 and 270 tags rotate; every other tag gives
     * angle 0. A missing tag makes parseInt throw, and the input is returned unchanged, as on any
     * other error.
     */
    private static Bitmap corrigirRotacao(Bitmap yourBitmap, String filePath, Double latitude, Double longitude, String dataTime) {
        Bitmap bitmap = yourBitmap;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = Integer.parseInt(orientString);

            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
           // For 90 or 270 the width and height swap, e.g. a 1600x1200 bitmap comes back
           // 1200x1600.
           Bitmap  rotated = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            return rotated;
        }catch (Exception e ){
            return bitmap;
        }
    }

    /**
     * Compresses to JPEG at qualidade (0 to 100) and Base64-encodes it. DEFAULT inserts line
     * breaks in the text, while the retry after an OutOfMemoryError uses NO_WRAP, so the two paths
     * give differently wrapped text for the same image.
     */
    public static String getEncoded64ImageStringFromBitmap(Bitmap bitmap, int qualidade) {
        String encodedImage;
        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualidade, stream);
            byte[] byteFormat = stream.toByteArray();
             encodedImage = Base64.encodeToString(byteFormat, Base64.DEFAULT);
             return encodedImage;
        }catch ( java.lang.OutOfMemoryError e ){
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualidade, stream);
            byte[] byteFormat = stream.toByteArray();
            encodedImage = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
            return encodedImage;
        }
    }

    /**
     * Picks the unit by the thresholds 1<<30, 1<<20 and 1<<10, pre-shifting so one final divide by
     * 1024 gives the value in that unit, then rounds to a whole number. Example: 3,145,728 is at
     * least 1<<20, so valor is 3072, and 3072/1024 = 3 gives "3.0MB" (the rounded long is cast to
     * double, hence ".0"). 1536 gives 1.5, rounded to "2.0KB"; 512 gives "512BYTE".
     */
    public static String TamanhoAmigavel(int bytes) {
        double valor;
        String TamanhoAmigavel;

        if (bytes >= 1 << 30) {
            valor = bytes >> 20;
            TamanhoAmigavel = "GB";
        } else if (bytes >= 1 << 20) {
            valor = (bytes >> 10);
            TamanhoAmigavel = "MB";
        } else if (bytes >= 1 << 10) {
            valor = bytes;
            TamanhoAmigavel = "KB";
        } else {
            return bytes + "BYTE";
        }

        double valor2 = valor / 1024;
        return ((double) Math.round(valor2)) + TamanhoAmigavel;
    }

    /**
     * Returns bitmap itself when the coordinates are not a geocode or no address is found.
     * Otherwise it returns a mutable copy with a translucent strip along the bottom holding "Local
     * aproximado", data and the address, plus a map thumbnail at the bottom left. Any exception is
     * swallowed and whatever mutableBitmap holds at that moment is returned, which is the input
     * until the copy is made.
     */
    public static Bitmap drawTextMapToBitmap(Context mContext, Bitmap bitmap, Double loatitude, Double longitude,  String data ) {
        Bitmap mutableBitmap = bitmap;
        try{
            if(!Utilitario.isGeocode(loatitude, longitude)){
                return bitmap;
            }
            MapaBusiness mapaBusiness = new MapaBusiness(mContext, null);
            String endereco = mapaBusiness.obeterEnderecoGeocode(loatitude, longitude);
            if(StringUtils.isNullOrEmpty(endereco)){
                return bitmap;
            }
            String text = "Local aproximado\n"+ data +"\n" + endereco;
            Resources resources = mContext.getResources();
            float scale = resources.getDisplayMetrics().density;
            // The thumbnail is a square whose side is a quarter of the bitmap width, e.g. width
            // 1200 gives a 300x300 map.
            int imageWidth = bitmap.getWidth()/4;
            int imageHieht = bitmap.getWidth()/4;

            Bitmap mapa = getBitmapFromUrl(mContext, loatitude, longitude, imageWidth, imageHieht);
            // Without a map both sizes drop to 0, so the text starts at the left edge and the
            // backdrop spans the full width.
            if(mapa == null) {
                imageWidth = 0;
                imageHieht = 0;
            }

            android.graphics.Bitmap.Config bitmapConfig =
                    bitmap.getConfig();
            // set default bitmap config if none
            if(bitmapConfig == null) {
                bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
            }
            // A copy is needed because Canvas only draws on a mutable bitmap and a decoded one may
            // be immutable.
            mutableBitmap = bitmap.copy(bitmapConfig, true);

            //Define Canvas
            Canvas canvas = new Canvas(mutableBitmap);

            //Define Paint oara texto da imagem
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // 8 scaled by display density, e.g. 24 px at density 3; the size does not follow the
            // photo's resolution.
            paint.setTextSize((int) (8 * scale));
            paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

            Rect bounds = new Rect();

            String[] line = text.split("\n");
            // Lines reading exactly "Brasil" are left out of this count, which sizes the backdrop
            // and sets where the text starts.
            int backTextHeigtLength = 0;
            for(String t: line ){
                if(t.equals("Brasil")){
                    continue;
                }
                backTextHeigtLength++;
            }

            //coordenadas do texto
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Text begins just right of the thumbnail: x is the map side, and drawText adds 3
            // more.
            int x = imageHieht;
            //Linha que escreve o texto
            int y = (bitmap.getHeight() - (bounds.height()*(backTextHeigtLength+1)));
            //Draw background texto
            Paint backTextPaint = new Paint();
            backTextPaint.setColor(resources.getColor(R.color.transparentBlack));
            // The backdrop starts one text height above the first baseline y. With height 1600, a
            // bounds height of 20 and 3 counted lines, y = 1600 − 20·4 = 1520 and the strip top is
            // 1600 − 20·5 = 1500. bounds measures the whole text as one run, so its height serves
            // as the per-line unit.
            canvas.drawRect(imageWidth, (bitmap.getHeight() - (bounds.height() *(backTextHeigtLength+2) )), bitmap.getWidth(), bitmap.getHeight(), backTextPaint);

            for (String t : line) {
                canvas.drawText(t.trim(), x+3, y, paint);
                // Each line advances by the font's full line height, descent minus ascent.
                y += (int) (paint.descent() - paint.ascent());
            }

            Paint paintBitmap = new Paint();
            if(imageWidth > 0) {
                // Alpha 99 of 255 lets the photo show through the thumbnail, which is drawn 1 px
                // in from the left and bottom edges.
                paintBitmap.setAlpha(99);
                canvas.drawBitmap(mapa, (1), (bitmap.getHeight() - (imageHieht+1)), paintBitmap);
            }

        }catch (Exception e){
        }
        return mutableBitmap;
    }

    /**
     * Requests a Google Static Maps roadmap at zoom 14, width x height pixels, with a red marker
     * at the coordinates, keyed by the google_maps_key string resource. Returns null on
     * IOException or when the response can't be decoded; other runtime exceptions reach the
     * caller.
     */
    private static Bitmap getBitmapFromUrl(Context context , Double loatitude, Double longitude, int width, int height  ) {
        Bitmap m = null;
        try {
            String url = "https://maps.googleapis.com/maps/api/staticmap?";
            String zoom = "&zoom="+14;
            url = url+zoom;
            String size = "&size=" + width +"x"+ height ; // image width and height
            url = url+size;
            String type = "&maptype=roadmap";
            url = url+type;
            // %7C is the URL-encoded '|' that separates the marker style from its location.
            String pin = "&markers=color:red%7C"+ loatitude + ", " + longitude;
            url = url+pin;
            String key = "&key=" + context.getResources().getString(R.string.google_maps_key);
            url = url+key;

            // Replaces the calling thread's StrictMode policy with permit-all so the blocking
            // network call below can run even on the main thread; the relaxed policy stays on that
            // thread after this method returns.
            StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(threadPolicy);

            URL ulrn = new URL(url);
            HttpURLConnection con = (HttpURLConnection) ulrn.openConnection();
            try {
                con.setDoInput(true);
                con.connect();
                InputStream is = con.getInputStream();
                m = BitmapFactory.decodeStream(is);
                is.close();
            } finally {
                con.disconnect();
            }

        } catch (IOException e) {
        }
        return m;

    }

    /**
     * Returns an open stream that the caller must close, or null when the file can't be opened.
     */
    public static FileInputStream getFileInputStreamImage(String caminhoImagem) {
        try{
            FileInputStream resultImage = new FileInputStream(caminhoImagem);
            return resultImage;
        }catch (Exception e){
            return null;
        }
    }

    //Recupera nome da foto para fazer upload da foto
    public static String criarNomeImagem(Context context , EnumTipoFoto enumTipoFoto, Long idOperacao, Long idFoto ) {
        // Builds the blob path: the configured comprovante upload path plus a folder per photo
        // type, then the current date without '/', the user id, and "_idFoto" or
        // "_idFoto_idOperacao" when idFoto is set. idOperacao is ignored when idFoto is null.
        // Example for FOTO_PRODUTO, idFoto 7, idOperacao 42: "<path>produto/<date>_<user>_7_42",
        // with no extension. Returns null without Azure Blob config; a missing user id is
        // concatenated as "null".
        ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(context);
        AzureBlob azureBlob = configuracoesBusiness.getAzureBlobConfig();
        if(azureBlob == null){
            return null;
        }
        SessionManager sm = new SessionManager(context);
        String idUsuario = sm.getId();
        String nomeArquivo = null;
        if (enumTipoFoto.equals(EnumTipoFoto.FOTO_OCORRENCIA)) {
            String tempCaminhoUpload = (azureBlob.getCaminhoUploadComprovante());
            nomeArquivo = tempCaminhoUpload + "ocorrencia/";
        }else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_PRODUTO)) {
            String tempCaminhoUpload = (azureBlob.getCaminhoUploadComprovante());
            nomeArquivo = tempCaminhoUpload + "produto/";
        }else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_BAIXA)) {
            String tempCaminhoUpload = (azureBlob.getCaminhoUploadComprovante());
            nomeArquivo = tempCaminhoUpload + "local/";
        }else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_ASSINATURA)) {
            String tempCaminhoUpload = (azureBlob.getCaminhoUploadComprovante());
            nomeArquivo = tempCaminhoUpload + "assinaturadigital/";
        }else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_COMPROVANTE)) {
            String tempCaminhoUpload = (azureBlob.getCaminhoUploadComprovante());
            nomeArquivo = tempCaminhoUpload + "comprovante/";
        }else if (enumTipoFoto.equals(EnumTipoFoto.FOTO_SUPORTE)) {
            // Support photos use their own base path and get a complete name,
            // "suporte_<user>_<date-time without '/', ':' and spaces>.jpg", so they skip the
            // suffix block below.
            String tempCaminhoUpload = (azureBlob.getCaminhoUploadSuporte());
            nomeArquivo = tempCaminhoUpload + "suporte";
                nomeArquivo = nomeArquivo + "_" + idUsuario + "_" + (DateUtil.getDataAtual().replace("/", "").replace(":", "").replace(" ", "")) + ".jpg";
        }else{
            String tempCaminhoUpload = (azureBlob.getCaminhoUploadComprovante());
            nomeArquivo = tempCaminhoUpload + "caminhopadrao/";
        }
        if(!enumTipoFoto.equals(EnumTipoFoto.FOTO_SUPORTE)) {
            nomeArquivo += (DateUtil.getDataAtualDDMMYYYY().replace("/", "")) + "_" + idUsuario;
            if (idFoto != null) {
                String identificadorFoto = "";
                if (idOperacao != null) {
                    identificadorFoto = "_" + idFoto + "_" + idOperacao;
                } else {
                    identificadorFoto = "_" + idFoto;
                }
                nomeArquivo += identificadorFoto;
            }
        }
        // Priority 5 is Log.WARN.
        Log.println(5, "Nome Arquivo ImagemUtil: ", nomeArquivo);
        return nomeArquivo;
    }

    /**
     * Creates an empty file "<prefix>_<yyyyMMdd_HHmmss>_<random>.jpg" in the app's external
     * Pictures directory. createTempFile adds the random part, so calls within the same second
     * don't collide, and a null directory makes it fall back to the system temp directory. On
     * failure it logs at priority 6 (ERROR) and returns null.
     */
    public static File createFile (Context mContext, EnumTipoFoto enumTipoFoto) {
        File result = null;
        try {
            // Create an image file name
            String timeStamp = DateUtil.getSimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = enumTipoFoto.getPrefix() + "_" + timeStamp + "_";
            File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            result = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            Log.println(5, "Caminho absoluto arquivo", result.getAbsolutePath());

        } catch (Exception e) {
            Log.println(6, "createImageFile ", e.getMessage());
        }
        return result;
    }

    /**
     * Returns the absolute path of the new JPEG, or null when the source can't be decoded or any
     * step throws. The source is deleted only on request and only after the new file is written,
     * so a failure leaves it in place.
     */
    public static String formatarImagem(Context context, EnumTipoFoto enumTipoFoto,  String caminhoOriginalImagem, Integer largura, Integer altura, Integer qualidade, boolean adicionarInformacoes, boolean apagarOriginalImagem) {
        try {
            FileInputStream fs = new FileInputStream(caminhoOriginalImagem);
            Bitmap bitmap  = BitmapFactory.decodeStream(fs);
            fs.close();
            if(bitmap == null){
                return null;
            }

            // The native size is kept only when both are null; otherwise the pair goes to
            // BitmapProcessorUtil as given.
            if(largura == null && altura == null){
                largura = bitmap.getWidth();
                altura = bitmap.getHeight();
            }

            BitmapProcessorUtil bitmapProcessor = new BitmapProcessorUtil(bitmap, largura, altura);
            bitmap = bitmapProcessor.getBitmap();

            // Rotation runs after resizing and reads EXIF from the source path, so the original
            // must still exist at this point.
            bitmap = corrigirRotacao(bitmap, caminhoOriginalImagem, Usuario.Latitude, Usuario.Longitude, DateUtil.getDataAtual());
            if(adicionarInformacoes && (Utilitario.isGeocode(Usuario.Latitude, Usuario.Longitude))){
                bitmap = drawTextMapToBitmap(context, bitmap, Usuario.Latitude, Usuario.Longitude, DateUtil.getDataAtual() );
            }

            // Quality is 100 when qualidade is null or at least 100, e.g. 80 stays 80 and 150
            // becomes 100. A negative value passes through, compress rejects it, and the method
            // ends with null.
            int qtdeQualidade = 100;
            if(qualidade != null && qualidade < 100){
                qtdeQualidade = qualidade;
            }

            //Convertendo para Bytes
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, qtdeQualidade, bytes);
            byte[] imageJPEG = bytes.toByteArray();
            // Patched after compress because the density fields sit at fixed offsets of the header
            // the encoder writes; it must run on the final bytes before they are saved. The logged
            // size is unchanged, since the length stays the same.
            setDpi(imageJPEG, 300);
            Log.println(6, "Tamanho Imagem", TamanhoAmigavel(bytes.size()));

            String nomeArquivo = "";

            // If createFile returned null, the FileOutputStream constructor throws and the method
            // returns null.
            File f = createFile( context, enumTipoFoto);

            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(imageJPEG);
            fos.flush();
            fos.close();

            if (apagarOriginalImagem) {
                apagarArquivoLocal(caminhoOriginalImagem);
            }
            nomeArquivo = f.getAbsoluteFile().getAbsolutePath();
            Log.println(6, "Dimensões Imagem", "Width: "+bitmap.getWidth() +" X Height: "+bitmap.getHeight());
            return nomeArquivo;


        }catch (Exception e){

            Log.println(6, "formatarImagem ", e.getMessage());
        }
        return null;
    }

    /**
     * Deletes only a regular file; missing paths and directories are left alone, and the result of
     * delete is not checked.
     */
    public static void apagarArquivoLocal(String caminhoArquivo){
        File arquivo = new File(caminhoArquivo);
        if (arquivo.exists()) {
            if (arquivo.isFile()) {
                arquivo.delete();
            }
        }
    }

    /**
     * Assumes array starts with SOI followed by a JFIF APP0 segment. Byte 13 is the density unit
     * (1 = dots per inch), bytes 14–15 the X density and 16–17 the Y density, big-endian. For 300
     * the high byte is 300>>8 = 1 and the low byte is 300&0xff = 44, so both densities read
     * 0x012C. Throws if the array is shorter than 18 bytes.
     */
    public static void setDpi(byte[] array, int dpi)
    {
        array[13] = 1;
        array[13+1] = (byte) (dpi>>8);
        array[13+2] = (byte) (dpi&0xff);
        array[13+3] = array[13+1];
        array[13+3+1] = array[13+2];
    }
}
