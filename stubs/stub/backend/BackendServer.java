// Stand-in for the SDK's backend at ApiConfig.baseUrl (accounts, SMS codes, gift cards, news, sdk/FCM/pay
// config, update info, bulletin ads, payment orders and the H5 pay page) and for the analytics collection
// server (every request under /analy/ is recorded). A plain JDK HTTPS server (HTTP when the setting stub.keystore
// is unset) on 127.0.0.1 keeping its state in
// memory; each answer is computed from the request, as {"ret":int,"msg":String,"data":...} with the field
// names of com.obsalio.bean.*. No SMS is sent (tests read getLastSmsCode) and no payment is taken (orders stay
// unpaid until a test calls markPaid). The `sign` parameter is not verified. Passwords (`pr_info`) are decoded
// with the AES key of the system property sdk7477.aeskey, as ApiConfig.encodeUrlSafe encodes them.
// GET /image/WxH.png answers a W x H PNG, for the views that load an image from the network.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.imageio.ImageIO;

public class BackendServer {
	/** The success page prefix PayH5Fragment watches for. */
	static final String PAY_SUCCESS_URL = "http://api.payment.example/pay/pay_success";

	static class Account {
		String uid, username, password, token, nickname = "", phone = "", idCard = "", realname = "", gender = "", birthday = "";
		int phoneStatus;
		boolean tourist;
	}

	static class Order {
		String orderId, outTradeNo, uid, goodsName, payType;
		double amount;
		boolean paid;
	}

	private static final String KEYSTORE = System.getProperty("stub.keystore", "");
	private final HttpServer server;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new LinkedHashMap<>(); // uid -> account
	private final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
	private final Set<String> verifiedPhones = new HashSet<>(); // passed checkMsmCode, may be bound
	private final Set<String> resetAllowed = new HashSet<>(); // uids that passed checkMsmCodeByUser
	private final Map<String, Object> switches = new LinkedHashMap<>();
	private final Map<String, Object> sdkStatus = new LinkedHashMap<>();
	private final Map<String, Object> payTags = new LinkedHashMap<>();
	private final Map<String, Object> ads = new LinkedHashMap<>();
	private Map<String, Object> update; // null: no newer version
	private byte[] apk = new byte[0];
	private String umengAppKey = "";
	private final List<Map<String, Object>> gifts = new ArrayList<>();
	private final Map<String, String> cards = new HashMap<>(); // uid + "/" + cardTypeId -> card number
	private final List<Map<String, Object>> messages = new ArrayList<>();
	private final Map<String, Set<String>> readMessages = new HashMap<>(); // uid -> message ids read
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final List<String> reports = new ArrayList<>();
	private final Set<String> failing = new HashSet<>(); // paths answered with HTTP 500
	private int nextUid = 10001;
	private int nextId = 1;

	public BackendServer(int port) {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		try {
			server = KEYSTORE.isEmpty() ? HttpServer.create(address, 0) : https(address);
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", this::handle);
		for (String name : new String[]{"loginFCM", "payFCM", "activeFCM", "rgtFCM", "defaultFCM"})
			switches.put(name, false);
		sdkStatus.putAll(mapOf("status", 0, "defaultStatus", 1, "trialInAble", true, "phoneInAble", true, "unameInAble", true));
		payTags.putAll(mapOf("weChat", "cftwxpay", "alipay", "alipay", "bankCard", "ecopay"));
		setAds("", "", 0, 0);
		addGift("1", "Starter pack", "100 gold, 10 gems");
		addMessage("Welcome", "Welcome to the game.");
	}

	/** HTTPS with the key and certificate of the PKCS12 file the setting stub.keystore names (password: stub.keystore.password). */
	private static HttpServer https(InetSocketAddress address) throws IOException, GeneralSecurityException {
		char[] password = System.getProperty("stub.keystore.password", "").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(address, 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		return https;
	}

	public BackendServer start() {
		server.start();
		return this;
	}

	public int getPort() { return server.getAddress().getPort(); }

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8477).start();
		System.out.println("backend stand-in running; start the SDK with -Dsdk7477.host=127.0.0.1:" + s.getPort() + "/");
	}

	// ---------------------------------------------------------------- settings and hooks for tests

	/** The code last sent to this phone (no SMS is really sent), or null. */
	public synchronized String getLastSmsCode(String phone) { return smsCodes.get(phone); }

	/** The token last issued to the account uid, or null. */
	public synchronized String getToken(String uid) { return accounts.containsKey(uid) ? accounts.get(uid).token : null; }

	/** loginFCM, payFCM, activeFCM, rgtFCM or defaultFCM (all false by default). */
	public synchronized void setSwitch(String name, boolean on) {
		switches.put(name, on);
	}

	/** status (pay status, 0), defaultStatus (enter mode, 1), trialInAble, phoneInAble, unameInAble (true). */
	public synchronized void setSdkStatus(String name, Object value) {
		sdkStatus.put(name, value);
	}

	/** weChat (cftwxpay), alipay (alipay) or bankCard (ecopay). */
	public synchronized void setPayTag(String name, String tag) {
		payTags.put(name, tag);
	}

	/** The bulletin; times in seconds. By default it is empty and outside its time. */
	public synchronized void setAds(String title, String description, long addTime, long endTime) {
		ads.putAll(mapOf("addTime", addTime, "endTime", endTime, "title", title, "description", description));
	}

	/** Offers a newer version; clients with a lower versionCode get it, the others "already newest" (ret 26). */
	public synchronized void setUpdate(int versionCode, String versionName, String updateContent, boolean forceUpdate) {
		StringBuilder b = new StringBuilder();
		while (b.length() < 4096)
			b.append("stand-in apk ").append(versionName).append('\n');
		apk = b.toString().getBytes(StandardCharsets.UTF_8);
		update = mapOf("versionCode", versionCode, "versionName", versionName, "fileSize", apk.length / 1024 + "KB",
				"updateTime", String.valueOf(System.currentTimeMillis() / 1000), "updateContent", updateContent,
				"forceUpdate", forceUpdate, "fileName", "update_" + versionCode + ".apk");
	}

	public synchronized void setUmengAppKey(String key) {
		umengAppKey = key;
	}

	public synchronized void addGift(String cardTypeId, String name, String content) {
		gifts.add(mapOf("cardTypeId", cardTypeId, "cardTypeName", name, "name", name, "logo", "", "cardContent", content));
	}

	/** Adds a news message; returns its id. */
	public synchronized String addMessage(String title, String content) {
		String id = String.valueOf(nextId++);
		messages.add(mapOf("id", id, "title", title, "content", content, "time", System.currentTimeMillis() / 1000));
		return id;
	}

	/** Marks an order as paid; false if there is no such order. For tests only. */
	public synchronized boolean markPaid(String orderId) {
		Order o = orders.get(orderId);
		if (o != null)
			o.paid = true;
		return o != null;
	}

	/** The id of the last order made for the game's own order number, or null. */
	public synchronized String getOrderId(String outTradeNo) {
		String id = null;
		for (Order o : orders.values())
			if (o.outTradeNo != null && o.outTradeNo.equals(outTradeNo))
				id = o.orderId;
		return id;
	}

	/** Makes the stand-in fail (HTTP 500) every request to this path, e.g. "game/getSdkstatus". */
	public synchronized void setFailing(String path) { failing.add("/" + path); }

	/** Every analytics request recorded, as "path body". */
	public synchronized List<String> getReports() { return new ArrayList<>(reports); }

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = parse(query);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			p.putAll(parse(body));
		synchronized (this) {
			if (failing.contains(path)) {
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
			}
		}
		Object out;
		try {
			synchronized (this) {
				out = answer(ex.getRequestMethod(), path, p, query != null && body.isEmpty() ? query : body);
			}
		} catch (RuntimeException e) {
			out = res(1, "bad request: " + e, null);
		}
		byte[] bytes;
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			type = path.startsWith("/image/") ? "image/png" : "application/vnd.android.package-archive";
		} else if (out instanceof String) {
			bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private Object answer(String method, String path, Map<String, String> p, String body) {
		if (path.startsWith("/analy/")) {
			if (path.equals("/analy/reports"))
				return reports;
			reports.add(path + " " + body);
			return ok(null);
		}
		if (path.matches("/image/\\d+x\\d+\\.png"))
			return png(path.substring(7, path.length() - 4).split("x"));
		if (path.startsWith("/download/"))
			return update != null && path.equals("/download/" + update.get("fileName")) ? apk : null;
		switch (path.substring(1)) {
			case "": // memberBaseUrl (GET: bulletin) and indexBaseUrl (POST: unified order)
				if ("POST".equals(method))
					return orderInfo(newOrder(p.get("uid"), p.get("pay_amount"), p.get("out_orderid"), p.get("goods_name"), p.get("pay_type")));
				return ok(ads);
			case "index/register":
				return register(p, false);
			case "members/registerByRealname":
				return register(p, true);
			case "index/login":
				return login(p);
			case "index/oneKeyRegister":
				return deviceLogin(p);
			case "index/trialLogin":
				return trialLogin(p);
			case "members/loginByPhone":
				return phoneLogin(p);
			case "members/checkLoginToken": {
				Account a = byName(p.get("username"));
				return a != null && a.token != null && a.token.equals(p.get("access_token")) ? ok(null) : fail("login expired, please log in again");
			}
			case "members/index": {
				Account a = byName(p.get("username"));
				if (a == null)
					return res(6, "account does not exist", null);
				return ok(mapOf("phone", a.phone, "phoneStatus", a.phoneStatus, "idCard", a.idCard, "showAccount", a.username,
						"birthday", a.birthday, "nickname", a.nickname, "gender", a.gender));
			}
			case "members/update_userinfo":
				return updateUserInfo(p);
			case "members/update_pwd": // the passwords come in the body, not in the address
				return "POST".equals(method) ? updatePwd(p) : fail("passwords must be posted");
			case "index/sendMsmCode":
				return sendSms(p.get("phone"));
			case "index/checkMsmCode":
				if (!takeCode(p.get("phone"), p.get("code")))
					return fail("wrong verification code");
				verifiedPhones.add(p.get("phone"));
				return ok(null);
			case "members/bind_phone": {
				Account a = byName(p.get("username"));
				if (a == null)
					return fail("account does not exist");
				if (!verifiedPhones.remove(p.get("phone")))
					return fail("phone number not verified");
				a.phone = p.get("phone");
				a.phoneStatus = 1;
				return ok(null);
			}
			case "index/sendMsmCodeByUser": {
				Account a = byName(p.get("username"));
				if (a == null || a.phoneStatus != 1)
					return fail("account has no bound phone");
				return sendSms(a.phone);
			}
			case "index/checkMsmCodeByUser": {
				Account a = byName(p.get("username"));
				if (a == null || !takeCode(a.phone, p.get("code")))
					return fail("wrong verification code");
				resetAllowed.add(a.uid);
				return ok(null);
			}
			case "members/reset_pwd": {
				Account a = byName(p.get("username"));
				String pwd = decode(p.get("pr_info"));
				if (a == null || !resetAllowed.contains(a.uid))
					return fail("verification required");
				if (pwd == null || pwd.isEmpty())
					return fail("invalid password");
				resetAllowed.remove(a.uid);
				a.password = pwd;
				a.token = null;
				return ok(null);
			}
			case "members/bindIdcard": {
				Account a = accounts.get(p.get("uid"));
				if (a == null)
					return fail("account does not exist");
				if (empty(p.get("idcard")) || empty(p.get("realname")))
					return fail("name and id card number required");
				a.idCard = p.get("idcard");
				a.realname = p.get("realname");
				return ok(mapOf());
			}
			case "members/phoneActive":
			case "members/active":
			case "members/activeByRealname":
				return activate(path.substring(1), p);
			case "game/getSdkstatus":
			case "pay/begin_pay_android":
				return ok(sdkStatus);
			case "pay/fcmSwitch":
				return ok(switches);
			case "pay/getPayTag":
				return ok(payTags);
			case "index/update": {
				String vc = p.get("versionCode");
				if (update == null || (int) update.get("versionCode") <= (empty(vc) ? 0 : Integer.parseInt(vc)))
					return res(26, "already the newest version", null);
				Map<String, Object> u = new LinkedHashMap<>(update);
				u.put("downloadUrl", base() + "download/" + u.get("fileName"));
				u.put("umengAppKey", umengAppKey);
				return ok(u);
			}
			case "index/getUmengAppKey":
				return ok(umengAppKey);
			case "members/get_libao": {
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> g : gifts) {
					Map<String, Object> item = new LinkedHashMap<>(g);
					String card = cards.get(p.get("uid") + "/" + g.get("cardTypeId"));
					item.put("cardNum", card == null ? "" : card);
					item.put("received", card != null);
					list.add(item);
				}
				return res(0, "ok", list);
			}
			case "members/get_card":
				return getCard(p.get("uid"), p.get("card_type_id"));
			case "members/getMessageList": {
				Set<String> read = readMessages.getOrDefault(p.get("uid"), new HashSet<String>());
				int unread = 0;
				for (Map<String, Object> msg : messages)
					if (!read.contains(msg.get("id")))
						unread++;
				return ok(mapOf("list", messages, "unread", unread));
			}
			case "members/getMessageDetail":
				for (Map<String, Object> msg : messages)
					if (msg.get("id").equals(p.get("id"))) {
						readMessages.computeIfAbsent(p.get("uid"), k -> new HashSet<String>()).add(p.get("id"));
						return ok(msg);
					}
				return fail("message does not exist");
			case "pay/onekeywap_begin_pay":
				return orderInfo(newOrder(p.get("uid"), p.get("paymoney"), p.get("out_orderid"), p.get("goodsname"), p.get("paytag")));
			case "pay/indexv1":
				return payPage(p);
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- accounts

	private Object register(Map<String, String> p, boolean realname) {
		String name = p.get("username");
		String pwd = decode(p.get("pr_info"));
		if (empty(name) || pwd == null || pwd.isEmpty())
			return fail("username and password required");
		if (byName(name) != null)
			return fail("username already registered");
		if (realname && (empty(p.get("idcard")) || empty(p.get("realname"))))
			return fail("name and id card number required");
		Account a = newAccount(name, pwd, false);
		if (realname) {
			a.idCard = p.get("idcard");
			a.realname = p.get("realname");
		}
		return loggedIn(a);
	}

	private Object login(Map<String, String> p) {
		Account a = byName(p.get("username"));
		if (a == null)
			return fail("account does not exist");
		if (a.password == null || !a.password.equals(decode(p.get("pr_info"))))
			return fail("wrong password");
		return loggedIn(a);
	}

	/** Device login: the device id is the account name; the account is made on first use. */
	private Object deviceLogin(Map<String, String> p) {
		String name = p.get("username");
		String pwd = decode(p.get("pr_info"));
		if (empty(name) || pwd == null)
			return fail("device id required");
		Account a = byName(name);
		if (a == null)
			a = newAccount(name, pwd, true);
		else if (!pwd.equals(a.password))
			return fail("wrong password");
		return loggedIn(a);
	}

	/** Tourist login: the tourist account of uid_trial again, or a new one. */
	private Object trialLogin(Map<String, String> p) {
		Account a = accounts.get(p.get("uid_trial"));
		if (a == null || !a.tourist) {
			a = newAccount(null, null, true);
			a.username = "tourist" + a.uid;
		}
		return loggedIn(a);
	}

	/** Phone login (phone, code): the account with this phone bound, made on first use. */
	private Object phoneLogin(Map<String, String> p) {
		String phone = p.get("phone");
		if (!takeCode(phone, p.get("code")))
			return fail("wrong verification code");
		Account a = null;
		for (Account x : accounts.values())
			if (x.phoneStatus == 1 && x.phone.equals(phone))
				a = x;
		if (a == null)
			a = byName(phone);
		if (a == null) {
			a = newAccount(phone, null, false);
			a.phone = phone;
			a.phoneStatus = 1;
		}
		return loggedIn(a);
	}

	/** Turns the tourist account uid_trial into a phone, name or real-name account. */
	private Object activate(String path, Map<String, String> p) {
		Account a = accounts.get(p.get("uid_trial"));
		if (a == null || !a.tourist)
			return fail("not a tourist account");
		String name, pwd = null;
		if (path.equals("members/phoneActive")) {
			name = p.get("phone");
			if (!takeCode(name, p.get("code")))
				return fail("wrong verification code");
		} else {
			name = p.get("username");
			pwd = decode(p.get("pr_info"));
			if (empty(name) || pwd == null || pwd.isEmpty())
				return fail("username and password required");
			if (path.equals("members/activeByRealname") && (empty(p.get("idcard")) || empty(p.get("realname"))))
				return fail("name and id card number required");
		}
		if (byName(name) != null)
			return fail("account already exists");
		a.username = name;
		a.password = pwd;
		a.tourist = false;
		if (pwd == null) {
			a.phone = name;
			a.phoneStatus = 1;
		}
		if (path.equals("members/activeByRealname")) {
			a.idCard = p.get("idcard");
			a.realname = p.get("realname");
		}
		return loggedIn(a);
	}

	private Object updateUserInfo(Map<String, String> p) {
		Account a = byName(p.get("username"));
		if (a == null)
			return fail("account does not exist");
		a.nickname = orEmpty(p.get("nickname"));
		a.gender = orEmpty(p.get("gender"));
		a.birthday = orEmpty(p.get("birthday"));
		if (a.phoneStatus != 1)
			a.phone = orEmpty(p.get("phone"));
		return ok(null);
	}

	private Object updatePwd(Map<String, String> p) {
		Account a = byName(p.get("username"));
		if (a == null)
			return fail("account does not exist");
		if (a.password == null || !a.password.equals(decode(p.get("pr_info"))))
			return fail("current password is wrong");
		String pwd = decode(p.get("pr_info_y"));
		if (pwd == null || pwd.isEmpty() || !pwd.equals(decode(p.get("pr_info_qr"))))
			return fail("the new passwords differ");
		a.password = pwd;
		a.token = null;
		return ok(null);
	}

	private Account newAccount(String name, String pwd, boolean tourist) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.username = name;
		a.password = pwd;
		a.tourist = tourist;
		accounts.put(a.uid, a);
		return a;
	}

	/** Issues a new token and answers with the account (LoginBean). */
	private Object loggedIn(Account a) {
		a.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		return ok(mapOf("uid", a.uid, "username", a.username, "accessToken", a.token, "nickname", a.nickname, "phone", a.phone,
				"phoneType", a.phoneStatus, "accountType", a.tourist ? 2 : 1, "idCard", a.idCard));
	}

	private Account byName(String name) {
		for (Account a : accounts.values())
			if (name != null && name.equals(a.username))
				return a;
		return null;
	}

	private Object sendSms(String phone) {
		if (phone == null || !phone.matches("\\d{11}"))
			return fail("invalid phone number");
		smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return ok(null);
	}

	/** True if code is the one last sent to phone; a code is accepted once. */
	private boolean takeCode(String phone, String code) {
		if (phone == null || code == null || !code.equals(smsCodes.get(phone)))
			return false;
		smsCodes.remove(phone);
		return true;
	}

	/** pr_info: AES/ECB/PKCS5 under sdk7477.aeskey, Base64 with '+' as '!' and '/' as '-'; null if undecodable. */
	static String decode(String prInfo) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(System.getProperty("sdk7477.aeskey", "").getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(c.doFinal(Base64.getDecoder().decode(prInfo.replace('!', '+').replace('-', '/'))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- gifts and orders

	private Object getCard(String uid, String cardTypeId) {
		if (!accounts.containsKey(uid))
			return fail("account does not exist");
		boolean known = false;
		for (Map<String, Object> g : gifts)
			known |= g.get("cardTypeId").equals(cardTypeId);
		if (!known)
			return fail("gift does not exist");
		if (cards.containsKey(uid + "/" + cardTypeId))
			return fail("already received");
		String card = cardTypeId + "-" + Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
		cards.put(uid + "/" + cardTypeId, card);
		return ok(mapOf("cardNum", card));
	}

	private Order newOrder(String uid, String amount, String outTradeNo, String goodsName, String payType) {
		if (!accounts.containsKey(uid))
			throw new IllegalArgumentException("unknown uid " + uid);
		Order o = new Order();
		o.orderId = "O" + System.currentTimeMillis() + (nextId++);
		o.uid = uid;
		o.amount = Double.parseDouble(amount);
		o.outTradeNo = outTradeNo;
		o.goodsName = orEmpty(goodsName);
		o.payType = payType;
		orders.put(o.orderId, o);
		return o;
	}

	/** OrderInfoBean of a new, unpaid order; each payment channel gets the order in its own field. */
	private Object orderInfo(Order o) {
		String q = "orderid=" + o.orderId + "&amount=" + o.amount + "&subject=" + enc(o.goodsName);
		return ok(mapOf("orderId", o.orderId, "amount", o.amount, "virtualCoin", (int) Math.round(o.amount * 10), "status", "0",
				"message", "", "tokenId", o.orderId, "ipaynowOrderInfo", q, "alipayOrderInfo", q,
				"url", base() + "pay/indexv1?orderid=" + o.orderId, "orderParam", gson.toJson(mapOf("orderId", o.orderId, "amount", o.amount))));
	}

	/** The H5 cashier: shows the order; once paid it goes to the success page PayH5Fragment watches for. */
	private String payPage(Map<String, String> p) {
		Order o = orders.get(p.get("orderid"));
		if (o == null && p.containsKey("out_trade_no")) {
			String id = getOrderId(p.get("out_trade_no"));
			o = id != null && orders.get(id).uid.equals(p.get("uid")) ? orders.get(id)
					: newOrder(p.get("uid"), p.get("paymoney"), p.get("out_trade_no"), p.get("goods_name"), "h5");
		}
		if (o == null)
			return "<html><body><p id=\"status\">no such order</p></body></html>";
		return "<html><head><meta charset=\"utf-8\"><title>Payment</title>"
				+ (o.paid ? "" : "<meta http-equiv=\"refresh\" content=\"3\">") + "</head><body>"
				+ "<p id=\"goods\">" + esc(o.goodsName) + "</p><p id=\"amount\">" + o.amount + "</p>"
				+ "<p id=\"order\">" + o.orderId + "</p><p id=\"status\">" + (o.paid ? "paid" : "unpaid") + "</p>"
				+ (o.paid ? "<script>location.href='" + PAY_SUCCESS_URL + "?orderid=" + o.orderId + "';</script>" : "")
				+ "<button onclick=\"injs.runOnAndroidJavaScript('pay_win_close')\">close</button></body></html>";
	}

	/** An image for the views that load one from the network: /image/WxH.png is a W x H PNG. */
	private static byte[] png(String[] size) {
		BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	private String base() { return (KEYSTORE.isEmpty() ? "http" : "https") + "://127.0.0.1:" + getPort() + "/"; }
	private static Map<String, Object> res(int ret, String msg, Object data) { return mapOf("ret", ret, "msg", msg, "data", data); }
	private static Map<String, Object> ok(Object data) { return res(0, "ok", data == null ? mapOf() : data); }
	private static Map<String, Object> fail(String msg) { return res(1, msg, null); }

	private static Map<String, Object> mapOf(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> map = new HashMap<>();
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				map.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
			}
		return map;
	}

	private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
	private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
	private static boolean empty(String s) { return s == null || s.isEmpty(); }
	private static String orEmpty(String s) { return s == null ? "" : s; }
}
