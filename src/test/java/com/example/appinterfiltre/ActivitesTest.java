/*
 * Robolectric tests run the app's activities against a local HTTP server that is started on a free
 * port before each test and stopped after it. The server's address is saved in the ipServeur
 * preferences under the key ip. Helpers open the recap with an operator and order 12, read a
 * TextView, and click a dialog button, and the opening and clicking helpers idle the main looper
 * first.
 */
package com.example.appinterfiltre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import serveur.Serveur;

@RunWith(RobolectricTestRunner.class)
public class ActivitesTest {
    private HttpServer serveur;
    private String ip;

    @Before
    public void demarrerServeur() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the bound address;
        // each start builds a new Serveur, so no recorded step carries over between tests.
        serveur = Serveur.start(0);
        ip = "http://127.0.0.1:" + serveur.getAddress().getPort();
        enregistrerIp(ip);
    }

    @After
    public void arreterServeur() {
        serveur.stop(0);
    }

    private void enregistrerIp(String adresse) {
        // commit writes synchronously, so the address is stored before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ipServeur", Context.MODE_PRIVATE)
                .edit().putString("ip", adresse).commit();
    }

    private RecapitulatifInsert ouvrirRecap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecapitulatifInsert.class)
                .putExtra("nomOp", "Hélène Martin").putExtra("numOf", "12");
        RecapitulatifInsert recap = Robolectric.buildActivity(RecapitulatifInsert.class, intent).setup().get();
        // Idling runs the work the activity posted to the main looper, so its views hold their
        // values when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return recap;
    }

    private static String texte(android.app.Activity activite, int id) {
        return ((TextView) activite.findViewById(id)).getText().toString();
    }

    private void repondre(int bouton) {
        // Takes the dialog that the last click opened, so it must follow a click that shows one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(bouton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionSavesTheAddressAndTestsIt() {
        Option option = Robolectric.setupActivity(Option.class);
        ((EditText) option.findViewById(R.id.editIP)).setText("http://127.0.0.1:8080");
        // Only the saved address and the URL handed to the WebView are checked, so nothing needs
        // to listen on port 8080.
        option.findViewById(R.id.btnTest).performClick();

        assertEquals("http://127.0.0.1:8080",
                option.getSharedPreferences("ipServeur", Context.MODE_PRIVATE).getString("ip", null));
        assertEquals("http://127.0.0.1:8080/verifConn.php",
                shadowOf((WebView) option.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void recapShowsTheOrderAndTheStateOfThePickedStep() throws Exception {
        RecapitulatifInsert recap = ouvrirRecap();
        String[] etapes = recap.getResources().getStringArray(R.array.etape);

        assertEquals("Operateur: Hélène Martin", texte(recap, R.id.nom_operateur));
        assertEquals("Ordre de fabrication n°12", texte(recap, R.id.ordre_fabrication));
        assertTrue(texte(recap, R.id.date).matches("Date: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Etape de fabrication: " + etapes[0], texte(recap, R.id.tache));
        // The fresh server holds no record for the first step, so it answers Non commencée.
        assertEquals("Non commencée", texte(recap, R.id.etatTache));

        // get blocks until the POST returns, so the server already holds Paul's start of step 3
        // when the spinner moves to it.
        new backgroundWorker(recap).execute("Insert", "12", etapes[3], "Paul", ip).get();
        ((Spinner) recap.findViewById(R.id.spinnerTache)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Etape de fabrication: " + etapes[3], texte(recap, R.id.tache));
        assertTrue(texte(recap, R.id.etatTache).matches("En cours, commencée le .* par Paul"));
    }

    @Test
    public void enregistrerRecordsTheStartThenTheEndAndNonNothing() {
        RecapitulatifInsert recap = ouvrirRecap();

        recap.findViewById(R.id.Enregister).performClick();
        repondre(AlertDialog.BUTTON_NEGATIVE);
        recap.updateEtat("12", recap.getResources().getStringArray(R.array.etape)[0], "Hélène Martin", ip);
        assertEquals("Non commencée", texte(recap, R.id.etatTache));

        recap.findViewById(R.id.Enregister).performClick();
        // The first Yes records the start; the server stores a later insert for the same order and
        // step as its end, which the second Yes checks.
        repondre(AlertDialog.BUTTON_POSITIVE);
        assertTrue(texte(recap, R.id.etatTache).matches("En cours, commencée le .* par Hélène Martin"));

        recap.findViewById(R.id.Enregister).performClick();
        repondre(AlertDialog.BUTTON_POSITIVE);
        assertTrue(texte(recap, R.id.etatTache).startsWith("Terminée le "));
    }

    @Test
    public void deplierOpensThePlanOfTheOrder() {
        RecapitulatifInsert recap = ouvrirRecap();
        recap.findViewById(R.id.btnDeplier).performClick();

        // Robolectric records the started intent instead of opening the activity, so its target
        // and extras can be read here.
        Intent ouverte = shadowOf(recap).getNextStartedActivity();
        assertEquals(AffichageDeplie.class.getName(), ouverte.getComponent().getClassName());
        assertEquals("12", ouverte.getStringExtra("numOf"));
    }

    @Test
    public void affichageDeplieShowsTheTitleAndThePlan() {
        AffichageDeplie deplie = Robolectric.buildActivity(AffichageDeplie.class,
                new Intent().putExtra("numOf", "27")).setup().get();

        assertEquals("Filtre plissé G4", texte(deplie, R.id.textViewDeplie));
        // The plan is expected under /deplie/ at the address saved by the setup, named plan plus
        // the order number.
        assertEquals(ip + "/deplie/plan27.png",
                shadowOf((WebView) deplie.findViewById(R.id.WebViewDeplie)).getLastLoadedUrl());
    }

    @Test
    public void affichageDeplieOpensWithoutAPlanWhenTheReplyHasNone() {
        // The test server answers an unlisted order such as 99 with an empty body and status 404,
        // so the worker returns null; in both cases no plan URL may reach the WebView.
        for (String[] cas : new String[][] {{"99", ""}, {"31", "Filtre compact G3"}}) {
            AffichageDeplie deplie = Robolectric.buildActivity(AffichageDeplie.class,
                    new Intent().putExtra("numOf", cas[0])).setup().get();

            assertEquals(cas[1], texte(deplie, R.id.textViewDeplie));
            assertEquals(null, shadowOf((WebView) deplie.findViewById(R.id.WebViewDeplie)).getLastLoadedUrl());
        }
    }

    @Test
    public void recapOpensWithAnEmptyStateWhenNoAddressIsSaved() {
        // An empty address overrides the one saved by demarrerServeur, and the state view is
        // expected to stay empty.
        enregistrerIp("");
        RecapitulatifInsert recap = ouvrirRecap();

        assertEquals("Ordre de fabrication n°12", texte(recap, R.id.ordre_fabrication));
        assertEquals("", texte(recap, R.id.etatTache));
    }
}
