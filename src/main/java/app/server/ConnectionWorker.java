package app.server;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * Serves the requests of one client connection until it is closed, then shuts it down.
 */
public class ConnectionWorker extends Thread {

    private final HttpService httpService;
    private final DefaultHttpServerConnection conn;

    /**
     * The server's listener is not told of a failed connection: that concerns only its client.
     */
    public ConnectionWorker(HttpService httpService, DefaultHttpServerConnection conn, LocalHttpServer.ServerListener listener) {
        this.httpService = httpService;
        this.conn = conn;
    }

    @Override
    public void run() {
        // One context for the whole connection, so attributes set while handling one request are
        // still there for the next request on it.
        HttpContext context = new BasicHttpContext();
        try {
            // Keeps serving keep-alive requests on the same connection until the thread is
            // interrupted or the connection is no longer open.
            while (!Thread.interrupted() && conn.isOpen()) {
                httpService.handleRequest(conn, context);
            }
        } catch (IOException | HttpException e) {
            // 客户端断开、读超时(keep-alive 空闲)或请求无法解析：结束这个连接
        } finally {
            try {
                // Runs however the loop ends, so the socket is always released.
                conn.shutdown();
            } catch (IOException e) {
                // 无需处理
            }
        }
    }
}
