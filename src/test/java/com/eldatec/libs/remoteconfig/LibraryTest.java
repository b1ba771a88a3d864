/*
 * Checks the remote-config library's stored player data, its request URL and its auth header, with
 * each test starting from the statics FreshProcess clears. Calling newProcess() partway through a
 * test drops in-memory state but keeps SharedPreferences, so whatever still holds afterwards must
 * have been stored.
 */
package com.eldatec.libs.remoteconfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.eldatec.libs.core.Cipher;
import com.eldatec.libs.core.PlayerInfo;
import com.ralvenia.color.number.pixelart.FreshProcess;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.Collections;

public class LibraryTest extends FreshProcess {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playerInfoSurvivesANewProcess() throws Exception {
        PlayerInfo.init(context);
        assertNull(PlayerInfo.getId());
        assertFalse(PlayerInfo.getPayingUser());
        // Only the last id set is kept, and after the simulated restart init has to read it back
        // from storage.
        PlayerInfo.setId("a");
        PlayerInfo.setId("b");
        PlayerInfo.setPayingUser();
        newProcess();
        PlayerInfo.init(context);
        assertEquals("b", PlayerInfo.getId());
        assertTrue(PlayerInfo.getPayingUser());
        // A null or empty id is ignored and does not clear the stored one.
        PlayerInfo.setId(null);
        PlayerInfo.setId("");
        assertEquals("b", PlayerInfo.getId());
    }

    @Test
    public void configUrlCarriesAppDeviceAndFirstRunInfo() throws Exception {
        // Gives the package a version name with a suffix; the URL's game_v keeps only 2.4.1.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "2.4.1-beta";
        assertNull(RemoteConfigUrl.get());
        String stag = RemoteConfigUrl.get(context, Collections.singletonMap("level", "a b&c"), true);
        assertTrue(stag, stag.matches("https://rc-stag\\.remoteconfig\\.example/config\\?bundle_id=com\\.ralvenia\\.color\\.number\\.pixelart"
                + "&platform=android&build_n=1&game_v=2\\.4\\.1&lib_v=3\\.0\\.1&os_v=15&region=US&language=en&device_type=robolectric"
                + "&adid=&activation_date=\\d{4}-\\d\\d-\\d\\d&fiu=[0-9a-f-]{36}&fresh_install=true&level=a\\+b%26c"));
        // The no-argument get() returns the very string object that the last full call built.
        assertSame(stag, RemoteConfigUrl.get());

        newProcess();
        // After the restart the first run is over, so fresh_install turns false. With false as the
        // flag the host loses its stag prefix, and a null map adds no extra parameters. The
        // activation date and the first-install id stay the same.
        assertEquals(stag.replace("rc-stag.", "rc.").replace("true&level=a+b%26c", "false"), RemoteConfigUrl.get(context, null, false));
    }

    @Test
    public void authPropertyIsBasicHeaderOfDecryptedCredentials() {
        assertEquals("Basic " + Base64.getEncoder().encodeToString(Cipher.decrypt("bGe0+dYMdBe6KwUAFBA5eA==").getBytes()),
                RemoteConfigUrl.getAuthProperty(true));
        assertEquals("Basic " + Base64.getEncoder().encodeToString(Cipher.decrypt("DUqmyGSGcff6x3zk0IcEkUN6XP2AVFv7Ik9asTzqUus=").getBytes()),
                RemoteConfigUrl.getAuthProperty(false));
    }
}
