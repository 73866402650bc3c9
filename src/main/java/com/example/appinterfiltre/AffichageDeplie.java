package com.example.appinterfiltre;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutionException;

/**
 * Shows one manufacturing order's title and image, both taken from the "Deplie" reply for the
 * order passed in as "numOf".
 */
public class AffichageDeplie extends AppCompatActivity {
    private WebView WebViewDepli;
    private TextView textViewDepli;
    private SharedPreferences ipServeur;
    private backgroundWorker bckGrnWorker;
    private String numOf,retour,ip;
    private String [] split;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affichage_deplie);

        Intent intent = getIntent();
        numOf = intent.getStringExtra("numOf");
        textViewDepli = findViewById(R.id.textViewDeplie);
        WebViewDepli = findViewById(R.id.WebViewDeplie);
        ipServeur = getSharedPreferences("ipServeur", Context.MODE_PRIVATE);
        // Empty until Option saves an address, in which case the image URL starts at "/deplie/".
        ip = ipServeur.getString("ip", "");

        bckGrnWorker = new backgroundWorker(this);

        try {
            // get() waits for the reply, so the title and image are set only after the worker
            // returns.
            retour = bckGrnWorker.execute("Deplie",numOf,ip).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reply format is "title;file", e.g. "T;x.png" loads ip + "/deplie/x.png"; without a reply
        // the title stays empty, and without a file no image is loaded.
        split = retour == null ? new String[] {""} : retour.split(";");
        textViewDepli.setText(split[0]); //set le titre

      // régler le webview pour afficher l'image png
        WebViewDepli.getSettings().setBuiltInZoomControls(true);
        WebViewDepli.getSettings().setDisplayZoomControls(false); // on cache le zoom +/-
        if (split.length > 1) {
            WebViewDepli.loadUrl(ip+"/deplie/"+split[1]); // on charge l'img par rapport au PHP
        }
    }
}
