package com.zalralor.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the app's feed server, which this project does not hold. It serves the files of a
 * folder (stubs/feed: the recent-activity JSON and the avatars) over HTTP, on the host and port of
 * the feed URL that the configuration names.
 */
public class FeedServer {

	/** The server. */
	private final HttpServer server;

	/**
	 * Starts serving a folder.
	 *
	 * @param feedUrl the configured feed URL, whose host and port the server takes
	 * @param folder the folder whose files are served under their paths
	 * @throws IOException if the port can't be had
	 */
	public FeedServer(String feedUrl, File folder) throws IOException {
		URI uri = URI.create(feedUrl);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	/**
	 * Stops serving.
	 */
	public void stop() {
		server.stop(0);
	}
}
