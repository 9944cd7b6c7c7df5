/*
 * Null or zero length counts as empty; whitespace counts as content.
 */
package br.com.belrolia.baixamobile3r.util;

public class StringUtils {

    public static boolean isNullOrEmpty(String valor) {
        return valor == null || valor.isEmpty();
    }
}
