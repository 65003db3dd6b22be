/*
 * Startup screen: it attaches itself to StartupFlow, then sets up the upgrade view on the startup
 * root and starts the update check.
 */
package com.app.mp;

import android.app.Activity;
import android.os.Bundle;

import app.server.UpgradeViewManager;

import unnamed.StartupFlow;

/**
 * 启动页: 检查升级, 之后由 StartupFlow 进入首页
 */
public class StartupActivity extends Activity {
    private UpgradeViewManager upgradeViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        StartupFlow.getInstance().attach(this);
        upgradeViewManager = new UpgradeViewManager();
        upgradeViewManager.onInitView(findViewById(R.id.startup_root));
        // Runs after onInitView, so the manager already has its root view.
        upgradeViewManager.checkForUpdate();
    }

    @Override
    protected void onDestroy() {
        // The upgrade manager is released before the activity's own teardown.
        upgradeViewManager.onDestroy();
        super.onDestroy();
    }
}
