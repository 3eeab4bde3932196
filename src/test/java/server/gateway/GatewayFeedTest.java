package server.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.home.service.IHomeService.FishHomeResponse.HomeItemData;
import com.taobao.fleamarket.post.bean.ItemPostDO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** An item sent to the publish API comes first in the home feed, in the fields the feed's classes parse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GatewayFeedTest {
    private final Gateway gateway = new Gateway();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void feedAnswersWhatWasPublished() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("旧台灯 Desk lamp");
        post.setReservePrice(1250L);
        post.setMainPic(new String[]{base + "file/1"});
        String itemId = call("com.taobao.idle.item.publish.picurl/4.0", post, "77").getString("itemId");

        PageInfo page = new PageInfo();
        HomeItemData feed = JSON.parseObject(call("com.taobao.idle.fish.home.data/5.0", page, null).toString(), HomeItemData.class);
        assertEquals(itemId, feed.items.get(0).id);
        assertEquals("旧台灯 Desk lamp", feed.items.get(0).title);
        assertEquals("12.5", feed.items.get(0).price);
        assertEquals(base + "file/1", feed.items.get(0).picUrl);
        assertEquals("77", feed.items.get(0).userId);

        // a refresh that gives back the answer's updateOption finds nothing newer
        page.setDate(feed.updateOption);
        HomeItemData again = JSON.parseObject(call("com.taobao.idle.fish.home.data/5.0", page, null).toString(), HomeItemData.class);
        assertTrue(again.noData);
        assertEquals(0, again.items.size());
    }

    private JSONObject call(String apiAndVersion, Object request, String uid) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/" + apiAndVersion + "/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        if (uid != null) {
            conn.setRequestProperty("x-uid", uid);
        }
        OutputStream out = conn.getOutputStream();
        out.write(("data=" + URLEncoder.encode(JSON.toJSONString(request), "UTF-8")).getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        JSONObject answer = new JSONObject(body.toString("UTF-8"));
        assertEquals("SUCCESS::ok", answer.getJSONArray("ret").getString(0));
        return answer.getJSONObject("data");
    }
}
