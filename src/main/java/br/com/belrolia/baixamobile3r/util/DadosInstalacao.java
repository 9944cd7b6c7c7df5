package br.com.belrolia.baixamobile3r.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Facts of this installation. Kept in their own preferences file, so clearing the session does not
 * change the installation token.
 */
public class DadosInstalacao {

    private static final String PREF_NAME = "baixa_mobile_instalacao";
    private final Context context;
    private final SharedPreferences pref;

    public DadosInstalacao(Context context) {
        this.context = context;
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The versionName saved by the main screen; before that, the package's own. */
    public String getVersao() {
        String versao = pref.getString("versao", null);
        if (versao == null) {
            try {
                versao = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                versao = "";
            }
        }
        return versao;
    }

    public void setVersao(String versao) {
        pref.edit().putString("versao", versao).commit();
    }

    /** Made on first use and kept for the life of the installation. */
    public String getToken() {
        String token = pref.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            pref.edit().putString("token", token).commit();
        }
        return token;
    }

    public String getAndroid() {
        return Build.VERSION.RELEASE;
    }

    public String getFabricante() {
        return Build.MANUFACTURER;
    }

    public String getModelo() {
        return Build.MODEL;
    }

    // Apps may no longer read the hardware serial, so the device's Android id stands for it.
    @SuppressLint("HardwareIds")
    public String getSerie() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
