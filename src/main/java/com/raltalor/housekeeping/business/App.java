/*
 * Application subclass that initializes RequestManager with the application context when the
 * process starts.
 */
package com.raltalor.housekeeping.business;

import android.app.Application;

import com.zongyou.library.volley.RequestManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RequestManager.init(this);
    }
}
