/*
 * Base activity that saves itself as a Context and then runs the subclass hook doInit from
 * onCreate; subclasses also get helpers to start an activity by class and to show a short toast.
 */
package com.valrira.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 描述：封装一些基本方法给需要的子类使用
 */
public abstract class BaseActivity extends Activity {


    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before doInit so that startActivity(Class) already works inside the hook.
        context = this;
        doInit();
    }

    protected abstract void doInit();


    protected void startActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }

    protected void showTip(String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean needStatistics(boolean init) {
        return true;
    }
}
