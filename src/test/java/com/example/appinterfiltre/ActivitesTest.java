package com.example.appinterfiltre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitesTest {

    @Test
    public void optionSavesTheAddressAndTestsIt() {
        Option option = Robolectric.setupActivity(Option.class);
        ((EditText) option.findViewById(R.id.editIP)).setText("http://127.0.0.1:8080");
        option.findViewById(R.id.btnTest).performClick();

        assertEquals("http://127.0.0.1:8080",
                option.getSharedPreferences("ipServeur", Context.MODE_PRIVATE).getString("ip", null));
        assertEquals("http://127.0.0.1:8080/verifConn.php",
                shadowOf((WebView) option.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
