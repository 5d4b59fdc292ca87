package com.calvinia.www;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainActivityTest extends ServerCase {
    @Test
    public void homeShowsTheServersEventsAndBanners() throws Exception {
        MainActivity a = open(MainActivity.class, null);
        waitFor(() -> a.findViewById(R.id.blv_main) != null);
        String shown = screen(a);
        System.out.println(shown);
        assertTrue(shown.contains(server.rows("events").getJSONObject(0).getString("name")));
    }
}
