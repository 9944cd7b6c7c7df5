/*
 * Geocodes delivery orders off the UI thread and then redraws their markers. The constructor runs
 * on the calling thread: it loads the orders and settings and opens a horizontal ProgressDialog
 * when there is at least one order. doInBackground geocodes entries still lacking a latitude and
 * advances the bar once per order that has location text. It then publishes once, so drawMarker
 * runs on the UI thread to redraw every marker and close the dialog. onPostExecute cancels the
 * Timer supplied by the caller.
 */
package br.com.belrolia.baixamobile3r.tab_mapa;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import br.com.belrolia.baixamobile3r.configuracoes.Configuracoes;
import br.com.belrolia.baixamobile3r.configuracoes.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

/**
 * The List<Integer> parameters are accepted but never read; progress values only trigger drawing.
 */
public class TabItemMapaAsyncTask extends AsyncTask<List<Integer>, Integer, Void> {
	private final Context mContext;
	private final EncomendaBusiness encomendaBusiness;
	private List<Encomenda> encomendaList;
	private final TabItemMapaFragment abaMapa;
	private ProgressDialog progress;
	private final Configuracoes configuracoes;
	/**
	 * Counts orders with non-empty location text processed so far; it drives the dialog's bar.
	 */
	private int count;
	private Timer timer;

	public TabItemMapaAsyncTask(Context context, TabItemMapaFragment abaMapa, Timer timer) {
		this.mContext = context;
		this.timer = timer;
		this.abaMapa = abaMapa;
		encomendaBusiness = new EncomendaBusiness(context);
		ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(context);
		// The settings are read once here and later decide whether phones appear in marker
		// snippets.
		configuracoes = configuracoesBusiness.buscar();

		// Also called with 6000 parsed as a long; progress is created only when this list is
		// non-empty, which is the same condition doInBackground checks before using it.
		encomendaList = encomendaBusiness.buscarEncomendasComGeocodeMapa(Long.parseLong("6000"));
		if (encomendaList != null && encomendaList.size() > 0) {
			showCarregar("Carregando encomendas no mapa", false);
		}
	}

	@SafeVarargs
	@Override
	protected final Void doInBackground(List<Integer>... params) {
		if (encomendaList != null && encomendaList.size() > 0) {
			Utilitario.obterLocalidadeEnderecoParaMapa(mContext, encomendaList);
			findByAddress(encomendaList);
		} 
        return null;
	}
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
		drawMarker();
    }
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Cancels the caller's Timer once the work finishes and drops the reference, so a second
		// cancel is not attempted.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Clears the map before checking the list, so with no orders the map ends up empty. The dialog
	 * is closed at the end whether or not anything was drawn.
	 */
	public void drawMarker() {
		if (abaMapa != null && abaMapa.getMap() != null) {
			abaMapa.getMap().clear();
            if (encomendaList != null && encomendaList.size() > 0) {
                for (Encomenda encomenda:encomendaList) {
                    if (encomenda.getLatitude() != null && encomenda.getLongitude() != null) {
                        LatLng latLng = new LatLng(encomenda.getLatitude(), encomenda.getLongitude());
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(latLng)
                                .title("#" + encomenda.getId() + "# " + encomenda.getNmDestinatario());
                        String encInfo = "" + encomenda.getLocation();
                        if (configuracoes != null && configuracoes.isFgMostraFone() && !encomenda.getFone1().isEmpty()) {
                            encInfo += " " + encomenda.getFone1();
                        }
                        markerOptions.snippet(encInfo);

						markerOptions = Utilitario.atualizaCorMarkerOptionsMapa(markerOptions,mContext, encomenda);

						abaMapa.getMap().addMarker(markerOptions);
                        abaMapa.getmMarkersHashMap().put(encomenda.getId(), encomenda);
                    }
                }
            }
        }
		showCarregar(null, true);
	}

	private void findByAddress(List<Encomenda> encomendaList) {
		// The maximum is the list size, but count rises only for orders with location text. For
		// example, with 5 orders of which 2 have no location, the bar stops at 3 of 5.
		progress.setMax(encomendaList.size());
		List<Address> addresses;
		for (Encomenda encomenda:encomendaList) {
			addresses = null;
			// Saves coordinates only on the order through atualizarEncomenda, without creating an
			// EncomendaGeocode row.
			if (encomenda.getLocation() != null && !encomenda.getLocation().equals("")) {
				try {
					if (encomenda.getLatitude() == null) {
						addresses = new Geocoder(mContext).getFromLocationName(encomenda.getLocation(), 1);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (addresses != null && addresses.size() > 0) {
					Address a = addresses.get(0);
					encomenda.setLatitude(a.getLatitude());
					encomenda.setLongitude(a.getLongitude());
					encomendaBusiness.atualizarEncomenda(encomenda);
				}
				count = count + 1;
				progress.setProgress(count);
			}
		}
		// The value 0 is ignored; the call only makes onProgressUpdate run drawMarker on the UI
		// thread.
		this.publishProgress(0);
	}

	/**
	 * With closeDialog true, it hides and dismisses the dialog if it is showing. With false, it
	 * always builds and shows a new dialog carrying the message.
	 */
	private void showCarregar(String message, boolean closeDialog) {
		if (closeDialog && progress != null && progress.isShowing()) {
			progress.hide();
			progress.dismiss();
		} else if (!closeDialog) {
			progress = new ProgressDialog(mContext);
			progress.setCanceledOnTouchOutside(false);
			progress.setMessage(message);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.show();
        }
	}

}
