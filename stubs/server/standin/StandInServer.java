/*
 * Stand-in for the app's backend (../shared/PROTOCOL.md): the JDK's HttpServer on 127.0.0.1:80,
 * data in memory, routing on the file name whatever the host or folder. Started in-process, once per
 * JVM, by the tests and by the start command.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class StandInServer {
    /** The folder that GET .../update/NAME serves; a run may point it elsewhere. */
    public static File updateDir = new File(System.getProperty("standin.update.dir", "stubs/server/update"));
    public static final Store store = new Store();
    /** While set, every POST is refused with 503, as a backend that is down; a run may set it. */
    public static volatile boolean down;
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            System.err.println("stand-in server: port 80 is taken, using the server that runs there");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            if (exchange.getRequestMethod().equals("GET")) {
                byte[] body = path.contains("/update/") ? readFile(new File(updateDir, file)) : store.image(path);
                send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
                return;
            }
            if (down) {
                send(exchange, 503, new byte[0]);
                return;
            }
            String json = formField(readAll(exchange.getRequestBody()), "json_content");
            String reply;
            if (file.equals("data.php")) {
                JsonElement request = parseStrict(json);
                reply = request == null || !request.isJsonObject()
                        ? "{\"rs\":\"0\",\"msg\":\"json error\",\"list\":[]}"
                        : store.data(request.getAsJsonObject()).toString();
            } else if (file.equals("upload_pic.php")) {
                JsonElement request = parseStrict(json);
                String url = request == null ? null : store.saveImage(Store.str(request.getAsJsonObject(), "base64_string"));
                reply = url == null ? "{\"rs\":\"0\"}" : "{\"rs\":\"1\",\"msg\":\"" + url + "\"}";
            } else if (file.equals("mulitupload_pic.php")) {
                JsonElement request = parseStrict(json);
                reply = request == null ? "{\"rs\":\"0\"}" : store.multiUpload(request).toString();
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Strict JSON, as the real backend's decoder takes it; null when it is not JSON. */
    static JsonElement parseStrict(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            JsonElement element = new Gson().getAdapter(JsonElement.class).read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT ? element : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String formField(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static byte[] readFile(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] decodeBase64(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    static JsonArray array(Iterable<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    static JsonObject rs(String rs) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rs", rs);
        return reply;
    }
}
