/*
 * Resolves delivery coordinates for parcels (encomendas) and turns them into Google Maps markers.
 * For each parcel lacking a valid geocode, obterGeocodeEncomenda first checks the local geocode
 * history and only then calls the Android Geocoder on the assembled address. Each result is
 * written back to the parcel through ListasBusiness, and each Geocoder result is also stored in
 * the history. buscarMarker later reloads each parcel from the database and builds a coloured,
 * numbered marker for those that have coordinates. obeterEnderecoGeocode does the reverse lookup
 * from a coordinate to a printable address.
 */
package br.com.belrolia.baixamobile3r.business;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.HistoricoGeocode;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.dao.HistoricoGeocodeDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponseEncomendas;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapaBusiness
{
	private final Context context;
	private final Activity activity;
	private final Geocoder geocoder;

	private final ListasBusiness business;

	private final HistoricoGeocodeDao historicoGeocodeDao;

	public MapaBusiness(Context context, Activity activity)
	{
		this.context = context;
		this.activity = activity;
		// A single Geocoder is built here and reused for every forward lookup in
		// obterGeocodeEncomenda.
		this.geocoder = new Geocoder(context);
		this.business = new ListasBusiness(context);
		// Geocode history keyed by parcel id, so a parcel geocoded once is not sent to the
		// Geocoder again.
		this.historicoGeocodeDao = new HistoricoGeocodeDao(context);

	}

	/**
	 * Geocodes the parcels one by one on the calling thread, then reports all their ids to the
	 * delegate. The Geocoder blocks while it looks an address up.
	 */
	public void obterGeolocalizacaoEncomendas(List<Encomenda> encomendas, DelegateAsyncResponseEncomendas delegate)
	{
		try
		{
			// Failures while geocoding one parcel are logged inside obterGeocodeEncomenda and do
			// not reach the delegate, so the remaining parcels are still processed.
			if (encomendas != null && encomendas.size() > 0)
				for (Encomenda encomenda : encomendas)
					obterGeocodeEncomenda(encomenda);

			// Ids are collected whether or not geocoding succeeded. A null or empty input gives
			// the delegate an empty list.
			List<Long> idEncomendas = new ArrayList<>();
			if (encomendas != null && encomendas.size() > 0)
				for (int i = 0; i < encomendas.size(); i++)
					idEncomendas.add(encomendas.get(i).getIdEncomenda());

			if (delegate != null)
				delegate.sucesso(idEncomendas);
		} catch (Exception e)
		{
			// Only exceptions raised outside obterGeocodeEncomenda, such as while collecting the
			// ids, are reported through erro.
			if (delegate != null)
				delegate.erro(e.getMessage());
		}
	}

	public void obterGeolocalizacaoEncomenda(Encomenda encomenda)
	{
		obterGeocodeEncomenda(encomenda);
	}

	private void obterGeocodeEncomenda(Encomenda encomenda)
	{
		try
		{
			// Parcels that already hold a valid coordinate pair are left untouched, so repeated
			// calls cost nothing for them.
			if (!Utilitario.isGeocode(encomenda.getLatitudeDestinatario(), encomenda.getLongitudeDestinatario()))
			{
				// Obter geocode do histórico
				HistoricoGeocode historicoGeocode = buscarHistoricoGeocode(encomenda.getIdEncomenda());

				// A history hit updates the parcel without calling the Geocoder and does not write
				// a new history row.
				if (historicoGeocode != null)
				{
					encomenda.setLatitudeDestinatario(historicoGeocode.getLatitude());
					encomenda.setLongitudeDestinatario(historicoGeocode.getLongitude());

					business.atualizarEncomenda(encomenda);
				} else
				{
					// Obter geocode a partir do endereço
					String endereco = obterEnderecoCompleto(encomenda);
					if (geocoder != null)
					{
						// Only the best match is requested. With no match the parcel keeps its old
						// coordinates and nothing is saved.
						List<Address> enderecos = geocoder.getFromLocationName(endereco, 1);
						if (enderecos != null && enderecos.size() > 0)
						{
							Address latLng = enderecos.get(0);

							encomenda.setLatitudeDestinatario(latLng.getLatitude());
							encomenda.setLongitudeDestinatario(latLng.getLongitude());

							business.atualizarEncomenda(encomenda);

							// Saved after the parcel update, so the history holds the coordinates
							// that were just persisted.
							salvarHistoricoGeocode(encomenda);
						}
					}
				}
			}
		} catch (Exception ex)
		{
			LogBusiness.stacktrace(context, ex, "MapaBusiness", "obterGeocodeEncomendas", null);
		}
	}

	/**
	 * Returns "" when anything fails, including an empty result list, because get(0) then throws
	 * and the exception is caught.
	 */
	public String obeterEnderecoGeocode(Double latitude, Double longitude)
	{
		String endereco = "";

		try
		{
			Geocoder geocoder = new Geocoder(context);
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			Address address = addresses.get(0);

			endereco = address.getAddressLine(0);

			// Puts each comma-separated part on its own line. For example, "Rua A, 10, Centro"
			// becomes "Rua A\n 10\n Centro", keeping the leading spaces.
			endereco = endereco.replace(",", "\n");
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return endereco;
	}

	/**
	 * Passes street, number, postal code, district, city and state to validateAndAppend in that
	 * order, with ", " for the first four, " - " after the city and "" after the state.
	 */
	private String obterEnderecoCompleto(Encomenda encomenda)
	{
		StringBuilder endereco = new StringBuilder();
		Utilitario.validateAndAppend(encomenda.getEnderecoDestinatario(), ", ", endereco);
		Utilitario.validateAndAppend(encomenda.getNrEnderecoDestinatario(), ", ", endereco);
		Utilitario.validateAndAppend(encomenda.getCepDestinatario(), ", ", endereco);
		Utilitario.validateAndAppend(encomenda.getBairroDestinatario(), ", ", endereco);
		Utilitario.validateAndAppend(encomenda.getCidadeDestinatario(), " - ", endereco);
		Utilitario.validateAndAppend(encomenda.getUFDestinatario(), "", endereco);

		return endereco.toString();
	}

	private HistoricoGeocode buscarHistoricoGeocode(long idEncomenda)
	{
		return historicoGeocodeDao.buscar(idEncomenda);
	}

	private void salvarHistoricoGeocode(Encomenda encomenda)
	{
		HistoricoGeocode historicoGeocode = new HistoricoGeocode();
		historicoGeocode.setIdEncomenda(encomenda.getIdEncomenda());
		historicoGeocode.setLatitude(encomenda.getLatitudeDestinatario());
		historicoGeocode.setLongitude(encomenda.getLongitudeDestinatario());

		historicoGeocodeDao.create(historicoGeocode);
	}

	/**
	 * Each parcel is reloaded by id, so its flags and coordinates come from the stored row rather
	 * than from the list passed in.
	 */
	public List<MarkerOptions> buscarMarker(List<Encomenda> lstEncomendas)
	{

		List<MarkerOptions> listaMarker = new ArrayList<>();

		EncomendaDao encomendaDao = new EncomendaDao(context);

		for (Encomenda encomendaMin : lstEncomendas)
		{

			Encomenda encomenda = encomendaDao.buscarEncomenda(encomendaMin.getIdEncomenda());

			// Skips parcels not found in the database, parcels flagged as finalizing, and parcels
			// without a valid geocode.
			if (encomenda != null && !encomenda.isFgFinalizador() && Utilitario.isGeocode(encomenda.getLatitudeDestinatario(), encomenda.getLongitudeDestinatario()))
			{

				final LatLng latLng = new LatLng(encomenda.getLatitudeDestinatario(), encomenda.getLongitudeDestinatario());

				final MarkerOptions markerOptions = new MarkerOptions();

				markerOptions.position(latLng);
				// The title carries the parcel id as text.
				markerOptions.title(String.valueOf(encomenda.getIdEncomenda()));

				// Green is used only when the en-route flag is set and there is no occurrence. An
				// occurrence always gives red, even if the en-route flag is set. Yellow covers
				// every other case. The parcel's sequence number is drawn on each icon.
				if (encomenda.isFgCaminhoDestinatario() && !encomenda.isFgOcorrencia())
				{
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Utilitario.writeTextOnDrawable(context, R.drawable.ic_marker_verde_32, String.valueOf(encomenda.getSequencia()))));
				} else if (encomenda.isFgOcorrencia())
				{
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Utilitario.writeTextOnDrawable(context, R.drawable.ic_marker_vermelho_32, String.valueOf(encomenda.getSequencia()))));
				} else
				{
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Utilitario.writeTextOnDrawable(context, R.drawable.ic_marker_amarelo_32, String.valueOf(encomenda.getSequencia()))));
				}

				listaMarker.add(markerOptions);
			}

		}

		return listaMarker;
	}

}
