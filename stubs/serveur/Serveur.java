/*
 * Stand-in for the app's server (PHP pages on the plant's machine), which is not part of this
 * repository. It keeps the start and end of each step of each order in memory, and reads the
 * orders' plans from stubs/deplie/. Start it from the project root: java stubs/serveur/Serveur.java 8080
 */
package serveur;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Serveur {
    private static final Path DEPLIE = Paths.get("stubs", "deplie");
    /** "numOf;etape" to {start, end}, each "le <date> par <nomOp>". */
    private final Map<String, String[]> etapes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new Serveur()::repondre);
        server.start();
        return server;
    }

    private synchronized void repondre(HttpExchange echange) throws IOException {
        String page = echange.getRequestURI().getPath();
        Map<String, String> champs = new HashMap<>();
        for (String champ : new String(echange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] cleValeur = champ.split("=", 2);
            if (cleValeur.length == 2) {
                champs.put(cleValeur[0], URLDecoder.decode(cleValeur[1], StandardCharsets.UTF_8));
            }
        }
        String cle = champs.get("numOf") + ";" + champs.get("etape");
        String type = "text/plain; charset=UTF-8";
        String reponse = "";
        byte[] image = null;
        if (page.equals("/verifConn.php")) {
            type = "text/html; charset=UTF-8";
            reponse = "<html><body>Connexion au serveur réussie</body></html>";
        } else if (page.equals("/insert.php")) {
            String quand = "le " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())
                    + " par " + champs.get("nomOp");
            String[] etape = etapes.get(cle);
            if (etape == null) {
                etapes.put(cle, new String[] {quand, null});
            } else {
                etape[1] = quand;
            }
            reponse = etat(cle);
        } else if (page.equals("/verif.php")) {
            reponse = etat(cle);
        } else if (page.equals("/deplie.php")) {
            for (String ligne : Files.readAllLines(DEPLIE.resolve("ordres.txt"))) {
                if (ligne.startsWith(champs.get("numOf") + ";")) {
                    reponse = ligne.substring(ligne.indexOf(';') + 1);
                }
            }
        } else if (page.startsWith("/deplie/")) {
            Path fichier = DEPLIE.resolve(Paths.get(page).getFileName().toString());
            if (Files.isRegularFile(fichier)) {
                type = "image/png";
                image = Files.readAllBytes(fichier);
            }
        }
        byte[] corps = image != null ? image : reponse.getBytes(StandardCharsets.UTF_8);
        echange.getResponseHeaders().set("Content-Type", type);
        echange.sendResponseHeaders(corps.length > 0 ? 200 : 404, corps.length);
        try (OutputStream sortie = echange.getResponseBody()) {
            sortie.write(corps);
        }
    }

    private String etat(String cle) {
        String[] etape = etapes.get(cle);
        if (etape == null) {
            return "Non commencée";
        }
        return etape[1] == null ? "En cours, commencée " + etape[0] : "Terminée " + etape[1];
    }
}
