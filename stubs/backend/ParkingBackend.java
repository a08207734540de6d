// Stand-in for the parking backend (BASE_URL: ValidateTicket, GetTicketFee, SingleRequest,
// ProcessPaymentAndRequest) and the positioning service (MAP_URL: GetPositioning), which can't be
// had here. It does their work on the tickets and buses of a data file read at start, keeps the
// requests it takes in memory, and takes no payment: ProcessPaymentAndRequest always answers
// declined.
// Run: java stubs/backend/ParkingBackend.java PORT DATAFILE   (serves 127.0.0.1:PORT)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParkingBackend {

    static final String GATEWAY = "/Requests/RequestServiceGateway.svc/rest/";
    static final String ERROR = "<ErrorMessage>k__BackingField";
    static final String SUCCESS = "<IsSuccess>k__BackingField";

    static class Ticket {
        int propertyId;
        String fee;
        boolean canExpressPay;
        String requestDateTime;
        String pickupLocation;
    }

    static final Map<String, Ticket> tickets = new HashMap<>();
    static final List<String[]> buses = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        // Lines: "ticket NUMBER PROPERTY_ID FEE EXPRESS_PAY" or "bus ID NAME PROPERTY_ID LAT LONG".
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("ticket")) {
                Ticket ticket = new Ticket();
                ticket.propertyId = Integer.parseInt(f[2]);
                ticket.fee = f[3];
                ticket.canExpressPay = Boolean.parseBoolean(f[4]);
                tickets.put(f[1], ticket);
            } else if (f[0].equals("bus")) {
                buses.add(new String[]{f[1], f[2], f[3], f[4], f[5]});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ParkingBackend::handle);
        server.start();
        System.out.println("parking backend stand-in on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body;
        if (path.equals("/Positioning/GetPositioning")) {
            body = positioning(query.get("propertyId"));
        } else if (path.startsWith(GATEWAY) && query.containsKey("request")) {
            body = gateway(path.substring(GATEWAY.length()), query.get("request"));
        } else {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The request is "caller,property,ticket" with "Name=value" fields after it.
     */
    static String gateway(String method, String request) {
        String[] parts = request.split(",");
        Map<String, String> fields = new HashMap<>();
        for (int i = 3; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            fields.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        Ticket ticket = parts.length > 2 ? tickets.get(parts[2]) : null;
        Map<String, Object> answer = new LinkedHashMap<>();
        if (method.equals("ProcessPaymentAndRequest")) {
            return json(answer(answer, false, "Credit card transaction was declined"));
        }
        if (ticket == null) {
            return json(answer(answer, false, "Ticket number is not valid"));
        }
        switch (method) {
            case "ValidateTicket":
                answer(answer, true, "");
                answer.put("CanExpressPay", ticket.canExpressPay);
                answer.put("PropertyId", ticket.propertyId);
                answer.put("RequestDateTime", ticket.requestDateTime);
                answer.put("SystemGuestType", 0);
                return json(answer);
            case "GetTicketFee":
                answer(answer, true, "");
                answer.put("ParkingFee", ticket.fee);
                answer.put("TotalDiscounts", "0");
                answer.put("TotalFee", ticket.fee);
                answer.put("TotalTaxes", "0");
                return json(answer);
            case "SingleRequest":
                if (ticket.requestDateTime != null) {
                    return json(answer(answer, false, "Vehicle already requested at " + ticket.requestDateTime));
                }
                ticket.requestDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
                ticket.pickupLocation = fields.get("RequestComments");
                answer(answer, true, "Vehicle requested, pickup at " + ticket.pickupLocation);
                answer.put("AverageWaitTime", 10);
                return json(answer);
            default:
                return null;
        }
    }

    static Map<String, Object> answer(Map<String, Object> answer, boolean success, String message) {
        answer.put(ERROR, message);
        answer.put(SUCCESS, success);
        return answer;
    }

    static String positioning(String propertyId) {
        StringBuilder result = new StringBuilder();
        for (String[] bus : buses) {
            if (bus[2].equals(propertyId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("BusId", Integer.parseInt(bus[0]));
                item.put("BusName", bus[1]);
                item.put("PropertyId", Integer.parseInt(bus[2]));
                item.put("Latitude", bus[3]);
                item.put("Longitude", bus[4]);
                result.append(result.length() == 0 ? "" : ",").append(json(item));
            }
        }
        return "{\"Error\":false,\"Result\":[" + result + "]}";
    }

    static String json(Map<String, Object> map) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            out.append(out.length() == 1 ? "" : ",").append(quote(entry.getKey())).append(':');
            Object value = entry.getValue();
            out.append(value instanceof String ? quote((String) value) : String.valueOf(value));
        }
        return out.append('}').toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

}
