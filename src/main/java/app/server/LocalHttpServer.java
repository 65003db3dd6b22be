/*
 * Runs a blocking accept loop on its own thread and hands each accepted socket to a pooled worker
 * that drives an httpcore HttpService. run first refuses to start if the port already answers,
 * then binds and builds the response interceptors, the connection parameters and a path-keyed
 * handler registry with a catch-all entry. A listener set before start hears onStart once the loop
 * is ready, onError with 258 for a busy port or 257 for a socket failure while running, and onStop
 * when run exits, unless closing the socket throws. stopServer clears the flag and closes the
 * socket, which makes the blocked accept throw and ends the loop.
 */
package app.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * HTTP server thread that receives connections up on a server socket
 * and spawns a worker thread for each incoming client connection.
 *
 */
public class LocalHttpServer extends Thread {
    /**
     * Flag that indicates whether the server is running.
     */
    boolean running;

    /**
     * Socket read timeout in milliseconds.
     */
    private static final int TIMEOUT_MS = 5000;

	/**
	 * Set only by the constructor; run checks and binds it.
	 */
	private int port;

	/**
	 * Created in run and closed by both stopServer and run's finally block; a second close on a
	 * ServerSocket has no further effect.
	 */
	private ServerSocket serverSocket;

	/**
	 * A cached pool adds a thread for each concurrent connection and reuses idle ones, so the
	 * number of connections is not capped here.
	 */
	private ExecutorService threadPool;

    /**
     * 回调函数
     */
	private ServerListener listener;

    /**
     * 处理器使用的根目录
     */
    private String rootDir;

	/**
	 * Only stores settings; nothing binds until the thread is started, and run reads the listener,
	 * so set it before start().
	 */
	public LocalHttpServer(int port, String root) {
		this.port = port;
        this.rootDir = root;
		running = false;
		threadPool = Executors.newCachedThreadPool();
	}

	/**
	 * The early return for a busy port still passes through finally, so the listener gets
	 * onError(258) followed by onStop.
	 */
	@Override
	public void run() {
        try {
            // Report an error if the port is already in use
            if (ServerUtils.getInstance().isLocalPortOpen(port)) {
                if (listener != null) {
                    listener.onError(258);
                }
                return;
            }

            // Bind listen port
            serverSocket = new ServerSocket(port);
            serverSocket.setReuseAddress(true);

            // Set up the HTTP protocol processor
            BasicHttpProcessor httpProc = new BasicHttpProcessor();
            // These interceptors add Date, Server, content length or encoding, and Connection
            // headers to each response; the Server value comes from the ORIGIN_SERVER parameter
            // set below.
            httpProc.addInterceptor(new ResponseDate());
            httpProc.addInterceptor(new ResponseServer());
            httpProc.addInterceptor(new ResponseContent());
            httpProc.addInterceptor(new ResponseConnControl());
            HttpService httpService = new HttpService(httpProc, new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory());

            // Set up connection parameters
            HttpParams params = new BasicHttpParams();
            // Every accepted connection reads with a 5000 ms timeout and 8 KB buffers, and
            // TCP_NODELAY sends small responses without Nagle delay.
            params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_MS)
                    .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
                    .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                    .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                    .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "WebServer/1.1");
            httpService.setParams(params);

            // 注册的一些处理方法
            HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry() {
                // Example: "/doprogress?id=3" looks up "/doprogress"; split keeps the text before
                // the first '?', and a URI without one is unchanged.
                @Override
                public HttpRequestHandler lookup(String requestURI) {
                    // httpcore 4.4 matches the whole URI; cut the query off as Android's bundled httpcore did
                    return super.lookup(requestURI.split("\\?")[0]);
                }
            };
            // Exact paths win over the "*" pattern registered below, so every other request,
            // including unknown paths, reaches FallbackHandler.
            registry.register("/getapplist", new StaticTextHandler(rootDir));
            registry.register("/dodownload", new DownloadHandler(rootDir));
            registry.register("/dodelete", new FileCheckHandler(rootDir));
            registry.register("/doupload", new UploadHandler(rootDir));
            registry.register("/doprogress", new ProgressHandler());
            // fallback for all other paths
            registry.register("*", new FallbackHandler(rootDir));

            httpService.setHandlerResolver(registry);
            // onStart fires before running becomes true and before the first accept.
            if (listener != null) {
                listener.onStart();
            }
            // Start worker threads
            running = true;
            // Thread.interrupted() clears the interrupt flag as it reads it, and an interrupt does
            // not unblock accept, so stopServer's socket close is what ends a blocked wait.
            while (running && !Thread.interrupted()) {
                Socket socket = serverSocket.accept();
                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                // The connection gets the same params, so the timeout and buffer size apply to
                // each socket.
                conn.bind(socket, params);
                // The pool receives the worker as a Runnable, and its run method executes on a
                // pool thread rather than on t itself.
                Thread t = new ConnectionWorker(httpService, conn, listener);
                t.setDaemon(true);
                threadPool.execute(t);
            }
        }
        catch (IOException e) {
            // After stopServer, running is already false, so the exception from the closed socket
            // counts as a normal stop; an IOException before the loop starts, such as a failed
            // bind, also arrives with running false and yields only onStop.
            if (running) {
                // Socket Error
                if (listener != null) {
                    listener.onError(257);
                }
                running = false;
            }
        } finally {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
                if (listener != null) {
                    listener.onStop();
                }
            } catch (IOException e) {
                // 无需处理
            }

        }
	}
	
	/**
	 * Takes effect once run has bound the socket: the close forces accept to throw and run's
	 * finally reports onStop. Before that, serverSocket is null and run sets running to true
	 * itself when it enters the loop.
	 */
	public void stopServer() {
		running = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException ex) {
			// Ignore
		}
	}

    /**
     * 设置监听器
     *
     * @param serverListener
     */
    public void setListener(ServerListener serverListener) {
        // Read by run and the worker threads without synchronization, so assign it before starting
        // the thread.
        this.listener = serverListener;
    }

    /**
     * run uses error code 258 when the port is already open and 257 for an IO failure while
     * running.
     */
    public interface ServerListener {

        /**
         * 进入监听状态时回调
         */
        void onStart();

        /**
         * 关闭服务端时回调
         */
        void onStop();

        /**
         * 服务端运行发生错误时回调
         *
         * @param errorCode
         *            类型
         */
        void onError(int errorCode);

    }

}
