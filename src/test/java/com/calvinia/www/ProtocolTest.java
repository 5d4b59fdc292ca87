/*
 * Checks the protocols' disk cache against the local park server. A load writes a file named by
 * the protocol's key plus 0: its first line is the expiry time in milliseconds and the rest is the
 * body. The tests rewrite that first line to make the file fresh or stale. rename puts a prefix on
 * the server's values, so each answer shows whether it came from the file or from the server.
 */
package com.calvinia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvinia.www.domain.NoticeInfo;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.domain.TelInfo;
import com.calvinia.www.protocol.BaseProtocol;
import com.calvinia.www.protocol.EventProtocol;
import com.calvinia.www.protocol.NoticeQuanTiProtocol;
import com.calvinia.www.protocol.QzTzSearchProtocol;
import com.calvinia.www.protocol.TelProtocol;
import com.calvinia.www.tools.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

public class ProtocolTest extends ServerCase {

    /** Loads as the screens do, off the main thread (sendSync refuses the main thread). */
    private static <T> T load(BaseProtocol<T> p) throws Exception {
        // task.get blocks until the worker finishes and rethrows any failure wrapped in an
        // ExecutionException.
        FutureTask<T> task = new FutureTask<>(() -> p.load(0, 0, ""));
        new Thread(task).start();
        return task.get();
    }

    /** Puts "new " before a column of every row of a table. */
    private void rename(String table, String column) throws Exception {
        JSONArray rows = server.rows(table);
        for (int i = 0; i < rows.length(); i++)
            rows.getJSONObject(i).put(column, "new " + rows.getJSONObject(i).getString(column));
    }

    private static String firstTel(List<TelInfo> l) {
        return l.get(0).getTitle();
    }

    @Test
    public void eachKeyIsServedFromTheCacheForItsOwnTime() throws Exception {
        // Each case gives the protocol, its server table, the cache time in ms it should write,
        // and a function that reads the first title.
        Object[][] cases = {
                {new TelProtocol(), "tels", 100_000, (Function<List<TelInfo>, String>) ProtocolTest::firstTel},
                {new NoticeQuanTiProtocol(), "notices", 60_000, (Function<List<NoticeInfo>, String>) l -> l.get(0).getTitle()},
                {new QzTzSearchProtocol("55", "1", "1", ""), "topics", 2_000,
                        (Function<List<QzTzInfo>, String>) l -> l.get(0).getTitle()},
        };
        for (Object[] c : cases) {
            BaseProtocol<Object> p = (BaseProtocol<Object>) c[0];
            Function<Object, String> first = (Function<Object, String>) c[3];
            long t0 = System.currentTimeMillis();
            String before = first.apply(load(p));
            long t1 = System.currentTimeMillis();
            // the first line of the cache file is its expiry time
            File cache = new File(FileUtils.getCacheDir(), p.getKey() + "0");
            // Splitting into at most two parts keeps any newlines inside the body.
            String[] lines = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).split("\n", 2);
            long expiry = Long.parseLong(lines[0]), ttl = (Integer) c[2];
            // The load ran between t0 and t1, so the expiry must lie between t0+ttl and t1+ttl.
            // For example, with the tel case's 100000 ms, t0=1000 and t1=1200, it must fall within
            // 101000..101200.
            assertTrue(p.getKey(), t0 + ttl <= expiry && expiry <= t1 + ttl);
            rename((String) c[1], "title");
            // before its expiry the file answers, after it the server
            Files.write(cache.toPath(), (t1 + 60_000 + "\n" + lines[1]).getBytes(StandardCharsets.UTF_8));
            assertEquals(p.getKey(), before, first.apply(load(p)));
            // With the expiry one millisecond in the past the file is stale, so the server's
            // renamed title must come back.
            Files.write(cache.toPath(), (System.currentTimeMillis() - 1 + "\n" + lines[1]).getBytes(StandardCharsets.UTF_8));
            assertEquals(p.getKey(), "new " + before, first.apply(load(p)));
        }
    }

    @Test
    public void eventsAreNeverCached() throws Exception {
        String before = load(new EventProtocol()).get(0).getEvent_name();
        rename("events", "name");
        assertEquals("new " + before, load(new EventProtocol()).get(0).getEvent_name());
        // No cache file may be written under the events key.
        assertFalse(new File(FileUtils.getCacheDir(), "getEventAll0").exists());
    }

    @Test
    public void brokenCacheFileFallsBackToTheServer() throws Exception {
        try (FileWriter w = new FileWriter(new File(FileUtils.getCacheDir(), "telList0"))) {
            // The expiry line is not a number and the body is an empty list; the load must still
            // give the server's first tel.
            w.write("soon\n" + new JSONObject().put("telList", new JSONArray()));
        }
        assertEquals(server.rows("tels").getJSONObject(0).getString("title"), firstTel(load(new TelProtocol())));
    }
}
