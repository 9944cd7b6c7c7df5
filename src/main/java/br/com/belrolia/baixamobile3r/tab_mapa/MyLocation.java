/*
 * Obtains the device's last known position and cached user coordinates, and geocodes and plots
 * delivery orders on the map. getLatLng enables the my-location layer on the shared map, reads the
 * last known fix and stores it in Usuario.MylatLng, returning (0,0) when permission is missing or
 * no fix exists. getLatLongEncomendas geocodes orders that have location text but no latitude and
 * saves each result both as an EncomendaGeocode row and on the order. It then reloads the orders
 * and draws one marker per order with coordinates, and it closes the Loading progress on every
 * exit path, errors included.
 */
package br.com.belrolia.baixamobile3r.tab_mapa;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import br.com.belrolia.baixamobile3r.configuracoes.Configuracoes;
import br.com.belrolia.baixamobile3r.configuracoes.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.log_erro.LogErroFacade;
import br.com.belrolia.baixamobile3r.usuario.Usuario;
import br.com.belrolia.baixamobile3r.util.Loading;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class MyLocation {
	
	/**
	 * Prints the caller's tag, then delegates to the one-argument overload.
	 */
	public static LatLng getLatLng(Context context, String originMethod) {
		System.out.println("MyLocation: " + originMethod);
		return MyLocation.getLatLng(context);
	}
	public static LatLng getLatLng(Context context) {
		LatLng latLng = null;
		// Static field on the fragment; when it is null the my-location layer is left untouched.
		GoogleMap mMap = TabItemMapaFragment.map;
		try {
			// Falls back to (0,0) only when both fine and coarse location are denied; either one
			// granted is enough to proceed.
			if (ActivityCompat.checkSelfPermission(
					context, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(
					context, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				// TODO: Consider calling
				//    ActivityCompat#requestPermissions
				// here to request the missing permissions, and then overriding
				//   public void onRequestPermissionsResult(int requestCode, String[] permissions,
				//                                          int[] grantResults)
				// to handle the case where the user grants the permission. See the documentation
				// for ActivityCompat#requestPermissions for more details.
				latLng = new LatLng(0,0);
			} else {
				if (mMap != null && !mMap.isMyLocationEnabled()) {
					mMap.setMyLocationEnabled(true);
				}
				String locationProviders;
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

				// Uses the provider named "gps" when it exists and is enabled; otherwise
				// getBestProvider is asked with an empty Criteria and enabledOnly false, so it may
				// return a disabled provider.
				locationProviders = "gps"; // LocationManager.GPS_PROVIDER;
				if (locationManager.getAllProviders().contains(locationProviders)) {
					if (!locationManager.isProviderEnabled(locationProviders)) {
						locationProviders = locationManager.getBestProvider(new Criteria(), false);
					}
				} else {
					locationProviders = locationManager.getBestProvider(new Criteria(), false);
				}

				// Null when the provider has no cached fix, which yields (0,0).
				Location locate = locationManager.getLastKnownLocation(locationProviders);

				if (locate != null) {
					latLng = new LatLng(locate.getLatitude(), locate.getLongitude());
				} else {
					latLng = new LatLng(0,0);
				}
			}
			// The first value is always cached, even (0,0); after that, only a fix with both
			// coordinates nonzero replaces it. For example, a cached (1,2) followed by a new (0,0)
			// keeps (1,2).
			if (Usuario.MylatLng == null) {
				Usuario.MylatLng = latLng;
			} else if (latLng.latitude != 0 && latLng.longitude != 0) {
				Usuario.MylatLng = latLng;
			}
		} catch (Exception e) {
			LogErroFacade.stacktrace(context, e);
		}
		return latLng;
	}

	public static void getLatLongEncomendas(Context context, TabItemMapaFragment tabItemMapaFragment) {
		try {
			EncomendaBusiness encomendaBusiness = new EncomendaBusiness(context);
			EncomendaGeoBusiness encomendaGeoBusiness = new EncomendaGeoBusiness(context);
			// Passes 6000, parsed as a long, to the order query.
			List<Encomenda> encomendaList = encomendaBusiness.buscarEncomendasSemGeocodeMapa(Long.parseLong("6000"));
			Configuracoes configuracoes = new ConfiguracoesBusiness(context).buscar();
			if (encomendaList != null && encomendaList.size() > 0) {
				// Applied to the whole list before the loop reads each order's getLocation().
				Utilitario.obterLocalidadeEnderecoParaMapa(context, encomendaList);
				EncomendaGeocode encomendaGeocode;
				List<Address> addresses;
				for (Encomenda encomenda:encomendaList) {
					addresses = null;
					if (encomenda.getLocation() != null && !encomenda.getLocation().equals("")) {
						try {
							// Only orders without a latitude are sent to the Geocoder, asking for
							// at most one match. An IOException leaves addresses null, so that
							// order is skipped.
							if (encomenda.getLatitude() == null) {
								addresses = new Geocoder(context).getFromLocationName(encomenda.getLocation(), 1);	
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// Saves the first match twice: as a new EncomendaGeocode row and on the
						// order itself through atualizarEncomenda.
						if (addresses != null && addresses.size() > 0) {
							Address a = addresses.get(0);
							encomenda.setLatitude(a.getLatitude());
							encomenda.setLongitude(a.getLongitude());

							encomendaGeocode = new EncomendaGeocode();
							encomendaGeocode.setIdEncomenda(encomenda.getIdEncomenda());
							encomendaGeocode.setLatitude(a.getLatitude());
							encomendaGeocode.setLongitude(a.getLongitude());
							encomendaGeocode.setLocalidade(encomenda.getLocation());
							encomendaGeoBusiness.create(encomendaGeocode);
							encomendaBusiness.atualizarEncomenda(encomenda);
						}
					}
				}
			}
			
			// Reloads the orders so those geocoded above are included in the markers.
			encomendaList = encomendaBusiness.buscarEncomendasComGeocodeMapa(Long.parseLong("6000"));

			new LogErroFacade(context);

			// Without a fragment the geocoding above still runs and is saved, but nothing is
			// drawn.
			if (tabItemMapaFragment == null) {
				Loading.closeProgress();
				return;
			}
			GoogleMap mMap = tabItemMapaFragment.getMap();
			if (mMap != null) {
				if (encomendaList != null && encomendaList.size() > 0) {
					// Clears old markers only when there is at least one order, so an empty result
					// leaves the previous markers in place.
					mMap.clear();

					for (Encomenda encomenda : encomendaList) {
						if (encomenda.getLatitude() != null && encomenda.getLongitude() != null) {

							LatLng latLng = new LatLng(encomenda.getLatitude(), encomenda.getLongitude());
							MarkerOptions markerOptions = new MarkerOptions()
									.position(latLng)
									.title("#" + encomenda.getId() + "# " + encomenda.getNmDestinatario());
							String encInfo = "" + encomenda.getLocation();
							// Appends the phone to the snippet only when the setting is on and
							// fone1 is non-empty.
							if (configuracoes != null && configuracoes.isFgMostraFone() && !encomenda.getFone1().isEmpty()) {
								encInfo += " " + encomenda.getFone1();
							}
							markerOptions.snippet(encInfo);

							markerOptions = Utilitario.atualizaCorMarkerOptionsMapa(markerOptions,context, encomenda);
							mMap.addMarker(markerOptions);

							// Records the order in the fragment's map under the same getId() that
							// is embedded in the marker title.
							tabItemMapaFragment.getmMarkersHashMap().put(encomenda.getId(), encomenda);
						}
					}
				}
			}
			Loading.closeProgress();
		} catch (Exception e) {
			Loading.closeProgress();
			LogErroFacade.stacktrace(context, e);
		}
	}
}
