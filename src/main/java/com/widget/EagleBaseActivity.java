/*
 * Subclasses must assign presenter inside initController, because onCreate calls it first and
 * every later key and lifecycle callback dereferences presenter.
 */
package com.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import unnamed.BasePresenter;

/**
 * 页面基类: initController 设置 presenter, 生命周期和按键转给 presenter
 */
public abstract class EagleBaseActivity extends Activity {
    protected BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
    }

    protected abstract void initController();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys go to the presenter first; only keys it leaves unhandled reach the normal activity
        // dispatch.
        if (presenter.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter pauses and is destroyed before the activity's own super calls run, and it
        // resumes only after super.onResume.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
