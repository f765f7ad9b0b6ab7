/*
 * Keeps the running Application in a static field and builds its Config once in onCreate, so
 * getInstance and getConfig return null before then.
 */
package com.rallara.safe;

import android.app.Application;

public class App extends Application {

    private static App instance;
    private Config config;

    public static App getInstance() {
        return instance;
    }

    public Config getConfig() {
        return this.config;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.config = new Config(this);
    }
}
