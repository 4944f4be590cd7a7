/*
 * Launcher screen that goes full-screen, sets GameManager.isX5 and, after a two-second delay,
 * hands over to GameManager to start GameActivity. On API 23 and up this happens after the
 * runtime-permission step; on older versions it happens directly. When a permission request comes
 * back without both the phone-state and storage permissions granted, it shows a toast, opens this
 * app's settings page and finishes without continuing.
 */
package com.web.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.valrira.commonlib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Permissions to ask for at runtime. When the list is empty, checkAndRequestPermissions skips
     * the dialog and jumps at once.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private boolean mCanJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // The immersive-sticky flags hide both the status and navigation bars while keeping the
        // layout stable behind them.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Both branches set isX5 to false, so the X5 core is never initialised from here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            GameManager.getInstance().isX5 = false;
            checkAndRequestPermissions();
        } else {
            GameManager.getInstance().isX5 = false;
            jumpActivity();
        }

    }


    private void jumpActivity() {
        // The Handler is created on the UI thread, so the runnable runs there after 2000 ms.
        // initX5Environment then starts GameActivity and finishes this activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().initX5Environment(SplashActivity.this);
            }
        }, 2000);

    }


    private void checkAndRequestPermissions() {
        if (mNeedRequestPMSList.size() == 0) {
            jumpActivity();
        } else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            requestPermissions(temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 100 are handled. The decision uses the current grant state
        // from hasNecessaryPMSGranted, not the grantResults array.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (hasNecessaryPMSGranted()) {
                LogUtils.d("PermissionsE....");
                jumpActivity();
            } else {
                Toast.makeText(this, "应用缺少SDK运行必须的权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE must be granted; if either is missing it
     * returns false.
     */
    private boolean hasNecessaryPMSGranted() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            return true;
        }
        return false;
    }

}
