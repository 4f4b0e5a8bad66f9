// Stand-in replacement of the company's live-chat server (socket.io), which can't be had.
// netty-socketio speaks the socket.io 1.x protocol of the app's nkzawa client. Events:
//   LiveChatDetail {projectCode, chtUserCode, langID} -> LiveChatDetail {operator, category[]}
//   JoinChat {projectCode, chtUserCode, categoryID, username} -> joins room projectCode/chtUserCode/categoryID
//   ChatMessage {projectCode, chtUserCode, categoryID, username, message} -> stored in chat_logs and
//     sent as ChatMessage {username, message} to the other sockets of that room
//   a request that names an unknown company or category gets ChatError {err_msg}.
package companyserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Map.Entry;

import static companyserver.Api.str;

final class Chat {

    private final JsonObject root;
    private final SocketIOServer io;
    private final ObjectMapper mapper = new ObjectMapper();
    private final String host;
    private final int port;

    Chat(JsonObject root, String host, int port) {
        this.root = root;
        this.host = host;
        this.port = port;
        Configuration cfg = new Configuration();
        cfg.setHostname(host);
        cfg.setPort(port);
        cfg.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(cfg);
        io.addEventListener("LiveChatDetail", Object.class, (client, data, ack) -> handle(client, data, this::detail));
        io.addEventListener("JoinChat", Object.class, (client, data, ack) -> handle(client, data, this::join));
        io.addEventListener("ChatMessage", Object.class, (client, data, ack) -> handle(client, data, this::message));
    }

    void start() throws IOException {
        try {
            io.start();
        } catch (Exception e) { // netty rethrows its BindException unchecked
            new Thread(io::stop, "companyserver-chat-stop").start();
            throw new IOException("chat port " + port + ": " + e, e);
        }
    }

    /**
     * Netty's graceful shutdown lingers for seconds: it runs in the background, and this returns
     * as soon as the port is free again (at most about 2 s).
     */
    void stop() {
        Thread t = new Thread(io::stop, "companyserver-chat-stop");
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 40; i++) {
            try (ServerSocket s = new ServerSocket()) {
                s.setReuseAddress(true);
                s.bind(new InetSocketAddress(host, port));
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private interface Event {
        void run(SocketIOClient client, JsonObject data);
    }

    /** Data arrives as a JSON object (or, from some clients, its text); errors go back as ChatError. */
    private void handle(SocketIOClient client, Object data, Event event) {
        try {
            String text = data instanceof String ? (String) data : mapper.writeValueAsString(data);
            JsonObject o = new JsonParser().parse(text).getAsJsonObject();
            synchronized (root) {
                event.run(client, o);
            }
        } catch (Api.Fail f) {
            JsonObject e = new JsonObject();
            e.addProperty("err_msg", f.getMessage());
            client.sendEvent("ChatError", map(e));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private Map<?, ?> map(JsonObject o) {
        try {
            return mapper.readValue(o.toString(), Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject company(String projectCode) {
        for (Entry<String, JsonElement> e : root.getAsJsonObject("companies").entrySet()) {
            if (e.getKey().equalsIgnoreCase(projectCode)) return e.getValue().getAsJsonObject();
        }
        throw new Api.Fail("Unknown company " + projectCode);
    }

    /** The room of one member's chat in one category, after checking company and category. */
    private String room(JsonObject d) {
        JsonObject chat = company(str(d, "projectCode")).getAsJsonObject("chat");
        for (JsonElement c : chat.getAsJsonArray("category")) {
            if (str(c.getAsJsonObject(), "categoryID").equals(str(d, "categoryID"))) {
                return str(d, "projectCode") + "/" + str(d, "chtUserCode") + "/" + str(d, "categoryID");
            }
        }
        throw new Api.Fail("Unknown chat category " + str(d, "categoryID"));
    }

    private void detail(SocketIOClient client, JsonObject d) {
        JsonObject chat = company(str(d, "projectCode")).getAsJsonObject("chat");
        JsonObject reply = new JsonObject();
        reply.add("operator", chat.get("operator").deepCopy());
        reply.add("category", chat.get("category").deepCopy());
        client.sendEvent("LiveChatDetail", map(reply));
    }

    private void join(SocketIOClient client, JsonObject d) {
        client.joinRoom(room(d));
    }

    private void message(SocketIOClient client, JsonObject d) {
        String room = room(d);
        JsonObject logs = company(str(d, "projectCode")).getAsJsonObject("chat_logs");
        if (!logs.has(room)) logs.add(room, new JsonArray());
        JsonObject line = new JsonObject();
        line.addProperty("username", str(d, "username"));
        line.addProperty("message", str(d, "message"));
        line.addProperty("date", Api.now());
        logs.getAsJsonArray(room).add(line);
        JsonObject out = new JsonObject();
        out.addProperty("username", str(d, "username"));
        out.addProperty("message", str(d, "message"));
        io.getRoomOperations(room).sendEvent("ChatMessage", client, map(out));
    }
}
