/*
 * Names three kinds of search target by integer keys 1 to 3 and turns a key back into its
 * constant.
 */
package br.com.belrolia.baixamobile3r.enums;

public enum EnumIdentificadorBusca {

    ENCOMENDA(1),
    LISTA(2),
    AGRUPADOR(3);

    private int key;

    EnumIdentificadorBusca(int key) {
        this.key = key;
    }

    public int getKey() {
        return this.key;
    }

    /**
     * Checks each constant in turn: 2 yields LISTA, and any key outside 1 to 3, such as 0, yields
     * null.
     */
    public static EnumIdentificadorBusca getEnumIdentificadorBusca(int key) {
        if (key == EnumIdentificadorBusca.ENCOMENDA.getKey()) {
            return EnumIdentificadorBusca.ENCOMENDA;
        } else if (key == EnumIdentificadorBusca.LISTA.getKey()) {
            return EnumIdentificadorBusca.LISTA;
        } else if (key == EnumIdentificadorBusca.AGRUPADOR.getKey()) {
            return EnumIdentificadorBusca.AGRUPADOR;
        }
        return null;
    }
}
