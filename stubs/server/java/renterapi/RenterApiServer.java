/*
 * Stands in for the renter API, the backend the app calls under /ddzf-renter/...; the real backend is not here. A small working server (the JDK's com.sun.net.httpserver, Gson)
 * that answers every call the app makes on 127.0.0.1 and keeps its state while it runs: the codes it issued,
 * members (made on first login), live tokens, the contract's status. Its data is renterapi/renter-data.json.
 * The SMS and mail gateways are not here either: each code it issues is printed. Page addresses it gives point at
 * itself (/pages/<name>.html, a tiny page; /pages/<name>.png, a tiny picture).
 * It also stands in for the photo storage (bucket fangddzf, with the storage credentials it issues) and, as an HTTP
 * proxy, for the picture hosts that the app names: see storage().
 */
package renterapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RenterApiServer {

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	/** 这些调用要登录令牌(member/loginSystem 除外) */
	private static final Pattern TOKEN_CALLS = Pattern.compile("(member|bill|Contract|Coupon|thirdLink)/.*");
	private static final String HEADER_TOKEN = " token"; // 参数表里放请求头 token 的键

	private final HttpServer server;
	private final JsonObject data;
	private final List<JsonObject> members = new ArrayList<>();
	private final Map<String, JsonObject> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(); // "用途:账号" -> 验证码
	private final Map<String, String> lastCodes = new HashMap<>(); // 账号 -> 最后发出的验证码
	private final SecureRandom random = new SecureRandom();
	private final LocalDate today = LocalDate.now();
	private int lastMemberId;
	private static final String BUCKET = "fangddzf";
	private final Set<String> issuedKeyIds = new HashSet<>();
	private final Map<String, byte[]> objects = new HashMap<>(); // 存储里的对象：键 -> 内容
	private final Set<String> pictureNames = new HashSet<>();

	private RenterApiServer(int port, String json) throws IOException {
		data = JsonParser.parseString(json).getAsJsonObject();
		for (JsonElement m : data.getAsJsonArray("members")) {
			members.add(m.getAsJsonObject());
			lastMemberId = Math.max(lastMemberId, m.getAsJsonObject().get("id").getAsInt());
		}
		Matcher picture = Pattern.compile("[\\w.-]+\\.png").matcher(json);
		while (picture.find())
			pictureNames.add(picture.group());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts it on 127.0.0.1:port (0: any free port) with the data file from the classpath. */
	public static RenterApiServer start(int port) {
		try (InputStream in = RenterApiServer.class.getResourceAsStream("renter-data.json")) {
			return new RenterApiServer(port, new String(in.readAllBytes(), UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code issued for that account (mobile or email), or null. */
	public synchronized String issuedCode(String account) {
		return lastCodes.get(account);
	}

	/** args: [port (default 32981)] [data file (default: the one on the classpath)] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 32981;
		RenterApiServer s = args.length > 1 ? new RenterApiServer(port, Files.readString(Path.of(args[1]))) : start(port);
		System.out.println("[renter-api] listening on http://127.0.0.1:" + s.port() + "/ddzf-renter");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body;
		try {
			if (ex.getRequestURI().getHost() != null || path.startsWith("/" + BUCKET + "/")) {
				storage(ex, ex.getRequestURI().getHost() != null ? path.substring(1) : path.substring(BUCKET.length() + 2));
				return;
			} else if (path.startsWith("/pages/") && path.endsWith(".png")) {
				type = "image/png";
				body = png(path);
			} else if (path.startsWith("/pages/")) {
				type = "text/html; charset=utf-8";
				body = page(path.substring(7).replaceFirst("\\.html$", ""), params(ex)).getBytes(UTF_8);
			} else {
				String call = path.replaceFirst("^/ddzf-renter/", "");
				JsonObject reply = call.equals(path) ? null : answer(call, params(ex));
				if (reply == null) {
					status = 404;
					reply = fail("没有这个接口：" + path);
				}
				body = GSON.toJson(reply).getBytes(UTF_8);
			}
		} catch (RuntimeException e) {
			status = 500;
			body = GSON.toJson(fail("服务器错误：" + e)).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/**
	 * The photo storage and the picture hosts. PUT /fangddzf/<key> (PutObject, as the storage SDK sends it to an IP
	 * endpoint) keeps the bytes, if its access key id was issued by common/getAliyunOssToken. A GET of /fangddzf/<key>,
	 * or of http://<picture host>/<key> through this server as an HTTP proxy, gives back the object kept under that
	 * key, else the plain picture made for a picture name in the data, else 404.
	 */
	private void storage(HttpExchange ex, String key) throws IOException {
		byte[] body;
		int status = 200;
		String authorization = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
		synchronized (this) {
			// Only the key id between "OSS " and the colon in the Authorization header is checked
			// here. The signature after it and any security token header are ignored, whereas the
			// real storage service recomputes the request signature and rejects a request whose
			// signature does not match.
			if (ex.getRequestMethod().equals("PUT") && !issuedKeyIds.contains(authorization.replaceFirst("^OSS (.*):.*$", "$1"))) {
				status = 403;
				body = "<Error><Code>InvalidAccessKeyId</Code><Message>The access key id was not issued here.</Message></Error>".getBytes(UTF_8);
			} else if (ex.getRequestMethod().equals("PUT")) {
				body = ex.getRequestBody().readAllBytes();
				objects.put(key, body);
				ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
				body = new byte[0];
			} else if (objects.containsKey(key)) {
				body = objects.get(key);
			} else if (pictureNames.contains(key)) {
				body = png(key);
			} else {
				status = 404;
				body = "<Error><Code>NoSuchKey</Code><Message>No such picture.</Message></Error>".getBytes(UTF_8);
			}
		}
		// Every successful answer here is labelled image/png whatever was uploaded, whereas the
		// real storage service returns the content type stored with the object.
		ex.getResponseHeaders().set("Content-Type", status != 200 ? "application/xml" : "image/png");
		ex.getResponseHeaders().set("x-oss-request-id", hex(8));
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Query string and form body (the body wins), and the token header under HEADER_TOKEN. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(part.substring(0, eq), UTF_8), URLDecoder.decode(part.substring(eq + 1), UTF_8));
		}
		String header = ex.getRequestHeaders().getFirst("token");
		if (header != null)
			p.put(HEADER_TOKEN, header);
		return p;
	}

	// ---------------------------------------------------------------- the calls

	private synchronized JsonObject answer(String call, Map<String, String> p) {
		String token = tokens.containsKey(p.get("token")) ? p.get("token") : p.get(HEADER_TOKEN);
		JsonObject me = tokens.get(token);
		if (me == null && TOKEN_CALLS.matcher(call).matches() && !call.equals("member/loginSystem"))
			return fail("token is invalid!");
		if (call.startsWith("House/getHouseShareInfo/")) {
			p.put("houseId", call.substring(call.lastIndexOf('/') + 1));
			call = "House/getHouseShareInfo";
		}
		JsonObject contract = me != null && me.has("contract") ? me.getAsJsonObject("contract") : null;
		switch (call) {
		case "captcha/sendMobileCaptcha":
			if (!isMobile(p.get("mobile")))
				return fail("请输入正确的手机号码");
			issue("LOGIN", p.get("mobile"));
			return ok(true);
		case "member/loginSystem": {
			String mobile = p.get("mobile");
			if (!takeCode("LOGIN", mobile, p.get("mobileCaptcha")))
				return fail("验证码错误");
			JsonObject m = find(members, "mobile", mobile);
			if (m == null) {
				m = new JsonObject();
				m.addProperty("id", ++lastMemberId);
				m.addProperty("mobile", mobile);
				m.addProperty("isMemberCompany", false);
				m.addProperty("isMemberAgent", false);
				m.addProperty("hxUsername", "renter_" + lastMemberId);
				m.addProperty("hxPassword", hex(4));
				members.add(m);
			}
			String newToken = hex(16);
			tokens.put(newToken, m);
			JsonObject hx = new JsonObject();
			hx.addProperty("accessToken", hex(16));
			hx.addProperty("expiredAt", String.valueOf(System.currentTimeMillis() + 7 * 86400000L));
			JsonObject d = copy(m, "mobile", "hxUsername", "hxPassword");
			d.addProperty("token", newToken);
			d.addProperty("infoFullOrNot", !str(m, "name").isEmpty() && !str(m, "memberPortrait").isEmpty());
			d.add("hxToken", hx);
			return ok(d);
		}
		case "member/logout":
			tokens.remove(token);
			return ok(true);
		case "member/update":
			for (String[] f : new String[][] { { "memberPortrait", "memberPortrait" }, { "memberName", "name" },
					{ "intro", "intro" }, { "constellation", "constellation" } })
				if (!p.getOrDefault(f[0], "").isEmpty())
					me.addProperty(f[1], p.get(f[0]));
			if (!p.getOrDefault("gender", "").isEmpty())
				me.addProperty("gender", Boolean.parseBoolean(p.get("gender")));
			return ok(true);
		case "member/loadPersonInfo":
			return ok(copy(me, "mobile", "name", "memberPortrait", "gender", "intro", "constellation", "isMemberCompany", "isMemberAgent"));
		case "captcha/sendCaptcha": {
			String account = p.getOrDefault("account", ""), type = p.get("accountType"), kind = p.get("captchaType");
			boolean email = "EMAIL".equals(type) && "BINDINGEMAIL".equals(kind) && account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
			boolean mobile = "MOBILE".equals(type) && "BINDINGMOBILE".equals(kind) && isMobile(account);
			if (!email && !mobile)
				return fail("EMAIL".equals(type) ? "请输入正确的邮箱号码" : "请输入正确的手机号码");
			if (mobile && find(members, "mobile", account) != null)
				return fail("该手机号已被注册");
			issue(kind, account);
			return ok(true);
		}
		case "member/bindingEmail":
			if (!takeCode("BINDINGEMAIL", p.get("email"), p.get("captcha")))
				return fail("验证码错误");
			me.addProperty("email", p.get("email"));
			return ok(true);
		case "member/bindingMobile":
			if (find(members, "mobile", p.get("mobile")) != null)
				return fail("该手机号已被注册");
			if (!takeCode("BINDINGMOBILE", p.get("mobile"), p.get("captcha")))
				return fail("验证码错误");
			me.addProperty("mobile", p.get("mobile"));
			return ok(true);
		case "member/getServiceInf":
			return ok(data.get("butler"));
		case "member/getInviteShareInfo": {
			JsonObject d = fill(data.getAsJsonObject("inviteShare"), me);
			d.add("memberPortrait", me.get("memberPortrait"));
			return ok(d);
		}
		case "Contract/getcontractandbill": {
			if (contract == null || "REFUSE".equals(str(contract, "contractStatus")))
				return fail("您还没有合同");
			JsonObject d = new JsonObject();
			contract.entrySet().stream().filter(e -> !e.getKey().endsWith("InDays")).forEach(e -> d.add(e.getKey(), e.getValue()));
			d.addProperty("startDate", day(contract, "startInDays").toString());
			d.addProperty("endDate", day(contract, "endInDays").toString());
			d.addProperty("dateString", dotted(day(contract, "startInDays")) + "-" + dotted(day(contract, "endInDays")));
			d.addProperty("contractdateString", day(contract, "signedInDays") + "签约");
			// 合同的各期房租；还款状态：距最早一期未交房租的天数(逾期为负)，都交了是"账单已交清"
			JsonArray rents = new JsonArray();
			Integer next = null;
			for (JsonObject b : bills(me)) {
				if (!"RENT".equals(str(b, "billType")))
					continue;
				JsonObject row = copy(b, "amount", "status");
				row.addProperty("slot", slot(b));
				row.addProperty("payDate", paid(b) ? String.valueOf(paidAt(b)) : null);
				rents.add(row);
				if (!paid(b) && next == null)
					next = b.get("dueInDays").getAsInt();
			}
			d.add("billlist", rents);
			d.addProperty("payDateStatusString", next == null ? "账单已交清" : String.valueOf(next));
			return ok(d);
		}
		case "Contract/memberconfirm":
		case "Contract/memberRefuse":
			if (contract == null || !str(contract, "contractId").equals(p.get("contractId")))
				return fail("合同不存在");
			if (!"UNCONFIRM".equals(str(contract, "contractStatus")))
				return fail("合同已处理，不能重复操作");
			contract.addProperty("contractStatus", call.endsWith("memberconfirm") ? "CONFIRM" : "REFUSE");
			return ok(true);
		case "bill/getBillList": {
			List<JsonObject> bills = bills(me);
			JsonArray rows = new JsonArray();
			for (int i = bills.size() - 1; i >= 0; i--) { // 新的在前
				JsonObject b = bills.get(i), row = copy(b, "id", "status", "amount", "billType", "descripte");
				row.addProperty("slot", slot(b));
				row.addProperty("showDate", String.valueOf(millis(day(b, "dueInDays"), 9, 0)));
				row.addProperty("portrait", "bill-" + str(b, "billType").toLowerCase() + ".png");
				rows.add(row);
			}
			return ok(paged(rows, p));
		}
		case "bill/getBillDetail": {
			JsonObject b = find(bills(me), "id", p.get("billId"));
			if (b == null)
				return fail("账单不存在");
			if (!paid(b))
				return fail("账单尚未支付");
			double discount = num(b, "couponDiscount");
			JsonObject d = copy(b, "bankChannel", "bankChannelValue", "orderId");
			d.addProperty("amountPaid", text(num(b, "amount") - discount));
			d.addProperty("couponDiscount", text(discount));
			d.addProperty("payDate", String.valueOf(paidAt(b)));
			d.addProperty("payDateValue", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochMilli(paidAt(b)).atZone(ZoneId.systemDefault())));
			d.addProperty("community", str(contract, "communityname"));
			d.addProperty("building", str(contract, "building"));
			d.addProperty("roomNumber", str(contract, "chamber"));
			d.addProperty("cashPledgeMode", str(contract, "cashPledgeMode"));
			d.addProperty("paymentCycle", str(contract, "paymentCycle"));
			d.addProperty("billTypeValue", str(data.getAsJsonObject("billTypes"), str(b, "billType")));
			d.add("houseKeeperName", data.getAsJsonObject("butler").get("name"));
			d.add("houseKeeperPortrait", data.getAsJsonObject("butler").get("portrait"));
			return ok(d);
		}
		case "bill/getPayUrl": {
			JsonObject b = find(bills(me), "id", p.get("billId"));
			if (b == null)
				return fail("账单不存在");
			if (paid(b))
				return fail("账单已支付");
			String couponId = p.getOrDefault("couponId", "0");
			double pay = num(b, "amount");
			if (!couponId.isEmpty() && !couponId.equals("0")) {
				JsonObject c = find(list(me, "coupons"), "id", couponId);
				if (c == null || !"RENT".equals(str(b, "billType")))
					return fail("优惠券不可用");
				pay -= num(c, "amount");
			}
			JsonObject d = new JsonObject();
			d.addProperty("url", pageUrl("pay") + "?billId=" + str(b, "id") + "&couponId=" + couponId + "&amount=" + text(pay));
			return ok(d);
		}
		case "Coupon/getCoupon":
			return list(me, "coupons").stream().max(Comparator.comparingDouble(c -> num(c, "amount")))
					.map(c -> ok(c)).orElse(fail("暂无可用优惠券"));
		case "Coupon/getCouponList":
			return ok(GSON.toJsonTree(list(me, "coupons")));
		case "House/getNewHouseList": {
			List<JsonObject> houses = list(data, "houses");
			houses.sort(Comparator.comparingInt((JsonObject h) -> h.get("publishedInDays").getAsInt()).reversed());
			JsonArray rows = new JsonArray();
			for (JsonObject h : houses)
				rows.add(house(h));
			return ok(paged(rows, p));
		}
		case "House/getHouseListShareInfo": {
			JsonObject d = fill(data.getAsJsonObject("houseListShare"), new JsonObject());
			d.addProperty("shareLink", pageUrl(str(data.getAsJsonObject("houseListShare"), "page")));
			return ok(d);
		}
		case "House/getHouseShareInfo": {
			JsonObject h = find(list(data, "houses"), "houseId", p.get("houseId"));
			if (h == null)
				return fail("房源不存在");
			JsonObject d = fill(data.getAsJsonObject("houseShare"), house(h));
			d.addProperty("shareLink", pageUrl(str(data.getAsJsonObject("houseShare"), "page")) + "?houseId=" + str(h, "houseId"));
			return ok(d);
		}
		case "common/loadApartmentService": {
			JsonArray rows = new JsonArray();
			for (JsonObject s : list(data, "apartmentServices")) {
				JsonObject row = copy(s, "name", "icon", "status", "statusDescription");
				row.addProperty("h5Link", str(s, "page").isEmpty() ? null : pageUrl(str(s, "page")));
				rows.add(row);
			}
			return ok(rows);
		}
		case "common/loadDIYHome":
		case "common/loadSimpleHouseSubmit":
		case "common/loadZFClub": {
			String name = str(data.getAsJsonObject("pages"), call.substring(7));
			return ok(name.isEmpty() ? null : pageUrl(name));
		}
		case "thirdLink/getAllLinkList": {
			JsonArray rows = new JsonArray();
			List<JsonObject> links = list(data, "thirdLinks");
			links.sort(Comparator.comparingInt((JsonObject l) -> l.get("publishedInDays").getAsInt()).reversed());
			for (JsonObject l : links) {
				JsonObject row = copy(l, "title", "content", "linkTypeName", "photoUrl");
				row.addProperty("publicDate", day(l, "publishedInDays").toString());
				row.addProperty("url", pageUrl(str(l, "page")));
				rows.add(row);
			}
			return ok(paged(rows, p));
		}
		case "common/getAliyunOssToken": {
			JsonObject oss = data.getAsJsonObject("ossToken"), d = new JsonObject();
			String keyId = "STS." + hex(8);
			issuedKeyIds.add(keyId);
			d.addProperty("accessKeyId", keyId);
			d.addProperty("accessKeySecret", hex(16));
			d.addProperty("securityToken", hex(32));
			d.addProperty("expiration", Instant.now().plusSeconds(oss.get("validSeconds").getAsLong()).truncatedTo(ChronoUnit.SECONDS).toString());
			return ok(d);
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private void issue(String purpose, String account) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(purpose + ":" + account, code);
		lastCodes.put(account, code);
		System.out.println("[renter-api] code for " + account + ": " + code);
	}

	/** True when it is the code issued for that purpose and account; it is used up then. */
	private boolean takeCode(String purpose, String account, String code) {
		return code != null && codes.remove(purpose + ":" + account, code);
	}

	private static JsonObject ok(Object data) {
		JsonObject o = fail(null);
		o.addProperty("success", true);
		o.addProperty("clientSuccess", true);
		o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return o;
	}

	private static JsonObject fail(String error) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("clientSuccess", false);
		o.addProperty("clientError", error);
		o.add("data", null);
		return o;
	}

	/** A page of rows: pageNumber from 1, pageSize (default 10). */
	private static JsonObject paged(JsonArray rows, Map<String, String> p) {
		int number = Math.max(1, Integer.parseInt(p.getOrDefault("pageNumber", "1")));
		int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10")));
		JsonArray list = new JsonArray();
		for (int i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++)
			list.add(rows.get(i));
		JsonObject o = new JsonObject();
		o.add("list", list);
		o.addProperty("totalCount", rows.size());
		o.addProperty("pageCount", (rows.size() + size - 1) / size);
		return o;
	}

	/** A house row: its fields, its agent's name, mobile, chatUserName and portrait, its dates. */
	private JsonObject house(JsonObject h) {
		JsonObject o = data.getAsJsonObject("agents").getAsJsonObject(str(h, "agent")).deepCopy();
		h.entrySet().stream().filter(e -> !e.getKey().endsWith("InDays") && !e.getKey().equals("agent")).forEach(e -> o.add(e.getKey(), e.getValue()));
		o.addProperty("publicDate", day(h, "publishedInDays").toString());
		o.addProperty("overDateString", h.get("availableInDays").getAsInt() <= 0 ? "今天可以入住" : day(h, "availableInDays").toString());
		return o;
	}

	/** The texts of a template object with each {key} replaced by that field of values ("page" left out). */
	private static JsonObject fill(JsonObject template, JsonObject values) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : template.entrySet()) {
			if (e.getKey().equals("page"))
				continue;
			Matcher m = Pattern.compile("\\{(\\w+)}").matcher(e.getValue().getAsString());
			o.addProperty(e.getKey(), m.replaceAll(r -> Matcher.quoteReplacement(str(values, r.group(1)))));
		}
		return o;
	}

	private String page(String name, Map<String, String> p) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(name))
				.append("</title></head><body><h1>").append(esc(name)).append("</h1>");
		JsonObject h;
		synchronized (this) {
			h = find(list(data, "houses"), "houseId", p.get("houseId"));
		}
		if (h != null)
			b.append("<p>").append(esc(str(h, "communityName") + str(h, "building") + "栋" + str(h, "roomNumber") + "室 "
					+ str(h, "priceDetail") + "元/月 (" + str(h, "paymentStyle") + ")")).append("</p>");
		p.forEach((k, v) -> b.append(k.equals(HEADER_TOKEN) ? "" : "<p>" + esc(k) + ": " + esc(v) + "</p>"));
		return b.append("</body></html>").toString();
	}

	/** A tiny picture, its colour from its name. */
	private static byte[] png(String name) {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				img.setRGB(x, y, (x - 8) * (x - 8) + (y - 8) * (y - 8) < 40 ? Color.WHITE.getRGB() : name.hashCode() & 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private String pageUrl(String name) {
		return "http://127.0.0.1:" + port() + "/pages/" + name + ".html";
	}

	/** A member's bills, oldest due first. */
	private static List<JsonObject> bills(JsonObject member) {
		List<JsonObject> bills = list(member, "bills");
		bills.sort(Comparator.comparingInt((JsonObject b) -> b.get("dueInDays").getAsInt()).thenComparingInt(b -> b.get("id").getAsInt()));
		return bills;
	}

	private static boolean paid(JsonObject bill) {
		return str(bill, "status").endsWith("_PAID"); // ONLINE_PAID, OFFLINE_PAID
	}

	private long paidAt(JsonObject bill) {
		return millis(day(bill, "paidInDays"), 14, 30);
	}

	private String slot(JsonObject bill) {
		LocalDate due = day(bill, "dueInDays");
		return dotted(due) + "-" + dotted(due.plusDays(bill.get("slotDays").getAsInt() - 1));
	}

	private LocalDate day(JsonObject o, String key) {
		return today.plusDays(o.get(key).getAsInt());
	}

	private static String dotted(LocalDate d) {
		return DateTimeFormatter.ofPattern("yyyy.MM.dd").format(d);
	}

	private static long millis(LocalDate d, int hour, int minute) {
		return d.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> l = new ArrayList<>();
		if (o != null && o.has(key))
			o.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	private static JsonObject find(List<JsonObject> l, String key, String value) {
		return l.stream().filter(o -> str(o, key).equals(value)).findFirst().orElse(null);
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.add(k, from.get(k));
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double num(JsonObject o, String key) {
		return str(o, key).isEmpty() ? 0 : o.get(key).getAsDouble();
	}

	/** 10300.0 -> "10300", 186.5 -> "186.5" */
	private static String text(double d) {
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	private static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static String md5(byte[] bytes) {
		try {
			return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String hex(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++)
			b.append(String.format("%02x", random.nextInt(256)));
		return b.toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
