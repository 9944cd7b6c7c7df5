/*
 * Prints a walk-through of the app's first screens instead of asserting anything. It builds the
 * splash from a launcher intent and lets its 2-second timer lead to login, then logs in with the
 * system-property credentials or their defaults and taps the load-lists image. Each step waits
 * until the main list has cards and prints the screen. The two mostrar methods print a heading,
 * then recursively list the visible texts and clickable views of the window's view tree.
 */
package br.com.belrolia.baixamobile3r;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.activity.ActivitySplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not part of the test run): starts the back-end replacement, opens the
 * launcher activity in Robolectric and prints what each screen shows, then logs in with the driver
 * given by -Dlogin / -Dsenha (a driver of stubs/backend/dados.json by default).
 */
public class Iniciar extends TesteBase {

    @Test
    public void iniciar() {
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, lancador).setup().get();
        mostrar(splash);
        // Advancing the main looper by 2 s runs the splash's delayed step, which starts the login
        // screen that abrirProxima then builds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        ActivityLogin login = abrirProxima(splash, ActivityLogin.class);
        mostrar(login);

        ActivityPrincipal principal = entrar(System.getProperty("login", "ana@exemplo.com"), System.getProperty("senha", "ana123"));
        mostrar(principal);
        // With no lists yet, the main screen offers to load them.
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        esperar("lista na tela", () -> ((RecyclerView) principal.findViewById(R.id.recycler_view_principal)).getChildCount() > 0);
        mostrar(principal);
    }

    private static void mostrar(Activity activity) {
        System.out.println("\n===== " + activity.getClass().getSimpleName() + " =====");
        mostrar(activity.getWindow().getDecorView(), "");
    }

    private static void mostrar(View view, String recuo) {
        // An invisible view is skipped together with all its children, so hidden panels print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView texto = (TextView) view;
            // The kind is decided in order: an EditText is a field, any other clickable text view
            // is a button, and the rest is plain text.
            String tipo = view instanceof EditText ? "campo" : view.isClickable() ? "botão" : "texto";
            // Empty text falls back to the hint in parentheses. With neither, valor is empty and
            // the view prints nothing. Newlines are flattened so each view stays on one output
            // line.
            String valor = texto.getText().length() > 0 ? texto.getText().toString() : texto.getHint() != null ? "(" + texto.getHint() + ")" : "";
            if (!valor.isEmpty()) {
                System.out.println(recuo + "[" + tipo + "] " + valor.replace('\n', ' '));
            }
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println(recuo + "[botão] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                // Only a RecyclerView's children get two more spaces of indent, so list rows stand
                // out; other nesting keeps the parent's indent.
                mostrar(grupo.getChildAt(i), view instanceof RecyclerView ? recuo + "  " : recuo);
            }
        }
    }
}
