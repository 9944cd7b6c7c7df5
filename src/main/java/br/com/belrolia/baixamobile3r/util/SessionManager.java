/*
 * Reads and writes the app's session settings in one private SharedPreferences file named
 * baixa_mobile_preferences. Each setter puts one key and commits synchronously through the editor
 * created in the constructor. Getters return null, 0 or a named default when the key is absent.
 * Every instance opens the same file, so values written through one are seen by all, and clear
 * wipes them for all.
 */
package br.com.belrolia.baixamobile3r.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import br.com.belrolia.baixamobile3r.enums.EnumPainel;

public class SessionManager {
    private static final String PREF_NAME = "baixa_mobile_preferences";
    SharedPreferences pref;
    /**
     * Shared by every setter; commit blocks until the write completes.
     */
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Removes every key, including the password hash and salt, so senhaConfere returns false until
     * setSenha runs again.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    // Any stored text by its key; "" when absent.
    public String getValue(String chave) {
        return pref.getString(chave, "");
    }

    public void setPainelSelecionado(EnumPainel enumPainel) {
        editor.putInt("painelSelecionado", enumPainel.getKey());
        editor.commit();
    }

    public EnumPainel getPainelSelecionado() {
        // A stored 0 (never set) falls back to panel key 1; any other stored key is looked up as
        // is.
        int painel = pref.getInt("painelSelecionado", 0);
        EnumPainel enumPainel = EnumPainel.getEnumPainel(1);
        if(painel != 0)
            enumPainel = EnumPainel.getEnumPainel(painel);
        return enumPainel;
    }

    public void setId(String valor) {
        editor.putString("id", valor);
        editor.commit();
    }

    /**
     * null until setId runs; criarNomeImagem puts this value into upload names.
     */
    public String getId() {
        return pref.getString("id", null);
    }

    public void setNome(String valor) {
        editor.putString("nome", valor);
        editor.commit();
    }

    public String getNome() {
        return pref.getString("nome", null);
    }

    // Only a salted hash of the password is kept; senhaConfere compares a password with it.
    public void setSenha(String valor) {
        // A fresh 16-byte salt on each call means the same password gives a new hash each time,
        // and the previous hash stops matching.
        byte[] sal = new byte[16];
        new SecureRandom().nextBytes(sal);
        editor.putString("senhaSal", Base64.encodeToString(sal, Base64.NO_WRAP));
        editor.putString("senha", resumoSenha(valor, sal));
        editor.commit();
    }

    // The stored hash, not the password.
    public String getSenha() {
        return pref.getString("senha", null);
    }

    public boolean senhaConfere(String valor) {
        String sal = pref.getString("senhaSal", null);
        // Hashes valor with the stored salt and compares the Base64 strings; false when valor or
        // the salt is missing.
        return valor != null && sal != null && resumoSenha(valor, Base64.decode(sal, Base64.NO_WRAP)).equals(getSenha());
    }

    /**
     * PBKDF2-HMAC-SHA1 with 10000 iterations and a 256-bit output, i.e. 32 bytes or 44 Base64
     * characters. Changing any of these parameters makes every stored hash fail to match. An
     * unavailable algorithm surfaces as IllegalStateException.
     */
    private static String resumoSenha(String senha, byte[] sal) {
        try {
            PBEKeySpec spec = new PBEKeySpec(senha.toCharArray(), sal, 10000, 256);
            byte[] resumo = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(resumo, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setEmail(String valor) {
        editor.putString("email", valor);
        editor.commit();
    }

    public String getEmail() {
        return pref.getString("email", null);
    }

    public void setModoAberturaCamera(int valor) {
        editor.putInt("camera", valor);
        editor.commit();
    }

    public int getModoAberturaCamera() {
        return pref.getInt("camera", 0);
    }

    public void setBloquearStopServico(int valor) {
        editor.putInt("BloquearStopServico", valor);
        editor.commit();
    }

    public int getBloquearStopServico(){
        return pref.getInt("BloquearStopServico", 0);
    }

    public void setTipoContratante(int valor) {
        editor.putInt("TipoContratante", valor);
        editor.commit();
    }

    public int getTipoContratante() {
        return pref.getInt("TipoContratante", 0);
    }

    public void setNomeContratante(String valor) {
        editor.putString("NomeContratante", valor);
        editor.commit();
    }

    public String getNomeContratante() {
        return pref.getString("NomeContratante", null);
    }

    public void setPrimeiroLogin(int valor) {
        editor.putInt("primeiroLogin", valor);
        editor.commit();
    }

    public int getPrimeiroLogin() {
        return pref.getInt("primeiroLogin", 0);
    }

    public void setListasAtivas(String valor) {
        editor.putString("ListasAtivas", valor);
        editor.commit();
    }

    public String getListasAtivas() {
        return pref.getString("ListasAtivas", null);
    }

    public void setDataUltimaBaixa(String valor) {
        editor.putString("DataUltimaBaixa", valor);
        editor.commit();
    }

    public String getDataUltimaBaixa() {
        return pref.getString("DataUltimaBaixa", null);
    }

    public void setIdContratante(int valor) {
        editor.putInt("IdContratante", valor);
        editor.commit();
    }

    public int getIdContratante() {
        return pref.getInt("IdContratante", 0);
    }

    public void setEmTransito(int valor) {
        editor.putInt("EmTransito", valor);
        editor.commit();
    }

    public int getEmTransito() {
        return pref.getInt("EmTransito", 0);
    }

    public void setFinalizada(int valor) {
        editor.putInt("Finalizada", valor);
        editor.commit();
    }

    public int getFinalizada() {
        return pref.getInt("Finalizada", 0);
    }

    public void setOcorrencia(int valor) {
        editor.putInt("Ocorrencia", valor);
        editor.commit();
    }

    public int getOcorrencia() {
        return pref.getInt("Ocorrencia", 0);
    }

    public void setDataUltimaValidacaoLogin(String valor) {
        editor.putString("DataUltimaValidacaoLogin", valor);
        editor.commit();
    }

    public String getDataUltimaValidacaoLogin() {
        // When absent, returns DateUtil.getDataAtual() evaluated at this call, so an unset value
        // looks like the current moment.
        return pref.getString("DataUltimaValidacaoLogin", DateUtil.getDataAtual());
    }

    public void setOrdemFoto(int valor) {
        editor.putInt("OrdemFoto", valor);
        editor.commit();
    }

    public int getOrdemFoto(){
        return pref.getInt("OrdemFoto", 0);
    }

    public void setCodigoVersao(int versao) {
        editor.putInt("CodigoVersao", versao);
        editor.commit();
    }

    public int getCodigoVersao(){
        return pref.getInt("CodigoVersao", 0);
    }

    public void setIdDocumentoOperacional(long valor) {
        // Stored as a long, so reading this key with getInt would throw ClassCastException.
        editor.putLong("IdDocumentoOperacional", valor);
        editor.commit();
    }

    public long getIdDocumentoOperacional(){
        return pref.getLong("IdDocumentoOperacional", 0);
    }

    public void setGuidAgupamento(String valor) {
        editor.putString("GuidAgupamento", valor);
        editor.commit();
    }

    public String getGuidAgupamento() {
        return pref.getString("GuidAgupamento", null);
    }

}
