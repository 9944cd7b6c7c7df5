package br.com.belrolia.baixamobile3r.class_auxiliar;

/**
 * An action offered in the trip list's combo: what it leads to (occurrence, delivery) and whether
 * volumes are read first.
 */
public class ComboAcoesLotacao {

    private final int id;
    private final String descricao;
    private final boolean ocorrencia;
    private final boolean entrega;
    private final boolean lerVolumes;

    public ComboAcoesLotacao(int id, String descricao, boolean ocorrencia, boolean entrega, boolean lerVolumes) {
        this.id = id;
        this.descricao = descricao;
        this.ocorrencia = ocorrencia;
        this.entrega = entrega;
        this.lerVolumes = lerVolumes;
    }

    public int getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public boolean isOcorrencia() {
        return ocorrencia;
    }

    public boolean isEntrega() {
        return entrega;
    }

    public boolean isLerVolumes() {
        return lerVolumes;
    }
}
