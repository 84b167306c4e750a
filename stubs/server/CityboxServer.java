/*
 * Stand-in for the Citybox server, which cannot be reached from here: the *.php services of
 * interfaces/WebServer (under app_v2/services/soap/ and soap2/) and the image folders, served
 * over HTTP by the JDK's com.sun.net.httpserver. Its seed data is citybox.json beside this file,
 * its marker icons and seed photos are under files/; reports, Facebook users and uploaded photos
 * are kept in memory.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityboxServer {

    /** An address farther than this from every known street has none. */
    static final double STREET_RADIUS_METRES = 250;

    private final Path folder;
    private final Gson gson = new Gson();
    private final HttpServer http;
    private Data data;
    private final Map<String, byte[]> uploads = new HashMap<>();

    public CityboxServer(Path folder, int port) throws IOException {
        this.folder = folder;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts the server on a free port of this machine, with the data in stubs/server. */
    public static CityboxServer start() throws IOException {
        CityboxServer server = new CityboxServer(Paths.get("stubs", "server"), 0);
        server.http.start();
        return server;
    }

    /** The address to give the app's "citybox.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed data: stored reports, Facebook users and uploads are forgotten. */
    public synchronized void reset() throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(folder.resolve("citybox.json")), StandardCharsets.UTF_8), Data.class);
        uploads.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Object answer;
        if (path.matches("/app_v2/services/soap2?/[a-z]+\\.php")) {
            String service = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            // upload.php takes a JSON body and login.php a form body, so that no password is in the address.
            answer = service.equals("upload") ? upload(read(exchange.getRequestBody()))
                    : service(service, service.equals("login") ? parse(read(exchange.getRequestBody())) : query);
        } else {
            byte[] file = uploads.get(path);
            Path stored = folder.resolve("files").resolve(path.substring(1)).normalize();
            if (file == null && stored.startsWith(folder.resolve("files")) && Files.isRegularFile(stored)) {
                file = Files.readAllBytes(stored);
            }
            send(exchange, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                    file == null ? new byte[0] : file);
            return;
        }
        send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
                gson.toJson(answer == null ? map("success", false) : answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object service(String service, Map<String, String> query) {
        switch (service) {
            case "entidades":
                return entidades();
            case "login":
                return login(query.get("username"), query.get("password"), query.get("domain"));
            case "users":
                return users(query.get("id"), query.get("name_full"), query.get("user_email"), query.get("domain"));
            case "mapconf":
                return mapconf(query.get("domain"));
            case "coords":
                return coords(query.get("path"), query.get("city"));
            case "catsub":
                return catsub(query.get("database"), number(query.get("idcat")));
            case "ocorrencia":
                return ocorrencia(query);
            case "pontos":
                return pontos(query.get("domain"));
            case "municipio":
                return municipio(decimal(query.get("lat")), decimal(query.get("lng")));
            case "address":
                return address(decimal(query.get("lat")), decimal(query.get("lng")));
            default:
                return null;
        }
    }

    Map<String, Object> entidades() {
        List<Object> list = new ArrayList<>();
        for (Municipality m : data.municipalities) {
            list.add(map("NomeEntidade", m.name, "Subdomain", m.domain, "login_fb_app", m.facebook, "pasta", m.folder));
        }
        return map("success", true, "municipio", list);
    }

    Map<String, Object> login(String username, String password, String domain) {
        Municipality m = municipality(domain);
        if (m == null) {
            return map("success", false, "err", "Município desconhecido");
        }
        for (User user : data.users) {
            if (user.domain.equals(domain) && user.password != null && user.username.equals(username)
                    && user.password.equals(password)) {
                return account(user, m);
            }
        }
        return map("success", false, "err", "Utilizador ou palavra-passe errados");
    }

    Map<String, Object> users(String facebookId, String name, String email, String domain) {
        Municipality m = municipality(domain);
        if (m == null || facebookId == null || facebookId.isEmpty()) {
            return map("success", false, "message", "Pedido inválido");
        }
        for (User user : data.users) {
            if (user.domain.equals(domain) && facebookId.equals(user.facebook)) {
                return account(user, m);
            }
        }
        User user = new User();
        user.id = data.users.stream().mapToInt(u -> u.id).max().orElse(0) + 1;
        user.domain = domain;
        user.username = email;
        user.facebook = facebookId;
        user.name = name;
        user.email = email;
        data.users.add(user);
        Map<String, Object> answer = account(user, m);
        answer.put("message", "Utilizador registado");
        return answer;
    }

    private static Map<String, Object> account(User user, Municipality m) {
        return map("success", true, "user", user.id, "name", user.name, "public_map", m.map, "email", user.email,
                "coordinate", m.coordinate, "descricao", m.description);
    }

    Map<String, Object> mapconf(String domain) {
        Municipality m = municipality(domain);
        return m == null ? map("success", false) : map("success", true, "mapa", m.map, "municipio", m.code, "kml", m.kml);
    }

    Map<String, Object> coords(String folder, String name) {
        for (Municipality m : data.municipalities) {
            if (m.folder.equals(folder) && m.kml.equals(name)) {
                return map("success", true, "kml", m.outline);
            }
        }
        return map("success", false);
    }

    Map<String, Object> catsub(String domain, int categoryId) {
        Municipality m = municipality(domain);
        if (m == null) {
            return map("success", false);
        }
        List<Object> categories = new ArrayList<>();
        List<Object> subcategories = new ArrayList<>();
        for (Category c : m.categories) {
            categories.add(map("idcategorias", c.id, "categoria", c.name, "email_cat", c.email, "icon", c.icon));
            for (Category s : c.id == categoryId ? c.subcategories : new ArrayList<Category>()) {
                subcategories.add(map("sub_idcategorias", c.id, "email_cat", c.email, "icon", s.icon,
                        "email_sub", s.email, "id_subcategorias", s.id, "subcategoria", s.name));
            }
        }
        return map("success", true, "categoria", categories, "subcategorias", subcategories);
    }

    Map<String, Object> ocorrencia(Map<String, String> query) {
        Municipality m = municipality(query.get("domain"));
        String[] coords = query.getOrDefault("coords", "").split(",");
        Category category = m == null ? null : find(m.categories, number(query.get("idcat")));
        if (m == null || category == null) {
            return map("success", false, "msg", "Município ou categoria desconhecidos");
        }
        if (blank(query.get("titulo")) || blank(query.get("descricao")) || coords.length != 2) {
            return map("success", false, "msg", "Faltam o título, a descrição ou o local");
        }
        Report report = new Report();
        try {
            report.lat = Double.parseDouble(coords[0]);
            report.lng = Double.parseDouble(coords[1]);
        } catch (NumberFormatException e) {
            return map("success", false, "msg", "Local inválido");
        }
        Category subcategory = find(category.subcategories, number(query.get("idsubcat")));
        report.id = data.reports.stream().mapToInt(r -> r.id).max().orElse(0) + 1;
        report.domain = m.domain;
        report.title = query.get("titulo");
        report.address = query.get("morada");
        report.description = query.get("descricao");
        report.photo = query.get("foto");
        report.user = number(query.get("user"));
        report.category = category.id;
        report.subcategory = subcategory == null ? 0 : subcategory.id;
        report.code = query.get("code");
        report.email_subcat = query.get("email_subcat");
        report.email_user = query.get("email_user");
        report.state = "Pendente";
        data.reports.add(report);
        return map("success", true, "msg", "Ocorrência registada com o número " + report.id);
    }

    Map<String, Object> pontos(String domain) {
        Municipality m = municipality(domain);
        List<Object> list = new ArrayList<>();
        for (Report r : data.reports) {
            if (m != null && r.domain.equals(domain)) {
                Category c = find(m.categories, r.category);
                Category s = find(c.subcategories, r.subcategory);
                list.add(map("titulo", r.title, "categoria", c.name, "subcategoria", s == null ? null : s.name,
                        "estado", r.state, "lat", String.valueOf(r.lat), "lng", String.valueOf(r.lng),
                        "imagem", r.photo, "descricao", r.description, "icon_cat", c.icon,
                        "icon_subcat", s == null ? null : s.icon));
            }
        }
        return list.isEmpty() ? map("success", false) : map("success", true, "ocorrencia", list);
    }

    Map<String, Object> municipio(double lat, double lng) {
        for (Municipality m : data.municipalities) {
            for (Parish p : m.parishes) {
                if (inside(p.outline, lat, lng)) {
                    return map("success", true, "municipio", m.name, "codigo", m.code + p.code);
                }
            }
        }
        return map("success", false);
    }

    Map<String, Object> address(double lat, double lng) {
        Street nearest = null;
        double best = STREET_RADIUS_METRES;
        for (Street street : data.streets) {
            double metres = metres(lat, lng, street.lat, street.lng);
            if (metres <= best) {
                best = metres;
                nearest = street;
            }
        }
        return nearest == null ? map("status", "ZERO_RESULTS") : map("status", "OK", "results", nearest.name);
    }

    Map<String, Object> upload(String body) {
        JsonObject request;
        try {
            request = gson.fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            request = null;
        }
        String municipio = text(request, "municipio");
        String filename = text(request, "filename");
        boolean known = data.municipalities.stream().anyMatch(m -> m.name.toLowerCase().equals(municipio));
        if (!known || blank(filename) || filename.contains("/") || blank(text(request, "image"))) {
            return map("success", false, "errorMsg", "Pedido de imagem inválido");
        }
        try {
            byte[] image = Base64.getMimeDecoder().decode(text(request, "image"));
            uploads.put("/citybox_v2/" + municipio + "/adm/0_upload/ocorrencias/" + filename, image);
        } catch (IllegalArgumentException e) {
            return map("success", false, "errorMsg", "Imagem inválida");
        }
        return map("success", true, "errorMsg", "Imagem carregada");
    }

    private Municipality municipality(String domain) {
        for (Municipality m : data.municipalities) {
            if (m.domain.equals(domain)) {
                return m;
            }
        }
        return null;
    }

    private static Category find(List<Category> categories, int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Whether the point lies inside the outline "lng,lat,0 lng,lat,0 ..." (ray casting). */
    static boolean inside(String outline, double lat, double lng) {
        String[] corners = outline.trim().split("\\s+");
        boolean inside = false;
        for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
            String[] a = corners[i].split(",");
            String[] b = corners[j].split(",");
            double ax = Double.parseDouble(a[0]), ay = Double.parseDouble(a[1]);
            double bx = Double.parseDouble(b[0]), by = Double.parseDouble(b[1]);
            if ((ay > lat) != (by > lat) && lng < (bx - ax) * (lat - ay) / (by - ay) + ax) {
                inside = !inside;
            }
        }
        return inside;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String text(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static class Data {
        List<Municipality> municipalities;
        List<User> users;
        List<Street> streets;
        List<Report> reports;
    }

    static class Municipality {
        String name, domain, folder, code, kml, coordinate, description, outline;
        int facebook, map;
        List<Parish> parishes;
        List<Category> categories;
    }

    static class Parish {
        String code, outline;
    }

    static class Category {
        int id;
        String name, email, icon;
        List<Category> subcategories = new ArrayList<>();
    }

    static class User {
        int id;
        String domain, username, password, facebook, name, email;
    }

    static class Street {
        String name;
        double lat, lng;
    }

    static class Report {
        int id, user, category, subcategory;
        String domain, title, address, description, photo, code, email_subcat, email_user, state;
        double lat, lng;
    }
}
