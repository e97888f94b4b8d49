// Replacement for the app's own backend, written from the app's calls (see the class comment), and for the picture host.
package tourserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Replacement for the app's own backend (DataUrl's BASE_URL), written from the app's calls: an in-memory
 * server on 127.0.0.1 answering {code, msg, data} with the beans' field names. What the app only reads
 * (version, types, ads, spots) and optional first users, posts and mates come from a seed JSON file.
 * It also answers the picture host's downloads (ResUrl's atour.cdn_url) from the Qiniu replacement's folder.
 */
public class TourServer {
	static final int PAGE = 20;
	static final Gson G = new Gson();
	static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

	static class Err extends RuntimeException {
		Err(String msg) {
			super(msg);
		}
	}

	static class User {
		String _id, name, head, sign = "";
		int sex, level = 1, exp, next_exp = 100, right = 7;
		transient String openid, token;
		transient int lead_mate_new, join_mate_new, contact_new, rbn;
	}

	static class Bbs {
		String _id, title, desc;
		List<String> imgs;
		int type;
		transient String uid, sid;
		transient long ct;
		transient List<String> praisers = new ArrayList<>();
	}

	static class Comm {
		String _id, desc;
		List<String> imgs;
		transient String uid, bid;
		transient long ct;
	}

	static class Reply {
		String _id, cref, desc;
		transient String uid;
		transient long ct;
	}

	static class Inbox {
		String _id, nid, cref, rref, ouref, nc, oc;
		int type;
		List<String> imgs;
		transient String nuid;
		transient long ct;
	}

	static class Mate {
		String _id, title, desc, summary, daddr, city_id, consume, drive_time = "未知";
		JsonObject cloc, dloc;
		int state, max_users, travel_way, sex_type;
		List<String> img_files;
		transient String uid, sid;
		transient long create_time, start_time;
	}

	static class Member {
		String mate_ref;
		int state;
		boolean is_leader;
		transient String uid;
		transient long join_time;
		transient boolean hidden;
	}

	static class MComm {
		String mate_ref, content;
		transient String uid;
		transient long time;
	}

	static class Chat {
		String sid, rid, content;
		transient long time;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Bbs> bbs = new LinkedHashMap<>();
	final Map<String, Comm> comms = new LinkedHashMap<>();
	final Map<String, Reply> replies = new LinkedHashMap<>();
	final Map<String, Inbox> inbox = new LinkedHashMap<>();
	final Map<String, Mate> mates = new LinkedHashMap<>();
	final Map<String, JsonObject> spots = new LinkedHashMap<>();
	final List<Member> members = new ArrayList<>();
	final List<MComm> mcomms = new ArrayList<>();
	final List<Chat> chats = new ArrayList<>();
	final List<Map<String, String>> reports = new ArrayList<>();
	JsonElement ver, types, ads;
	HttpServer http;
	long last;
	int seq;

	public static TourServer start(int port, String seedPath) throws IOException {
		TourServer s = new TourServer();
		s.seed(JsonParser.parseString(Files.readString(Path.of(seedPath))).getAsJsonObject());
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/func/", s::handle);
		s.http.createContext("/", s::file);
		s.http.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/func/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The feedback that report/add received, each as its parameters plus uid and time. */
	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<>(reports);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(Integer.parseInt(args[0]), args[1]).baseUrl());
	}

	/** Seed users, posts and mates are made by the same calls the app makes (user/reg, bbs/add, mate/add). */
	void seed(JsonObject s) {
		ver = s.get("ver");
		types = s.get("types");
		ads = s.get("ads");
		for (JsonElement e : s.getAsJsonArray("spots")) spots.put(e.getAsJsonObject().get("_id").getAsString(), e.getAsJsonObject());
		String[] calls = {"users", "user/reg", "bbs", "bbs/add", "mates", "mate/add"};
		for (int i = 0; i < calls.length; i += 2) {
			if (!s.has(calls[i])) continue;
			for (JsonElement e : s.getAsJsonArray(calls[i])) {
				Map<String, String> p = new HashMap<>();
				e.getAsJsonObject().entrySet().forEach(en -> p.put(en.getKey(), en.getValue().getAsString()));
				if (p.containsKey("uid")) p.put("token", get(users, p.get("uid")).token);
				call(calls[i + 1], p);
			}
		}
	}

	/** The picture host (ResUrl's atour.cdn_url): a file the Qiniu replacement stored, by its key; the resize query is ignored. */
	void file(HttpExchange x) throws IOException {
		Path f = Path.of(System.getProperty("atour.qiniu_dir", System.getProperty("java.io.tmpdir") + "/qiniu"), x.getRequestURI().getPath().replaceAll(".*/", ""));
		byte[] b = Files.isRegularFile(f) ? Files.readAllBytes(f) : new byte[0];
		x.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length > 0 ? b.length : -1);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring("/func/".length());
		Map<String, String> p = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), p);
		form(new String(x.getRequestBody().readAllBytes(), UTF_8), p);
		JsonObject r = new JsonObject();
		try {
			JsonElement data = call(path, p);
			r.addProperty("code", 0);
			r.addProperty("msg", "");
			r.add("data", data);
		} catch (Err e) {
			r.addProperty("code", 1);
			r.addProperty("msg", e.getMessage());
		} catch (RuntimeException e) {
			r.addProperty("code", 2);
			r.addProperty("msg", "参数错误 " + e);
		}
		byte[] b = G.toJson(r).getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		x.sendResponseHeaders(200, b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	synchronized JsonElement call(String path, Map<String, String> p) {
		User me = path.equals("user/reg") ? null : viewer(p);
		switch (path) {
			case "ver/load": return ver;
			case "type/load": return types;
			case "ads/load": return ads;
			case "spot/load": {
				int t = num(p, "type");
				return page(p, spots.values().stream().filter(s -> t == 0 || s.has("type") && s.get("type").getAsInt() == t), s -> spot(s.get("_id").getAsString()));
			}
			case "spot/detail": return spot(req(p, "id"));
			case "spot/s/m": {
				String sid = get(spots, req(p, "sid")).get("_id").getAsString();
				return page(p, newest().filter(m -> sid.equals(m.sid)), m -> mate(m, me));
			}
			case "mate/load": {
				String city = p.getOrDefault("city_id", "001");
				int order = num(p, "order");
				Comparator<Mate> c = order == 1 ? Comparator.comparingLong(m -> m.start_time)
						: order == 2 ? Comparator.comparingDouble(m -> dist(m.dloc, p))
						: order == 3 ? Comparator.comparingDouble(m -> dist(m.cloc, p)) : Comparator.comparingLong(m -> -m.create_time);
				return page(p, mates.values().stream().filter(m -> city.equals("001") || city.equals(m.city_id)).sorted(c), m -> mate(m, me));
			}
			case "mate/s/a": {
				String uid = req(p, "uid");
				return page(p, newest().filter(m -> m.uid.equals(uid)), m -> mate(m, me));
			}
			case "mate/s/j": return page(p, joined(req(p, "uid")), m -> mate(m, me));
			case "mate/detail": return mate(get(mates, req(p, "id")), me);
			case "mate/users": {
				Mate m = get(mates, req(p, "id"));
				return page(p, members.stream().filter(x -> x.mate_ref.equals(m._id)), this::member);
			}
			case "mate/add": {
				User u = need(me);
				Mate m = make(p, Mate.class, "");
				if (m._id == null) m._id = id();
				req(p, "title");
				m.uid = u._id;
				m.start_time = ms(p, "start_time");
				m.daddr = p.get("dest_addr");
				m.dloc = loc(p.get("dest_geo"));
				m.cloc = loc(p.get("create_geo"));
				m.img_files = keys(p.get("files"));
				String sid = p.get("spot_id");
				if (sid != null && !sid.isEmpty()) m.sid = get(spots, sid).get("_id").getAsString();
				m.create_time = now();
				mates.put(m._id, m);
				return mate(m, u);
			}
			case "mate/join": {
				User u = need(me);
				Mate m = get(mates, req(p, "id"));
				Member x = find(m, u._id);
				if (num(p, "wantgo") == 1) {
					if (m.state != 0) throw new Err("该组团已停止");
					if (m.uid.equals(u._id)) throw new Err("你是队长");
					if (x != null && x.state == 0) throw new Err("你已加入");
					if (joinUsers(m) >= m.max_users) throw new Err("人数已满");
					if (m.sex_type != 0 && m.sex_type != u.sex) throw new Err("性别不符合要求");
					if ((users.get(m.uid).right & 1) == 0) throw new Err("对方未开放加入约伴");
					if (x == null) {
						x = new Member();
						x.mate_ref = m._id;
						x.uid = u._id;
						members.add(x);
					}
					x.state = 0;
					x.hidden = false;
					users.get(m.uid).lead_mate_new++;
				} else {
					if (x == null || x.state != 0) throw new Err("你未加入");
					x.state = 1;
				}
				x.join_time = now();
				return member(x);
			}
			case "mate/stop": {
				Mate m = get(mates, req(p, "id"));
				if (!m.uid.equals(need(me)._id)) throw new Err("无权操作");
				m.state = 1;
				members.stream().filter(x -> x.mate_ref.equals(m._id) && x.state == 0).forEach(x -> users.get(x.uid).join_mate_new++);
				return new JsonObject();
			}
			case "mate/remove": {
				User u = need(me);
				Mate m = get(mates, req(p, "mate_id"));
				Member x = find(m, u._id);
				if (m.uid.equals(u._id)) mates.remove(m._id);
				else if (x != null) x.hidden = true;
				else throw new Err("无权操作");
				return new JsonObject();
			}
			case "mate/comm/add": {
				User u = need(me);
				MComm c = new MComm();
				c.mate_ref = get(mates, req(p, "mate_id"))._id;
				c.content = req(p, "content");
				c.uid = u._id;
				c.time = now();
				mcomms.add(c);
				return mcomm(c);
			}
			case "mate/comm/load": {
				String mid = get(mates, req(p, "mate_id"))._id;
				return page(p, mcomms.stream().filter(c -> c.mate_ref.equals(mid)), this::mcomm);
			}
			case "bbs/load": {
				int t = num(p, "type");
				return older(p, bbs.values().stream().filter(b -> t == 0 || b.type == t), me);
			}
			case "bbs/u/a": {
				String uid = req(p, "uid");
				return older(p, bbs.values().stream().filter(b -> b.uid.equals(uid)), me);
			}
			case "bbs/u/p": {
				String uid = req(p, "uid");
				return older(p, bbs.values().stream().filter(b -> b.praisers.contains(uid)), me);
			}
			case "bbs/detail": return post(get(bbs, req(p, "id")), me);
			case "bbs/add": {
				User u = need(me);
				Bbs b = make(p, Bbs.class, "imgs");
				if (b._id == null) b._id = id();
				req(p, "desc");
				b.uid = u._id;
				b.imgs = keys(p.get("imgs"));
				if (p.containsKey("spot_id")) b.sid = get(spots, p.get("spot_id")).get("_id").getAsString();
				b.ct = now();
				bbs.put(b._id, b);
				return post(b, u);
			}
			case "bbs/del": {
				Bbs b = get(bbs, req(p, "bid"));
				if (!b.uid.equals(need(me)._id)) throw new Err("无权操作");
				bbs.remove(b._id);
				return new JsonObject();
			}
			case "bbs/praise": {
				User u = need(me);
				Bbs b = get(bbs, req(p, "bid"));
				b.praisers.remove(u._id);
				if (num(p, "p") == 1) b.praisers.add(0, u._id);
				return new JsonObject();
			}
			case "bbs/comm/load": {
				String bid = get(bbs, req(p, "bid"))._id;
				long t = ms(p, "t");
				return arr(comms.values().stream().filter(c -> c.bid.equals(bid) && c.ct > t), this::comm);
			}
			case "bbs/comm/detail": return comm(get(comms, req(p, "id")));
			case "bbs/comm/add": {
				User u = need(me);
				Bbs b = get(bbs, req(p, "bid"));
				Comm c = new Comm();
				c._id = id();
				c.uid = u._id;
				c.bid = b._id;
				c.desc = req(p, "desc");
				c.imgs = keys(p.get("imgs"));
				c.ct = now();
				comms.put(c._id, c);
				tell(b.uid, u, 0, c._id, c._id, null, c.desc, b.desc, c.imgs);
				return comm(c);
			}
			case "bbs/comm/lreply": {
				String cid = get(comms, req(p, "cid"))._id;
				long t = ms(p, "t");
				return arr(replies.values().stream().filter(r -> r.cref.equals(cid) && r.ct > t), this::reply);
			}
			case "bbs/comm/areply": {
				User u = need(me);
				Comm c = get(comms, req(p, "cid"));
				Reply o = p.containsKey("rid") ? get(replies, p.get("rid")) : null;
				Reply r = new Reply();
				r._id = id();
				r.cref = c._id;
				r.uid = u._id;
				r.desc = req(p, "desc");
				r.ct = now();
				replies.put(r._id, r);
				tell(c.uid, u, 1, r._id, c._id, o == null ? null : o._id, r.desc, c.desc, new ArrayList<>());
				if (o != null && !o.uid.equals(c.uid)) tell(o.uid, u, 1, r._id, c._id, o._id, r.desc, o.desc, new ArrayList<>());
				return reply(r);
			}
			case "bbs/u/r": {
				User u = need(me);
				long t = ms(p, "t");
				if (t < 0) u.rbn = 0;
				return arr(inbox.values().stream().filter(i -> i.ouref.equals(u._id) && (t < 0 || i.ct < t))
						.sorted(Comparator.comparingLong(i -> -i.ct)), this::inboxRow);
			}
			case "bbs/u/d": {
				Inbox i = get(inbox, req(p, "id"));
				if (!i.ouref.equals(need(me)._id)) throw new Err("无权操作");
				inbox.remove(i._id);
				return new JsonObject();
			}
			case "user/reg": {
				String openid = req(p, "openid");
				User u = users.values().stream().filter(x -> openid.equals(x.openid)).findFirst().orElse(null);
				if (u == null) {
					u = make(p, User.class, "");
					if (u._id == null) u._id = id();
					u.openid = openid;
					u.token = UUID.randomUUID().toString();
					users.put(u._id, u);
				}
				JsonObject o = userOut(u, u);
				o.addProperty("token", u.token);
				return o;
			}
			case "user/load": return userOut(get(users, req(p, "id")), me);
			case "user/update": {
				User u = need(me);
				u.name = p.getOrDefault("name", u.name);
				u.sign = p.getOrDefault("sign", u.sign);
				String h = p.get("head");
				if (h != null) u.head = h.startsWith("http") ? h : System.getProperty("atour.cdn_url", "http://cdn.example/") + h;
				return tree(u);
			}
			case "user/right": {
				User u = need(me);
				int bit = 1 << (num(p, "type") - 1);
				u.right = num(p, "value") == 1 ? u.right | bit : u.right & ~bit;
				return tree(u);
			}
			case "user/reset": {
				User u = need(me);
				switch (num(p, "type")) {
					case 1: u.lead_mate_new = 0; break;
					case 2: u.join_mate_new = 0; break;
					case 5: u.contact_new = 0; break;
				}
				return new JsonObject();
			}
			case "report/add": {
				Map<String, String> r = new HashMap<>(p);
				r.remove("token");
				if (me != null) r.put("uid", me._id);
				r.put("time", ts(now()));
				reports.add(r);
				return G.toJsonTree(r);
			}
			case "chat/add": {
				User u = need(me);
				User to = get(users, req(p, "rid"));
				if ((to.right & 2) == 0) throw new Err("对方未开放私信");
				Chat c = new Chat();
				c.sid = u._id;
				c.rid = to._id;
				c.content = req(p, "content");
				c.time = now();
				chats.add(c);
				to.contact_new++;
				return chat(c);
			}
			case "chat/load": {
				String a = req(p, "sid"), b = req(p, "rid");
				long t = ms(p, "time");
				return arr(chats.stream().filter(c -> c.time > t && (c.sid.equals(a) && c.rid.equals(b) || c.sid.equals(b) && c.rid.equals(a))), this::chat);
			}
			case "chat/users": return page(p, contacts(req(p, "uid")).stream(), id -> userOut(users.get(id), me));
			default: throw new Err("未知接口 " + path);
		}
	}

	User viewer(Map<String, String> p) {
		String t = p.get("token");
		if (t == null || t.isEmpty()) return null;
		return users.values().stream().filter(u -> t.equals(u.token)).findFirst().orElseThrow(() -> new Err("登录已失效，请重新登录"));
	}

	static User need(User u) {
		if (u == null) throw new Err("请先登录");
		return u;
	}

	static <T> T get(Map<String, T> m, String id) {
		T v = m.get(id);
		if (v == null) throw new Err("数据不存在");
		return v;
	}

	static String req(Map<String, String> p, String k) {
		String v = p.get(k);
		if (v == null) throw new Err("缺少参数 " + k);
		return v;
	}

	static int num(Map<String, String> p, String k) {
		return Integer.parseInt(req(p, k));
	}

	static long ms(Map<String, String> p, String k) {
		return Long.parseLong(req(p, k));
	}

	static List<String> keys(String s) {
		return s == null || s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(","));
	}

	/** "lng,lat" as the app sends it, to a GeoJSON point (Loc). */
	static JsonObject loc(String geo) {
		if (geo == null || !geo.contains(",")) return null;
		JsonArray c = new JsonArray();
		for (String v : geo.split(",")) c.add(Double.parseDouble(v.trim()));
		JsonObject o = new JsonObject();
		o.addProperty("type", "Point");
		o.add("coordinates", c);
		return o;
	}

	static double dist(JsonObject loc, Map<String, String> p) {
		if (loc == null) return Double.MAX_VALUE;
		JsonArray c = loc.getAsJsonArray("coordinates");
		double x = c.get(0).getAsDouble() - Double.parseDouble(p.getOrDefault("lng", "0")), y = c.get(1).getAsDouble() - Double.parseDouble(p.getOrDefault("lat", "0"));
		return x * x + y * y;
	}

	/** A bean from the request's parameters of the same names (a list-typed one dropped). */
	static <T> T make(Map<String, String> p, Class<T> c, String drop) {
		JsonObject o = G.toJsonTree(p).getAsJsonObject();
		o.remove(drop);
		return G.fromJson(o, c);
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	long now() {
		return last = Math.max(last + 1, System.currentTimeMillis());
	}

	String id() {
		return String.format("%024x", ++seq);
	}

	static String ts(long ms) {
		return TF.format(Instant.ofEpochMilli(ms));
	}

	static JsonObject tree(Object o) {
		return G.toJsonTree(o).getAsJsonObject();
	}

	static <T> JsonArray arr(Stream<T> s, Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		s.limit(PAGE).forEach(x -> a.add(f.apply(x)));
		return a;
	}

	static <T> JsonArray page(Map<String, String> p, Stream<T> s, Function<T, JsonElement> f) {
		return arr(s.skip((long) num(p, "page") * PAGE), f);
	}

	/** Posts newest first, older than the cursor t (-1: no bound). */
	JsonArray older(Map<String, String> p, Stream<Bbs> s, User me) {
		long t = ms(p, "t");
		return arr(s.filter(b -> t < 0 || b.ct < t).sorted(Comparator.comparingLong(b -> -b.ct)), b -> post(b, me));
	}

	Stream<Mate> newest() {
		return mates.values().stream().sorted(Comparator.comparingLong(m -> -m.create_time));
	}

	Stream<Mate> joined(String uid) {
		return members.stream().filter(x -> x.uid.equals(uid) && x.state == 0 && !x.hidden && mates.containsKey(x.mate_ref))
				.sorted(Comparator.comparingLong(x -> -x.join_time)).map(x -> mates.get(x.mate_ref));
	}

	Member find(Mate m, String uid) {
		return members.stream().filter(x -> x.mate_ref.equals(m._id) && x.uid.equals(uid)).findFirst().orElse(null);
	}

	long joinUsers(Mate m) {
		return members.stream().filter(x -> x.mate_ref.equals(m._id) && x.state == 0).count();
	}

	/** The users uid exchanged chat messages with, the latest first. */
	List<String> contacts(String uid) {
		List<String> r = new ArrayList<>();
		for (int i = chats.size() - 1; i >= 0; i--) {
			Chat c = chats.get(i);
			String o = c.sid.equals(uid) ? c.rid : c.rid.equals(uid) ? c.sid : null;
			if (o != null && !r.contains(o)) r.add(o);
		}
		return r;
	}

	void tell(String owner, User from, int type, String nid, String cref, String rref, String nc, String oc, List<String> imgs) {
		if (owner.equals(from._id)) return;
		Inbox i = new Inbox();
		i._id = id();
		i.ouref = owner;
		i.nuid = from._id;
		i.type = type;
		i.nid = nid;
		i.cref = cref;
		i.rref = rref;
		i.nc = nc;
		i.oc = oc;
		i.imgs = imgs;
		i.ct = now();
		inbox.put(i._id, i);
		users.get(owner).rbn++;
	}

	JsonObject su(String id) {
		return tree(users.get(id));
	}

	JsonObject userOut(User u, User me) {
		JsonObject o = tree(u);
		String id = u._id;
		o.addProperty("ab", bbs.values().stream().filter(b -> b.uid.equals(id)).count());
		o.addProperty("rb", inbox.values().stream().filter(i -> i.ouref.equals(id)).count());
		o.addProperty("pb", bbs.values().stream().filter(b -> b.praisers.contains(id)).count());
		o.addProperty("lead_mate", mates.values().stream().filter(m -> m.uid.equals(id)).count());
		o.addProperty("join_mate", joined(id).count());
		o.addProperty("contact_count", contacts(id).size());
		if (u == me) {
			o.addProperty("lead_mate_new", u.lead_mate_new);
			o.addProperty("join_mate_new", u.join_mate_new);
			o.addProperty("contact_new", u.contact_new);
			o.addProperty("rbn", u.rbn);
		}
		return o;
	}

	/** A spot with its comment post (the first post linked to it), that post's comment count and its mate count. */
	JsonObject spot(String id) {
		JsonObject o = get(spots, id).deepCopy();
		Bbs b = bbs.values().stream().filter(x -> id.equals(x.sid)).findFirst().orElse(null);
		o.addProperty("bref", b == null ? "" : b._id);
		o.addProperty("comm_count", b == null ? 0 : comms.values().stream().filter(c -> c.bid.equals(b._id)).count());
		o.addProperty("mate_count", mates.values().stream().filter(m -> id.equals(m.sid)).count());
		return o;
	}

	JsonObject post(Bbs b, User me) {
		JsonObject o = tree(b);
		o.add("uref", su(b.uid));
		if (b.sid != null) o.add("sref", spot(b.sid));
		o.addProperty("ct", ts(b.ct));
		JsonArray pp = new JsonArray();
		b.praisers.forEach(u -> pp.add(su(u)));
		o.add("pp", pp);
		o.addProperty("pc", b.praisers.size());
		o.addProperty("pd", me != null && b.praisers.contains(me._id) ? 1 : 0);
		o.addProperty("cc", comms.values().stream().filter(c -> c.bid.equals(b._id)).count());
		return o;
	}

	JsonObject comm(Comm c) {
		JsonObject o = tree(c);
		o.add("uref", su(c.uid));
		o.addProperty("ct", ts(c.ct));
		o.addProperty("s", bbs.containsKey(c.bid) ? 0 : 1);
		JsonArray rp = new JsonArray();
		List<Reply> rs = replies.values().stream().filter(r -> r.cref.equals(c._id)).toList();
		rs.stream().limit(2).forEach(r -> {
			JsonObject e = new JsonObject();
			e.add("r", reply(r));
			e.add("u", su(r.uid));
			rp.add(e);
		});
		o.add("rp", rp);
		o.addProperty("rc", rs.size());
		return o;
	}

	JsonObject reply(Reply r) {
		JsonObject o = tree(r);
		o.addProperty("ct", ts(r.ct));
		o.add("uref", su(r.uid));
		return o;
	}

	JsonObject inboxRow(Inbox i) {
		JsonObject o = tree(i);
		o.add("nuref", su(i.nuid));
		o.addProperty("ct", ts(i.ct));
		o.addProperty("t", ts(i.ct));
		return o;
	}

	JsonObject mate(Mate m, User me) {
		JsonObject o = tree(m);
		o.add("leader_ref", su(m.uid));
		o.addProperty("create_time", ts(m.create_time));
		o.addProperty("start_time", ts(m.start_time));
		o.addProperty("join_users", joinUsers(m));
		Member x = me == null ? null : find(m, me._id);
		o.addProperty("joined", x != null && x.state == 0 ? 1 : 0);
		o.addProperty("comm_count", mcomms.stream().filter(c -> c.mate_ref.equals(m._id)).count());
		return o;
	}

	JsonObject member(Member x) {
		JsonObject o = tree(x);
		o.addProperty("join_time", ts(x.join_time));
		o.add("user_ref", su(x.uid));
		return o;
	}

	JsonObject mcomm(MComm c) {
		JsonObject o = tree(c);
		o.add("user_ref", su(c.uid));
		o.addProperty("time", ts(c.time));
		return o;
	}

	JsonObject chat(Chat c) {
		JsonObject o = tree(c);
		o.addProperty("time", ts(c.time));
		return o;
	}
}
