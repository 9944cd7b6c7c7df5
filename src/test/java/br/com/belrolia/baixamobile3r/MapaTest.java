/*
 * Runs the map screen's sequence editing and "on my way" actions against a GoogleMap whose
 * delegate is a java.lang.reflect.Proxy. MapaFalso records every MarkerOptions the screen adds,
 * drops them on clear, and keeps the marker click listener so that clicarMarcador can tap a marker
 * by its title. abrirMapa opens a panel, presses the map button and calls onMapReady itself with
 * that map, after entrarComLocalizacao has granted location permission. Results are checked in the
 * toasts, in the backend's AtualizarSequencia records and in the local Encomenda and
 * NotificacaoBaixa tables.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.activity.ActivityMapa;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.NotificacaoBaixa;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.dao.NotificacaoBaixaDao;
import br.com.belrolia.baixamobile3r.enums.EnumTipoBaixa;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Map and route. Google Play services, which would hand ActivityMapa its GoogleMap, is
 * absent under Robolectric, so onMapReady is never called by the map fragment: the test hands the
 * screen a GoogleMap over a stand-in of the map's own delegate (it keeps the markers drawn and the
 * marker click listener) and runs the rest of the screen as it is.
 */
public class MapaTest extends TesteBase {

    @Test
    public void alterarSequenciaPeloMapaEnviaESalva() {
        MapaFalso falso = new MapaFalso();
        // From the lists panel, the map shows that panel's parcels.
        ActivityMapa mapa = abrirMapa(entrarComLocalizacao(), R.id.btn_constraintlayout_listas, falso);
        // Markers: open delivery/pickup parcels with a position, titled by parcel id.
        assertEquals(List.of("70011", "70012", "70013", "70021", "70022"), falso.titulos());

        // Edit mode must be on for a marker tap to open the edit card.
        mapa.findViewById(R.id.swt_mapa_edit).performClick();
        // The tap goes through the listener that onMapReady registered.
        falso.clicarMarcador("70012");
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.layout_mapa_editar_card).getVisibility());
        ((EditText) mapa.findViewById(R.id.mapa_cardview_edit_txt_ordem)).setText("5");
        // Saving moves parcel 70012 from sequence 2 to 5, and the server receives both numbers as
        // text.
        mapa.findViewById(R.id.mapa_cardview_edit_txt_salvar).performClick();

        esperar("sequência alterada", () -> "Encomenda alterada com sucesso.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        JsonObject enviado = backend.getRegistros("AtualizarSequencia").get(0).getAsJsonObject();
        assertEquals("70012", enviado.get("IdEncomenda").getAsString());
        assertEquals("5", enviado.get("IdSequenciaEntrega").getAsString());
        assertEquals("2", enviado.get("IdSequenciaEntregaAntiga").getAsString());
        // Locally, both sequence and order become 5.
        Encomenda salva = new EncomendaDao(context).buscarEncomenda(70012);
        assertEquals(5, (int) salva.getSequencia());
        assertEquals(5, (int) salva.getOrdem());
        // The map is redrawn with the changed parcel's marker added last.
        assertEquals("70012", falso.marcadores.get(falso.marcadores.size() - 1).getTitle());
        // The detail card is hidden after saving.
        assertEquals(View.GONE, mapa.findViewById(R.id.layout_mapa_detalhe).getVisibility());
    }

    @Test
    public void sequenciaSemNumeroOuDeListaRoteirizadaNaoEEnviada() {
        MapaFalso falso = new MapaFalso();
        ActivityMapa mapa = abrirMapa(entrarComLocalizacao(), R.id.btn_constraintlayout_listas, falso);
        mapa.findViewById(R.id.swt_mapa_edit).performClick();

        // List 5002 is routed: its order is fixed.
        falso.clicarMarcador("70021");
        // Tapping a marker of a routed list only shows a toast, and the edit card stays hidden.
        assertEquals("Não é possível alterar a ordem de uma lista roteirizada.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mapa.findViewById(R.id.layout_mapa_editar_card).getVisibility());

        // No number typed.
        falso.clicarMarcador("70011");
        mapa.findViewById(R.id.mapa_cardview_edit_txt_salvar).performClick();
        assertEquals("Sequência não informada.", ShadowToast.getTextOfLatestToast());

        // Idles for a second so that any send the save might start would reach the backend before
        // it is checked as empty.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(backend.getRegistros("AtualizarSequencia").isEmpty());
        // Parcel 70011 keeps its sequence of 1.
        assertEquals(1, (int) new EncomendaDao(context).buscarEncomenda(70011).getSequencia());
    }

    @Test
    public void vouParaLaNoMapaRegistraACaminho() {
        // Without FgControlaCaminhoDestinatario, more than one parcel may be on its way.
        mudarConfiguracaoNoServidor("FgControlaCaminhoDestinatario", c -> c.addProperty("Ativo", false));
        MapaFalso falso = new MapaFalso();
        // On the en-route panel's map, tapping a marker shows the on-the-way card.
        ActivityMapa mapa = abrirMapa(entrarComLocalizacao(), R.id.btn_constraintlayout_em_rota, falso);

        falso.clicarMarcador("70021");
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.layout_mapa_em_rota).getVisibility());
        mapa.findViewById(R.id.mapa_cardview_txt_ir_destino).performClick();

        // The tap marks the parcel as on its way at once: a toast, the on-its-way label, the flag
        // in Encomenda and a NotificacaoBaixa of type A_CAMINHO_DESTINATARIO.
        assertEquals("Encomenda a caminho do endereço de entrega/coleta", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.mapa_cardview_txt_a_caminho).getVisibility());
        // Its marker is drawn again (green) after the others.
        assertEquals("70021", falso.marcadores.get(falso.marcadores.size() - 1).getTitle());
        assertTrue(new EncomendaDao(context).buscarEncomenda(70021).isFgCaminhoDestinatario());
        List<NotificacaoBaixa> registradas = new NotificacaoBaixaDao(context).buscarNotificacaoPorEncomenda(70021);
        assertEquals(EnumTipoBaixa.A_CAMINHO_DESTINATARIO.getKey(), (int) registradas.get(0).getIdTipoBaixa());
    }

    @Test
    public void vouParaLaComOutraACaminhoEhRecusado() {
        // FgControlaCaminhoDestinatario is on and 70022 of the same list is already on its way.
        MapaFalso falso = new MapaFalso();
        // The server configuration is left as loaded, so the one-parcel-on-its-way rule applies.
        ActivityMapa mapa = abrirMapa(entrarComLocalizacao(), R.id.btn_constraintlayout_em_rota, falso);

        falso.clicarMarcador("70021");
        // With another parcel of the list already on its way, the tap shows an error dialog
        // instead of a toast.
        mapa.findViewById(R.id.mapa_cardview_txt_ir_destino).performClick();

        TextView alerta = ultimoDialogo().findViewById(R.id.txt_alertdialog_erro_msg);
        assertTrue(alerta.getText().toString().startsWith("Já existe encomenda a caminho do destinatário."));
        // Nothing is recorded: the lookup returns null for a parcel with no row, and the flag
        // stays off.
        assertNull(new NotificacaoBaixaDao(context).buscarNotificacaoPorEncomenda(70021));
        assertFalse(new EncomendaDao(context).buscarEncomenda(70021).isFgCaminhoDestinatario());
    }

    @Test
    public void semEncomendasOMapaAvisaEFecha() {
        // Opened with no intent extras and no login, so the screen has no parcels to show.
        ActivityMapa mapa = Robolectric.buildActivity(ActivityMapa.class).setup().get();
        TextView alerta = ultimoDialogo().findViewById(R.id.txt_alertdialog_erro_msg);
        assertEquals("Encomendas não informadas", alerta.getText().toString());
        // Dismissing the dialog finishes the screen.
        ultimoDialogo().findViewById(R.id.btn_alertdialog_erro).performClick();
        assertTrue(mapa.isFinishing());
    }

    /** Grants location (onMapReady draws nothing without it), logs in and loads the lists. */
    private ActivityPrincipal entrarComLocalizacao() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return entrarComListas();
    }

    /** Opens the given panel, presses its map button and hands the map screen the stand-in map. */
    private ActivityMapa abrirMapa(ActivityPrincipal principal, int painel, MapaFalso falso) {
        // The panel chosen decides which parcels the map receives.
        principal.findViewById(painel).performClick();
        principal.findViewById(R.id.img_btn_principal_mapa).performClick();
        // 2 s of main-looper time let the map screen start before it is picked up.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityMapa mapa = abrirProxima(principal, ActivityMapa.class);
        // onMapReady draws the markers and sets the marker listener, so it must run before any
        // clicarMarcador.
        mapa.onMapReady(falso.mapa);
        return mapa;
    }

    /**
     * A GoogleMap over a stand-in of its delegate (the interface Play services implements): it
     * keeps the markers on the map and the marker click listener. The factories of icons and
     * camera moves get stand-ins too.
     */
    private static class MapaFalso {
        /**
         * Holds every MarkerOptions passed to addMarker, in call order. clear empties it, so after
         * a redraw it holds only the current markers.
         */
        final List<MarkerOptions> marcadores = new ArrayList<>();
        /**
         * The object given to setOnMarkerClickListener. It stays null until onMapReady sets one,
         * and clicarMarcador needs it to be set.
         */
        Object ouvinteMarcador;
        final GoogleMap mapa;

        MapaFalso() {
            // The icon and camera factories get their delegates first, since the screen calls them
            // while drawing and they need a delegate before use.
            iniciarFabrica(BitmapDescriptorFactory.class);
            iniciarFabrica(CameraUpdateFactory.class);
            // Every call on the map reaches this handler, which switches on the delegate method's
            // name.
            mapa = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IGoogleMapDelegate.class}, (p, m, a) -> {
                        switch (m.getName()) {
                            case "clear":
                                marcadores.clear();
                                return null;
                            case "addMarker":
                                marcadores.add((MarkerOptions) a[0]);
                                // addMarker must return a marker delegate of the method's return
                                // type. Its String answers are the title, so getTitle on the
                                // returned marker works.
                                return marcador(m.getReturnType(), ((MarkerOptions) a[0]).getTitle());
                            case "setOnMarkerClickListener":
                                ouvinteMarcador = a[0];
                                return null;
                            default:
                                // Any other delegate call gets a default value from padrao.
                                return padrao(m, a);
                        }
                    }));
        }

        List<String> titulos() {
            return marcadores.stream().map(MarkerOptions::getTitle).collect(Collectors.toList());
        }

        /** Taps the marker with this title, as the map does: through the listener it was given. */
        void clicarMarcador(String titulo) {
            // The listener's methods are searched by shape: one returning boolean and taking a
            // single interface, the marker delegate type. The first match is called with a marker
            // of that type that carries the title.
            for (Method m : ouvinteMarcador.getClass().getMethods()) {
                if (m.getReturnType() == boolean.class && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInterface()) {
                    try {
                        // setAccessible lets a public method of a non-public class be invoked.
                        m.setAccessible(true);
                        m.invoke(ouvinteMarcador, marcador(m.getParameterTypes()[0], titulo));
                        return;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            // Reached when the listener has no method of that shape.
            throw new AssertionError("sem ouvinte de marcador");
        }

        /** A marker delegate whose text answers are its title. */
        private static Object marcador(Class<?> tipo, String titulo) {
            return Proxy.newProxyInstance(MapaFalso.class.getClassLoader(), new Class<?>[]{tipo},
                    (p, m, a) -> m.getReturnType() == String.class ? titulo : padrao(m, a));
        }

        /** Installs a stand-in delegate in the factory's static set-up method. */
        private static void iniciarFabrica(Class<?> fabrica) {
            // Each static method that takes one interface and returns void is called with a proxy
            // of that interface.
            for (Method m : fabrica.getMethods()) {
                if (m.getReturnType() == void.class && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInterface()) {
                    try {
                        m.invoke(null, Proxy.newProxyInstance(MapaFalso.class.getClassLoader(),
                                new Class<?>[]{m.getParameterTypes()[0]}, (p, mm, a) -> padrao(mm, a)));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        /**
         * Gives the default answer for a proxied call. Primitives get zero or false, because a
         * proxy returning null for a primitive return type throws NullPointerException; objects
         * get null.
         */
        private static Object padrao(Method m, Object[] a) {
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            if (r == double.class) return 0d;
            // Calls returning IObjectWrapper get a wrapper around their first argument, or around
            // a new Object when there are no arguments, so a caller that unwraps the result finds
            // a value.
            if (r.getSimpleName().equals("IObjectWrapper")) return ObjectWrapper.wrap(a != null && a.length > 0 ? a[0] : new Object());
            return null;
        }
    }
}
