/*
 * Records and removes barcode-read volumes (VolumeLido) through VolumeLidoDao. Ordinary reads go
 * through a duplicate check before insertion, while notification reads are inserted directly.
 * Deletion on opening the loading screen removes only reads of an operational document that are
 * not tied to a withdrawal notification.
 */
package br.com.belrolia.baixamobile3r.business;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_dao.VolumeLido;
import br.com.belrolia.baixamobile3r.dao.VolumeLidoDao;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;

import java.util.List;
import java.util.stream.Collectors;

public class VolumeLidoBusiness
{
	private final VolumeLidoDao dao;

	public VolumeLidoBusiness(Context context)
	{
		dao = new VolumeLidoDao(context);
	}

	/**
	 * Inserts only when isVolumeLido finds no matching read. criarVolumeNotificacao skips this
	 * check.
	 */
	public void criarVolume(VolumeLido volumeLido)
	{
		if (!isVolumeLido(volumeLido))
			dao.create(volumeLido);
	}

	public void criarVolumeNotificacao(VolumeLido volumeLido)
	{
		dao.create(volumeLido);
	}

	public List<VolumeLido> buscarVolumesCompletamenteLido(EnumIdentificadorBusca enumIdentificadorBusca, long identificador)
	{
		return dao.buscarVolumesCompletamenteLido(identificador, enumIdentificadorBusca);
	}

	public List<VolumeLido> buscarVolumesNotificacaoBaixa(int notificacaoSolicitarBaixaId)
	{
		return dao.buscarVolumesNotificacaoBaixa(notificacaoSolicitarBaixaId);
	}

	/**
	 * A null or empty list makes no DAO call.
	 */
	public void deletarVolumesLido(List<VolumeLido> lstVolumes)
	{
		if (lstVolumes != null && lstVolumes.size() > 0)
			dao.delete(lstVolumes);
	}

	public void deletarVolumesLidoAberturaTelaLotacao(long idDocumentoOperacional)
	{
		List<VolumeLido> lstVolumesLido = dao.buscarVolumesDocumentoOperacional(idDocumentoOperacional);
		if (lstVolumesLido != null)
		{
			// Keeps for deletion only non-null reads with no notification id, so reads linked to a
			// notification survive the screen opening.
			List<VolumeLido> lst = lstVolumesLido.stream().filter(x -> x != null && x.getIdNotificacaoBaixa() == null).collect(Collectors.toList());
			if (lst.size() > 0)
				dao.delete(lst);
		}
	}

	/**
	 * Any non-null list returned by the DAO counts as already read, so the answer does not depend
	 * on the list's size.
	 */
	public boolean isVolumeLido(VolumeLido volumeLido)
	{
		boolean retorno = false;

		List<VolumeLido> volume = dao.buscarVolumeLido(volumeLido);
		if (volume != null)
			retorno = true;

		return retorno;
	}
}
