package ch.belsara.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the agency's server, which can't be reached from here. It answers the requests
 * that the app makes, for agency 16, with its state in memory: accounts, sign-in tokens and
 * enquiries, over the listings in agency_listings.json. A listing's date is kept as days before
 * today, so each "listed on" band always has listings.
 */
public class AgencyServer {

	private static final Pattern PROFILE = Pattern.compile("/agencies/16/users/(\\d+)\\.json");
	private static final Pattern ENQUIRE = Pattern.compile("/agencies/16/agents/\\w+/properties/(\\w+)/enquiries\\.json");
	private static final Pattern ENQUIRY = Pattern.compile("/agencies/16/agents/\\w+/properties/(\\w+)/enquiries/\\w+\\.json");

	private static class Account {
		String id, name, email, password, phoneNumber, token;
		final Set<String> enquiries = new HashSet<>();

		JsonObject toJson() {
			JsonObject json = new JsonObject();
			json.addProperty("id", id);
			json.addProperty("name", name);
			json.addProperty("email", email);
			json.addProperty("phone_number", phoneNumber);
			json.addProperty("authentication_token", token);
			return json;
		}
	}

	private final HttpServer mServer;
	private final JsonArray mListings;
	private final List<Account> mAccounts = new ArrayList<>();

	private AgencyServer(int port) throws IOException {
		try (InputStream in = AgencyServer.class.getResourceAsStream("/agency_listings.json")) {
			mListings = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** Starts the server on 127.0.0.1 at the given port. */
	public static AgencyServer start(int port) throws IOException {
		return new AgencyServer(port);
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		JsonObject body = "POST".equals(method) || "PUT".equals(method) ? readJson(exchange) : new JsonObject();
		Matcher matcher;
		if ("POST".equals(method) && path.equals("/users.json")) {
			signUp(exchange, body.getAsJsonObject("user"));
		} else if ("POST".equals(method) && path.equals("/users/sign_in.json")) {
			signIn(exchange, body.getAsJsonObject("user"));
		} else if ("PUT".equals(method) && (matcher = PROFILE.matcher(path)).matches()) {
			updateProfile(exchange, matcher.group(1), body);
		} else if ("GET".equals(method) && path.equals("/agencies/16.json")) {
			listProperties(exchange, query);
		} else if ("POST".equals(method) && (matcher = ENQUIRE.matcher(path)).matches()) {
			enquire(exchange, matcher.group(1), accountByToken(string(body, "user_token")));
		} else if ("DELETE".equals(method) && (matcher = ENQUIRY.matcher(path)).matches()) {
			deleteEnquiry(exchange, matcher.group(1), accountByToken(query.get("user_token")));
		} else if ("GET".equals(method) && path.equals("/agencies/16/about")) {
			send(exchange, 200, "text/html", "<html><body><h1>Belsara Real Estate</h1>"
					+ "<p>Homes to rent, buy and lease across Singapore, with " + mListings.size()
					+ " listings from our agents.</p></body></html>");
		} else {
			send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
		}
	}

	private void signUp(HttpExchange exchange, JsonObject user) throws IOException {
		String email = string(user, "email");
		String password = string(user, "password");
		if (email == null || password == null) {
			send(exchange, 422, "application/json", "{\"error\":\"email and password are required\"}");
		} else if (accountByEmail(email) != null) {
			send(exchange, 209, "application/json", "{\"error\":\"email is already taken\"}");
		} else {
			Account account = new Account();
			account.id = String.valueOf(mAccounts.size() + 1);
			account.email = email;
			account.password = password;
			account.name = string(user, "name");
			account.phoneNumber = string(user, "phone_number");
			account.token = UUID.randomUUID().toString();
			mAccounts.add(account);
			sendUser(exchange, account);
		}
	}

	private void signIn(HttpExchange exchange, JsonObject user) throws IOException {
		Account account = accountByEmail(string(user, "email"));
		if (account == null || !account.password.equals(string(user, "password"))) {
			send(exchange, 401, "application/json", "{\"error\":\"invalid email or password\"}");
		} else {
			sendUser(exchange, account);
		}
	}

	private void updateProfile(HttpExchange exchange, String id, JsonObject body) throws IOException {
		Account account = accountByToken(string(body, "user_tocken"));
		if (account == null || !account.id.equals(id)) {
			send(exchange, 401, "application/json", "{\"error\":\"not signed in\"}");
			return;
		}
		JsonObject user = body.getAsJsonObject("user");
		account.name = string(user, "name");
		account.email = string(user, "email");
		account.phoneNumber = string(user, "phone_number");
		sendUser(exchange, account);
	}

	private void listProperties(HttpExchange exchange, Map<String, String> query) throws IOException {
		String token = query.containsKey("user_token") ? query.get("user_token") : query.get("user_tocken");
		Account account = accountByToken(token);
		JsonArray properties = new JsonArray();
		for (JsonElement element : mListings) {
			JsonObject listing = element.getAsJsonObject();
			if (matches(listing, query)) {
				JsonObject property = listing.deepCopy();
				property.addProperty("enquired", account != null && account.enquiries.contains(string(listing, "id")));
				properties.add(property);
			}
		}
		JsonObject result = new JsonObject();
		result.add("properties", properties);
		send(exchange, 200, "application/json", result.toString());
	}

	/** Each filter parameter that is sent and not empty narrows the list. */
	private static boolean matches(JsonObject listing, Map<String, String> query) {
		for (String field : new String[] { "location", "property_type", "listing_type" }) {
			String wanted = query.get("filter[" + field + "]");
			if (!isEmpty(wanted) && !wanted.equalsIgnoreCase(string(listing, field))) {
				return false;
			}
		}
		double price = Double.parseDouble(string(listing, "price"));
		String minPrice = query.get("filter[min_price]");
		String maxPrice = query.get("filter[max_price]");
		if ((!isEmpty(minPrice) && price < Double.parseDouble(minPrice))
				|| (!isEmpty(maxPrice) && price > Double.parseDouble(maxPrice))) {
			return false;
		}
		String area = query.get("filter[area]");
		if (!isEmpty(area) && !area.equals(areaBand(Double.parseDouble(string(listing, "area"))))) {
			return false;
		}
		String listedOn = query.get("filter[listed_on]");
		return isEmpty(listedOn) || listing.get("listed_days_ago").getAsInt() <= daysBack(listedOn);
	}

	/** Floor area bands, in square feet. */
	private static String areaBand(double squareFeet) {
		if (squareFeet < 600) {
			return "small";
		} else if (squareFeet < 1000) {
			return "medium";
		} else if (squareFeet < 1500) {
			return "large";
		} else if (squareFeet < 2500) {
			return "extra_large";
		}
		return "huge";
	}

	/** How many days back a "listed on" value reaches; an unknown value reaches none. */
	private static int daysBack(String listedOn) {
		switch (listedOn) {
			case "today":
				return 0;
			case "one_week_ago":
				return 7;
			case "one_month_ago":
				return 30;
			case "three_months_ago":
				return 90;
			default:
				return -1;
		}
	}

	private void enquire(HttpExchange exchange, String propertyId, Account account) throws IOException {
		if (account == null) {
			send(exchange, 401, "application/json", "{\"error\":\"not signed in\"}");
		} else if (listingById(propertyId) == null) {
			send(exchange, 404, "application/json", "{\"error\":\"no such property\"}");
		} else {
			account.enquiries.add(propertyId);
			JsonObject enquiry = new JsonObject();
			enquiry.addProperty("property_id", propertyId);
			enquiry.addProperty("user_id", account.id);
			enquiry.addProperty("status", "interested");
			JsonObject result = new JsonObject();
			result.add("enquiry", enquiry);
			send(exchange, 200, "application/json", result.toString());
		}
	}

	/** The app always names enquiry 1, so the enquiry is found by its user and property. */
	private void deleteEnquiry(HttpExchange exchange, String propertyId, Account account) throws IOException {
		if (account == null) {
			send(exchange, 401, "application/json", "{\"error\":\"not signed in\"}");
		} else if (!account.enquiries.remove(propertyId)) {
			send(exchange, 404, "application/json", "{\"error\":\"no such enquiry\"}");
		} else {
			send(exchange, 204, null, null);
		}
	}

	private Account accountByEmail(String email) {
		for (Account account : mAccounts) {
			if (account.email.equalsIgnoreCase(String.valueOf(email))) {
				return account;
			}
		}
		return null;
	}

	private Account accountByToken(String token) {
		for (Account account : mAccounts) {
			if (account.token.equals(token)) {
				return account;
			}
		}
		return null;
	}

	private JsonObject listingById(String id) {
		for (JsonElement listing : mListings) {
			if (id.equals(string(listing.getAsJsonObject(), "id"))) {
				return listing.getAsJsonObject();
			}
		}
		return null;
	}

	private static String string(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static JsonObject readJson(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			JsonElement json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private void sendUser(HttpExchange exchange, Account account) throws IOException {
		JsonObject result = new JsonObject();
		result.add("user", account.toJson());
		send(exchange, 200, "application/json", new Gson().toJson(result));
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}
}
