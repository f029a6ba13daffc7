// Stand-in for the app's back end, which no registry serves: a small HTTP server (JDK com.sun.net.httpserver)
// answering from a data folder: the launch image (funcNo 1004204, a form POST with img_id: the file of that
// name, Base64), the upgrade info (GET /upgrade: upgrade.json in the folder, or a default), image uploads
// (any multipart/form-data POST: each file part is stored in the folder) and a GET of a file in the folder.
// Run: java backend.BackendServer [port, default 18080] [data folder, default .]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, new File(args.length > 1 ? args[1] : "."));
        System.out.println("Back-end stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Serves folder on 127.0.0.1:port (0: any free port, see getAddress()); stop it with stop(0). */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = readAll(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, new File(path).getName());
                String answerType = "application/json; charset=utf-8";
                byte[] answer;
                if (type != null && type.startsWith("multipart/form-data")) {
                    answer = upload(body, type, folder).getBytes("UTF-8");
                } else if (path.equals("/upgrade")) {
                    File info = new File(folder, "upgrade.json");
                    answer = info.isFile() ? Files.readAllBytes(info.toPath()) : ("{\"error_no\":0,\"error_info\":\"\","
                            + "\"results\":[{\"version\":\"1.0\",\"url\":\"http://127.0.0.1:"
                            + exchange.getLocalAddress().getPort() + "/app.apk\"}]}").getBytes("UTF-8");
                } else if (exchange.getRequestMethod().equals("GET") && file.isFile()) {
                    answer = Files.readAllBytes(file.toPath());
                    answerType = "application/octet-stream";
                } else {
                    Map<String, String> form = form(new String(body, "UTF-8"));
                    answer = ("1004204".equals(form.get("funcNo")) ? image(folder, form.get("img_id"))
                            : "{\"error_no\":-1,\"error_info\":\"unknown funcNo\"}").getBytes("UTF-8");
                }
                exchange.getResponseHeaders().set("Content-Type", answerType);
                exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** {"error_no":0,"results":[{"img": Base64 of the file named imgId}]}, or the error form. */
    static String image(File folder, String imgId) throws IOException {
        File file = new File(folder, new File(imgId == null ? "" : imgId).getName());
        if (imgId == null || imgId.isEmpty() || !file.isFile()) {
            return "{\"error_no\":-1,\"error_info\":\"no such image\"}";
        }
        String img = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
        return "{\"error_no\":0,\"error_info\":\"\",\"results\":[{\"img\":\"" + img + "\"}]}";
    }

    /** Stores each file part of a multipart/form-data body in folder under its file name. */
    static String upload(byte[] body, String type, File folder) throws IOException {
        Matcher m = Pattern.compile("boundary=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(type);
        if (!m.find()) {
            return "{\"error_no\":\"-1\",\"error_info\":\"no boundary\",\"results\":[]}";
        }
        byte[] next = ("\r\n--" + (m.group(1) != null ? m.group(1) : m.group(2))).getBytes("ISO-8859-1");
        StringBuilder results = new StringBuilder();
        // The first delimiter has no CRLF before it; prefixing one lets every delimiter be found alike.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, next, 0);
        while (at >= 0) {
            int start = at + next.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) {
                break;
            }
            int content = indexOf(data, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int end = content < 0 ? -1 : indexOf(data, next, content + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(data, start, content - start, "UTF-8");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String stored = fileName.find() ? new File(fileName.group(1)).getName() : "";
            if (!stored.isEmpty()) {
                OutputStream out = new FileOutputStream(new File(folder, stored));
                out.write(data, content + 4, end - content - 4);
                out.close();
                results.append(results.length() == 0 ? "" : ",").append("{\"name\":")
                        .append(quote(name.find() ? name.group(1) : "")).append(",\"file\":").append(quote(stored))
                        .append('}');
            }
            at = end;
        }
        return "{\"error_no\":\"0\",\"error_info\":\"\",\"results\":[" + results + "]}";
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
