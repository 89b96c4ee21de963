/*
 * 替身：借贷平台的网关服务器（…/eloan/gateWay.htm）及其网站（mobile/versionCode、升级包、图片、实名合作方页面）和短信网关。
 * Stand-in for the lending platform's server, which cannot be had: a small working replacement on the JDK's HTTP server.
 * POST /eloan/gateWay.htm with securityKey (RSA/ECB/PKCS1Padding of the client's AES key), encriptData
 * (AES/ECB/PKCS5Padding of "service=xxx&k=v...") and appKey; replies {"result":{"code":1,...}} or code 0 with a message.
 * The services live in HomeServices, TradeServices, AccountServices, MoneyServices and ManagerServices; the state in State/Seed.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GatewayServer {

	/** 网关RSA密钥对的私钥(PKCS#8, Base64)；公钥即 C.PUBLIC_KEY */
	static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgULCdNJLCJNQbELcVlHGdfzeSrmT8kijtWnAhS7bXn6BTgInRR2Df/a/yP6+EmUJe2m8A/n5tH/ruxd2tLRCugJEgPNkRmAQM+WzAkMispmErnFQCe8UPaoT/vr36HgUIdUJhQiYnT2QjNJ+5dLpWwXFJYIp1LCdRHednHhj2jOqAPO5ET8CiSUIOWFrAJ5EFXs55/pkHmwbQrs77Kch0e84Y8IPvRtb4VwfbHN3nGhlMgmttNh9qElfzXhCD3Ifdr5wyvmpTuXO4R95l3O7WjarGrsjm1H/jQ0vLu/l04sVwQZaT+eLP2a0e1JR/O8Q6ECtF7nJWnYpH7tqCbPScsn7otXC2GMKbBduzYPNQTMXNmfxX69s0Z4GY1WCX9O27FT3/vtnDKAp6tTyhLahbQjZj6/sh3GPzLaTDDArJKQMwzvua4vVE5TodLoyxwJM+7FSHSoCzi+JOo6+sLP5RQMMTUAZ564Ozdk8ONUG2JWqE2axUrzmoL8pDra36gC/4zX85fZ7rhglmSpaiSGrYNi8dEVMdLJmzC2Jwf1LB7PfJ6AorNbyHggb6jcllnXC7uHMhgyf8laTTtzEKADmTuq57d8yUM7o5Zrfk6xCQ1pLh8nFVTzYxVEHNZqsqZSKSlqe5ADGHEy8evMGrnkEj/jWWr9AcxnG9ar2l366syzXwogT1graLZqdEqpG+UfpnkfEv0YDF9ttdnLGCCRPGiPx9pbcUsB7NFFw1ewP0NQYNKHl3ogjJf0bWDgACmtzX4OgsrTAro8hyMhhs5C77TNagI+MmyNEmdNBq5e";

	/** 一个业务：读参数，在状态上做事，返回 result 里 code 以外的字段 */
	public interface Service {
		Map<String, Object> call(Call c);
	}

	/** 业务拒绝：回复 code 0 和 message */
	public static class Refused extends RuntimeException {
		public Refused(String message) {
			super(message);
		}
	}

	/** service 名 → 业务；各区域的类把自己的业务登记进来 */
	static final Map<String, Service> SERVICES = new HashMap<>();
	static {
		HomeServices.register(SERVICES);
		TradeServices.register(SERVICES);
		AccountServices.register(SERVICES);
		MoneyServices.register(SERVICES);
		ManagerServices.register(SERVICES);
	}

	/** 一次网关调用：参数、会话、状态 */
	public static class Call {
		public final GatewayServer gw;
		public final State st;
		final Map<String, String> p;
		final String appKey;
		/** 本服务器的地址，如 http://127.0.0.1:8080/ */
		public final String base;

		Call(GatewayServer gw, Map<String, String> p, String appKey, String base) {
			this.gw = gw;
			this.st = gw.state;
			this.p = p;
			this.appKey = appKey;
			this.base = base;
		}

		/** 参数值；缺少或为 "null" 时为空串 */
		public String p(String k) {
			String v = p.get(k);
			return v == null || "null".equals(v) ? "" : v.trim();
		}

		/** 必填参数，缺少时拒绝 */
		public String need(String k, String message) {
			String v = p(k);
			if (v.isEmpty()) {
				throw new Refused(message);
			}
			return v;
		}

		public int num(String k, int def) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public long id(String k) {
			try {
				return Long.parseLong(p(k));
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		/** 大于零的金额 */
		public double money(String k) {
			double d;
			try {
				d = Double.parseDouble(p(k).replace(",", ""));
			} catch (NumberFormatException e) {
				throw new Refused("请输入正确的金额");
			}
			if (!(d > 0) || Double.isInfinite(d)) {
				throw new Refused("请输入正确的金额");
			}
			return State.round(d);
		}

		/** 会话用户；没有有效的 appKey 时拒绝 */
		public State.User user() {
			State.User u = st.sessions.get(appKey == null ? "" : appKey);
			if (u == null) {
				throw new Refused("登录已失效，请重新登录");
			}
			return u;
		}

		public String appKey() {
			return appKey;
		}

		/** 按 pageNo/pageSize 取一页 */
		public <T> List<T> page(List<T> all) {
			int size = Math.max(1, num("pageSize", 10));
			int no = Math.max(1, num("pageNo", 1));
			int from = Math.min(all.size(), (no - 1) * size);
			return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
		}
	}

	/** 有序的 JSON 对象: m("a", 1, "b", "x") */
	public static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/** 极简 JSON 写出：Map、Collection、String、Number、Boolean、null */
	public static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object x : (Collection<?>) o) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, x);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char ch : o.toString().toCharArray()) {
				switch (ch) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (ch < 0x20) {
						sb.append(String.format("\\u%04x", (int) ch));
					} else {
						sb.append(ch);
					}
				}
			}
			sb.append('"');
		}
	}

	final State state = Seed.create();
	/** 短信发件箱：手机号 → 按发送顺序的 {业务, 验证码}，用过的再加一项 "used" */
	private final Map<String, List<String[]>> outbox = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private volatile int versionCode;
	private HttpServer server;

	public GatewayServer() {
		this(1);
	}

	public GatewayServer(int versionCode) {
		this.versionCode = versionCode;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		GatewayServer gw = new GatewayServer(args.length > 1 ? Integer.parseInt(args[1]) : 1);
		gw.start(port);
		System.out.println("gateway stand-in on http://127.0.0.1:" + gw.port() + "/eloan/gateWay.htm");
		System.out.println(gw.state.accounts());
	}

	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** 实际监听的端口（start(0) 时由系统挑选） */
	public int port() {
		return server.getAddress().getPort();
	}

	public State state() {
		return state;
	}

	/** 服务器报告的版本号（GET mobile/versionCode） */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/** "发送"一条验证码：记入发件箱并打印 */
	public String sendCode(String mobile, String business) {
		// No text message is sent: the code only goes into the outbox and the console, where an
		// SMS gateway would deliver it to the phone. Read it back with lastCode or GET /sms.
		String code = String.format("%06d", random.nextInt(1000000));
		synchronized (outbox) {
			outbox.computeIfAbsent(mobile, k -> new ArrayList<>()).add(new String[] { business, code });
		}
		System.out.println("[sms] " + mobile + " " + (business.isEmpty() ? "-" : business) + " 验证码 " + code);
		return code;
	}

	/** 该号码该业务最近发出的验证码是否为 code 且未用过；对上后作废 */
	public boolean checkCode(String mobile, String business, String code) {
		synchronized (outbox) {
			List<String[]> list = outbox.getOrDefault(mobile, List.of());
			for (int i = list.size() - 1; i >= 0; i--) {
				String[] s = list.get(i);
				if (s[0].equals(business)) {
					boolean ok = s[1].equals(code) && s.length == 2;
					if (ok) {
						list.set(i, new String[] { s[0], s[1], "used" });
					}
					return ok;
				}
			}
			return false;
		}
	}

	/** 发给该号码的最后一条验证码，没有时为 null */
	public String lastCode(String mobile) {
		synchronized (outbox) {
			List<String[]> list = outbox.get(mobile);
			return list == null || list.isEmpty() ? null : list.get(list.size() - 1)[1];
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// 原样取请求行里的路径：以 // 开头的路径会被 URI 当成主机名
			String[] uri = ex.getRequestURI().toString().split("\\?", 2);
			String path = uri[0].replaceAll("/+", "/");
			Map<String, String> q = form(uri.length > 1 ? uri[1] : null);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			if (path.endsWith("/eloan/gateWay.htm")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				q.putAll(form(body));
				reply(ex, 200, "application/json; charset=UTF-8", gateway(q, base).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/mobile/versionCode")) {
				reply(ex, 200, "text/plain", String.valueOf(versionCode).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/mobile/trb.apk")) {
				// Unlike a real upgrade package, this is 64 KiB of random bytes seeded with
				// versionCode: the same version always gives the same bytes, but nothing that
				// installs.
				byte[] apk = new byte[64 * 1024];
				new java.util.Random(versionCode).nextBytes(apk);
				reply(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.equals("/sms")) {
				StringBuilder sb = new StringBuilder();
				synchronized (outbox) {
					for (String[] s : outbox.getOrDefault(q.getOrDefault("mobile", ""), List.of())) {
						sb.append(s[0].isEmpty() ? "-" : s[0]).append(' ').append(s[1]).append(s.length > 2 ? " used\n" : "\n");
					}
				}
				reply(ex, 200, "text/plain; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pic/") && state.pictures.containsKey(path.substring(1))) {
				reply(ex, 200, "image/png", png(state.pictures.get(path.substring(1))));
			} else {
				String page;
				synchronized (state) {
					page = state.page(path, q, base);
				}
				if (page == null) {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 解开信封、分派业务、写出回复 */
	String gateway(Map<String, String> form, String base) {
		Map<String, String> p = new LinkedHashMap<>();
		String service = "";
		Map<String, Object> result;
		try {
			String data = decrypt(form.getOrDefault("securityKey", ""), form.getOrDefault("encriptData", ""));
			for (String pair : data.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
			service = p.getOrDefault("service", "");
			Service s = SERVICES.get(service);
			if (s == null) {
				throw new Refused("未知的服务：" + service);
			}
			Map<String, Object> fields;
			synchronized (state) {
				fields = s.call(new Call(this, p, form.get("appKey"), base));
			}
			result = m("code", 1);
			result.putAll(fields);
		} catch (Refused r) {
			result = m("code", 0, "message", r.getMessage());
		} catch (GeneralSecurityException e) {
			result = m("code", 0, "message", "请求数据无法解密");
		}
		System.out.println("[gateway] " + service + " " + p + " -> " + result.get("code")
				+ (result.containsKey("message") ? " " + result.get("message") : ""));
		return json(m("result", result));
	}

	static class GeneralSecurityException extends Exception {
		GeneralSecurityException(Throwable cause) {
			super(cause);
		}
	}

	/** RSA 私钥解出 AES 密钥串，再用它解出数据串 */
	static String decrypt(String securityKey, String encriptData) throws GeneralSecurityException {
		try {
			Base64.Decoder b64 = Base64.getMimeDecoder();
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(b64.decode(PRIVATE_KEY)));
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, key);
			String aesKey = new String(rsa.doFinal(b64.decode(securityKey.replace(' ', '+'))), StandardCharsets.UTF_8);
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(aes.doFinal(b64.decode(encriptData.replace(' ', '+'))), StandardCharsets.UTF_8);
		} catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
			throw new GeneralSecurityException(e);
		}
	}

	static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** 单色的 64x32 PNG */
	static byte[] png(int rgb) {
		// Every picture is a flat 64x32 block of one colour built here, not the site's real image.
		byte[] raw = new byte[32 * (1 + 64 * 3)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + 64 * 3);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(32).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
