import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the update server that RADi's "Check for Updates" asks
 * (<code>Preferences.checkForUpdates</code>, the Help menu's
 * <code>CheckForUpdatesDialog</code> and the automatic check on start).
 * The real server cannot be reached here, so this small program answers
 * in its place on 127.0.0.1.
 * <p>
 * The designer keeps its own URL; it reaches the stand-in through the
 * JVM's HTTP proxy settings, so the request line carries the full URL
 * and every path gets the same answer:
 * <pre>
 * java stubs/UpdateServer.java &lt;port&gt; &lt;version&gt; [&lt;release date&gt;]
 * java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=&lt;port&gt; -jar radi.jar
 * </pre>
 * The answer is the one line the designer parses,
 * <code>RADi &lt;version&gt; (&lt;release date&gt;)</code>, for example
 * <code>RADi 1.3.0 (2025/06/01)</code>. The release date must hold a
 * slash; it defaults to today as yyyy/MM/dd. The designer itself is
 * version 1.2.1: the answer 1.2.1 makes it report "No updated version",
 * any other version makes it report an updated version, and a stopped
 * stand-in makes it report an exception (ConnectException).
 * <p>
 * Every request is logged on standard output. The first line printed,
 * "UpdateServer listening on ...", tells that the server is ready.
 */
public class UpdateServer implements HttpHandler {
	/**
	 * The line sent in answer to every request.
	 */
	private String answer;
	
	/**
	 * Creates the handler that answers with the given line.
	 * 
	 * @param answer The line sent in answer to every request
	 */
	public UpdateServer(String answer) {
		this.answer = answer;
	}
	
	/**
	 * Starts the server on 127.0.0.1 with the port, version and optional
	 * release date given as arguments; it runs until the process is ended.
	 * 
	 * @param args &lt;port&gt; &lt;version&gt; [&lt;release date&gt;]
	 */
	public static void main(String[] args) throws IOException {
		if(args.length < 2 || args.length > 3) {
			System.err.println("usage: java UpdateServer.java <port> <version> [<release date, e.g. 2025/06/01>]");
			System.exit(2);
		}
		
		int port = Integer.parseInt(args[0]);
		String date = args.length == 3 ? args[2] :
			new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		String answer = "RADi " + args[1] + " (" + date + ")";
		
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new UpdateServer(answer));
		server.start();
		
		System.out.println("UpdateServer listening on 127.0.0.1:" + port + ", answering: " + answer);
		System.out.flush();
	}
	
	/**
	 * Answers a GET on any path with the answer line; other methods get
	 * 405.
	 * 
	 * @param exchange The request and its response
	 */
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		
		System.out.println(method + " " + exchange.getRequestURI()
			+ "  User-Agent: " + exchange.getRequestHeaders().getFirst("User-Agent"));
		System.out.flush();
		
		try {
			if(!"GET".equals(method)) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			
			byte[] body = (answer + "\n").getBytes("UTF-8");
			
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		finally {
			exchange.close();
		}
	}
}
