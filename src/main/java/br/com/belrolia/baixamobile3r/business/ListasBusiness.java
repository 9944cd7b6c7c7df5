/*
 * Keeps a local copy of delivery lists (Lista), with their encomendas, volumes, mensagens and note
 * items, in step with the server, and serves the reads and writes the screens need. Volley request
 * classes return a RetornoVolley to a callback. On success, retornoApi saves each list tree
 * through the DAOs. agruparEndereco then gives a shared random GUID to en-route encomendas that
 * have the same grouping address. A local "reflesh_principal" broadcast tells the main screen to
 * reload. Starting a list takes two server calls in order, start and then validation, before the
 * local list and its encomendas are marked as started. Every method builds fresh DAOs from the
 * stored Context, and SessionManager holds the shared session state.
 */
package br.com.belrolia.baixamobile3r.business;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.class_auxiliar.IniciarLista;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.ItemNota;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.Mensagem;
import br.com.belrolia.baixamobile3r.class_dao.NotificacaoBaixa;
import br.com.belrolia.baixamobile3r.class_dao.Volume;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.dao.ItemNotaDao;
import br.com.belrolia.baixamobile3r.dao.ListaDao;
import br.com.belrolia.baixamobile3r.dao.MensagemDao;
import br.com.belrolia.baixamobile3r.dao.VolumeDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumPainel;
import br.com.belrolia.baixamobile3r.enums.EnumTipoLista;
import br.com.belrolia.baixamobile3r.enums.EnumTipoServico;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;
import br.com.belrolia.baixamobile3r.util.DadosInstalacao;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.volley.AtualizarEncomendaVolley;
import br.com.belrolia.baixamobile3r.volley.BuscarListasVolley;
import br.com.belrolia.baixamobile3r.volley.IniciarListaVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;
import br.com.belrolia.baixamobile3r.volley.ValidarInicioListaVolley;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Business layer over the list, encomenda, volume and mensagem DAOs. Its only state is the three
 * collaborators built in the constructor; each method creates the DAOs it uses.
 */
public class ListasBusiness {
    /**
     * Session values used here: the photo order counter, the string of active list ids, the
     * selected panel, and the driver id and contractor type sent when a list is started.
     */
    private final SessionManager sessionManager;
    private final Context context;
    /**
     * Supplies the app version and installation token that are sent in the list start request.
     */
    private final DadosInstalacao dadosInstalacao;

    public ListasBusiness(Context context) {
        this.context = context;
        this.sessionManager = new SessionManager(context);
        this.dadosInstalacao = new DadosInstalacao(context);
    }

    /**
     * Downloads the driver's lists and stores them locally. recarregar is passed unchanged to
     * BuscarListasVolley. The result reaches response through sucesso or erro; response may be
     * null, and then the download is only stored.
     */
    public synchronized void getListasOnline(boolean recarregar, final DelegateAsyncResponse response) {
        try {
            new BuscarListasVolley(context, recarregar,new DelegateApiAsyncResponse() {
                @Override
                public void sucesso(RetornoVolley retornoVolley) {
                    if (retornoVolley != null && retornoVolley.isSucesso()){
                        // The reset runs before retornoApi inserts the downloaded rows, so it
                        // never removes the fresh data.
                        DatabaseHelper bd = new DatabaseHelper(context);
                        bd.ResetTableRecarregar();

                        // The photo order counter restarts at 0 after every successful download.
                        sessionManager.setOrdemFoto(0);

                        retornoApi(retornoVolley);

                        if(response != null){
                            response.sucesso();
                        }
                    }else if (retornoVolley  != null) {
                        // On a failed response, a message containing the "BD:" marker leaves the
                        // local tables as they are. Any other message, or no message, resets them.
                        // The broadcast is sent in both cases so the main screen redraws what
                        // remains.
                        if (retornoVolley.getMensagem() == null || !retornoVolley.getMensagem().contains("BD:")){
                            new DatabaseHelper(context).ResetTableRecarregar();
                        }

                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));

                        if(response != null){
                            response.erro(retornoVolley.getMensagem());
                        }
                    } else {
                        // A null result also resets the tables, and the caller gets a fixed "no
                        // record found" message.
                        new DatabaseHelper(context).ResetTableRecarregar();

                        if(response != null){
                            response.erro("Nenhum registro encontrado.");
                        }
                    }
                }

                @Override
                public void erro(String mensagem) {
                    if(response != null){
                        response.erro(mensagem);
                    }
                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown while building the request are caught here; the code inside
            // the callbacks is not covered by this catch.
            LogBusiness.stacktrace(context, ex, "ListasBusiness", "getListasOnline", null);
            if(response != null){
                response.erro(ex.getMessage());
            }
        }
    }

    /**
     * Saves a downloaded batch. For each list, each encomenda's volumes, mensagens and note items
     * are created first, then the encomenda with its derived flags, then the list itself. Grouping
     * and the refresh broadcast run once, after all lists are saved. getListas() and each list's
     * getEncomendas() are used without null checks; null child collections on an encomenda are
     * skipped.
     */
    private void retornoApi(RetornoVolley retornoVolley){
        Gson gson = new Gson();

        List<Lista> listas = retornoVolley.getListas();

        ListaDao listaDao = new ListaDao(context);
        VolumeDao volumeDao = new VolumeDao(context);
        EncomendaDao encomendaDao = new EncomendaDao(context);
        MensagemDao mensagemDao = new MensagemDao(context);
        ItemNotaDao itemNotaDao = new ItemNotaDao(context);

        for (Lista lista : listas) {
            String json = gson.toJson(lista);
            System.out.println(json);
            // The list type is resolved once per list and drives the started flag of every
            // encomenda in it.
            EnumTipoLista enumTipoLista = EnumTipoLista.getEnumTipoLista(lista.getTipoLista());

            for (Encomenda encomenda : lista.getEncomendas()) {

                if (encomenda.getVolumes() != null) {
                    for (Volume volume : encomenda.getVolumes()) {
                        volumeDao.create(volume);
                    }
                    encomenda.setVolumes(encomenda.getVolumes());
                }

                if (encomenda.getMensagens() != null) {
                    for (Mensagem mensagem : encomenda.getMensagens()) {
                        mensagemDao.create(mensagem);
                    }
                    encomenda.setMensagens(encomenda.getMensagens());
                }

                if (encomenda.getItensNota() != null){
                    for (ItemNota itemNota : encomenda.getItensNota()) {
                        itemNotaDao.create(itemNota);
                    }
                }

                // Each encomenda copies its list's type, so encomenda queries can tell list types
                // apart without a join.
                encomenda.setIdTipoLista(lista.getTipoLista());
                // Viagem lists count as started on arrival. Other types count as started only when
                // the server sent a non-empty dtInicioViagem; for example, a roteirizada list with
                // no start date yields false until inicarListaOnLine confirms the start.
                if(enumTipoLista.equals(EnumTipoLista.LISTA_VIAGEM)){
                    encomenda.setFgListaIniciada(true);
                }else{
                    encomenda.setFgListaIniciada(!StringUtils.isNullOrEmpty(lista.getDtInicioViagem()));
                }

                // Only a finalizador encomenda is switched to allow finishing the list; the others
                // keep whatever flag came from the server.
                if(encomenda.isFgFinalizador()){
                    encomenda.setFgPermiteFinalizarLista(true);
                }

                // Display order starts as the server sequence, and the classificarPor methods may
                // overwrite it later. Conferência is cleared, so every downloaded encomenda starts
                // unchecked.
                encomenda.setOrdem(encomenda.getSequencia());
                encomenda.setFgConferencia(false);

                encomendaDao.create(encomenda);
            }

            listaDao.create(lista);
        }

        // Grouping runs only after every list of the batch is saved, so its queries see the whole
        // download.
        agruparEndereco();

        //enviar broadcast para atualizar tela
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
    }

    /**
     * Counts en-route encomendas per getEnderecoAgrupador value and groups each address with more
     * than one. For example, with addresses A (3 encomendas) and B (1), only A's encomendas get a
     * GUID and B is left as it is. Each call creates new random GUIDs, so running it again
     * regroups under fresh ids.
     */
    private void agruparEndereco(){
        EncomendaDao encomendaDao = new EncomendaDao(context);
        List<Encomenda> emRotaAcaminho = encomendaDao.buscarEmRotaAcaminho();
        if(emRotaAcaminho != null && emRotaAcaminho.size() > 0){
            //agrupa as encomendas pelo endereço agrupador
            Map<String,Long> ends = emRotaAcaminho.stream().collect(Collectors.groupingBy(Encomenda::getEnderecoAgrupador,Collectors.counting()));
            for (Map.Entry<String,Long> mapa : ends.entrySet()) {
                if (mapa.getValue() > 1L){
                    // nesse logradouro tem mais do que uma encomenda, logo devem ser agrupadas

                    List<Encomenda> emRota = encomendaDao.buscarEmRotaAcaminhoParaAgrupar(mapa.getKey());
                    if(emRota != null && emRota.size() > 0){
                        organizarEncomendasAgrupadas(UUID.randomUUID().toString(),emRota);
                    }
                }
            }
        }
    }

    /**
     * Writes one grouping to the database. A blank GUID or an empty list does nothing. A single
     * encomenda has its GUID and count cleared, which ungroups it. Otherwise every encomenda gets
     * the GUID. Exceptions are logged and not rethrown, so updates made before a failure stay
     * saved.
     */
    public void organizarEncomendasAgrupadas(String guidAgrupamento,List<Encomenda> encomendas){
        try {

            if (StringUtils.isNullOrEmpty(guidAgrupamento))
                return;
            if (encomendas == null || encomendas.size() == 0)
                return;

            EncomendaDao encomendaDao = new EncomendaDao(context);

            int qtdAgrupadas = encomendas.size();

            // A one-member group is not a group, so both grouping fields are set to null rather
            // than to this GUID and a count of 1.
            if (qtdAgrupadas == 1){
                Encomenda encomenda = encomendas.get(0);
                encomenda.setGUIDAgrupamento(null);
                encomenda.setQtdAgrupadas(null);
                encomendaDao.update(encomenda);
            } else {
                // somente a primeira encomenda recebe a quantidade, se for do serviço 4
                for (Encomenda encomenda : encomendas) {
                    encomenda.setGUIDAgrupamento(guidAgrupamento);
                    // qtdAgrupadas is set to 0 after the first iteration, so this test can pass
                    // only for the first encomenda. For example, with 3 encomendas and the first
                    // of service 4, the first gets 3 and the other two keep their previous count.
                    // If the first is not service 4, none of them gets a count.
                    if(qtdAgrupadas > 0 && encomenda.getIdServico() == 4){
                        encomenda.setQtdAgrupadas(qtdAgrupadas);
                    }
                    encomendaDao.update(encomenda);
                    qtdAgrupadas = 0;
                }
            }

        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ListasBusiness", "organizarEncomendasAgrupadas", null);
        }
    }

    /**
     * Returns true only when the list exists locally and its type equals the roteirizada key; a
     * list that is not found gives false.
     */
    public boolean listaRoteirizada(long idLista){

        ListaDao listaDao = new ListaDao(context);
        Lista lista = listaDao.buscarLista(idLista);
        if (lista != null && lista.getTipoLista() == EnumTipoLista.LISTA_ROTEIRIZADA.getKey()){
            return true;
        }

        return false;
    }

    public List<Lista> getListas(){
        ListaDao listaDao = new ListaDao(context);
        return listaDao.buscarAll();
    }

    /**
     * Besides returning the open lists, it stores their ids in the session through
     * setSessionListaEmaberto. When the DAO returns null, the stored ids keep their previous
     * value.
     */
    public List<Lista> getListasEmAberto(){
        ListaDao listaDao = new ListaDao(context);
        List<Lista> listas = listaDao.buscarListasEmAberto();

        if (listas != null) {
            setSessionListaEmaberto(listas);
        }

        return listas;
    }

    /**
     * Uses a count query, so no rows are loaded and the session ids are not touched.
     */
    public boolean isListasEmAberto(){
        ListaDao listaDao = new ListaDao(context);
        long qtd = listaDao.buscarListasEmAbertoCount();
        return (qtd > 0);
    }

    public Lista getLista(long idLista){
        ListaDao listaDao = new ListaDao(context);
        return listaDao.buscarLista(idLista);
    }

    public List<Lista> getListaFilha(long idListaPrincipal){
        ListaDao listaDao = new ListaDao(context);
        return listaDao.buscarListaFilha(idListaPrincipal);
    }

    public Lista getListaLotacao(long idLista){
        ListaDao listaDao = new ListaDao(context);
        return listaDao.buscarListaLotacao(idLista);
    }

    public List<Encomenda> getEmRotaAcaminho() {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarEmRotaAcaminho();
    }

    public List<Encomenda> getOcorrencias() {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarOcorrencias();
    }

    public List<Encomenda> getFinalizadas() {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarFinalizadas();
    }

    public Encomenda getEncomenda(long idEncomenda) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarEncomenda(idEncomenda);
    }

    public List<Encomenda> getEncomendas(List<Long> ids) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarEncomendas(ids);
    }

    public void atualizarEncomenda(Encomenda encomendas) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        encomendaDao.update(encomendas);
    }

    public void atualizarLista(Lista lista) {
        ListaDao listaDao = new ListaDao(context);
        listaDao.update(lista);
    }

    public List<Encomenda> getEncomendasAgrupadasEmRotaACaminho(String guidAgrupamento) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarEmRotaACaminhoAgrupadas(guidAgrupamento);
    }

    public List<Encomenda> getEncomendasAgrupadas(String guidAgrupamento) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarAgrupadas(guidAgrupamento);
    }

    /**
     * Counts the group's en-route encomendas not yet marked as conferred. It returns null, not 0,
     * when the DAO returns null, so callers must tell the two apart.
     */
    public Integer getEncomendasAgrupadasEmRotaACaminhoNaoConferidas(String guidAgrupamento) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        List<Encomenda> encomendaList = encomendaDao.buscarEmRotaACaminhoAgrupadas(guidAgrupamento);
        if(encomendaList != null){
            return encomendaList.stream().filter(encomenda -> encomenda.isFgConferencia() == false).collect(Collectors.toList()).size();
        }
        return null;
    }

    public List<Encomenda> getEncomendasPorLista(long idLista) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarPorLista(idLista);
    }

    public List<Volume> getVolumes(long idEncomenda) {
        VolumeDao volumeDao = new VolumeDao(context);
        return volumeDao.buscarPorIdEncomenda(idEncomenda);
    }

    public List<Encomenda> getEncomendasOcorrencia(long idLista) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarEncomendasOcorrencia(idLista);
    }

    public List<Encomenda> getEncomendasFinalizadas(long idLista) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarEncomendasFinalizadas(idLista);
    }

    public List<Encomenda> getEncomendasDisponiveis(long idLista) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarEncomendasDisponivel(idLista);
    }

    public List<Encomenda> getAllEncomendas(long idLista) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarAllEncomendas(idLista);
    }

    public List<Encomenda> getAllEncomendasEntregaColetaTodasLista() {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarTodasEncomendasEmAbertoEntregaColeta();
    }

    /**
     * Runs one volume query per available encomenda and joins the results. For example, two
     * encomendas with 3 and 0 volumes give 3 volumes. It returns null instead of an empty list
     * when nothing is found.
     */
    public List<Volume> getVolumesDisponiveisLista(long idLista) {
        List<Volume> volumes = new ArrayList<>();
        List<Encomenda> encomendas = getEncomendasDisponiveis(idLista);
        if (encomendas != null) {
            for (Encomenda encomenda : encomendas) {
                List<Volume> list = getVolumes(encomenda.getIdEncomenda());
                if (list != null) {
                    volumes.addAll(list);
                }
            }
        }

        if (volumes.size() > 0)
            return volumes;

        return null;
    }

    public List<Encomenda> buscarListaViagemLotacao(long idLista) {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        return encomendaDao.buscarListaViagemLotacao(idLista);
    }

    /**
     * Starts from the ENTREGA key and, when the DAO returns encomendas, takes the service id of
     * the first one in the order buscarPorLista returns them.
     */
    public int getServicoEncomendaLista(long idLista) {
        int servico = EnumTipoServico.ENTREGA.getKey();

        List<Encomenda> encomendas = getEncomendasPorLista(idLista);
        if (encomendas != null)
            servico = encomendas.get(0).getIdServico();

        return servico;
    }


    /**
     * Is true whenever the DAO returns a non-null list, so it depends on the DAO returning null
     * when there are no mensagens.
     */
    public boolean isMensagem(long idEncomenda) {
        MensagemDao mensagemDao = new MensagemDao(context);
        return mensagemDao.mensagemsPorIdEncomenda(idEncomenda) != null;
    }

    public List<Mensagem> getMensagem(long idEncomenda) {
        MensagemDao mensagemDao = new MensagemDao(context);
        return mensagemDao.mensagemsPorIdEncomenda(idEncomenda);
    }

    /**
     * Starts a list on the server in two steps, and the second request reuses the same
     * IniciarLista object. Local rows change only after both responses succeed with an id. Unlike
     * getListasOnline, response is called without a null check, so callers must pass one.
     */
    public void inicarListaOnLine(long idLista, final DelegateAsyncResponse response) {
        try {
            final IniciarLista iniciarLista = new IniciarLista();
            iniciarLista.setDataIteracao(DateUtil.getDataAtual());
            // A session id that is not a valid integer makes parseInt throw. The catch below turns
            // that into response.erro, and no request is sent.
            iniciarLista.setIdMotorista(Integer.parseInt(sessionManager.getId()));
            iniciarLista.setTipoContratante(sessionManager.getTipoContratante());
            // The coordinates are read from Usuario's static fields at the moment of the call.
            iniciarLista.setLatitude(Usuario.Latitude);
            iniciarLista.setLongitude(Usuario.Longitude);
            iniciarLista.setIdDocumentoOperacional(idLista);
            iniciarLista.setVersao(dadosInstalacao.getVersao());
            iniciarLista.setTokenInstalacao(dadosInstalacao.getToken());
            new IniciarListaVolley(context, iniciarLista, new DelegateApiAsyncResponse() {
                @Override
                public void sucesso(RetornoVolley retornoVolley) {
                    // Success needs both isSucesso and a returned document id. Otherwise the
                    // server message is used, or a fixed retry text when the message is empty.
                    if (retornoVolley.isSucesso() && retornoVolley.getIdDocumentoOperacional() != null) {
                        //valida inicio da lista com a api
                        new ValidarInicioListaVolley(context, iniciarLista, new DelegateApiAsyncResponse() {

                            @Override
                            public void sucesso(RetornoVolley retornoVolley) {
                                if (retornoVolley.isSucesso() && retornoVolley.getIdDocumentoOperacional() != null) {
                                    // The list is looked up by the id the validation response
                                    // returned, not by the idLista argument.
                                    Lista lista = getLista(retornoVolley.getIdDocumentoOperacional());
                                    if (lista != null) {
                                        // The date is read again here, so the stored start date
                                        // can differ from the dataIteracao that was sent in the
                                        // request.
                                        lista.setDtInicioViagem(DateUtil.getDataAtual());
                                        lista.setProtocoloInicioViagem(retornoVolley.getProtocoloInicioViagem());
                                        atualizarLista(lista);

                                        // Marks each encomenda of the list as started. retornoApi
                                        // set this flag only from dtInicioViagem at download, so
                                        // this keeps the two in agreement without a new download.
                                        List<Encomenda> encomendas = getEncomendasPorLista(lista.getIdDocumentoOperacional());
                                        if (encomendas != null) {
                                            for (Encomenda encomenda : encomendas) {
                                                encomenda.setFgListaIniciada(true);
                                                atualizarEncomenda(encomenda);
                                            }
                                        }

                                        // Grouping is recomputed after the flags are saved, so its
                                        // queries read the updated rows.
                                        agruparEndereco();
                                    }

                                    // sucesso is also reported when the validated list is not
                                    // found locally; only the local updates are skipped.
                                    response.sucesso();
                                } else {
                                    response.erro(StringUtils.isNullOrEmpty(retornoVolley.getMensagem()) ?
                                            "Não foi possível iniciar a lista, tente novamente." :
                                            retornoVolley.getMensagem()
                                    );
                                }
                            }

                            @Override
                            public void erro(String mensagem) {
                                response.erro(mensagem);
                            }
                        });

                    } else {
                        response.erro(StringUtils.isNullOrEmpty(retornoVolley.getMensagem()) ?
                                "Não foi possível iniciar a lista, tente novamente." :
                                retornoVolley.getMensagem()
                        );
                    }
                }

                @Override
                public void erro(String mensagem) {
                    response.erro(mensagem);
                }
            });
        } catch (Exception ex) {
            response.erro(ex.getMessage());
        }
    }

    /**
     * Numbers the en-route encomendas from 1 in the CEP order the DAO returns. For example, three
     * encomendas sorted by CEP get order 1, 2 and 3. The whole renumbering is skipped if any of
     * them belongs to a roteirizada list, which keeps the route order.
     */
    public void classificarPorCep() {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        List<Encomenda> encomendas = encomendaDao.buscarEmRotaAcaminhoOrdemCep();

        if (encomendas != null) {

            boolean isRoterizada = false;
            //verifica se tem alguma lista roteirizada
            for (Encomenda encomenda : encomendas) {
                // Runs one list lookup per encomenda and stops at the first roteirizada one.
                if(listaRoteirizada(encomenda.getIdDocumentoOperacional())){
                    isRoterizada = true;
                    break;
                }
            }

            //se não tiver lista roteirizada, deve manter a ordem por cep
            if(!isRoterizada){

                int i = 1;
                for (Encomenda encomenda : encomendas) {
                    encomenda.setOrdem(i);
                    atualizarEncomenda(encomenda);
                    i++;
                }
            }

        }
    }

    /**
     * Same rule as classificarPorCep, using the name-sorted query. One roteirizada list anywhere
     * among the encomendas keeps the current order for all of them.
     */
    public void classificarPorNome() {
        EncomendaDao encomendaDao = new EncomendaDao(context);

        List<Encomenda> encomendas = encomendaDao.buscarEmRotaAcaminhoOrdemNome();
        if (encomendas != null) {

            boolean isRoterizada = false;
            //verifica se tem alguma lista roteirizada
            for (Encomenda encomenda : encomendas) {
                if(listaRoteirizada(encomenda.getIdDocumentoOperacional())){
                    isRoterizada = true;
                    break;
                }
            }

            //se não tiver lista roteirizada, deve manter a ordem por nome
            if(!isRoterizada){

                int i = 1;
                for (Encomenda encomenda : encomendas) {
                    encomenda.setOrdem(i);
                    atualizarEncomenda(encomenda);
                    i++;
                }
            }
        }
    }

    /**
     * Unlike the CEP and name sorts, this one has no roteirizada check and renumbers every
     * en-route encomenda from 1 in loading order.
     */
    public void classificarPorCarregamento() {
        EncomendaDao encomendaDao = new EncomendaDao(context);
        List<Encomenda> encomendas = encomendaDao.buscarEmRotaAcaminhoOrdemCarregamento();
        if (encomendas != null) {

            int i = 1;
            for (Encomenda encomenda : encomendas) {
                encomenda.setOrdem(i);
                atualizarEncomenda(encomenda);
                i++;
            }
        }
    }

    /**
     * Searches filtro within the given encomenda ids. Encomendas found through a volume are
     * reloaded one by one with getEncomenda.
     */
    private List<Encomenda> filtrarEncomendas(ArrayList<Long> ids, String filtro) {

        List<Encomenda> encomenda = new ArrayList<>();

        VolumeDao volumeDao = new VolumeDao(context);
        List<Volume> volumes = volumeDao.filtrarVolume(ids, filtro);
        // A volume match takes precedence. It yields one entry per encomenda, even when several of
        // its volumes match. The direct encomenda filter is used only when the volume filter
        // returns null.
        if (volumes != null) {
            for (Volume volume : volumes) {
                // A linear scan of the partial result keeps at most one entry per encomenda. For
                // example, volumes 1 and 2 of encomenda 50 both matching add 50 only once.
                if (encomenda.stream().noneMatch(e -> e.getIdEncomenda() == volume.getIdEncomenda()))
                    encomenda.add(getEncomenda(volume.getIdEncomenda()));
            }
        } else {
            EncomendaDao encomendaDao = new EncomendaDao(context);
            encomenda = encomendaDao.filtrarEncomendas(ids, filtro);
        }

        return encomenda;
    }

    /**
     * Picks the id set from the panel stored in the session, then filters those ids by texto.
     * idLista is used only for the VISUALIZAR panel. Any other panel returns null.
     */
    public List<Encomenda> filtrarEncomendas(String texto, Long idLista) {
        EnumPainel painelSelecionado = sessionManager.getPainelSelecionado();

        if (painelSelecionado.equals(EnumPainel.EM_ROTA)) {
            List<Encomenda> encomendas = getEmRotaAcaminho();
            ArrayList<Long> ids = new ArrayList<>();
            for (Encomenda e : encomendas) {
                ids.add(e.getIdEncomenda());
            }
            return filtrarEncomendas(ids, texto);

        } else if (painelSelecionado.equals(EnumPainel.OCORRENCIAS)) {
            List<Encomenda> encomendas = getOcorrencias();
            ArrayList<Long> ids = new ArrayList<>();
            for (Encomenda e : encomendas) {
                ids.add(e.getIdEncomenda());
            }
            return filtrarEncomendas(ids, texto);

        } else if (painelSelecionado.equals(EnumPainel.FINALIZADAS)) {
            List<Encomenda> encomendas = getFinalizadas();
            ArrayList<Long> ids = new ArrayList<>();
            for (Encomenda e : encomendas) {
                ids.add(e.getIdEncomenda());
            }
            return filtrarEncomendas(ids, texto);

        } else if (painelSelecionado.equals(EnumPainel.SINCRONISMO)) {
            NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(context);
            List<NotificacaoBaixa> notificacoes = notificacaoBaixaBusiness.buscarListaNotificacoesPendentes();
            ArrayList<Long> ids = new ArrayList<>();
            // Ids come from pending sync notifications, one per notification, so an encomenda with
            // several pending notifications appears more than once in ids.
            for (NotificacaoBaixa n : notificacoes) {
                ids.add(n.getIdEncomenda());
            }
            return filtrarEncomendas(ids, texto);

        } else if (painelSelecionado.equals(EnumPainel.VISUALIZAR)) {
            List<Encomenda> encomendas = getAllEncomendas(idLista);
            ArrayList<Long> ids = new ArrayList<>();
            for (Encomenda e : encomendas) {
                ids.add(e.getIdEncomenda());
            }
            return filtrarEncomendas(ids, texto);
        }

        return null;
    }

    /**
     * With an id, it is true when the list exists locally and is not finalized; a missing list
     * gives false. Without an id, it is true when getListasEmAberto returns non-null, and that
     * call also rewrites the session's active ids.
     */
    public boolean isListaEmAberto(Long idLista) {
        Lista lista;

        if (idLista != null) {
            lista = getLista(idLista);
            if(lista == null){
                return false;
            }

            return !lista.isFgFinalizada();
        } else {
            return getListasEmAberto() != null;
        }
    }

    /**
     * Fetches the current server state of one encomenda and merges it into the local row. No
     * tables are reset and no broadcast is sent, unlike getListasOnline. response may be null.
     */
    public synchronized void getAtualizacaoEncomendaOnline(long idEncomenda,final DelegateAsyncResponse response) {
        try {
            new AtualizarEncomendaVolley(context,idEncomenda, new DelegateApiAsyncResponse() {
                @Override
                public void sucesso(RetornoVolley retornoVolley) {
                    if (retornoVolley != null && retornoVolley.isSucesso()){
                        retornoApiAtualizacaoEncomenda(retornoVolley);

                        if(response != null){
                            response.sucesso();
                        }
                    }else if (retornoVolley  != null) {
                        if(response != null){
                            response.erro(retornoVolley.getMensagem());
                        }
                    } else {
                        if(response != null){
                            response.erro("Nenhum registro encontrado.");
                        }
                    }
                }

                @Override
                public void erro(String mensagem) {
                    if(response != null){
                        response.erro(mensagem);
                    }
                }
            });
        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ListasBusiness", "getAtualizacaoEncomendaOnline", null);
            if(response != null){
                response.erro(ex.getMessage());
            }
        }
    }

    /**
     * Copies only the route, occurrence, finalizador, status and recipient fields onto the stored
     * row. Local volumes, order, grouping and conferência stay as they were. An encomenda not
     * found locally is not inserted.
     */
    private void retornoApiAtualizacaoEncomenda(RetornoVolley retornoVolley){
        Encomenda encomenda = retornoVolley.getEncomendaAtualizada();

        Encomenda encomendaBanco = getEncomenda(encomenda.getIdEncomenda());
        EncomendaDao encomendaDao = new EncomendaDao(context);
        if(encomendaBanco != null){
            encomendaBanco.setFgCaminhoDestinatario(encomenda.isFgCaminhoDestinatario());
            encomendaBanco.setFgOcorrencia(encomenda.isFgOcorrencia());
            encomendaBanco.setFgFinalizador(encomenda.isFgFinalizador());
            encomendaBanco.setIdStatus(encomenda.getIdStatus());
            encomendaBanco.setDescricaoStatus(encomenda.getDescricaoStatus());
            encomendaBanco.setNmRecebedor(encomenda.getNmRecebedor());
            encomendaBanco.setNrDocumentoRecebedor(encomenda.getNrDocumentoRecebedor());
            encomendaBanco.setDescricaoOcorrencia(encomenda.getDescricaoOcorrencia());

            encomendaDao.update(encomendaBanco);
        }
    }

    /**
     * Removes one encomenda the server took out of a list: first its volumes, then the list
     * counters, then the encomenda row. Only volumes and the encomenda are deleted here. An
     * unknown id does nothing. Failures are logged with the encomenda id and not rethrown.
     */
    public void notificacaoRemoverEncomendaLista(long idEncomenda) {
        try {
            Encomenda encomenda = getEncomenda(idEncomenda);
            if (encomenda != null) {
                EncomendaDao encomendaDao = new EncomendaDao(context);
                List<Volume> volumes = getVolumes(idEncomenda);
                Lista lista = getLista(encomenda.getIdDocumentoOperacional());
                // The volume counter is adjusted only when the DAO returns volumes. Removing an
                // encomenda with 2 volumes from a list of 10 volumes and 4 encomendas leaves 8 and
                // 3.
                if (volumes != null) {
                    VolumeDao volumeDao = new VolumeDao(context);
                    int total = volumes.size();

                    for (Volume volume : volumes) {
                        volumeDao.delete(volume);
                    }

                    lista.setQtdeVolumes(lista.getQtdeVolumes() - total);
                    lista.setQtdeEncomendas(lista.getQtdeEncomendas() - 1);
                    atualizarLista(lista);
                } else if (lista != null) {
                    lista.setQtdeEncomendas(lista.getQtdeEncomendas() - 1);
                    atualizarLista(lista);
                }

                // The encomenda is deleted last, after its volumes and its list's counters have
                // been handled.
                encomendaDao.delete(encomenda);
            }
        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ListasBusiness", "notificacaoRemoverEncomendaLista", "Encomenda: " + idEncomenda);
        }
    }

    /**
     * Deletes each encomenda's volumes, then each encomenda, then the list. Returns true only when
     * the list existed and every delete finished without an exception. An exception part way
     * through leaves the rows deleted so far removed and returns false.
     */
    public boolean apagarLista(long idLista) {
        boolean retorno = false;
        try {
            Lista lista = getLista(idLista);
            if (lista != null) {
                ListaDao listaDao = new ListaDao(context);
                VolumeDao volumeDao = new VolumeDao(context);
                EncomendaDao encomendaDao = new EncomendaDao(context);
                List<Encomenda> encomendas = getAllEncomendas(idLista);
                if (encomendas != null) {
                    for (Encomenda encomenda : encomendas) {
                        List<Volume> volumes = getVolumes(encomenda.getIdEncomenda());
                        if (volumes != null) {
                            for (Volume volume : volumes) {
                                volumeDao.delete(volume);
                            }
                        }
                        encomendaDao.delete(encomenda);
                    }
                }
                listaDao.delete(lista);
                retorno = true;
            }
        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ListasBusiness", "notificacaoCancelarLista", "Encomenda: " + idLista);
        }

        return retorno;
    }

    /**
     * Saves lists that came from a single-list response. Compared with retornoApi, it does not
     * save note items, does not treat viagem lists specially, does not set order or conferência,
     * and sends no broadcast. Volumes and mensagens are iterated without null checks.
     */
    public void retornoApiBuscarListaIndividual(RetornoVolley retornoVolley){
        Gson gson = new Gson();

        List<Lista> listas = retornoVolley.getListas();

        ListaDao listaDao = new ListaDao(context);
        VolumeDao volumeDao = new VolumeDao(context);
        EncomendaDao encomendaDao = new EncomendaDao(context);
        MensagemDao mensagemDao = new MensagemDao(context);

        boolean agrupar = false;

        if(listas != null && listas.size() > 0){
            for (Lista lista : listas) {
                // A list is skipped when a local row exists and is not finalized. A list that is
                // absent locally, or present but finalized, is saved.
                if (isListaEmAberto(lista.getIdDocumentoOperacional())){
                    continue;
                }

                // Grouping is requested once any saved list brings at least one encomenda; a batch
                // of empty or skipped lists leaves the grouping unchanged.
                if(agrupar == false){
                    if(lista.getEncomendas().size() > 0){
                        agrupar = true;
                    }
                }

                String json = gson.toJson(lista);
                System.out.println(json);

                for (Encomenda encomenda : lista.getEncomendas()) {

                    for (Volume volume : encomenda.getVolumes()) {
                        volumeDao.create(volume);
                    }
                    encomenda.setVolumes(encomenda.getVolumes());

                    for (Mensagem mensagem : encomenda.getMensagens()) {
                        mensagemDao.create(mensagem);
                    }
                    encomenda.setMensagens(encomenda.getMensagens());

                    encomenda.setIdTipoLista(lista.getTipoLista());
                    encomenda.setFgListaIniciada(!StringUtils.isNullOrEmpty(lista.getDtInicioViagem()));

                    encomendaDao.create(encomenda);
                }

                listaDao.create(lista);
            }
        }

        if(agrupar){
            agruparEndereco();
        }
    }

    /**
     * Adds one encomenda, taken from the first list of the response, to that list's local copy. It
     * returns 0 when the list is not open locally, the existing id when the encomenda is already
     * stored, and otherwise the id after inserting it and its children.
     */
    public long retornoApiBuscarEncomendaIndividual(RetornoVolley retornoVolley){
        Gson gson = new Gson();

        List<Lista> listas = retornoVolley.getListas();
        VolumeDao volumeDao = new VolumeDao(context);
        EncomendaDao encomendaDao = new EncomendaDao(context);
        MensagemDao mensagemDao = new MensagemDao(context);
        int qntVolume = 0;

        Lista lista = listas.get(0);
        if (!isListaEmAberto(lista.getIdDocumentoOperacional())){
            return 0;
        }

        Lista listaBanco = getLista(lista.getIdDocumentoOperacional());

        String json = gson.toJson(lista);
        System.out.println(json);

        Encomenda encomenda = lista.getEncomendas().get(0);

        if (getEncomenda(encomenda.getIdEncomenda()) != null)
            return encomenda.getIdEncomenda();

        // qntVolume stays 0 when there are no volumes, so the list's volume counter then rises
        // only through the encomenda count.
        if (encomenda.getVolumes() != null && encomenda.getVolumes().size() > 0){
            for (Volume volume : encomenda.getVolumes()) {
                volumeDao.create(volume);
            }
            encomenda.setVolumes(encomenda.getVolumes());
            qntVolume = encomenda.getVolumes().size();
        }

        if (encomenda.getMensagens() != null && encomenda.getMensagens().size() > 0){
            for (Mensagem mensagem : encomenda.getMensagens()) {
                mensagemDao.create(mensagem);
            }
            encomenda.setMensagens(encomenda.getMensagens());
        }

        encomenda.setIdTipoLista(lista.getTipoLista());
        encomenda.setFgListaIniciada(!StringUtils.isNullOrEmpty(lista.getDtInicioViagem()));

        encomendaDao.create(encomenda);
        
        // The id is read from the object after create, as the DAO left it.
        long idEncomenda = encomenda.getIdEncomenda();

        // For example, a list with 4 encomendas and 10 volumes that receives an encomenda with 2
        // volumes is saved with 5 and 12.
        listaBanco.setQtdeEncomendas(listaBanco.getQtdeEncomendas() + 1);
        listaBanco.setQtdeVolumes(listaBanco.getQtdeVolumes() + qntVolume);
        atualizarLista(listaBanco);

        // Regrouping lets the new encomenda join any existing group at its address. This creates
        // fresh GUIDs for every group.
        agruparEndereco();

        return idEncomenda;
    }

    /**
     * Returns false when there is no GUID. Otherwise it is true whenever the DAO returns a
     * non-null list of available encomendas sharing the group.
     */
    public boolean isEncomendaAgrupada(Encomenda encomenda) {
        if (StringUtils.isNullOrEmpty(encomenda.getGUIDAgrupamento()))
            return false;

        EncomendaDao encomendaDao = new EncomendaDao(context);
        List<Encomenda> encomendas = encomendaDao.buscarAgrupadasDisponiveis(encomenda);

        return encomendas != null;
    }

    /**
     * Joins the list ids with ", " in list order; for example, ids 12, 15 and 20 give "12, 15,
     * 20". An empty list stores an empty string.
     */
    private void setSessionListaEmaberto(List<Lista> listas) {
        String ids = "";

        if (listas != null) {

            for (int i=0; i<listas.size(); i++) {
                Lista lista = listas.get(i);
                if (i == 0) {
                    ids = String.valueOf(lista.getIdDocumentoOperacional());
                } else {
                    ids = ids + ", " +  String.valueOf(lista.getIdDocumentoOperacional());
                }
            }
        }

        sessionManager.setListasAtivas(ids);
    }

    /**
     * Clears the link to the principal list on each child list, so each one becomes independent;
     * with no children, nothing changes.
     */
    public void liberarListaFilha(long idListaPrincipal) {

        List<Lista> listaFilha = this.getListaFilha(idListaPrincipal);

        if (listaFilha != null) {
            for (Lista lista : listaFilha) {
                lista.setIdDocumentoOperacionalPrincipal(null);
                atualizarLista(lista);
            }
        }

    }
}
