/*
 * Keeps the downloaded game build's version and file path in shared preferences and turns them
 * back into the page URL the web view loads. When the stored path is missing or the file no longer
 * exists, it falls back to the bundled asset page with version "0". On process start it installs
 * MultiDex first, then runs the channel SDK's InitSdk, and only on status 1 hands off to
 * GameManager.init. The appExecutors instance is shared with GameManager, which posts channel
 * calls onto its main-thread executor.
 */
package com.web.game;

import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.valrira.ChannelApplication;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.utils.CommonSpUtils;
import com.valrira.commonlib.utils.DeviceInfoUtils;
import com.valrira.commonlib.utils.LogUtils;

import java.io.File;

public class GameApplication extends ChannelApplication {

    /**
     * Created once when the class loads; GameManager uses its mainThread() executor for the
     * channel SDK calls it forwards.
     */
    public static final AppExecutors appExecutors = new AppExecutors();

    private static final String GAME_VERSION = "gameVersion";
    private static final String GAME_PATH = "gamePath";

    /**
     * Synchronized together with getGameVersion, so a reader never pairs the version from one
     * write with the path from another. gameVersion must be non-null because toString is called on
     * it for the log.
     */
    public static synchronized void putGameVersion(Context context, GameVersion gameVersion) {
        LogUtils.d("GameVersion putGameVersion " + gameVersion.toString());
        CommonSpUtils.putString(context, GAME_VERSION, gameVersion.gameVersion);
        CommonSpUtils.putString(context, GAME_PATH, gameVersion.gamePath);
    }

    /**
     * The returned GameVersion's gamePath holds a full page URL with its query string, not the raw
     * stored path, so it is not the same value putGameVersion stored.
     */
    public static synchronized GameVersion getGameVersion(Context context) {
        LogUtils.d("GameVersion getGameVersion");
        String gameVersion = CommonSpUtils.getString(context, GAME_VERSION);
        String gamePath = CommonSpUtils.getString(context, GAME_PATH);
        String url;
        // A stored path only counts if that file still exists; otherwise the stored version is
        // discarded and reported as "0", alongside the bundled asset page.
        if (!TextUtils.isEmpty(gamePath) && new File(gamePath).exists()) {
            url =  "file:///" + gamePath;
        } else {
            url = "file:///android_asset/web/index.html";
            gameVersion = "0";
        }
        // The same gameId, plat and channel query parameters are appended to both the downloaded
        // and the bundled page URL.
        String pageUrl = url + "?gameId=" + DeviceInfoUtils.getGameId(context) +
                "&plat=" + DeviceInfoUtils.getPlatId(context) +
                "&channel=" + DeviceInfoUtils.getChannelId(context);
        return new GameVersion(pageUrl, gameVersion);
    }


    public static class GameVersion {
        public String gamePath;
        public String gameVersion;

        /**
         * The constructor takes the path first and the version second, the reverse of the field
         * order above.
         */
        public GameVersion(String path, String version) {
            this.gamePath = path;
            this.gameVersion = version;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are available before onCreate runs
        // code that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Init();
    }

    /**
     * Startup has two stages: the channel SDK's own InitSdk must report 1 before GameManager.init
     * runs. Status 2 only logs, and no other status value is handled.
     */
    public void Init() {
        InitSdk(new InitCallback() {
            @Override
            public void result(int status) {
                // 1: success, 2: failure
                switch (status) {
                    case 1:
                        GameManager.getInstance().init(GameApplication.this, new InitCallback() {
                            @Override
                            public void result(int status) {
                                switch (status) {
                                    case 1:
                                        LogUtils.i("渠道SDK初始化成功");
                                        break;
                                    case 2:
                                        LogUtils.i("渠道SDK初始化失败");
                                        break;
                                }
                            }
                        });
                        break;
                    case 2:
                        LogUtils.i("渠道SDK初始化失败");
                        break;
                }
            }
        });
    }
}
