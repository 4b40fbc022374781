/*
 * Checks that accounts written with TfyUtil.saveSPMember read back through getSPMembers with user,
 * password and type intact. The test sets TfyUtil.sharedPreferences and memberBaseInfos itself, so
 * it runs without starting the game.
 */
package com.soldeza.sdk.game.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.soldeza.sdk.game.GameTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SavedAccountsTest extends GameTestBase {

    @Test
    public void savedAccountsReadBackWithARepeatedUserMovedToTheEnd() {
        Context context = RuntimeEnvironment.getApplication();
        TfyUtil.sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        TfyUtil.memberBaseInfos = new ArrayList<>();
        TfyUtil.saveSPMember("alice", "pw1", "1");
        assertEquals("alice", TfyUtil.getSPMembers().get(0).getUser());
        TfyUtil.saveSPMember("bob", "pw2", "11");
        // Saving alice again replaces her entry instead of adding one. The list stays at 2, with
        // bob first and alice last holding pw3.
        TfyUtil.saveSPMember("alice", "pw3", "1");

        List<UserInfo> members = TfyUtil.getSPMembers();
        assertEquals(2, members.size());
        assertEquals("bob", members.get(0).getUser());
        assertEquals("11", members.get(0).getType());
        assertEquals("alice", members.get(1).getUser());
        assertEquals("pw3", members.get(1).getPassword());

        // A password containing '/' and ',' must survive the save and read back unchanged.
        TfyUtil.saveSPMember("carol", "a/b,c", "1");
        assertEquals("a/b,c", TfyUtil.getSPMembers().get(2).getPassword());
    }
}
