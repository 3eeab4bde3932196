/*
 * Runs under Robolectric with a plain Application, starting the helper's gateway before each test
 * and finishing it after. The test publishes an item through the gateway, reads the home feed with
 * a default PageInfo, and checks every field of the first item against what was sent. It then asks
 * again with the feed's updateOption and expects an empty answer.
 */
package server.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.home.service.IHomeService.FishHomeResponse.HomeItemData;
import com.taobao.fleamarket.post.bean.ItemPostDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An item sent to the publish API comes first in the home feed, in the fields the feed's classes parse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GatewayFeedTest {
    /**
     * Starts the gateway and answers API calls; base is the gateway's address and is used to build
     * the picture URL.
     */
    private final JobTestHelper job = new JobTestHelper();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = job.startGateway();
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void feedAnswersWhatWasPublished() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("旧台灯 Desk lamp");
        post.setReservePrice(1250L);
        post.setMainPic(new String[]{base + "file/1"});
        // The uid "77" is sent as the publisher and comes back in the feed as userId.
        String itemId = call("com.taobao.idle.item.publish.picurl/4.0", post, "77").getString("itemId");

        PageInfo page = new PageInfo();
        // The data object is turned back into text and parsed into HomeItemData, so the assertions
        // read the answer through the feed's own classes.
        HomeItemData feed = JSON.parseObject(call("com.taobao.idle.fish.home.data/5.0", page, null).toString(), HomeItemData.class);
        assertEquals(itemId, feed.items.get(0).id);
        assertEquals("旧台灯 Desk lamp", feed.items.get(0).title);
        // The reserve price 1250 comes back as "12.5", that is 1250 / 100.
        assertEquals("12.5", feed.items.get(0).price);
        assertEquals(base + "file/1", feed.items.get(0).picUrl);
        assertEquals("77", feed.items.get(0).userId);

        // a refresh that gives back the answer's updateOption finds nothing newer
        page.setDate(feed.updateOption);
        HomeItemData again = JSON.parseObject(call("com.taobao.idle.fish.home.data/5.0", page, null).toString(), HomeItemData.class);
        assertTrue(again.noData);
        assertEquals(0, again.items.size());
    }

    /**
     * Sends the request as JSON text under the API name and version with an optional uid, fails
     * the test unless the first ret entry is "SUCCESS::ok", and returns the answer's data object.
     */
    private JSONObject call(String apiAndVersion, Object request, String uid) throws Exception {
        JSONObject answer = job.answer(apiAndVersion, JSON.toJSONString(request), uid);
        assertEquals("SUCCESS::ok", answer.getJSONArray("ret").getString(0));
        return answer.getJSONObject("data");
    }
}
