// Заглушка сервера игры: стоит вместо настоящего server.php, которого здесь нет.
// Запуск из корня проекта: java stubs/GameServer.java [port] (по умолчанию 8080, только localhost).
// act=version отвечает файлом stubs/version.txt, act=mod&mod=N - файлом stubs/mods/N.txt,
// иначе "error". Ответ в windows-1251, как у настоящего сервера.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the urlencoded body into a map, picks a file by act and mod, and sends its trimmed text
 * with status 200; mod must be one to four digits, and mod=007 reads 7.txt.
 */
public class GameServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/server.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                         kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            Path file = null;
            String mod = form.getOrDefault("mod", "");
            if ("version".equals(form.get("act"))) {
                file = Paths.get("stubs", "version.txt");
            } else if ("mod".equals(form.get("act")) && mod.matches("\\d{1,4}")) {
                file = Paths.get("stubs", "mods", Integer.parseInt(mod) + ".txt");
            }
            String answer = file != null && Files.isRegularFile(file)
                    ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim() : "error";
            System.out.println(form + " -> " + (answer.equals("error") ? "error" : file));
            byte[] bytes = answer.getBytes(Charset.forName("windows-1251"));
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("GameServer on http://localhost:" + port);
    }
}
