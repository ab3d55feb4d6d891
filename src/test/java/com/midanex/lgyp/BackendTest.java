package com.midanex.lgyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import backend.Backend;
import java.net.HttpURLConnection;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;

public class BackendTest {
    @BeforeClass
    public static void start() {
        Backend.start();
    }

    private static HttpURLConnection get(String url) throws Exception {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    @Test
    public void uploadsAnswersAnImage() throws Exception {
        HttpURLConnection c = get("http://www.photoapp.example/uploads/x.jpg");
        assertEquals(200, c.getResponseCode());
        assertEquals(64, ImageIO.read(c.getInputStream()).getWidth());
    }

    @Test
    public void httpsReachesTheStandIn() throws Exception {
        get("https://m.photoapp.example/teacher/upclassX.html?classid=3").getResponseCode();
        Backend.Request rq = Backend.last("teacher/upclassX");
        assertNotNull(rq);
        assertEquals("m.photoapp.example", rq.host);
        assertEquals("3", rq.p("classid"));
    }

    @Test
    public void unknownPathIs404() throws Exception {
        assertEquals(404, get("http://m.app.example/no/such.html").getResponseCode());
    }
}
