package com.example.appinterfiltre;

import android.content.Context;

/** The request worker under its older name, kept for the fields that still declare it. */
public class backgroundWorkerInsert extends backgroundWorker {
    public backgroundWorkerInsert(Context context) {
        super(context);
    }
}
