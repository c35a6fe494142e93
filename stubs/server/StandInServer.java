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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers HTTP requests on a localhost port with a pool of four threads, sending each path first
 * through computed(), which builds replies in code for the live game schedule and box score, ads
 * chosen by query, team leaders, action shots, Sonic config, activations and events, Rentatix
 * register and subscribe, and the library echo and Last-Modified checks. Any path computed()
 * declines goes to serveFile(), which maps it to a file under the data folder, tries each
 * extension in order and refuses paths that normalize outside that folder. The box score request
 * counter, the Sonic event list and the account map are shared across requests and kept only in
 * memory; a schedule request resets the counter. A RuntimeException becomes a 500 reply carrying
 * its text, and each exchange is closed in the finally block.
 */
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
		if (path.equals("/ads"))
		{
			return ads(exchange);
		}
		if (path.startsWith("/feeds/leaders/"))
		{
			teamLeaders(exchange, path);
			return true;
		}
		if (path.startsWith("/images/action/"))
		{
			actionShot(exchange);
			return true;
		}
		if (path.startsWith("/sonic/"))
		{
			return sonic(exchange, path);
		}
		if (path.startsWith("/rentatix/"))
		{
			return rentatix(exchange, path.substring("/rentatix/".length()));
		}
		if (path.startsWith("/libraries/"))
		{
			return libraries(exchange, path);
		}
		if (path.equals("/feeds/live/schedule"))
		{
			liveSchedule(exchange);
			return true;
		}
		if (path.equals("/feeds/boxscore/" + LIVE_GAME))
		{
			liveBoxScore(exchange);
			return true;
		}
		return false;
	}

	// ---- A game in progress: its schedule and a box score that moves on with each request ----

	static final String LIVE_GAME = "1100";
	final java.util.concurrent.atomic.AtomicInteger mLiveBoxScoreRequests = new java.util.concurrent.atomic.AtomicInteger();

	/**
	 * /feeds/live/schedule: game 1100 started 5 minutes before the request (GMT), then a future game.
	 * Each schedule request starts the game anew: its box score begins again at the 1st request.
	 */
	void liveSchedule(HttpExchange exchange) throws IOException
	{
		mLiveBoxScoreRequests.set(0);
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		String start = format.format(new java.util.Date(System.currentTimeMillis() - 5 * 60 * 1000));
		String json = "{\"games\":["
				+ game(LIVE_GAME, start, "home", "Montreal", "Impact", "MTL", "3")
				+ "," + game("1101", "2030-04-06 19:00:00", "away", "Seattle", "Sounders", "SEA", "1") + "]}";
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	static String game(String id, String date, String location, String city, String name, String abbreviation, String state)
	{
		return "{\"gameId\":\"" + id + "\",\"date\":\"" + date + "\",\"localStartTime\":\"" + date.substring(11, 16)
				+ "\",\"location\":\"" + location + "\",\"opponentCity\":\"" + city + "\",\"opponentTeamName\":\"" + name
				+ "\",\"abbreviation\":\"" + abbreviation + "\",\"score\":\"\",\"tvBroadcast\":\"TSN\",\"season\":\""
				+ date.substring(0, 4) + "\",\"seasonType\":\"regular\",\"gameState\":\"" + state + "\"}";
	}

	/**
	 * /feeds/boxscore/1100 (MLS): the 1st request 1-0 and the 2nd 2-0 in progress (state 3, refresh
	 * after 1 s), from the 3rd on final 2-1 (state 7).
	 */
	void liveBoxScore(HttpExchange exchange) throws IOException
	{
		int request = mLiveBoxScoreRequests.incrementAndGet();
		boolean over = request >= 3;
		int home = Math.min(request, 2);
		StringBuilder plays = new StringBuilder();
		for (int goal = 1; goal <= home + (over ? 1 : 0); goal++)
		{
			String scorer = goal == 3 ? "I. Piatti" : goal == 1 ? "J. Osorio" : "A. Altidore";
			plays.append(goal > 1 ? "," : "").append("{\"time\":\"").append(goal * 20).append("\",\"team\":\"")
					.append(goal == 3 ? "MTL" : "TFC").append("\",\"play\":\"goal\",\"eventID\":\"").append(goal)
					.append("\",\"category\":\"goal\",\"extended\":\"{\\\"player\\\": \\\"").append(scorer).append("\\\"}\"}");
		}
		String json = "{\"game_id\":\"" + LIVE_GAME + "\",\"periods\":\"2\",\"gameState\":\"" + (over ? "7" : "3")
				+ "\",\"easternStartTime\":\"\",\"timeRemaining\":\"\",\"refreshInterval\":\"" + (over ? "0" : "1")
				+ "\",\"timestamp\":\"\",\"feedType\":\"boxscore\","
				+ "\"gameStats\":{\"categories\":\"TEAM,PERIOD,AOG,SONT,SOFFT,BS,CK,F,OPC,OFF,DW,YC,DWP,TP,PAP,PP,RC\",\"data\":["
				+ "\"TFC,2,14,6,5,3,7,11,0,2,0,1,0,0,0,55,0\",\"MTL,2,9,3,4,2,4,14,0,3,0,2,0,0,0,45,0\"]},"
				+ "\"periodStats\":{\"categories\":\"TEAM,PTS,PERIOD\",\"data\":[\"TFC," + home + ",2\",\"MTL," + (over ? 1 : 0) + ",2\"]},"
				+ "\"plays\":[" + plays + "]}";
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	/** The ad server: one path, the banner ad for a query with type=banner, else the interstitial. */
	boolean ads(HttpExchange exchange) throws IOException
	{
		String query = exchange.getRequestURI().getQuery();
		boolean banner = query != null && ("&" + query + "&").contains("&type=banner&");
		serveFile(exchange, banner ? "/ads/banner" : "/ads/interstitial");
		return true;
	}

	static final String LIBRARIES_LAST_MODIFIED = "Sat, 01 Mar 2014 10:00:00 GMT";

	/**
	 * For bower's NetworkManager: /libraries/echo answers a POST with its body (201);
	 * /libraries/modified answers with Last-Modified, and 304 when If-Modified-Since matches it.
	 */
	boolean libraries(HttpExchange exchange, String path) throws IOException
	{
		if (path.equals("/libraries/echo"))
		{
			send(exchange, 201, "text/plain", body(exchange).getBytes(StandardCharsets.UTF_8));
			return true;
		}
		if (path.equals("/libraries/modified"))
		{
			exchange.getResponseHeaders().set("Last-Modified", LIBRARIES_LAST_MODIFIED);
			boolean unchanged = LIBRARIES_LAST_MODIFIED.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
			send(exchange, unchanged ? 304 : 200, "text/plain", unchanged ? new byte[0] : "fresh".getBytes(StandardCharsets.UTF_8));
			return true;
		}
		return false;
	}

	/** /feeds/leaders/<gameId>/: the team leaders before a game of the schedule (one set for every game). */
	void teamLeaders(HttpExchange exchange, String path) throws IOException
	{
		String gameId = path.substring("/feeds/leaders/".length()).replaceAll("/+$", "");
		java.util.regex.Pattern game = java.util.regex.Pattern.compile("\"gameId\"\\s*:\\s*\"" + java.util.regex.Pattern.quote(gameId) + "\"");
		try (java.util.stream.Stream<Path> feeds = Files.list(mData.resolve("feeds")))
		{
			for (Path feed : (Iterable<Path>) feeds::iterator)
			{
				if (feed.getFileName().toString().startsWith("schedule") && Files.isRegularFile(feed)
						&& game.matcher(Files.readString(feed)).find())
				{
					serveFile(exchange, "/feeds/leaders/game");
					return;
				}
			}
		}
		send(exchange, 404, "text/plain", ("no game " + gameId).getBytes(StandardCharsets.UTF_8));
	}

	/** /images/action/<playerId>_large.png: a player card's action shot (one picture for every player). */
	void actionShot(HttpExchange exchange) throws IOException
	{
		serveFile(exchange, "/images/player.png");
	}

	// ---- Sonic SDK server: config, activations with a fresh guid each, events kept in memory ----

	final List<Object> mSonicEvents = new ArrayList<>();

	boolean sonic(HttpExchange exchange, String path) throws IOException
	{
		String[] parts = path.substring("/sonic/".length()).split("/");
		if (parts[0].equals("config") && parts.length == 2)
		{
			serveFile(exchange, "/sonic/config.json");
			return true;
		}
		if (parts[0].equals("activations") && parts.length == 3)
		{
			long beaconCode = Long.parseLong(parts[1]);
			long timeIndex = Long.parseLong(parts[2]);
			@SuppressWarnings("unchecked")
			Map<String, Object> config = (Map<String, Object>) new Json(Files.readString(mData.resolve("sonic/config.json"))).value();
			List<Object> activations = new ArrayList<>();
			for (Object s : (List<?>) config.get("schedules"))
			{
				Map<?, ?> schedule = (Map<?, ?>) s;
				long end = ((Number) schedule.get("endOffset")).longValue();
				if (((Number) schedule.get("beaconCode")).longValue() != beaconCode || (timeIndex >= 0
					&& (timeIndex < ((Number) schedule.get("startOffset")).longValue() || (end != -1 && timeIndex > end))))
				{
					continue;
				}
				for (Object c : (List<?>) config.get("contents"))
				{
					Map<?, ?> content = (Map<?, ?>) c;
					if (content.get("id").equals(schedule.get("contentId")))
					{
						Map<String, Object> answer = new LinkedHashMap<>();
						for (String key : new String[] { "id", "alias", "lastUpdated", "programId", "contentFields" })
						{
							answer.put(key, content.get(key));
						}
						Map<String, Object> activation = new LinkedHashMap<>();
						activation.put("guid", UUID.randomUUID().toString());
						activation.put("content", answer);
						activations.add(activation);
					}
				}
			}
			if (activations.isEmpty())
			{
				send(exchange, 404, "text/plain", ("unknown beacon: " + beaconCode).getBytes(StandardCharsets.UTF_8));
			}
			else
			{
				send(exchange, 200, "application/json", Json.write(activations).getBytes(StandardCharsets.UTF_8));
			}
			return true;
		}
		if (parts[0].equals("events") && parts.length == 1)
		{
			synchronized (mSonicEvents)
			{
				if (exchange.getRequestMethod().equals("POST"))
				{
					mSonicEvents.addAll((List<?>) new Json(body(exchange)).value());
					send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
				}
				else
				{
					send(exchange, 200, "application/json", Json.write(mSonicEvents).getBytes(StandardCharsets.UTF_8));
				}
			}
			return true;
		}
		return false;
	}

	/** A small JSON reader (objects, arrays, strings, numbers, booleans, null) and writer. */
	static class Json
	{
		final String mText;
		int mPos;

		Json(String text)
		{
			mText = text;
		}

		Object value()
		{
			skip();
			char c = mText.charAt(mPos);
			if (c == '{')
			{
				Map<String, Object> map = new LinkedHashMap<>();
				mPos++;
				skip();
				if (mText.charAt(mPos) == '}')
				{
					mPos++;
					return map;
				}
				while (true)
				{
					skip();
					String key = (String) value();
					skip();
					mPos++; // ':'
					map.put(key, value());
					skip();
					if (mText.charAt(mPos++) == '}')
					{
						return map;
					}
				}
			}
			if (c == '[')
			{
				List<Object> list = new ArrayList<>();
				mPos++;
				skip();
				if (mText.charAt(mPos) == ']')
				{
					mPos++;
					return list;
				}
				while (true)
				{
					list.add(value());
					skip();
					if (mText.charAt(mPos++) == ']')
					{
						return list;
					}
				}
			}
			if (c == '"')
			{
				StringBuilder out = new StringBuilder();
				mPos++;
				while ((c = mText.charAt(mPos++)) != '"')
				{
					if (c == '\\')
					{
						c = mText.charAt(mPos++);
						if (c == 'u')
						{
							c = (char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16);
							mPos += 4;
						}
						else if (c == 'n') c = '\n';
						else if (c == 't') c = '\t';
						else if (c == 'r') c = '\r';
						else if (c == 'b') c = '\b';
						else if (c == 'f') c = '\f';
					}
					out.append(c);
				}
				return out.toString();
			}
			int start = mPos;
			while (mPos < mText.length() && ",}] \t\r\n".indexOf(mText.charAt(mPos)) < 0)
			{
				mPos++;
			}
			String word = mText.substring(start, mPos);
			if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
			if (word.equals("null")) return null;
			return word.contains(".") || word.contains("e") || word.contains("E") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
		}

		void skip()
		{
			while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos)))
			{
				mPos++;
			}
		}

		static String write(Object value)
		{
			if (value instanceof Map)
			{
				StringBuilder out = new StringBuilder("{");
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				{
					out.append(out.length() > 1 ? "," : "").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
				}
				return out.append('}').toString();
			}
			if (value instanceof List)
			{
				StringBuilder out = new StringBuilder("[");
				for (Object item : (List<?>) value)
				{
					out.append(out.length() > 1 ? "," : "").append(write(item));
				}
				return out.append(']').toString();
			}
			if (value instanceof String)
			{
				StringBuilder out = new StringBuilder("\"");
				for (char c : ((String) value).toCharArray())
				{
					if (c == '"' || c == '\\') out.append('\\').append(c);
					else if (c < 0x20 || c > 0x7e) out.append(String.format("\\u%04x", (int) c));
					else out.append(c);
				}
				return out.append('"').toString();
			}
			return String.valueOf(value);
		}
	}

	/** Rentatix sign-in service: accounts by user name ("demo" exists), with their channels. */
	final Map<String, Set<String>> mRentatixAccounts = new ConcurrentHashMap<>(Map.of("demo", ConcurrentHashMap.newKeySet()));

	/**
	 * POST register (username, password, email): the account, or 409 username_taken.
	 * POST subscribe (account, channelid): subscribed or already_subscribed; 401 for an unknown account.
	 */
	boolean rentatix(HttpExchange exchange, String operation) throws IOException
	{
		Map<String, String> form = form(body(exchange));
		String json;
		int status = 200;
		if (operation.equals("register"))
		{
			String username = form.getOrDefault("username", "");
			if (username.isEmpty() || mRentatixAccounts.putIfAbsent(username, ConcurrentHashMap.newKeySet()) != null)
			{
				status = 409;
				json = "{\"error\":\"username_taken\"}";
			}
			else
			{
				json = "{\"username\":\"" + username + "\"}";
			}
		}
		else if (operation.equals("subscribe"))
		{
			Set<String> channels = mRentatixAccounts.get(form.getOrDefault("account", ""));
			if (channels == null)
			{
				status = 401;
				json = "{\"error\":\"authentication\"}";
			}
			else
			{
				json = "{\"status\":\"" + (channels.add(form.get("channelid")) ? "subscribed" : "already_subscribed") + "\"}";
			}
		}
		else
		{
			return false;
		}
		send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
		return true;
	}

	static Map<String, String> form(String body)
	{
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
			{
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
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
