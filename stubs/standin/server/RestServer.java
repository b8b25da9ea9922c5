/*
 * Stand-in for the app's REST server (Constants.URL), which cannot be had here. A small HTTP
 * server on 127.0.0.1, written from the app's util/HttpUtils alone: POST form fields in, JSON
 * {"c": code, "m": Base64 message, "result": {...}} out. State is kept in memory; users and
 * passwords come from users.properties beside this file (on the class path). Membership (type)
 * is 0 for every user; only a test's own call to setMembership changes it.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.meeting.IssuedMeetings;

public class RestServer {

	/** Membership types as the app reads them from blueSpaceUserInfo. */
	public static final int ORDINARY = 0, MEMBER = 1, EXPIRED = 2;

	private static class User {
		String name, password, nickName, sim, pmi;
		int type = ORDINARY, totalNumber;
		String token;
	}

	public static class Plan {
		public long id, time;
		public String userName, title, pwd, planDate, startTime, endTime;
	}

	private static class Meeting {
		long videoMeetingId, recordId;
		String title, pwd;
	}

	private static class Failure extends Exception {
		final int code;
		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, User> replacedTokens = new HashMap<>();
	private final Map<Long, Plan> plans = new LinkedHashMap<>();
	private final Map<String, Meeting> meetingsByPmi = new HashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private final String appKey = UUID.randomUUID().toString(), appSecret = UUID.randomUUID().toString();
	private long nextId = 1, lastTime, nextMeetingId = 900000001L, nextRecordId = 1;
	private JSONObject release;
	private byte[] releaseFile;
	private HttpServer http;

	/** Reads the users from users.properties beside this class (UTF-8). */
	public RestServer() throws IOException {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(RestServer.class.getResourceAsStream("users.properties"), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		for (String name : p.stringPropertyNames()) {
			String[] f = p.getProperty(name).split(",", -1);
			User u = new User();
			u.name = name;
			u.password = f[0];
			u.nickName = f[1];
			u.sim = f[2];
			u.pmi = f[3];
			u.totalNumber = Integer.parseInt(f[4]);
			users.put(name, u);
		}
	}

	/** Starts on 127.0.0.1 at the given port (0: any free port). */
	public RestServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/medicalworld/rest/", this::handle);
		http.createContext("/medicalworld/download/", this::download);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null)
			http.stop(0);
	}

	private int port() {
		return http.getAddress().getPort();
	}

	/** The value for the app's settings file: URL=... */
	public String url() {
		return "http://127.0.0.1:" + port() + "/medicalworld/rest/";
	}

	public String appKey() {
		return appKey;
	}

	/** A test's own call: makes a user ordinary (0), member (1) or expired (2). */
	public synchronized void setMembership(String userName, int type) {
		users.get(userName).type = type;
	}

	/** A test's own call: publishes a release that checkUpdateRevision answers with. */
	public synchronized void publish(int version, String softVersion, String desc, byte[] file, boolean required) {
		String fileName = "BlueSpace_" + softVersion + ".apk";
		try {
			release = new JSONObject().put("fileName", fileName)
					.put("filePath", b64("http://127.0.0.1:" + port() + "/medicalworld/download/" + fileName))
					.put("desc", b64(desc)).put("fileSize", file.length / 1024.0).put("version", version)
					.put("softVersion", softVersion).put("isRequired", required ? 1 : 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		releaseFile = file;
	}

	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	/** The user's plans, newest first. */
	public synchronized List<Plan> plans(String userName) {
		List<Plan> list = new ArrayList<>();
		for (Plan p : plans.values())
			if (p.userName.equals(userName))
				list.add(0, p);
		return list;
	}

	private void handle(HttpExchange ex) throws IOException {
		JSONObject answer;
		try {
			String endpoint = ex.getRequestURI().getPath().substring("/medicalworld/rest/".length());
			Map<String, String> f = form(ex.getRequestBody());
			JSONObject result;
			synchronized (this) {
				result = answer(endpoint, f);
			}
			answer = new JSONObject().put("c", 0).put("m", b64("成功"));
			if (result != null)
				answer.put("result", result);
		} catch (Failure e) {
			answer = error(e.code, e.getMessage());
		} catch (JSONException | RuntimeException e) {
			answer = error(-1, "服务器错误：" + e);
		}
		send(ex, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void download(HttpExchange ex) throws IOException {
		byte[] file;
		synchronized (this) {
			file = release != null && ex.getRequestURI().getPath().endsWith("/" + release.optString("fileName")) ? releaseFile : null;
		}
		if (file == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		} else
			send(ex, "application/vnd.android.package-archive", file);
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String endpoint, Map<String, String> f) throws Failure, JSONException {
		switch (endpoint) {
		case "login": {
			User u = users.get(f.get("userName"));
			if (u == null || !u.password.equals(unb64(f.get("password"))))
				throw new Failure(-1, "用户名或密码错误");
			if (u.token != null) {
				tokens.remove(u.token);
				replacedTokens.put(u.token, u);
			}
			u.token = UUID.randomUUID().toString();
			tokens.put(u.token, u);
			return new JSONObject().put("token", u.token).put("userType", 4);
		}
		case "logout": {
			User u = user(f);
			tokens.remove(u.token);
			u.token = null;
			return null;
		}
		case "blueSpaceUserInfo": {
			User u = user(f);
			return new JSONObject().put("sim", u.sim).put("nickName", u.nickName).put("type", u.type)
					.put("pmi", u.pmi).put("totalNumber", u.totalNumber);
		}
		case "blueSpaceVideoMeetingInitParams":
			return new JSONObject().put("appKey", appKey).put("appSecret", appSecret).put("domain", "127.0.0.1");
		case "checkUpdateRevision":
			return release == null ? null : new JSONObject(release.toString());
		case "feedback": {
			user(f);
			String con = unb64(f.get("con"));
			if (con == null || con.trim().isEmpty())
				throw new Failure(-1, "反馈内容不能为空");
			feedback.add(con);
			return null;
		}
		case "blueSpaceMeetingPlan": {
			User u = member(user(f));
			Plan p = new Plan();
			p.id = nextId++;
			p.userName = u.name;
			p.time = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
			lastTime = p.time;
			fill(p, f);
			plans.put(p.id, p);
			return new JSONObject().put("id", p.id);
		}
		case "blueSpaceMeetingPlanModify":
			fill(plan(user(f), f), f);
			return null;
		case "blueSpaceMeetingPlanDelete":
			plans.remove(plan(user(f), f).id);
			return null;
		case "blueSpaceMeetingPlanHistoryList": {
			User u = user(f);
			long before = Long.parseLong(required(f, "time"));
			JSONArray list = new JSONArray();
			for (Plan p : plans(u.name)) {
				if (p.time >= before)
					continue;
				if (list.length() == 10)
					break;
				list.put(new JSONObject().put("id", p.id).put("title", b64(p.title)).put("pwd", p.pwd)
						.put("pmi", u.pmi).put("time", p.time).put("planDate", p.planDate)
						.put("startTime", p.startTime).put("endTime", p.endTime));
			}
			return new JSONObject().put("plan", list);
		}
		case "blueSpaceCreateVideoMeeting": {
			User u = member(user(f));
			Meeting m = new Meeting();
			m.videoMeetingId = nextMeetingId++;
			m.recordId = nextRecordId++;
			m.title = unb64(required(f, "title"));
			m.pwd = f.containsKey("pwd") ? f.get("pwd") : "";
			meetingsByPmi.put(u.pmi, m);
			String userToken = UUID.randomUUID().toString();
			IssuedMeetings.issue(userToken, u.pmi, m.pwd);
			return new JSONObject().put("videoMeetingId", "" + m.videoMeetingId).put("userId", u.pmi)
					.put("userToken", userToken).put("pmi", u.pmi).put("recordId", m.recordId);
		}
		case "blueSpaceJoinVideoMeetingApply": {
			User u;
			if (f.containsKey("token"))
				u = user(f);
			else {
				u = new User();
				u.name = "guest";
				u.nickName = f.get("nickName");
				u.token = UUID.randomUUID().toString();
			}
			Meeting m = meetingsByPmi.get(f.get("pmi"));
			if (m == null)
				throw new Failure(-1, "会议号不存在或会议未开始");
			String pwd = f.containsKey("pwd") ? f.get("pwd") : "";
			if (!m.pwd.equals(pwd))
				throw new Failure(-1, "会议密码错误");
			tokens.put(u.token, u);
			return new JSONObject().put("videoMeetingId", "" + m.videoMeetingId).put("title", b64(m.title))
					.put("token", u.token).put("recordId", m.recordId);
		}
		case "blueSpaceVideoMeetingKeepalive":
		case "blueSpaceVideoMeetingRegister": {
			user(f);
			String id = required(f, "videoMeetingId"), record = required(f, "recordId");
			for (Meeting m : meetingsByPmi.values())
				if (id.equals("" + m.videoMeetingId) && record.equals("" + m.recordId))
					return null;
			throw new Failure(-1, "会议已结束");
		}
		default:
			throw new Failure(-404, "接口不存在：" + endpoint);
		}
	}

	private User user(Map<String, String> f) throws Failure {
		String token = f.get("token");
		User u = token == null ? null : tokens.get(token);
		if (u != null)
			return u;
		if (token != null && replacedTokens.containsKey(token))
			throw new Failure(-2, "您的账号已在其他设备登入，请重新登入");
		throw new Failure(-2, "登录已失效，请重新登入");
	}

	private static User member(User u) throws Failure {
		if (u.type != MEMBER)
			throw new Failure(-3, u.type == EXPIRED ? "您的会员账户已过期" : "您还不是会员");
		return u;
	}

	private Plan plan(User u, Map<String, String> f) throws Failure {
		Plan p = plans.get(Long.parseLong(required(f, "id")));
		if (p == null || !p.userName.equals(u.name))
			throw new Failure(-1, "会议计划不存在");
		return p;
	}

	private static void fill(Plan p, Map<String, String> f) throws Failure {
		p.title = unb64(required(f, "title"));
		p.pwd = f.containsKey("pwd") ? unb64(f.get("pwd")) : "";
		p.planDate = required(f, "planDate");
		p.startTime = required(f, "startTime");
		p.endTime = required(f, "endTime");
	}

	private static String required(Map<String, String> f, String name) throws Failure {
		String v = f.get(name);
		if (v == null || v.isEmpty())
			throw new Failure(-1, "缺少参数：" + name);
		return v;
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		Map<String, String> f = new HashMap<>();
		for (String pair : buf.toString(StandardCharsets.ISO_8859_1).split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return f;
	}

	private static JSONObject error(int code, String message) {
		try {
			return new JSONObject().put("c", code).put("m", b64(message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String unb64(String s) {
		return s == null ? null : new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
	}
}
