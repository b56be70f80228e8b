package com.alteto.welfareassistant.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Protocol;

/** The encrypted-body protocol: what the app sends the server reads, and the other way round. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoHelperTest {

    @Test
    public void appAndServerReadEachOther() throws Exception {
        String body = "{\"active_code\":\"\",\"pushe_id\":\"abc\",\"name\":\"\u0639\u0644\u06cc\"}";
        assertEquals(body, Protocol.decrypt("0012345678", CryptoHelper.encrypt("0012345678", body)));
        assertEquals(body, CryptoHelper.decrypt("0012345678", Protocol.encrypt("0012345678", body)));
    }

    @Test
    public void wrongKeyDoesNotRevealTheBody() throws Exception {
        String sent = Protocol.encrypt("0012345678", "{\"flag\":true}");
        assertNotEquals("{\"flag\":true}", CryptoHelper.decrypt("0099999999", sent));
    }
}
