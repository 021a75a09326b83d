package app.quake.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.weatherclock.AppTestRunner;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HttpRequestHelperTest {

    private HttpServer server;
    private String base;

    @Before
    public void echoServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getEncodesValuesIntoTheQueryAndPostSendsAForm() throws Exception {
        HttpRequestHelper get = new HttpRequestHelper(base);
        get.addParam("cityid", "35.7and51.4");
        get.addParam("q", "a b");
        get.execute(HttpRequestHelper.HttpMethod.GET);
        assertEquals("GET cityid=35.7and51.4&q=a+b \n", get.getResponseBody());

        HttpRequestHelper post = new HttpRequestHelper(base);
        post.addParam("mail", "x@y.ir");
        post.execute(HttpRequestHelper.HttpMethod.POST);
        assertEquals("POST null mail=x%40y.ir\n", post.getResponseBody());
    }

    @Test
    public void anUnreachableServerLeavesTheBodyNull() throws Exception {
        server.stop(0);
        HttpRequestHelper get = new HttpRequestHelper(base);
        get.execute(HttpRequestHelper.HttpMethod.GET);
        assertNull(get.getResponseBody());
    }
}
