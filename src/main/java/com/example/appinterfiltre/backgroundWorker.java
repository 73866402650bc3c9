/*
 * Builds a form-encoded POST body, sends it to the PHP page named after the request type in lower
 * case under the given address, and reads the reply line by line into one string, all inside
 * doInBackground and off the main thread.
 */
package com.example.appinterfiltre;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Sends the request named by its first parameter ("Verif", "Insert" or "Deplie") to the server
 * whose address is the last parameter, and returns the reply body, or null when the request fails.
 */
public class backgroundWorker extends AsyncTask<String, Void, String> {
    private Context context;

    public backgroundWorker(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String type = params[0];
        // Taking the address from the end lets three-parameter Deplie calls and five-parameter
        // Verif and Insert calls share one method.
        String ip = params[params.length - 1];
        try {
            String post = "numOf=" + URLEncoder.encode(params[1], "UTF-8");
            if (type.equals("Verif") || type.equals("Insert")) {
                // For Insert, "12", "Pli A", "Paul" the body is numOf=12&etape=Pli+A&nomOp=Paul,
                // because URLEncoder turns a space into +.
                post += "&etape=" + URLEncoder.encode(params[2], "UTF-8")
                        + "&nomOp=" + URLEncoder.encode(params[3], "UTF-8");
            }
            // verif.php, insert.php or deplie.php
            URL url = new URL(ip + "/" + type.toLowerCase(Locale.ROOT) + ".php");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            // Without setDoOutput the connection refuses getOutputStream, so no body could be
            // sent.
            httpURLConnection.setDoOutput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(post.getBytes("UTF-8"));
            outputStream.close();

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            // readLine drops line breaks, so a reply of several lines comes back joined with no
            // separator.
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
            bufferedReader.close();
            httpURLConnection.disconnect();
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
