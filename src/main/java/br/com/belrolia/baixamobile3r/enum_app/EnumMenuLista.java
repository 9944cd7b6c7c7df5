/*
 * Menu list entries, each mapped to a fixed int key from 1 to 6.
 */
package br.com.belrolia.baixamobile3r.enum_app;

public enum EnumMenuLista {

    PAINEL(1), REALIZADAS(2), PENDENTES(3), AGRUPADAS(4), NAO_SINCRONIZADAS(5), LISTA_AGRUPADAS(6);

    private int key;

    EnumMenuLista(int key){
        this.key = key;
    }

    public int getKey() {return key;}

}
