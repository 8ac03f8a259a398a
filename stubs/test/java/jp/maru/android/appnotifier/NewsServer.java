// Stand-in for the maker's AppNotifier news server (the cross-promotion service, which is not here):
// a small HTTP server on 127.0.0.1 that answers the news line read from a file and prints the clicks it receives.
// Run: java -cp target/test-classes jp.maru.android.appnotifier.NewsServer <port> <news file>
package jp.maru.android.appnotifier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsServer {
    private final HttpServer mServer;
    private final List<String> mClicks = new CopyOnWriteArrayList<String>();

    public NewsServer(int port, File newsFile) throws IOException {
        final byte[] news = Files.readAllBytes(newsFile.toPath());
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/android/news/", exchange -> answer(exchange, news));
        mServer.createContext("/android/click/", exchange -> {
            String click = exchange.getRequestURI().getQuery();
            mClicks.add(click);
            System.out.println("click " + click);
            answer(exchange, new byte[0]);
        });
        mServer.start();
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    // 受け取ったクリック (app=...&buttonIndex=...)
    public List<String> getClicks() {
        return mClicks;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = new NewsServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("AppNotifier news server on 127.0.0.1:" + server.getPort());
    }
}
