/*
 * Stand-in for the app's PHP backend and for Google's geocoder, which can't be had here.
 * One small server on 127.0.0.1, http on port 80 and https on 443 (self-signed certificate
 * stubs/server/stub.p12), answering the scripts that pizza.mobile calls from the pizzerias and
 * menus of stubs/server/dati.txt. stubs/hosts points the code's host names at it. What is posted
 * to ordine.php, segnala.php and register.php is kept in memory and quoted in the reply.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

	static final Path DIR = Paths.get("stubs", "server");
	static final String IMG = "http://www.host.example/applicazione/img/";
	static final String UNKNOWN = "0--0--0--0 0--0--0--0--0--0--0--0--0";

	/** What was posted to ordine.php, segnala.php and register.php, in order. */
	public static final List<String> received = new ArrayList<>();
	/** regid recorded by apppizza2.php for each pizzeria code. */
	static final Map<String, String> regids = new LinkedHashMap<>();

	/** While true, every request is dropped unanswered, as when the server can't be reached. */
	public static volatile boolean spento;

	private static final List<String[]> pizzerie = new ArrayList<>();
	private static final List<String[]> menu = new ArrayList<>();
	private static boolean started;

	private Backend() {
	}

	/** Starts the server once in this JVM. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		for (String line : Files.readAllLines(DIR.resolve("dati.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("pizzeria")) {
				pizzerie.add(f);
			} else if (f[0].equals("menu")) {
				menu.add(f);
			}
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", Backend::handle);
		http.start();

		char[] password = "pizzastub".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(DIR.resolve("stub.p12").toFile())) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", Backend::handle);
		https.start();
		started = true;
	}

	private static void handle(HttpExchange ex) throws IOException {
		if (spento) {
			ex.close();
			return;
		}
		try {
			Map<String, String> p = parameters(ex.getRequestURI().getRawQuery());
			p.putAll(parameters(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = ex.getRequestURI().getPath();
			String script = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/applicazione/img/")) {
				Path file = DIR.resolve("img").resolve(script);
				if (Files.exists(file)) {
					reply(ex, 200, "image/png", Files.readAllBytes(file));
				} else {
					reply(ex, 404, "text/plain", "non trovato");
				}
				return;
			}
			switch (script) {
			case "pizzerie.php":
				reply(ex, 200, "text/xml", listXml(pizzerie));
				break;
			case "pizzeriecoord.php":
				double lat = Double.parseDouble(p.get("lat"));
				double lon = Double.parseDouble(p.get("lon"));
				reply(ex, 200, "text/xml", listXml(pizzerie.stream()
						.sorted(Comparator.comparingDouble(f -> distance(f, lat, lon)))
						.collect(Collectors.toList())));
				break;
			case "cercalista.php":
				String word = p.getOrDefault("pchiave", "").replace('-', ' ').toLowerCase(Locale.ROOT);
				reply(ex, 200, "text/xml", listXml(pizzerie.stream()
						.filter(f -> f[2].toLowerCase(Locale.ROOT).contains(word)
								|| f[6].toLowerCase(Locale.ROOT).contains(word))
						.collect(Collectors.toList())));
				break;
			case "apppizza2.php":
				synchronized (regids) {
					regids.put(p.get("idstr"), p.get("regid"));
				}
				// the same menu as apppizza1.php
			case "apppizza1.php":
				reply(ex, 200, "text/xml", menuXml(p.get("idstr")));
				break;
			case "preferita.php":
				String[] f = pizzeria(p.get("idpizza"));
				reply(ex, 200, "text/plain", f == null ? UNKNOWN
						: String.join("--", f[2], IMG + f[12], f[6], f[4], f[3], f[13],
								link(f[1]), f[7], f[10], f[11], f[8], f[14]));
				break;
			case "interrogaserver.php":
				reply(ex, 200, "text/html", page(pizzeria(p.get("idpizza")), p.get("evento")));
				break;
			// Any path whose last segment is "json" reaches this geocoder reply, and no API key is
			// checked. Google's Geocoding API, by contrast, requires a key.
			case "json":
				reply(ex, 200, "application/json", geocode(p.getOrDefault("address", "")));
				break;
			case "ordine.php":
			case "segnala.php":
			case "register.php":
				String posted = p.entrySet().stream()
						.map(e -> e.getKey() + "=" + e.getValue().replace('\n', ' ').trim())
						.collect(Collectors.joining("; "));
				synchronized (received) {
					received.add(script + ": " + posted);
				}
				reply(ex, 200, "text/plain", "Ricevuto da " + script + " - " + posted);
				break;
			default:
				reply(ex, 404, "text/plain", "non trovato");
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static Map<String, String> parameters(String encoded) {
		Map<String, String> p = new LinkedHashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static String[] pizzeria(String cod) {
		return pizzerie.stream().filter(f -> f[1].equals(cod)).findFirst().orElse(null);
	}

	private static String link(String cod) {
		return "http://www.host.example/applicazione/interrogaserver.php?evento=web&idpizza=" + cod;
	}

	private static double distance(String[] f, double lat, double lon) {
		double dLat = Double.parseDouble(f[10]) - lat;
		double dLon = (Double.parseDouble(f[11]) - lon) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLon * dLon;
	}

	private static String listXml(List<String[]> list) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lista>\n");
		int id = 1;
		for (String[] f : list) {
			element(xml, "id", String.valueOf(id++), "title", f[2], "desc", f[3], "inizio", f[4],
					"fine", f[5], "citta", f[6], "link", link(f[1]), "tipo", f[9], "cod", f[1],
					"ordine", f[7], "domicilio", f[8], "lat", f[10], "lng", f[11],
					"thumb_url", IMG + f[12], "org", f[2], "cons", "");
		}
		return xml.append("</lista>\n").toString();
	}

	private static String menuXml(String cod) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lista>\n");
		String[] owner = pizzeria(cod);
		int id = 1;
		for (String[] m : menu) {
			if (m[1].equals(cod)) {
				element(xml, "id", String.valueOf(id++), "title", m[2], "desc", m[3], "inizio", m[4],
						"fine", m[5], "catego", m[6], "thumb_url", m[7].isEmpty() ? "" : IMG + m[7],
						"citta", m[8], "org", owner[2], "link", link(cod), "tipo", owner[9], "cons", "");
			}
		}
		if (id == 1) {
			// the app looks for this title when a pizzeria has no menu
			element(xml, "id", "1", "title", "Nessun prodotto", "desc", "", "inizio", "", "fine", "",
					"catego", "", "thumb_url", "", "citta", "", "org", "", "link", "", "tipo", "", "cons", "");
		}
		return xml.append("</lista>\n").toString();
	}

	private static void element(StringBuilder xml, String... tagValue) {
		xml.append("<elemento>");
		for (int i = 0; i < tagValue.length; i += 2) {
			xml.append('<').append(tagValue[i]).append('>').append(escape(tagValue[i + 1]))
					.append("</").append(tagValue[i]).append('>');
		}
		xml.append("</elemento>\n");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String page(String[] f, String evento) {
		if (f == null) {
			return "<html><body><p>Pizzeria non trovata</p></body></html>";
		}
		return "<html><head><title>" + escape(f[2]) + "</title></head><body><h1>" + escape(f[2])
				+ "</h1><p>" + escape(f[3] + ", " + f[6]) + "</p><p>Tel. " + escape(f[4]) + "</p><p>"
				+ escape(f[14]).replace("nnn", "<br>") + "</p><p>(" + escape(String.valueOf(evento))
				+ ")</p></body></html>";
	}

	/** The coordinates of the first pizzeria in the named town, or no results. */
	private static String geocode(String address) {
		// Only an address equal to a pizzeria's town, ignoring case and surrounding spaces, gets a
		// result, placed at that pizzeria's coordinates. Google's geocoder resolves arbitrary
		// addresses and returns more fields per result, such as address_components and place_id.
		for (String[] f : pizzerie) {
			if (f[6].equalsIgnoreCase(address.trim())) {
				return "{\"results\":[{\"formatted_address\":\"" + f[6] + "\",\"geometry\":{\"location\":{\"lat\":"
						+ f[10] + ",\"lng\":" + f[11] + "}}}],\"status\":\"OK\"}";
			}
		}
		return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		reply(ex, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
