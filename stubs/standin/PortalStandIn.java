/*
 * Stand-in for the merchant portal's mobile API, the HTTPS server that mConnect posts to. The real
 * server can't be had here, so this one does the same work from a plain text data file (users,
 * merchants, retailers, terminals, products, transactions, invoices; see stubs/portal-data.txt).
 * It answers by the last path segment of the URL, whatever the host or prefix, and keeps its state
 * (tokens, sessions, passwords, lock-outs, last logins) in memory for one run.
 *
 * java -cp target/classes standin.PortalStandIn <dataFile> <keystore.p12> [bindIp, default 127.0.0.1]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.*;
import java.security.interfaces.RSAPublicKey;
import java.text.DecimalFormat;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PortalStandIn implements HttpHandler {

	static class User {
		String id, password, email, name;
		boolean temporary;
		List<String> merchants;
		int wrongInRow;
		String lastLogin;
	}

	record Retailer(String id, String merchant, String name) {}
	record Terminal(String id, String retailer, String name) {}
	record Product(String id, String name, String type, String group) {}
	record Tnx(String merchant, String retailer, String terminal, String product, BigDecimal amount, int day,
			String time, String voidFl, String typeFl) {
		LocalDate date() {
			return LocalDate.now().minusDays(day);
		}
	}
	record Invoice(String id, String merchant, int monthsBack, String name) {
		YearMonth month() {
			return YearMonth.now().minusMonths(monthsBack);
		}
	}
	record Session(User user, boolean temporary) {}

	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	static final DateTimeFormatter LAST_LOGIN = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");
	static final Pattern JSON_PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> merchants = new LinkedHashMap<>();
	final Map<String, String> groups = new LinkedHashMap<>();
	final Map<String, Product> products = new LinkedHashMap<>();
	final List<Retailer> retailers = new ArrayList<>();
	final List<Terminal> terminals = new ArrayList<>();
	final List<Tnx> tnxs = new ArrayList<>();
	final List<Invoice> invoices = new ArrayList<>();
	String announcement = "";

	final SecureRandom random = new SecureRandom();
	final KeyPair keys;
	final Set<String> tokens = new HashSet<>();
	final Map<String, Session> sessions = new HashMap<>();

	PortalStandIn(String dataFile) throws Exception {
		for (String line : Files.readAllLines(Paths.get(dataFile), UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "user" -> {
				User u = new User();
				u.id = f[1];
				u.password = f[2];
				u.email = f[3];
				u.name = f[4];
				u.temporary = f[5].equals("Y");
				u.merchants = Arrays.asList(f[6].split(","));
				users.put(u.id, u);
			}
			case "merchant" -> merchants.put(f[1], f[2]);
			case "retailer" -> retailers.add(new Retailer(f[2], f[1], f[3]));
			case "terminal" -> terminals.add(new Terminal(f[2], f[1], f[3]));
			case "group" -> groups.put(f[1], f[2]);
			case "product" -> products.put(f[1], new Product(f[1], f[2], f[3], f[4]));
			case "tnx" -> tnxs.add(new Tnx(f[1], f[2], f[3], f[4], new BigDecimal(f[5]), Integer.parseInt(f[6]), f[7],
					f[8], f[9]));
			case "invoice" -> invoices.add(new Invoice(f[2], f[1], Integer.parseInt(f[3]), f[4]));
			case "announcement" -> announcement = f[1];
			default -> throw new IllegalArgumentException("Unknown data line: " + line);
			}
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
	}

	public static void main(String[] args) throws Exception {
		String ip = args.length > 2 ? args[2] : "127.0.0.1";
		PortalStandIn standIn = new PortalStandIn(args[0]);
		char[] storePassword = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			store.load(in, storePassword);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, storePassword);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", standIn);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("PortalStandIn ready on https://" + ip + ":443 (" + standIn.users.size() + " users, "
				+ standIn.tnxs.size() + " transactions)");
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = new HashMap<>();
		form(exchange.getRequestURI().getRawQuery(), p);
		String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8).trim();
		if (body.startsWith("{")) {
			Matcher m = JSON_PAIR.matcher(body);
			while (m.find())
				p.put(m.group(1), m.group(2).replace("\\/", "/"));
		} else {
			form(body, p);
		}
		Object reply;
		try {
			reply = answer(call, p);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = result("999");
		}
		byte[] out;
		if (reply instanceof byte[] pdf) {
			out = pdf;
			exchange.getResponseHeaders().set("Content-Type", "application/pdf");
			System.out.println(call + " -> PDF of " + out.length + " bytes");
		} else {
			String json = json(reply);
			out = json.getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			System.out.println(call + " -> " + (json.length() > 120 ? json.substring(0, 120) + "..." : json));
		}
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
			if (!name.isEmpty())
				p.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	Object answer(String call, Map<String, String> p) {
		switch (call) {
		case "GetToken":
			String token = newId();
			tokens.add(token);
			RSAPublicKey key = (RSAPublicKey) keys.getPublic();
			return obj("result", "000", "token_tx", token, "modulus_tx", key.getModulus().toString(16), "exponent_tx",
					key.getPublicExponent().toString(16));
		case "Login": return login(p);
		case "ResetPassword": return resetPassword(p);
		case "Logout": return result(sessions.remove(p.get("session_tx")) == null ? "100" : "Successful Logout");
		}
		Session session = sessions.get(p.get("session_tx"));
		if (session == null)
			return result("100");
		if (call.equals("ChangePassword"))
			return changePassword(session.user(), p);
		if (session.temporary())
			return result("100");
		User user = session.user();
		List<Object> list = new ArrayList<>();
		if (call.equals("GetMerchant")) {
			for (String m : user.merchants)
				list.add(obj("merchant_id", m, "merchant_name_tx", merchants.get(m)));
			return obj("result", "000", "merchants", list);
		}
		String merchant = p.get("merchant_id");
		if (!user.merchants.contains(merchant))
			return result("100");
		switch (call) {
		case "GetRetailer":
			for (Retailer r : retailers)
				if (r.merchant().equals(merchant))
					list.add(obj("retailer_id", r.id(), "retailer_name_tx", r.name()));
			return obj("result", "000", "retailers", list);
		case "GetTerminal":
			List<String> wanted = ids(p.get("retailer_id"));
			for (Terminal t : terminals)
				if (wanted.contains(t.retailer()) && merchantOfRetailer(t.retailer()).equals(merchant))
					list.add(obj("terminal_id", t.id(), "terminal_name_tx", t.name()));
			return obj("result", "000", "terminals", list);
		case "GetTnxSummary": return tnxSummary(merchant, p);
		case "GetTnx": return tnxPage(merchant, p);
		case "GetInvoiceSummary":
			for (Invoice i : invoices)
				if (i.merchant().equals(merchant))
					list.add(obj("invoice_id", i.id(), "invoice_dt", i.month().atEndOfMonth().format(YMD), "invoice_tx",
							i.name()));
			return obj("result", "000", "invoices", list);
		case "GetInvoice":
			for (Invoice i : invoices)
				if (i.id().equals(p.get("invoice_id")) && i.merchant().equals(merchant))
					return invoicePdf(i);
			return result("100");
		}
		return result("999");
	}

	Object login(Map<String, String> p) {
		if (!tokens.contains(p.get("token_tx")))
			return result("998");
		User u = users.get(p.get("user_id"));
		if (u == null)
			return result("101");
		if (u.wrongInRow >= 3)
			return result("103");
		if (!u.password.equals(decrypt(p.get("password_tx")))) {
			u.wrongInRow++;
			return result("101");
		}
		u.wrongInRow = 0;
		String session = newId();
		sessions.put(session, new Session(u, u.temporary));
		if (u.temporary)
			return obj("result", "102", "session_tx", session);
		String now = LocalDateTime.now().format(LAST_LOGIN);
		String last = u.lastLogin == null ? now : u.lastLogin;
		u.lastLogin = now;
		String merchant = u.merchants.get(0);
		Map<String, BigDecimal[]> sums = new TreeMap<>();
		for (Tnx t : tnxs) // the home screen's 30 days
			if (t.merchant().equals(merchant) && !t.date().isBefore(LocalDate.now().minusDays(30)))
				add(sums.computeIfAbsent(t.date().format(YMD) + "|" + t.product(), k -> zero()), t);
		List<Object> summary = new ArrayList<>();
		for (Map.Entry<String, BigDecimal[]> e : sums.entrySet()) {
			String[] key = e.getKey().split("\\|");
			summary.add(obj("sum_product_id", key[1], "sum_amount_no", money(e.getValue()[0]), "sum_count_no",
					e.getValue()[1].toPlainString(), "sum_settle_dt", key[0]));
		}
		return obj("result", "000", "session_tx", session, "user_id", u.id, "user_name_tx", u.name, "merchant_id",
				merchant, "merchant_name_tx", merchants.get(merchant), "last_login_dt", last, "announcement_tx",
				announcement, "products", productList(), "tnx_summary", summary);
	}

	Object resetPassword(Map<String, String> p) {
		User u = users.get(p.get("user_id"));
		if (u == null || !u.email.equalsIgnoreCase(p.get("email_id")))
			return result("110");
		String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++)
			password.append(alphabet.charAt(random.nextInt(alphabet.length())));
		u.password = password.toString();
		u.temporary = true;
		System.out.println("MAIL to " + u.email + ": Dear " + u.name + ", your temporary mConnect password for user "
				+ u.id + " is " + u.password + " - please change it when you next log in.");
		return result("102");
	}

	Object changePassword(User u, Map<String, String> p) {
		if (!tokens.contains(p.get("token_tx")))
			return result("998");
		String newPassword = decrypt(p.get("new_password_tx"));
		if (!u.password.equals(decrypt(p.get("old_password_tx"))) || newPassword == null)
			return result("101");
		u.password = newPassword;
		u.temporary = false;
		return result("000");
	}

	/** The transactions of a merchant that match the optional settle_dt, retailer_id, terminal_id and product_id. */
	List<Tnx> matching(String merchant, Map<String, String> p) {
		LocalDate settle = date(p.get("settle_dt"));
		List<String> rids = ids(p.get("retailer_id")), tids = ids(p.get("terminal_id"));
		String product = p.get("product_id");
		List<Tnx> list = new ArrayList<>();
		for (Tnx t : tnxs)
			if (t.merchant().equals(merchant) && (settle == null || settle.equals(t.date()))
					&& (rids.isEmpty() || rids.contains(t.retailer())) && (tids.isEmpty() || tids.contains(t.terminal()))
					&& (product == null || product.equals(t.product())))
				list.add(t);
		return list;
	}

	Object tnxSummary(String merchant, Map<String, String> p) {
		Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
		for (Tnx t : matching(merchant, p))
			add(sums.computeIfAbsent(t.product(), k -> zero()), t);
		List<Object> groupList = new ArrayList<>();
		for (Map.Entry<String, String> g : groups.entrySet()) {
			List<Object> summary = new ArrayList<>();
			for (Product product : products.values())
				if (product.group().equals(g.getKey()) && sums.containsKey(product.id()))
					summary.add(obj("sum_product_id", product.id(), "sum_amount_no", money(sums.get(product.id())[0]),
							"sum_count_no", sums.get(product.id())[1].toPlainString()));
			groupList.add(obj("group_id", g.getKey(), "group_name_tx", g.getValue(), "group_tnx_summary", summary));
		}
		return obj("result", "000", "products", productList(), "groups", groupList);
	}

	Object tnxPage(String merchant, Map<String, String> p) {
		List<Tnx> list = matching(merchant, p);
		list.sort(Comparator.comparing(Tnx::date).thenComparing(Tnx::time).reversed());
		String startText = p.get("start_row_no");
		int start = Math.max(1, startText == null || startText.isEmpty() ? 1 : Integer.parseInt(startText));
		List<Object> rows = new ArrayList<>();
		for (int row = start; row < start + 10 && row <= list.size(); row++) {
			Tnx t = list.get(row - 1);
			rows.add(obj("row_no", String.valueOf(row), "amount_no", money(t.amount()), "retailer_id", t.retailer(),
					"terminal_id", t.terminal(), "tnx_dt", t.date().format(DMY) + " " + t.time(), "void_fl", t.voidFl(),
					"type_fl", t.typeFl()));
		}
		return obj("result", "000", "total_count_no", String.valueOf(list.size()), "transactions", rows);
	}

	byte[] invoicePdf(Invoice invoice) {
		YearMonth month = invoice.month();
		Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
		for (Product product : products.values())
			sums.put(product.id(), zero());
		for (Tnx t : tnxs)
			if (t.merchant().equals(invoice.merchant()) && YearMonth.from(t.date()).equals(month))
				add(sums.get(t.product()), t);
		DecimalFormat format = new DecimalFormat("#,##0.00");
		List<String> lines = new ArrayList<>(List.of(invoice.name() + "  " + invoice.id(),
				"Merchant: " + merchants.get(invoice.merchant()) + " (" + invoice.merchant() + ")",
				"Month: " + month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), ""));
		BigDecimal[] credit = zero(), debit = zero();
		for (Product product : products.values()) {
			BigDecimal[] s = sums.get(product.id());
			if (s[1].signum() == 0)
				continue;
			lines.add(product.name() + ": " + s[1] + " transactions, $" + format.format(s[0]));
			BigDecimal[] total = product.type().equals("C") ? credit : product.type().equals("D") ? debit : null;
			if (total != null) {
				total[0] = total[0].add(s[0]);
				total[1] = total[1].add(s[1]);
			}
		}
		lines.add("");
		lines.add("Total credit: $" + format.format(credit[0]) + " (" + credit[1] + " transactions)");
		lines.add("Total debit: $" + format.format(debit[0]) + " (" + debit[1] + " transactions)");
		lines.add("Net settled: $" + format.format(credit[0].subtract(debit[0])));
		return pdf(lines);
	}

	/** One A4 page of Helvetica text lines. */
	static byte[] pdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL");
		for (String line : lines)
			text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(")
					.replace(")", "\\)")).append(") Tj T*");
		text.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream" };
		StringBuilder out = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = out.length();
			out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = out.length();
		out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets)
			out.append(String.format("%010d 00000 n \n", offset));
		out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		return out.toString().getBytes(ISO_8859_1);
	}

	List<Object> productList() {
		List<Object> list = new ArrayList<>();
		for (Product product : products.values())
			list.add(obj("product_id", product.id(), "product_name_tx", product.name(), "product_type_fl", product.type()));
		return list;
	}

	String merchantOfRetailer(String retailer) {
		for (Retailer r : retailers)
			if (r.id().equals(retailer))
				return r.merchant();
		return "";
	}

	/** [amount, count]: every transaction counts, a voided one adds no amount. */
	static BigDecimal[] zero() {
		return new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
	}

	static void add(BigDecimal[] sum, Tnx t) {
		if (!t.voidFl().equals("Y"))
			sum[0] = sum[0].add(t.amount());
		sum[1] = sum[1].add(BigDecimal.ONE);
	}

	static String money(BigDecimal amount) {
		return amount.setScale(2).toPlainString();
	}

	/** settle_dt arrives as yyyyMMdd or dd/MM/yyyy; empty means no filter. */
	static LocalDate date(String text) {
		if (text == null || text.isEmpty())
			return null;
		return LocalDate.parse(text, text.contains("/") ? DMY : YMD);
	}

	static List<String> ids(String text) {
		List<String> list = new ArrayList<>();
		if (text != null)
			for (String id : text.split(","))
				if (!id.isBlank())
					list.add(id.trim());
		return list;
	}

	String newId() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}

	/** The password from the hex of its RSA/ECB/PKCS1Padding ciphertext under this run's key, or null. */
	String decrypt(String hex) {
		try {
			byte[] value = new BigInteger(hex, 16).toByteArray();
			byte[] block = new byte[256];
			int n = Math.min(value.length, block.length);
			System.arraycopy(value, value.length - n, block, block.length - n, n);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			return new String(cipher.doFinal(block), UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static Map<String, Object> result(String code) {
		return obj("result", code);
	}

	static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			map.put((String) keyValues[i], keyValues[i + 1]);
		return map;
	}

	static String json(Object value) {
		if (value instanceof Map<?, ?> map) {
			StringBuilder s = new StringBuilder("{");
			for (Map.Entry<?, ?> e : map.entrySet())
				s.append(s.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return s.append('}').toString();
		}
		if (value instanceof List<?> list) {
			StringBuilder s = new StringBuilder("[");
			for (Object item : list)
				s.append(s.length() > 1 ? "," : "").append(json(item));
			return s.append(']').toString();
		}
		StringBuilder s = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray())
			s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return s.append('"').toString();
	}
}
