package com.github.shadowsocks;

import android.app.Application;

/**
 * Stand-in for the shadowsocks core's Application, which the app's own Application extends; the
 * service side that it would set up is Core's stand-in.
 */
public class App extends Application {
}
