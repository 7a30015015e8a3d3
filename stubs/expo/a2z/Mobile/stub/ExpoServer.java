package a2z.Mobile.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the event's expo web service (not reachable here): an okhttp MockWebServer on this
 * machine that keeps accounts, registrations, expo plans, itineraries, registered sessions,
 * appointments, buzz and event files in memory. It answers the paths of the app's ExpoServiceApi
 * (v2, {"success", "value"} replies) and A2ZExpoService ({"data": ...} replies), and serves
 * "events/CODE/event.db". The app's base URL is {@link #url()}. The session-id path segment is not
 * checked.
 */
public final class ExpoServer
{
	private final MockWebServer server = new MockWebServer();
	private final Gson gson = new Gson();
	private final Map<Integer, Account> accounts = new LinkedHashMap<>();
	private final Map<String, byte[]> eventFiles = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> buzz = new HashMap<>();
	private final Map<Integer, Set<Integer>> expoPlans = new HashMap<>();
	private final Map<Integer, Set<Integer>> itineraries = new HashMap<>();
	private final Map<Integer, Set<Integer>> registeredSessions = new HashMap<>();
	private final Map<Integer, Map<String, Object>> appointments = new LinkedHashMap<>();
	private int nextContactId = 1001;
	private int nextAppointmentId = 1;
	private int nextBuzzId = 1;

	/** An attendee's account; contactId is given by the server. */
	public static final class Account
	{
		public final int contactId;
		public final String firstName;
		public final String lastName;
		public final String email;
		public final String password;
		private String memberNumber;
		private String eCode;
		private int badge = -1;

		Account(int contactId, String firstName, String lastName, String email, String password)
		{
			this.contactId = contactId;
			this.firstName = firstName;
			this.lastName = lastName;
			this.email = email;
			this.password = password;
		}

		/** Lets the account log in with the member number and its password. */
		public Account memberNumber(String memberNumber)
		{
			this.memberNumber = memberNumber;
			return this;
		}

		public Account eCode(String eCode)
		{
			this.eCode = eCode;
			return this;
		}

		public Account badge(int badge)
		{
			this.badge = badge;
			return this;
		}

		String name()
		{
			return firstName + " " + lastName;
		}
	}

	public ExpoServer start() throws IOException
	{
		server.setDispatcher(new Dispatcher()
		{
			@Override
			public MockResponse dispatch(RecordedRequest request)
			{
				return answer(request);
			}
		});
		server.start();
		return this;
	}

	/** @return the base URL, ending in "/" */
	public String url()
	{
		return server.url("/").toString();
	}

	public int requestCount()
	{
		return server.getRequestCount();
	}

	public void shutdown() throws IOException
	{
		server.shutdown();
	}

	public synchronized Account addAccount(String firstName, String lastName, String email, String password)
	{
		Account account = new Account(nextContactId++, firstName, lastName, email, password);
		accounts.put(account.contactId, account);
		return account;
	}

	/** Serves the bytes as "events/CODE/event.db". */
	public synchronized void putEventFile(String code, byte[] bytes)
	{
		eventFiles.put(code, bytes.clone());
	}

	/** @return the new item's id */
	public synchronized int addBuzz(String eventId, String title, String message, String author, String date)
	{
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("BuzzID", nextBuzzId);
		item.put("Title", title);
		item.put("Message", message);
		item.put("Author", author);
		item.put("Date", date);
		items(buzz, eventId).add(item);
		return nextBuzzId++;
	}

	public synchronized void addRegisteredSession(int contactId, int sessionId)
	{
		ids(registeredSessions, contactId).add(sessionId);
	}

	public synchronized Set<Integer> itinerary(int contactId)
	{
		return new LinkedHashSet<>(ids(itineraries, contactId));
	}

	public synchronized Set<Integer> expoPlan(int contactId)
	{
		return new LinkedHashSet<>(ids(expoPlans, contactId));
	}

	/** @return the appointments the contact sent or received, as sent to the app */
	public synchronized List<Map<String, Object>> appointments(int contactId)
	{
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> appointment : appointments.values())
			if (appointment.get("SenderID").equals(contactId) || appointment.get("RecipientID").equals(contactId))
				list.add(new LinkedHashMap<>(appointment));
		return list;
	}

	private synchronized MockResponse answer(RecordedRequest request)
	{
		List<String> path = request.getRequestUrl().pathSegments();
		String body = request.getBody().readUtf8();
		try
		{
			return route(path, body);
		}
		catch (RuntimeException e)
		{
			return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
		}
	}

	private MockResponse route(List<String> path, String body)
	{
		String last = path.get(path.size() - 1);
		switch (path.get(0))
		{
			case "events":
				byte[] file = eventFiles.get(path.get(1));
				return file == null || !"event.db".equals(last) ? notFound()
						: new MockResponse().setHeader("Content-Type", "application/octet-stream")
								.setBody(new Buffer().write(file));
			case "doLoginWithBadgeID":
				for (Account account : accounts.values())
					if (account.badge >= 0 && String.valueOf(account.badge).equals(last))
						return standard(account.contactId);
				return standard(0);
			case "performLogin":
				return standard(login(gson.fromJson(body, JsonObject.class)));
			case "getcontactdetails":
				return contactDetails(accounts.get(Integer.valueOf(last)));
			case "getMyExpoPlan":
				return contactIds(path.get(3), expoPlans, "BoothID");
			case "addToExpoPlan":
			case "removeFromExpoPlan":
				return change(path.get(0).startsWith("add"), path.get(3), expoPlans, last, 1);
			case "getMyItinerary":
				return contactIds(last, itineraries, "SessionID");
			case "getMyRegisteredSessions":
				return contactIds(last, registeredSessions, "SessionID");
			case "addToItinerary":
			case "removeFromItinerary":
				return change(path.get(0).startsWith("add"), path.get(2), itineraries, last, "OK");
			case "SaveAttendeeAppointment":
				return saveAppointment(Integer.parseInt(last), gson.fromJson(body, JsonObject.class));
			case "GetAttendeeAppointments":
				return accounts.containsKey(Integer.valueOf(last)) ? standard(appointments(Integer.parseInt(last)))
						: failure();
			case "getBuzz":
				List<Map<String, Object>> items = items(buzz, last);
				return data("result", map("items", items, "count", String.valueOf(items.size())));
			case "getPeerConnectURL":
			case "getLeaderboardURL":
				String page = path.get(0).equals("getPeerConnectURL") ? "peer-connect" : "leaderboard";
				return accounts.containsKey(Integer.valueOf(last))
						? data("payload", map("url", server.url("/" + page + "/" + path.get(2) + "/" + last).toString()))
						: notFound();
			case "peer-connect":
			case "leaderboard":
				Account viewer = accounts.get(Integer.valueOf(last));
				return viewer == null ? notFound() : new MockResponse().setHeader("Content-Type", "text/html")
						.setBody("<html><body><h1>" + path.get(0) + "</h1><p>" + viewer.name() + "</p></body></html>");
			case "registerAttendee":
				return register(form(body));
			default:
				return notFound();
		}
	}

	/** @return the contact id of the login, 0 when it is refused */
	private int login(JsonObject request)
	{
		String type = text(request, "loginType");
		for (Account account : accounts.values())
		{
			boolean matches;
			switch (type)
			{
				case "7":
					matches = account.email.equalsIgnoreCase(text(request, "email"))
							&& account.password.equals(text(request, "password"));
					break;
				case "4":
					matches = account.memberNumber != null && account.memberNumber.equals(text(request, "memberNumber"))
							&& account.password.equals(text(request, "password"));
					break;
				case "0":
					matches = account.eCode != null && account.eCode.equals(text(request, "eCode"));
					break;
				default:
					matches = false;
			}
			if (matches)
				return account.contactId;
		}
		return 0;
	}

	private MockResponse contactDetails(Account account)
	{
		if (account == null)
			return failure();
		return standard(map("ContactID", String.valueOf(account.contactId), "ContactFName", account.firstName,
				"ContactLName", account.lastName));
	}

	private MockResponse contactIds(String contact, Map<Integer, Set<Integer>> lists, String key)
	{
		if (!accounts.containsKey(Integer.valueOf(contact)))
			return failure();
		List<Map<String, Object>> list = new ArrayList<>();
		for (int id : ids(lists, Integer.parseInt(contact)))
			list.add(map(key, id));
		return standard(list);
	}

	private MockResponse change(boolean add, String contact, Map<Integer, Set<Integer>> lists, String id, Object reply)
	{
		if (!accounts.containsKey(Integer.valueOf(contact)))
			return failure();
		Set<Integer> set = ids(lists, Integer.parseInt(contact));
		if (add)
			set.add(Integer.valueOf(id));
		else
			set.remove(Integer.valueOf(id));
		return standard(reply);
	}

	/** Saves the sender's appointment; an id of "-1" (or below 1) makes a new one. */
	private MockResponse saveAppointment(int contactId, JsonObject request)
	{
		Account sender = accounts.get(contactId);
		int id = Integer.parseInt(text(request, "id"));
		Map<String, Object> old = appointments.get(id);
		if (sender == null || (id > 0 && (old == null || !old.get("SenderID").equals(contactId))))
			return failure();
		if (id < 1)
			id = nextAppointmentId++;
		int recipientId = Integer.parseInt(text(request, "recipientId"));
		Account recipient = accounts.get(recipientId);
		Map<String, Object> appointment = map("ID", id, "Status", request.get("status").getAsInt(),
				"TableType", "APT".equals(text(request, "typeCode")) ? "Appointment" : "MobileAppointment",
				"StartTime", text(request, "startTime"), "EndTime", text(request, "endTime"),
				"SenderID", contactId, "Sender", sender.name(), "RecipientID", recipientId,
				"Recipient", recipient == null ? null : recipient.name(), "Title", text(request, "title"),
				"Message", text(request, "message"), "Notes", text(request, "notes"));
		appointments.put(id, appointment);
		return standard(appointment);
	}

	/** Replies with a text: a welcome starting "Success", or the refusal of an e-mail that is registered already. */
	private MockResponse register(Map<String, String> fields)
	{
		String email = fields.get("Email");
		if (email == null || email.isEmpty() || fields.get("Password") == null)
			return new MockResponse().setResponseCode(400);
		for (Account account : accounts.values())
			if (account.email.equalsIgnoreCase(email))
				return json("The e-mail address " + email + " is already registered.");
		Account account = addAccount(fields.get("FirstName"), fields.get("LastName"), email, fields.get("Password"));
		return json("Success: thank you for registering, " + account.firstName + ".");
	}

	private static Map<String, String> form(String body)
	{
		Map<String, String> fields = new HashMap<>();
		try
		{
			for (String pair : body.split("&"))
			{
				int equals = pair.indexOf('=');
				if (equals > 0)
					fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
							URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
		return fields;
	}

	private static String text(JsonObject object, String name)
	{
		JsonElement element = object.get(name);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	private static Set<Integer> ids(Map<Integer, Set<Integer>> lists, int contactId)
	{
		Set<Integer> set = lists.get(contactId);
		if (set == null)
			lists.put(contactId, set = new LinkedHashSet<>());
		return set;
	}

	private static List<Map<String, Object>> items(Map<String, List<Map<String, Object>>> lists, String key)
	{
		List<Map<String, Object>> list = lists.get(key);
		if (list == null)
			lists.put(key, list = new ArrayList<>());
		return list;
	}

	private static Map<String, Object> map(Object... keysAndValues)
	{
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	private MockResponse standard(Object value)
	{
		return json(map("success", true, "value", value));
	}

	private MockResponse failure()
	{
		return json(Collections.singletonMap("success", false));
	}

	private MockResponse data(String part, Object content)
	{
		return json(map("data", map(part, content)));
	}

	private MockResponse json(Object content)
	{
		return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(content));
	}

	private static MockResponse notFound()
	{
		return new MockResponse().setResponseCode(404);
	}
}
