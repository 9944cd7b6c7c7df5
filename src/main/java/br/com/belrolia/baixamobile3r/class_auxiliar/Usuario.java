package br.com.belrolia.baixamobile3r.class_auxiliar;

import com.google.android.gms.maps.model.LatLng;

/**
 * The driver. The statics hold the device's last known position, written by the location
 * services and read app-wide; Gson skips them. The instance carries the login request (Email,
 * Password, Login) and the login reply (Id, Nome, TipoContratante, NomeContratante,
 * IdContratante), bound by field name.
 */
public class Usuario {

    public static Double Latitude;
    public static Double Longitude;
    public static LatLng MylatLng;
    public static String DataUltimaLocalizacao;

    private int Id;
    private String Nome;
    private String Email;
    private String Password;
    private String Login;
    private int TipoContratante;
    private String NomeContratante;
    private int IdContratante;

    public int getId() {
        return Id;
    }

    public String getNome() {
        return Nome;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public int getTipoContratante() {
        return TipoContratante;
    }

    public String getNomeContratante() {
        return NomeContratante;
    }

    public int getIdContratante() {
        return IdContratante;
    }
}
