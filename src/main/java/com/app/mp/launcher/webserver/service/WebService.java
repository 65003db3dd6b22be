package com.app.mp.launcher.webserver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

import app.server.AppPaths;
import app.server.AssetCopier;
import app.server.LocalHttpServer;

/**
 * Runs the local web server for remote install, serving the web root.
 */
public class WebService extends Service {

    private LocalHttpServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        // Pages are copied before the server starts, so the first request finds them.
        try {
            // overwrite: existing pages are rewritten, so they follow the installed version
            new AssetCopier(this).copyAssets("web", AppPaths.rootPath, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts even when copying failed, serving whatever is already under the root path.
        server = new LocalHttpServer(AppPaths.Config.serverPort, AppPaths.rootPath);
        server.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder: binding keeps the service alive but offers no calls.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        server.stopServer();
        super.onDestroy();
    }
}
