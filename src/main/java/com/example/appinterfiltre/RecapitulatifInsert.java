/*
 * Shows a recap of an operator's work on one manufacturing order and records it on the server.
 * onCreate reads the operator name and order number from the Intent and the server address from
 * preferences, then fills the step spinner. Each spinner selection refreshes the step label and
 * timestamp and asks backgroundWorker for the step's state with "Verif". The save button asks for
 * confirmation, sends "Insert", then runs the same "Verif" refresh. Every server call blocks on
 * get() until its reply arrives.
 */
package com.example.appinterfiltre;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class RecapitulatifInsert extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private TextView textDate;
    private TextView textNom;
    private TextView textOF;
    private TextView textEtape;
    private TextView textEtat;
    private Spinner spinnerTache;
    private Button buttonEnregistrer;
    private Context context;
    private backgroundWorker bckGrnWorker;
    private backgroundWorkerInsert bckGrnWorkerInsert;
    private backgroundWorkerInsert bckGrnWorkerInsert2;

    /**
     * Display strings built from the intent extras, the current time and the selected step before
     * they are put in the TextViews.
     */
    private String textViewNom;
    private String textViewOF;
    private String textViewDate;
    private String textViewEtape;
    private String nomOp;
    private String numOf;
    private String etape;
    private String ip;
    private int etat;
    private int id_OP;
    private int id_OF;
    private int id_Etape;
    private int type;
    private SharedPreferences ipServeur;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recapitulatif_insert);

        // Same preferences file and key that Option writes; an empty string comes back if no
        // address was saved.
        ipServeur = getSharedPreferences("ipServeur", Context.MODE_PRIVATE);
        ip = ipServeur.getString("ip", "");


        Intent intent = getIntent();
        nomOp = intent.getStringExtra("nomOp"); // récupérer le nomOp
        numOf = intent.getStringExtra("numOf");  // récupérer le numOF



        textDate = findViewById(R.id.date);
        textNom = findViewById(R.id.nom_operateur);
        textOF = findViewById(R.id.ordre_fabrication);
        textEtape = findViewById(R.id.tache);
        textEtat = findViewById(R.id.etatTache);
        spinnerTache = findViewById(R.id.spinnerTache);
        buttonEnregistrer = findViewById(R.id.Enregister);


        // Day/month/year with 24-hour time, formatted in the device's default locale and time
        // zone.
        SimpleDateFormat currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date todayDate = new Date();
        String thisDate = currentDate.format(todayDate);  // on récupère la date du jour

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.etape, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerTache.setAdapter(adapter);

        // Kept so the anonymous dialog listener can build a backgroundWorker with the activity,
        // since this inside that listener is the listener itself.
        context = this;

        // numOf must be a decimal integer string, e.g. "42" gives 42; null or non-numeric text
        // throws NumberFormatException and onCreate fails.
        id_OF = Integer.parseInt(numOf); // on recupere le num OF
        textViewOF = "Ordre de fabrication n°" + numOf;

        textViewNom = "Operateur: " + nomOp;

        textViewDate = "Date: " + thisDate;


        textDate.setText(textViewDate);
        textNom.setText(textViewNom);
        textOF.setText(textViewOF);
        // etape is not set yet here; onItemSelected rewrites this label once the spinner reports a
        // selection.
        textViewEtape = "Etape de fabrication: " + etape;
        textEtape.setText(textViewEtape);


        spinnerTache.setOnItemSelectedListener(this);
    }

    // ici c'est le spinner des tache qui s'actualise en fonction des différentes étapes de fabrications
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The step name is the spinner item's text, so it is sent to the server exactly as written
        // in R.array.etape.
        etape = parent.getItemAtPosition(position).toString();
        textViewEtape = "Etape de fabrication: " + etape;
        textEtape.setText(textViewEtape);
        SimpleDateFormat currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date todayDate = new Date();
        String thisDate = currentDate.format(todayDate);
        textViewDate = "Date: " + thisDate;
        textDate.setText(textViewDate);

        // Each selection, including the spinner's first one, triggers a blocking state request for
        // the new step.
        updateEtat(numOf, etape, nomOp, ip);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

   // ici c'est le bouton enregistrer
    public void onClickEnregistrer(View v) {
        //ALERTE BOX
        AlertDialog.Builder AlertValider = new AlertDialog.Builder(this);
        AlertValider.setTitle("Validation");
        AlertValider.setMessage("Voulez vous commencez/finir cette tâche?");
        AlertValider.setPositiveButton("OUI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // si ("OUI")

                bckGrnWorker = new backgroundWorker(context);
                try {
                    // get() waits for the insert to finish and its result is discarded; waiting
                    // keeps the following Verif request from running before the insert has
                    // completed.
                    bckGrnWorker.execute("Insert", numOf, etape,nomOp,ip).get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                updateEtat(numOf, etape, nomOp, ip);

            }
        });
        // si ("NON")
        AlertValider.setNegativeButton("NON", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertValider.create().show();
    }


   // ici c'est pour la colonne etat
    public void updateEtat(String numOf, String etape, String nomOp, String ip) {
        try {
            bckGrnWorker = new backgroundWorker(this);
            // The worker's reply is shown unchanged; if the task throws or is interrupted, the
            // state label keeps its previous text.
            String returnState = bckGrnWorker.execute("Verif", numOf, etape, nomOp, ip).get(); // on récupere le message de backgroundworker

            textEtat.setText(returnState);

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void onClickDeplier (View view){
        Intent intent = new Intent(this, AffichageDeplie.class);
        // AffichageDeplie reads this "numOf" extra and the stored server address to load the
        // order's title and image.
        intent.putExtra("numOf",numOf); //Passe le Numéro OF à AffichageDeplie
        startActivity(intent);
    }

}
