/*
 * Static helpers for the delivery app: drawing a label onto a marker image, dp-to-pixel
 * conversion, launching the dialer and WhatsApp, checking whether the driver is within a
 * configured radius of a package's destination, building address lines, and formatting money,
 * titles and battery level. The radius check combines the stored setting "FgControlaRaioBaixa",
 * the driver position held in static fields of Usuario, the package coordinates from EncomendaDao,
 * and the haversine distance below. The WhatsApp helper is gated by the "FgMsgWhatsApp" setting
 * and normalises the phone number before building the link.
 */
package br.com.belrolia.baixamobile3r.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;

import es.dmoral.toasty.Toasty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utilitario {

    public static Bitmap writeTextOnDrawable(Context context, int drawableId, String text) {
        // The decoded resource is copied as a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable bitmap.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        final String fontFam = "Verdana";
        Typeface tf = Typeface.create(fontFam, Typeface.BOLD);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.BLACK);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(convertToPixels(context, 14));

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bm);

        // Text too wide for the image: fall back to the smaller size
        if (textRect.width() >= (canvas.getWidth() - 2)) {
            // The bounds are not measured again after shrinking, so 7dp text is drawn even if it
            // still overflows.
            paint.setTextSize(convertToPixels(context, 7));
        }

        // Because alignment is CENTER, x is the text's horizontal centre, placed 2px left of the
        // image centre.
        int xPos = (canvas.getWidth() / 2) - 2;
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // far enough to centre the glyphs vertically.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

        canvas.drawText(text, xPos, yPos, paint);
        return bm;
    }

    public static int convertToPixels(Context context, int nDP) {

        float conversionScale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 14dp at
        // density 1.5 is 21.0 + 0.5 = 21.5, giving 21, and at density 2.0 it gives 28.
        return (int) ((nDP * conversionScale) + 0.5f);
    }

    public static void enviarTelefone(Context context, String telefone) {

        // Spaces are not stripped, only parentheses and hyphens; ACTION_DIAL fills in the dialer
        // without placing the call.
        String numeros = telefone.replace("(", "").replace(")", "").replace("-", "");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + numeros));

        context.startActivity(intent);
    }

    public static void enviarWhatsApp(Context context, String telefone, String nomeRecebedor, String nomeMotorista, String notaFiscal, String endereco) {

        try {

            ConfiguracoesBusiness business = new ConfiguracoesBusiness(context);
            // Sending is refused unless the setting exists and is active, and its value may hold a
            // custom message template.
            Configuracoes configuracao = business.getConfiguracao("FgMsgWhatsApp");

            if (configuracao == null || !configuracao.isAtivo()) {
                Toasty.warning(context, "Não é possível enviar mensagem, é necessario solicitar permissão para transportadora.", Toast.LENGTH_LONG).show();
                return;
            }

            // Null input throws here, and the outer catch turns that into the error toast and a
            // log entry.
            telefone = formataTelefoneWhatsApp(telefone);

            if (StringUtils.isNullOrEmpty(notaFiscal)) {
                notaFiscal = "não informado";
            }

            // The number is empty only when nothing remained after stripping, so any other
            // non-empty string passes this check.
            if (StringUtils.isNullOrEmpty(telefone)) {
                Toasty.warning(context, "Número de telefone não inválido.", Toast.LENGTH_LONG).show();
                return;
            }

            String mensagem = "Olá Sr(a) " + nomeRecebedor + ", sou o motorista " + nomeMotorista + " tenho um pedido de número " + notaFiscal + " para entrega no endereço " + endereco.trim() + ",  preciso de ajuda para realizar a entrega, pode ajudar?";

            // A configured template replaces the default message
            if (configuracao.getValor() != null && (configuracao.getValor() == null || !configuracao.getValor().trim().equals(""))) {

                // Placeholders ##cliente##, ##motorista##, ##pedido## and ##endereco## are
                // replaced with the same values the default message uses, and the endereco value
                // is trimmed.
                mensagem = configuracao.getValor().trim()
                        .replace("##cliente##", nomeRecebedor)
                        .replace("##motorista##", nomeMotorista)
                        .replace("##pedido##", notaFiscal)
                        .replace("##endereco##", endereco.trim());

            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The message is URL-encoded as UTF-8 so that accents, spaces and "&" cannot break the
            // query string.
            String url = "https://api.whatsapp.com/send?phone=" + telefone + "&text=" + URLEncoder.encode(mensagem, "UTF-8");
            // Restricting the intent to the WhatsApp package makes startActivity throw
            // ActivityNotFoundException when the app is absent, and the catch below handles that.
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(url));

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toasty.warning(context, "Por favor, instale a whatsapp antes de continuar.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {

            // Any other failure, such as a null endereco, ends here; by this point the telefone
            // shown may already be the normalised form.
            Toasty.error(context, "Não é possível enviar mensagem para este número: " + telefone, Toast.LENGTH_LONG).show();

            LogBusiness.stacktrace(context,
                    ex,
                    "Utilitario",
                    "enviarWhatsApp",
                    "Telefone: " + telefone + " Pedido: " + notaFiscal);
        }
    }

    /**
     * Strips ( ) - and spaces, drops one leading 0, and prefixes 55 unless the number already
     * starts with it and has more than 11 digits. For example, "(011) 98765-4321" becomes
     * "5511987654321". Null input throws.
     */
    public static String formataTelefoneWhatsApp(String telefone) {

        String caracter = telefone.replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(" ", "");

        if (caracter.isEmpty()) {
            return "";
        }

        String inicial = caracter.substring(0, 1);

        int length = caracter.length();

        if (inicial.equals("0")) {
            caracter = caracter.substring(1, length);
        }

        if (!caracter.startsWith("55") || caracter.length() <= 11) {
            caracter = "55" + caracter;
        }

        return caracter;
    }

    public static Map<String, Double> obterGeocodeEncomenda(Context context, Encomenda encomenda) {

        Map<String, Double> geocode = new HashMap<>();

        // Zero is treated as a missing coordinate, the same as null, and yields an empty map, so
        // callers test containsKey("latitude").
        if (encomenda.getLatitudeDestinatario() == null || encomenda.getLongitudeDestinatario() == null ||
                encomenda.getLatitudeDestinatario() == 0 || encomenda.getLongitudeDestinatario() == 0)
            return geocode;

        geocode.put("latitude", encomenda.getLatitudeDestinatario());
        geocode.put("longitude", encomenda.getLongitudeDestinatario());

        return geocode;
    }

    /**
     * Returns null when no radius check applies or the driver is within the radius; otherwise
     * returns a message for the user. The setting value is the radius in meters, and a null value
     * means a radius of 0. Any exception, including an unparseable value, is logged; it yields a
     * message when the check is mandatory, otherwise null.
     */
    public static String obterDistanciaEntreEncomendaMotorista(Context context, long idEncomenda) {

        Configuracoes configuracao = null;

        try {

            ConfiguracoesBusiness business = new ConfiguracoesBusiness(context);
            configuracao = business.getConfiguracao("FgControlaRaioBaixa");

            // The setting is checked before the location, so when the check is not mandatory
            // neither position is read.
            if (configuracao == null || !configuracao.isObrigatorio())
                return null;

            if (!isGeocode(Usuario.Latitude, Usuario.Longitude)) {
                return "Não foi possível obter sua localização atual.";
            }

            EncomendaDao encomendaDao = new EncomendaDao(context);
            Map<String, Double> geocode = obterGeocodeEncomenda(context, encomendaDao.buscarEncomenda(idEncomenda));

            if (!geocode.containsKey("latitude"))
                return "Não foi possível obter a localização da encomenda.";

            // A value such as "150" permits any distance up to 150 whole meters.
            Integer FgRaioControlaBaixa = (configuracao.getValor() != null) ? Integer.parseInt(configuracao.getValor()) : 0;
            double minhaLatitude = Usuario.Latitude;
            double minhaLongitude = Usuario.Longitude;
            double nrLatitude = Double.valueOf(geocode.getOrDefault("latitude", 0.0));
            double nrLongitude = Double.valueOf(geocode.getOrDefault("longitude", 0.0));

            Log.println(Log.ERROR, "Minha Latitude: ", Usuario.Latitude + "");
            Log.println(Log.ERROR, "Minha Longitude: ", Usuario.Longitude + "");
            Log.println(Log.ERROR, "Encomenda Latitude: ", nrLatitude + "");
            Log.println(Log.ERROR, "Encomenda Latitude: ", nrLongitude + "");

            Double resultadoOperacao = distanciaEntreDoisPontos(nrLatitude, nrLongitude, minhaLatitude, minhaLongitude);
            // The distance is truncated, so 150.9 m becomes 150 and passes a 150 m limit.
            Integer calculo = resultadoOperacao.intValue();

            if (calculo > FgRaioControlaBaixa) {
                return "Você esta a " + calculo
                        + " metros de distância do local de entrega/coleta, o limite é de "
                        + FgRaioControlaBaixa
                        + " metros.";
            }

        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "Utilitario", "obterDistanciaEntreEncomendaMotorista", null);
            if (configuracao != null && configuracao.isObrigatorio()) {
                return "Não foi possível verificar a distância do local de entrega/coleta.";
            }
        }

        return null;
    }

    /**
     * The separator is appended after the field, so a trailing separator remains when later fields
     * are empty.
     */
    public static void validateAndAppend(String field, String concat, StringBuilder addressBuilder) {

        if (field == null || field.equals("")) {
            return;
        }

        addressBuilder.append(field);
        addressBuilder.append(concat);

    }

    /**
     * Ids keep the list's order, the single package's id comes last, and duplicates are kept.
     */
    public static List<Long> obterListaIdEncomendas(List<Encomenda> listaEncomenda, Encomenda encomenda) {

        List<Long> idEncomendas = new ArrayList<>();

        if (listaEncomenda != null && listaEncomenda.size() > 0) {
            for (Encomenda item : listaEncomenda) {
                idEncomendas.add(item.getIdEncomenda());
            }
        }

        if (encomenda != null) {
            idEncomendas.add(encomenda.getIdEncomenda());
        }

        return idEncomendas;
    }

    public static String formatToReais(Object value) {

        String formatado = null;

        if (value instanceof BigDecimal) {

            BigDecimal decimal = (BigDecimal) value;
            // The optional ".##" drops trailing zero decimals, so 10.50 prints with one decimal,
            // and the separators follow the default locale; any type other than BigDecimal, Double
            // or Float returns null.
            formatado = "R$" + new DecimalFormat("###,###,###,###.##").format(decimal);

        } else if (value instanceof Double) {

            Double numero = (Double) value;
            // new BigDecimal(double) takes the exact binary value, and setScale(2, HALF_EVEN) then
            // rounds it to cents before formatting.
            BigDecimal decimal = new BigDecimal(numero);
            decimal = decimal.setScale(2, RoundingMode.HALF_EVEN);

            formatado = "R$" + new DecimalFormat("###,###,###,###.##").format(decimal);

        } else if (value instanceof Float) {

            Float numero = (Float) value;
            BigDecimal decimal = new BigDecimal(numero);
            decimal = decimal.setScale(2, RoundingMode.HALF_EVEN);

            formatado = "R$" + new DecimalFormat("###,###,###,###.##").format(decimal);

        }

        return formatado;
    }

    public static String formatToValue(Object value) {

        String formatado = null;

        if (value instanceof BigDecimal) {

            BigDecimal decimal = (BigDecimal) value;
            // "0.00" forces two decimals and a leading zero: 1234.5 becomes "1,234.50" with
            // US-style symbols, and 0.5 becomes "0.50".
            formatado = new DecimalFormat("###,###,###,##0.00").format(decimal);

        } else if (value instanceof Double) {

            Double numero = (Double) value;
            BigDecimal decimal = new BigDecimal(numero);
            decimal = decimal.setScale(2, RoundingMode.HALF_EVEN);

            formatado = new DecimalFormat("###,###,###,##0.00").format(decimal);

        } else if (value instanceof Float) {

            Float numero = (Float) value;
            BigDecimal decimal = new BigDecimal(numero);
            decimal = decimal.setScale(2, RoundingMode.HALF_EVEN);

            formatado = new DecimalFormat("###,###,###,##0.00").format(decimal);

        }

        return formatado;
    }

    // Haversine distance in meters
    public static double distanciaEntreDoisPontos(double lat1, double lon1, double lat2, double lon2) {
        // The expression a is the squared half-chord and c is the angular distance in radians;
        // points 0.001° of latitude apart give about 1.745e-5 rad × 6,378,000 ≈ 111 m.
        final double radius = earthRadius(lat1);
        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLon = Math.toRadians(lon2 - lon1);
        final double a = Math.pow(Math.sin(dLat / 2.0), 2.0) +
                Math.pow(Math.sin(dLon / 2.0), 2.0) *
                        Math.cos(Math.toRadians(lat1)) *
                        Math.cos(Math.toRadians(lat2));
        final double c = 2.0 * Math.asin(Math.sqrt(a));
        return radius * c;
    }

    public static double earthRadius(double nLat) {
        // Since sine lies in [-1, 1], the radius always stays within 21 meters of 6,378,000 m.
        return 6.378E06 - Math.sin(nLat) * 21.0;
    }

    public static String montarEnderecoDestinatario(Encomenda encomenda) {

        StringBuilder addressBuilder = new StringBuilder();

        // With only street, number, bit bairro, city, UF and CEP filled, the result reads "Rua A,
        // 10, Centro, Cidade-SP - 01000-000"; if the CEP is missing, it ends with " - ".
        validateAndAppend(encomenda.getEnderecoDestinatario(), ", ", addressBuilder);
        validateAndAppend(encomenda.getNrEnderecoDestinatario(), ", ", addressBuilder);
        validateAndAppend(encomenda.getBairroDestinatario(), ", ", addressBuilder);
        validateAndAppend(encomenda.getCidadeDestinatario(), "-", addressBuilder);
        validateAndAppend(encomenda.getUFDestinatario(), " - ", addressBuilder);
        validateAndAppend(encomenda.getCepDestinatario(), "", addressBuilder);

        return addressBuilder.toString();
    }

    public static String montarEnderecoListaDestino(Lista lista) {

        StringBuilder addressBuilder = new StringBuilder();

        validateAndAppend(lista.getEnderecoDestino(), ", ", addressBuilder);
        validateAndAppend(lista.getNrEnderecoDestino(), ", ", addressBuilder);
        validateAndAppend(lista.getBairroDestino(), ", ", addressBuilder);
        validateAndAppend(lista.getCidadeDestino(), "-", addressBuilder);
        // There is no CEP here, so a filled UF leaves a trailing space.
        validateAndAppend(lista.getUFDestino(), " ", addressBuilder);

        return addressBuilder.toString();
    }

    public static SpannableString formatTituloTexto(String titulo, String texto) {

        texto = (texto == null) ? "" : texto;
        SpannableString ss = new SpannableString(titulo + texto);
        // Only the titulo characters are bold, and titulo must be non-null because its length is
        // read.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, titulo.length(), 0);

        return ss;
    }

    public static float getNivelBateria(Context context) {

        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The level is scaled to a percentage: level 45 on scale 50 gives 90.0.
        return (float) (100 * intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1))
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    public static int getValorInteiro(String valor) {
        int item = -1;

        try {
            if (valor != null && !valor.trim().equals("")) {
                // The value is trimmed only for the blank check, so " 5" fails to parse and
                // returns -1, the same result as null or blank input.
                item = Integer.parseInt(valor);
            }
        } catch (Exception ex) {
        }

        return item;
    }

    public static boolean isGeocode(Double latitude, Double longitude) {
        // A coordinate of exactly 0 counts as absent, the same as null.
        return (latitude != null && latitude != 0) && (longitude != null && longitude != 0);
    }
}
