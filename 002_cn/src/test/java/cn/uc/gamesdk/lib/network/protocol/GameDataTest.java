/*
 * Sets game fields on the GameData instance and checks which of them toJson writes. Id, role and
 * version name go out under their JSON names. The game name can be read through gameName but is
 * not written to JSON.
 */
package cn.uc.gamesdk.lib.network.protocol;

import static org.junit.Assert.*;

import cn.uc.gamesdk.lib.gson.JsonObject;

import org.junit.Test;

public class GameDataTest {

    @Test
    public void setValuesGoToJsonUnderTheirNames() {
        GameData data = GameData.instance();
        assertFalse(data.toJson().has("roleId"));
        data.setGameID(12);
        data.setRoleID("r1");
        // setGameVersion takes a number and a name, and only the name is checked, under
        // versionName.
        data.setGameVersion(3, "1.3");
        data.setGameName("sword");
        JsonObject json = data.toJson();
        assertEquals(12, json.get("gameId").getAsInt());
        assertEquals("r1", json.get("roleId").getAsString());
        assertEquals("1.3", json.get("versionName").getAsString());
        // only the exposed fields leave through toJson
        assertFalse(json.has("gameName"));
        assertEquals("sword", data.gameName());
    }
}
