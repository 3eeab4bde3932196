/*
 * Tests script cards (card type 999) in the card feed. Each test serves a JSON body with an
 * Android layout ("xml") and a script from a local HttpServer. It builds the card list through
 * CardListParser, with the server's url in the card data, and gets the row from CardAdapter. It
 * then polls the main looper until the layout's title view exists. The first test checks what
 * bindingData writes. The second reuses the row for a second card whose response is held back
 * until the reuse, and checks that the new layout replaces the old one.
 */
package com.taobao.fleamarket.card.view.card999;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.CardAdapter;
import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.card.viewtype.CardListParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScriptViewTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A feed's script card (999) loads its layout and script from its url and shows what the script sets from the card's data. */
    @Test
    public void showsWhatItsScriptSetsFromTheCardData() throws Exception {
        JSONObject card = new JSONObject();
        card.put("xml", "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:orientation=\"vertical\" android:layout_width=\"match_parent\""
                + " android:layout_height=\"wrap_content\" android:padding=\"8dp\">"
                + "<TextView android:id=\"@+id/title\" android:textSize=\"16sp\" android:textColor=\"#333333\""
                + " android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\"/>"
                + "</LinearLayout>");
        // onCreate writes a placeholder '...', and bindingData then writes the title and price
        // taken from the card data. The expected text is bindingData's output, not the
        // placeholder.
        card.put("script", "function onCreate(card, views) { views.get('title').setText('...'); }\n"
                + "function bindingData(card, views, data) {\n"
                + "  views.get('title').setText(data.get('title') + ' ¥' + data.get('price'));\n"
                + "}");
        // One byte array serves every request, and its length is sent as the content length.
        final byte[] body = card.toString().getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the path /card.json is served, which matches the url built below.
        server.createContext("/card.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/card.json";

        DefaultResponseParameter response = new DefaultResponseParameter();
        // The card data carries the url the row loads from, plus the title and price that the
        // script reads with data.get.
        response.data = JSON.parseObject("{\"cardList\":[{\"cardType\":999,\"cardData\":"
                + "{\"url\":\"" + url + "\",\"title\":\"Bicycle\",\"price\":\"350\"}}]}");
        List<CardBean> cards = CardListParser.parseCardList(response);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardAdapter adapter = new CardAdapter(activity);
        adapter.setData(cards);
        // A null convertView makes the adapter create a new row, which must be a ScriptView.
        View row = adapter.getView(0, null, new ListView(activity));
        assertTrue(row instanceof ScriptView);

        TextView title = null;
        // Polls for up to 10 s. findViewById returns null until the fetched layout has been
        // inflated into the row.
        for (long end = System.currentTimeMillis() + 10000; title == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            title = (TextView) row.findViewById(R.id.title);
        }
        // The expected text is "Bicycle" + " ¥" + "350", taken from the card data through
        // bindingData.
        assertEquals("Bicycle ¥350", String.valueOf(title.getText()));
    }

    /** A script card row reused for a card of another script shows the new card's data in the new script's layout. */
    @Test
    public void aRowReusedForAnotherScriptCardShowsThatCard() throws Exception {
        JSONObject card = new JSONObject();
        card.put("xml", "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:layout_width=\"match_parent\" android:layout_height=\"wrap_content\">"
                + "<TextView android:id=\"@+id/title\" android:layout_width=\"wrap_content\""
                + " android:layout_height=\"wrap_content\"/></LinearLayout>");
        card.put("script", "function onCreate(card, views) { views.get('title').setText('...'); }\n"
                + "function bindingData(card, views, data) { views.get('title').setText(data.get('title')); }");
        // a.json and b.json get the same body, so the two cards differ only in their card data.
        final byte[] body = card.toString().getBytes("UTF-8");
        // Released once the row has been reused; the /b.json handler waits on it.
        final CountDownLatch rowReused = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the /b.json handler block without stalling other requests. Without an
        // executor, the server runs every handler on its single dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // The second card's script arrives after its row is reused.
                    if (exchange.getRequestURI().getPath().equals("/b.json")) {
                        // await gives up after 10 s and returns false, and the handler then
                        // answers anyway.
                        rowReused.await(10, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    // handle may only throw IOException, so the interrupt is wrapped in one.
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        DefaultResponseParameter response = new DefaultResponseParameter();
        response.data = JSON.parseObject("{\"cardList\":["
                + "{\"cardType\":999,\"cardData\":{\"url\":\"" + base + "/a.json\",\"title\":\"Bicycle\"}},"
                + "{\"cardType\":999,\"cardData\":{\"url\":\"" + base + "/b.json\",\"title\":\"Lamp\"}}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardAdapter adapter = new CardAdapter(activity);
        adapter.setData(CardListParser.parseCardList(response));
        ListView list = new ListView(activity);
        // The row for the first card, loaded from /a.json.
        View row = adapter.getView(0, null, list);
        View first = null;
        for (long end = System.currentTimeMillis() + 10000; first == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            first = row.findViewById(R.id.title);
        }

        // Passing the row as convertView for position 1 must return that same view, which is the
        // reuse path under test.
        assertTrue(adapter.getView(1, row, list) == row);
        // Released only after the reuse, so b's body arrives after the row already belongs to the
        // second card.
        rowReused.countDown();
        TextView title = (TextView) first;
        // Loops while the title found is still the first layout's view; a different view instance
        // means b's layout has been inflated.
        for (long end = System.currentTimeMillis() + 10000; title == first && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            title = (TextView) row.findViewById(R.id.title);
        }
        // "Lamp" comes from the second card's data; "Bicycle" here would mean the row still shows
        // the first card.
        assertEquals("Lamp", String.valueOf(title.getText()));
    }
}
