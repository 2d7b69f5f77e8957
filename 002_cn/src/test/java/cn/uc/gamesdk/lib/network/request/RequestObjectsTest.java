/*
 * Runs the real-name flow through request classes that read sid and ucid from PersistedObjs. The
 * strategy request echoes the stored ucid, and the award check reports an award. Submitting name,
 * id and mobile marks the user as adult, after which the same session has no award left. Missing
 * parameters fail either on the client with ERR_PARAMS or on the server with code 10.
 */
package cn.uc.gamesdk.lib.network.request;

import static org.junit.Assert.*;

import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.network.SdkResponse;
import cn.uc.gamesdk.lib.network.SdkServerTest;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

import org.junit.Test;

public class RequestObjectsTest extends SdkServerTest {

    @Test
    public void realNameFlowThroughTheRequestObjects() throws Exception {
        // The request objects take sid and ucid from persisted storage, so both are stored before
        // any request is built.
        PersistedObjs.getInstance().putString(ctx, R.string.PERSIST_KEY_SID, "sid-r");
        PersistedObjs.getInstance().putInt(ctx, R.string.PERSIST_KEY_UCID, 77);

        // The ucid 77 stored above comes back in the strategy data.
        SdkResponse strategy = new RealnameStrategyRequest().syncPost();
        assertTrue(strategy.isSuccess());
        assertEquals(77, strategy.getDataJson().getInt("ucid"));

        assertTrue(new HasBonusRequest().putType(HasBonusRequest.TYPE_REAL_NAME).syncPost()
                .getDataJson().getBoolean("hasAward"));
        SdkResponse submit = new SubmitRealnameRequest().setName("Li").setId("11010519491231002X")
                .setMobile("13800000000").syncPost();
        assertTrue(submit.isSuccess());
        assertTrue(submit.getDataJson().getBoolean("adult"));
        // the session has sent its data: no real-name award waits any more
        assertFalse(new HasBonusRequest().putType(HasBonusRequest.TYPE_REAL_NAME).syncPost()
                .getDataJson().getBoolean("hasAward"));
    }

    @Test
    public void missingParameters() {
        // checkType is checked before sending; the server checks the id number
        assertEquals(BaseRequest.ERR_PARAMS, new HasBonusRequest().syncPost().getCode());
        SdkResponse rsp = new SubmitRealnameRequest().setName("Li").syncPost();
        // A submit carrying only a name gets past the client and is rejected by the server with
        // code 10.
        assertEquals(10, rsp.getCode());
        assertFalse(rsp.isSuccess());
    }
}
