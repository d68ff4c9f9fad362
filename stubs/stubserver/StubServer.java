// Stand-in for the tracking server and the reverse geocoder (stubs/): it answers on loopback from
// stubs/server-data.json, or the file in the property trackzee.data, read on each request.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

public class StubServer {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static int lookups;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			JsonNode data = MAPPER.readTree(new File(System.getProperty("trackzee.data", "stubs/server-data.json")));
			byte[] body = MAPPER.writeValueAsBytes(exchange.getRequestURI().getPath().endsWith("/getDeviceList")
					? deviceList(data, MAPPER.readTree(exchange.getRequestBody())) : geocode(data, exchange.getRequestURI().getQuery().split("[=,&]")));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	static ObjectNode deviceList(JsonNode data, JsonNode request) {
		ObjectNode reply = MAPPER.createObjectNode();
		ObjectNode status = reply.putObject("resultStatus");
		status.put("statusCode", 401);
		status.put("statusMessage", "Invalid user name or password.");
		JsonNode user = data.get("users").path(request.path("userName").getTextValue());
		if (user.path("password").equals(request.get("password"))) {
			status.put("statusCode", 404);
			status.put("statusMessage", "Device not found.");
			for (JsonNode device : user.get("devices")) {
				if (device.get("deviceID").equals(request.get("deviceid"))) {
					status.put("statusCode", 200);
					status.put("statusMessage", "Success");
					reply.putArray("result").add(device);
				}
			}
		}
		return reply;
	}

	/** The nearest place's address, until the quota is used up. */
	static ObjectNode geocode(JsonNode data, String[] latlng) {
		ObjectNode reply = MAPPER.createObjectNode();
		reply.putArray("results");
		double best = ++lookups > data.get("geocodeQuota").getIntValue() ? -1 : Double.MAX_VALUE;
		reply.put("status", best < 0 ? "OVER_QUERY_LIMIT" : "ZERO_RESULTS");
		for (JsonNode place : data.get("places")) {
			double d = Math.hypot(place.get("latitude").getDoubleValue() - Double.parseDouble(latlng[1]),
					place.get("longitude").getDoubleValue() - Double.parseDouble(latlng[2]));
			if (d < best) {
				best = d;
				reply.put("status", "OK");
				// putArray replaces the list, so only the nearest place remains, whereas Google's
				// geocoder returns several results, the most specific first.
				reply.putArray("results").addObject().put("formatted_address", place.get("address").getTextValue());
			}
		}
		return reply;
	}
}
