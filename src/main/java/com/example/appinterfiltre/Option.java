/*
 * Lets the user type a server address, stores it under key "ip" in the private "ipServeur"
 * preferences that other screens read, and checks it by loading the server's verifConn.php page in
 * the WebView.
 */
package com.example.appinterfiltre;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class Option extends AppCompatActivity {

    private Button btnTest;
    private WebView webViewTest;
    private EditText editIp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);



        btnTest = findViewById(R.id.btnTest);

        webViewTest = findViewById(R.id.webView);

        editIp = findViewById(R.id.editIP);


    }
    public void onClick(View view){

        String tempIp = editIp.getText().toString();
        SharedPreferences ipServeur = getSharedPreferences("ipServeur", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = ipServeur.edit();
        e.putString("ip", tempIp);
        // commit writes synchronously, so the address is stored before the test page is requested
        // from it.
        e.commit();
        webViewTest.loadUrl(ipServeur.getString("ip", "") + "/verifConn.php");



    }
}
