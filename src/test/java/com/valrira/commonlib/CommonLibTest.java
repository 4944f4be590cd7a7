/*
 * Checks three helpers of the common library under Robolectric: converting JSON into a bean,
 * detecting a process other than the app's main one, and reading string resources into a singleton
 * constants object. Each test stands alone and uses the Robolectric application context.
 */
package com.valrira.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.utils.DeviceInfoUtils;
import com.valrira.commonlib.utils.JsonConvertUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CommonLibTest {

    @Test
    public void jsonToBeanIsNullForMissingOrUnreadableJson() throws Exception {
        assertNull(JsonConvertUtils.jsonToBean(null, GameData.class));
        // A roleId given as a nested object cannot be read into the bean, so the whole conversion
        // yields null instead of a partly filled bean.
        assertNull(JsonConvertUtils.jsonToBean(new JSONObject("{\"roleId\":{\"a\":1}}"), GameData.class));
        assertEquals("r1", JsonConvertUtils.jsonToBean(new JSONObject("{\"roleId\":\"r1\"}"), GameData.class).roleId);
    }

    @Test
    public void remoteProcessIsOneNotNamedAfterThePackage() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric lets the test set the process name. The ":push" suffix makes it differ from
        // the package name "com.web.game", which counts as remote. The second name equals the
        // package, so that process is not remote.
        ShadowApplication.setProcessName("com.web.game:push");
        assertTrue(DeviceInfoUtils.isRemoteProcess(app));
        ShadowApplication.setProcessName("com.web.game");
        assertFalse(DeviceInfoUtils.isRemoteProcess(app));
    }

    @Test
    public void constantsReadTheStringResources() {
        // The asserted values are the ones in the app's string resources as built for tests.
        Constants constants = Constants.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("portrait", constants.orientation);
        assertEquals("YOUR_SPLASH_POSITION_ID", constants.vivoSPLASH_POSITION_ID);
        assertEquals("YOUR_UMENG_APP_KEY", constants.umengAppKey);
    }
}
