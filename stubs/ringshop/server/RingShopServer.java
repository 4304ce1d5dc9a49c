/*
 * Stands in for the app's backend (http://api.ringshop.example/Api/..., the ring files, ad APKs
 * and pictures): serves the data in ringshop.json and keeps the state the app's reports change.
 */
package ringshop.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RingShopServer {
	private static final int PAGE_SIZE = 10;
	private static final Pattern ATT = Pattern.compile("/att/([^/]+)\\.mp3");
	private static final Pattern APK = Pattern.compile("/ad/([^/]+)\\.apk");
	private static final Pattern IMG = Pattern.compile("/img/([^/]+)\\.png");

	private static class Ring {
		String aid, title, author, duration, date, att, flagStr, isAd, adImg;
		int playNum, weekPlay, sets, downloads;
		List<String> fids = new ArrayList<>();
		boolean recommend, hidden;
	}

	private static class Combine {
		String tid, title, author, picurl, desc;
		int pageView;
		List<String> aids = new ArrayList<>();
	}

	private static class Order {
		String uuid, tradeNo;
		boolean paid; // nothing pays: the payment stand-in never does
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final JSONObject init;
	private final JSONArray categories;
	private final JSONArray featured;
	private final List<Ring> rings = new ArrayList<>();
	private final List<Combine> combines = new ArrayList<>();
	private final List<Order> orders = new ArrayList<>();
	private final long started = System.currentTimeMillis();

	private RingShopServer(int port) throws IOException, JSONException {
		JSONObject data = new JSONObject(readData());
		init = data.getJSONObject("init");
		categories = data.getJSONArray("categories");
		featured = data.getJSONArray("featured");
		JSONArray arr = data.getJSONArray("rings");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Ring r = new Ring();
			r.aid = o.getString("aid");
			r.title = o.getString("title");
			r.author = o.getString("author");
			r.duration = o.getString("duration");
			r.playNum = o.getInt("play_num");
			r.weekPlay = o.getInt("week_play");
			r.date = o.getString("date");
			r.att = o.getString("att");
			r.flagStr = o.getString("flag_str");
			r.isAd = o.getString("is_ad");
			r.adImg = o.getString("ad_img");
			JSONArray fids = o.getJSONArray("fids");
			for (int j = 0; j < fids.length(); j++)
				r.fids.add(fids.getString(j));
			r.recommend = o.getBoolean("recommend");
			rings.add(r);
		}
		arr = data.getJSONArray("combines");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Combine c = new Combine();
			c.tid = o.getString("tid");
			c.title = o.getString("title");
			c.author = o.getString("author");
			c.pageView = o.getInt("page_view");
			c.picurl = o.getString("picurl");
			c.desc = o.getString("desc");
			JSONArray aids = o.getJSONArray("aids");
			for (int j = 0; j < aids.length(); j++)
				c.aids.add(aids.getString(j));
			combines.add(c);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newFixedThreadPool(4, task -> {
			Thread t = new Thread(task, "ringshop-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** Starts a server on the port (0 = a free one) with the data file loaded fresh. */
	public static RingShopServer start(int port) {
		try {
			RingShopServer s = new RingShopServer(port);
			s.server.start();
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("ringshop server did not start", e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		RingShopServer s = start(port);
		System.out.println("ringshop server on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	private static String readData() throws IOException {
		try (InputStream in = RingShopServer.class.getResourceAsStream("/ringshop/server/ringshop.json")) {
			if (in == null)
				throw new IOException("/ringshop/server/ringshop.json not on the class path");
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Matcher m;
			if (path.startsWith("/Api/")) {
				Object body = api(path.substring(5), q);
				if (body == null)
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				else if (body instanceof String)
					send(ex, 200, "text/plain; charset=utf-8", ((String) body).getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
			} else if ((m = ATT.matcher(path)).matches() && findRing(m.group(1)) != null) {
				send(ex, 200, "audio/mpeg", mp3(findRing(m.group(1))));
			} else if ((m = APK.matcher(path)).matches()) {
				send(ex, 200, "application/vnd.android.package-archive", apk(m.group(1)));
			} else if ((m = IMG.matcher(path)).matches()) {
				send(ex, 200, "image/png", png(m.group(1)));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null)
			return q;
		for (String part : raw.split("&")) {
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			String key = eq < 0 ? part : part.substring(0, eq);
			String value = eq < 0 ? "" : part.substring(eq + 1);
			q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return q;
	}

	/** The answer to /Api/<name>: a JSONObject, JSONArray or plain String; null for 404. */
	private synchronized Object api(String name, Map<String, String> q) throws JSONException {
		Ring ring;
		Combine combine;
		switch (name) {
		case "init":
			return init;
		case "ringList": {
			List<Ring> list = visible();
			switch (q.getOrDefault("category", "")) {
			case "0":
				list.removeIf(r -> !r.recommend);
				break;
			case "1":
				list.sort(Comparator.comparingInt((Ring r) -> r.playNum).reversed());
				break;
			case "2":
				list.sort(Comparator.comparing((Ring r) -> r.date).reversed());
				break;
			case "3":
				list.sort(Comparator.comparingInt((Ring r) -> r.weekPlay).reversed());
				break;
			case "4":
				list.sort(Comparator.comparingInt((Ring r) -> r.sets).reversed());
				break;
			default:
				return null;
			}
			return ringPage(list, q);
		}
		case "featured": {
			JSONArray out = new JSONArray();
			for (int i = 0; i < featured.length(); i++) {
				JSONObject f = featured.getJSONObject(i);
				out.put(new JSONObject().put("picurl", f.getString("picurl")).put("isad", f.getString("isad"))
						.put("url", f.getString("url")));
			}
			return out;
		}
		case "combine": {
			List<JSONObject> list = new ArrayList<>();
			for (Combine c : combines)
				list.add(new JSONObject().put("tid", c.tid).put("title", c.title).put("author", c.author)
						.put("page_view", String.valueOf(c.pageView)).put("picurl", c.picurl));
			return page(list, q);
		}
		case "combineDetail": {
			if ((combine = findCombine(q.get("tid"))) == null)
				return null;
			JSONArray list = new JSONArray();
			for (String aid : combine.aids)
				if ((ring = findRing(aid)) != null && !ring.hidden)
					list.put(ringJson(ring));
			return new JSONObject().put("head", new JSONObject().put("picurl", combine.picurl).put("desc", combine.desc))
					.put("list", list);
		}
		case "upView":
			if ((combine = findCombine(q.get("tid"))) == null)
				return null;
			combine.pageView++;
			return ok();
		case "category": {
			JSONArray out = new JSONArray();
			for (int i = 0; i < categories.length(); i++) {
				JSONObject c = categories.getJSONObject(i);
				out.put(new JSONObject().put("img", c.getString("img")).put("text", c.getString("text"))
						.put("fid", c.getString("fid")).put("combine_uri", c.optString("combine_uri", "")));
			}
			return out;
		}
		case "categoryDetail": {
			String fid = q.get("fid");
			boolean known = false;
			for (int i = 0; i < categories.length(); i++)
				known |= categories.getJSONObject(i).getString("fid").equals(fid);
			if (!known)
				return null;
			List<Ring> list = visible();
			list.removeIf(r -> !r.fids.contains(fid));
			return ringPage(list, q);
		}
		case "search": {
			String text = q.getOrDefault("text", "");
			List<Ring> list = visible();
			list.removeIf(r -> !r.title.contains(text) && !r.author.contains(text));
			return ringPage(list, q);
		}
		case "favor": {
			List<Ring> list = new ArrayList<>();
			for (String aid : q.getOrDefault("aids", "").split(","))
				if ((ring = findRing(aid.trim())) != null && !ring.hidden)
					list.add(ring);
			return ringPage(list, q);
		}
		case "upNum":
			if ((ring = findRing(q.get("aid"))) == null)
				return null;
			ring.playNum++;
			ring.weekPlay++;
			return ok();
		case "report":
			if ((ring = findRing(q.get("aid"))) == null)
				return null;
			if ("0".equals(q.get("op")))
				ring.downloads++;
			else if ("1".equals(q.get("op")))
				ring.sets++;
			else
				return new JSONObject().put("result", "0");
			return ok();
		case "recommend":
			if ((ring = findRing(q.get("aid"))) == null)
				return null;
			if ("1".equals(q.get("flag")))
				ring.recommend = true;
			else if ("0".equals(q.get("flag")))
				ring.recommend = false;
			else
				return new JSONObject().put("result", "0");
			return ok();
		case "hide":
			if ((ring = findRing(q.get("aid"))) == null)
				return null;
			ring.hidden = true;
			return ok();
		case "order": {
			String uuid = q.getOrDefault("uuid", "");
			if (uuid.isEmpty())
				return null;
			Order o = new Order();
			o.uuid = uuid;
			o.tradeNo = "RS" + started + String.format("%04d", orders.size() + 1);
			orders.add(o);
			return "out_trade_no=" + o.tradeNo
					+ "&subject=" + URLEncoder.encode(q.getOrDefault("title", "VIP会员"), StandardCharsets.UTF_8)
					+ "&total_amount=" + init.getString("payprice")
					+ "&uuid=" + URLEncoder.encode(uuid, StandardCharsets.UTF_8);
		}
		case "vip": {
			String uuid = q.getOrDefault("uuid", "");
			boolean paid = false;
			for (Order o : orders)
				paid |= o.uuid.equals(uuid) && o.paid;
			// No code here ever marks an order paid, so every uuid gets "0", even after PayTask is
			// set to answer "9000".
			return new JSONObject().put("result", paid ? "1" : "0");
		}
		default:
			return null;
		}
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", "1");
	}

	private List<Ring> visible() {
		List<Ring> list = new ArrayList<>();
		for (Ring r : rings)
			if (!r.hidden)
				list.add(r);
		return list;
	}

	private synchronized Ring findRing(String aid) {
		for (Ring r : rings)
			if (r.aid.equals(aid))
				return r;
		return null;
	}

	private Combine findCombine(String tid) {
		for (Combine c : combines)
			if (c.tid.equals(tid))
				return c;
		return null;
	}

	private static JSONObject ringJson(Ring r) throws JSONException {
		return new JSONObject().put("aid", r.aid).put("title", r.title).put("author", r.author)
				.put("duration", r.duration).put("play_num", String.valueOf(r.playNum))
				.put("att", Base64.getEncoder().encodeToString(r.att.getBytes(StandardCharsets.UTF_8)))
				.put("flag_str", r.flagStr).put("is_ad", r.isAd).put("ad_img", r.adImg);
	}

	private static JSONArray ringPage(List<Ring> rings, Map<String, String> q) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (Ring r : rings)
			list.add(ringJson(r));
		return page(list, q);
	}

	/** Page N (from 1, default 1) of 10 items; past the end an empty array. */
	private static JSONArray page(List<JSONObject> list, Map<String, String> q) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1").trim()));
		} catch (NumberFormatException e) {
			page = 1;
		}
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++)
			out.put(list.get(i));
		return out;
	}

	/** Silent MPEG-1 Layer III, 32 kbit/s, 32 kHz mono: 144-byte frames of 36 ms, 1 to 3 seconds. */
	private static byte[] mp3(Ring r) {
		int seconds = 3;
		try {
			String[] mmss = r.duration.split(":");
			seconds = Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
		} catch (RuntimeException e) {
			// keeps 3
		}
		seconds = Math.max(1, Math.min(3, seconds));
		// A ring listed as "0:45" is cut to 3 seconds, giving (96000 + 1151) / 1152 = 84 frames
		// and 84 * 144 = 12096 bytes, or 3.024 s of silence; the app never gets the ring's real
		// audio or its full length.
		int frames = (seconds * 32000 + 1151) / 1152;
		byte[] out = new byte[frames * 144];
		for (int i = 0; i < frames; i++) {
			out[i * 144] = (byte) 0xFF;
			out[i * 144 + 1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
			out[i * 144 + 2] = (byte) 0x18; // 32 kbit/s, 32 kHz, no padding
			out[i * 144 + 3] = (byte) 0xC0; // mono; side info and data all zero: silence
		}
		return out;
	}

	/** A small zip in the APK's place. */
	private static byte[] apk(String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("assets/" + name + ".txt"));
			zip.write(("stand-in for the ad package " + name + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** A 32x32 PNG of one colour taken from the name. */
	private static byte[] png(String name) throws IOException {
		int size = 32, h = name.hashCode();
		byte[] rgb = { (byte) (64 + (h & 0x7F)), (byte) (64 + ((h >> 8) & 0x7F)), (byte) (64 + ((h >> 16) & 0x7F)) };
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < size; y++) {
				z.write(0); // filter: none
				for (int x = 0; x < size; x++)
					z.write(rgb);
			}
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(header);
		d.writeInt(size);
		d.writeInt(size);
		d.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
