/*
 * Checks that a sign is the MD5 of the map's values in key order followed by a signing key.
 */
package com.soldeza.sdk.game.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignTest {

    @Test
    public void signIsMd5OfValuesSortedByKeyThenTheKey() {
        Map<String, String> map = new HashMap<>();
        map.put("msg", "登錄");
        map.put("logintime", "1700000000");
        map.put("agent", "tfy-gp-01");
        map.put("deviceType", "android");
        String text = TfyUtil.formatUrlMap(map, Constants.sTagKey);
        // The keys sort as agent, deviceType, logintime, msg, so their values join in that order
        // with no separators, and the signing key comes last.
        assertEquals("tfy-gp-01android1700000000登錄tfy@sdk#init", text);
        assertEquals("47ac357cdaca76528323f501ea40026e", EncryptUtil.encodeByMD5(text));
    }
}
