/*
 * Stand-in for the servers the app talks to: the team's content server (the configuration XML at
 * configuration_url, every JSON feed, pages and images), the ad server, the Sonic SDK's server and
 * the Rentatix sign-in service. Not the real services: a small JDK-only HTTP server on one port of
 * localhost. A GET is answered from the data files in stubs/data, chosen by the request's path
 * (/feeds/boxscore/42 -> stubs/data/feeds/boxscore/42.json; an unknown id is a 404); what a real
 * server would compute is computed by the handlers below.
 *
 * Run by hand: java stubs/server/StandInServer.java [port] [data folder]
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer
{
	static final int DEFAULT_PORT = 8765;
	static final String[] EXTENSIONS = { "", ".json", ".xml", ".html", ".png", ".jpg", ".mp3", ".mp4" };

	final Path mData;

	StandInServer(Path data)
	{
		mData = data;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
		StandInServer standIn = new StandInServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", standIn::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("stand-in server on http://localhost:" + port + "/ serving " + data);
	}

	void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			if (!computed(exchange, path))
			{
				serveFile(exchange, path);
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			exchange.close();
		}
	}

	/** Answers the requests whose reply is computed; false when the path is not one of them. */
	boolean computed(HttpExchange exchange, String path) throws IOException
	{
		if (path.startsWith("/images/action/"))
		{
			actionShot(exchange);
			return true;
		}
		return false;
	}

	/** /images/action/<playerId>_large.png: a player card's action shot (one picture for every player). */
	void actionShot(HttpExchange exchange) throws IOException
	{
		serveFile(exchange, "/images/player.png");
	}

	void serveFile(HttpExchange exchange, String path) throws IOException
	{
		Path base = mData.resolve(path.replaceFirst("^/+", "")).normalize();
		if (!base.startsWith(mData))
		{
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		for (String extension : EXTENSIONS)
		{
			Path file = Paths.get(base + extension);
			if (Files.isRegularFile(file))
			{
				send(exchange, 200, contentType(file.toString()), Files.readAllBytes(file));
				return;
			}
		}
		send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
	}

	static String contentType(String name)
	{
		if (name.endsWith(".json")) return "application/json";
		if (name.endsWith(".xml")) return "text/xml";
		if (name.endsWith(".html")) return "text/html";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg")) return "image/jpeg";
		if (name.endsWith(".mp3")) return "audio/mpeg";
		if (name.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	static String body(HttpExchange exchange) throws IOException
	{
		try (InputStream in = exchange.getRequestBody())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		}
	}
}
