package br.com.belrolia.baixamobile3r.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates travel as text: dd/MM/yyyy HH:mm:ss, with .SSS where the Ms methods add milliseconds.
 */
public class DateUtil {

    private static final String FORMATO_DATA = "dd/MM/yyyy";
    private static final String FORMATO_DATA_HORA = "dd/MM/yyyy HH:mm:ss";
    private static final String FORMATO_DATA_HORA_MS = "dd/MM/yyyy HH:mm:ss.SSS";

    public static SimpleDateFormat getSimpleDateFormat(String formato) {
        return new SimpleDateFormat(formato, new Locale("pt", "BR"));
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static String getDataAtual() {
        return getSimpleDateFormat(FORMATO_DATA_HORA).format(new Date());
    }

    public static String getDataAtualDDMMYYYY() {
        return getSimpleDateFormat(FORMATO_DATA).format(new Date());
    }

    public static String getDataAtualMs() {
        return getSimpleDateFormat(FORMATO_DATA_HORA_MS).format(new Date());
    }

    /** Now moved by the given minutes (negative goes back), with milliseconds. */
    public static String getDataAtualSetMinutosMs(int minutos) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.MINUTE, minutos);
        return getSimpleDateFormat(FORMATO_DATA_HORA_MS).format(calendar.getTime());
    }

    public static String getDataAtualMenosDias(int dias) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, -dias);
        return getSimpleDateFormat(FORMATO_DATA_HORA).format(calendar.getTime());
    }

    /**
     * Whole days from dataInicial to dataFinal (dd/MM/yyyy), negative when the start is later.
     * Null when either date is missing.
     */
    public static Integer getDiffDias(String dataInicial, String dataFinal) throws ParseException {
        if (StringUtils.isNullOrEmpty(dataInicial) || StringUtils.isNullOrEmpty(dataFinal)) {
            return null;
        }
        SimpleDateFormat formato = getSimpleDateFormat(FORMATO_DATA);
        long diferenca = formato.parse(dataFinal).getTime() - formato.parse(dataInicial).getTime();
        return (int) Math.round(diferenca / (24 * 60 * 60 * 1000d));
    }

    /**
     * True when dataApontada (dd/MM/yyyy HH:mm:ss) plus the given minutes is already before now.
     */
    public static boolean DataAtualMenorDataApontada(int minutos, String dataApontada) throws ParseException {
        Calendar calendar = getCalendar();
        calendar.setTime(getSimpleDateFormat(FORMATO_DATA_HORA).parse(dataApontada));
        calendar.add(Calendar.MINUTE, minutos);
        return calendar.getTime().before(new Date());
    }
}
