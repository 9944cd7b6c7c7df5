/*
 * Holds a snapshot of one parcel's state: the Encomenda record, its recipients, its photos, the
 * app configuration, a version string and an action label. The class has only accessors and no
 * logic. Every field stays null until its setter runs, and the setters store the given lists by
 * reference.
 */
package br.com.belrolia.baixamobile3r.log_erro;

import br.com.belrolia.baixamobile3r.configuracoes.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_auxiliar.RegistroEntrega;
import br.com.belrolia.baixamobile3r.foto.Foto;

import java.util.List;

public class LogSituacaoEncomenda {

    private Encomenda Encomenda;
    /**
     * A list, so one parcel can have several RegistroEntrega entries.
     */
    private List<RegistroEntrega> Recebedores;
    private List<Foto> Fotos;
    private Configuracoes configuracoes;
    private String versao;
    /**
     * A free-form String; nothing here restricts its values.
     */
    private String Acao;

    public Encomenda getEncomenda() {
        return Encomenda;
    }

    public void setEncomenda(Encomenda encomenda) {
        Encomenda = encomenda;
    }

    public List<RegistroEntrega> getRecebedores() {
        return Recebedores;
    }

    public void setRecebedores(List<RegistroEntrega> recebedores) {
        Recebedores = recebedores;
    }

    public List<Foto> getFotos() {
        return Fotos;
    }

    public void setFotos(List<Foto> fotos) {
        Fotos = fotos;
    }

    public Configuracoes getConfiguracoes() {
        return configuracoes;
    }

    public void setConfiguracoes(Configuracoes configuracoes) {
        this.configuracoes = configuracoes;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public String getAcao() {
        return Acao;
    }

    public void setAcao(String acao) {
        Acao = acao;
    }
}
