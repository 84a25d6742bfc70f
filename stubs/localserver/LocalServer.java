/*
 * Stand-in for the maker's download servers, run on this machine (kept out of the app's build):
 * the workout package server (WorkoutUrls.getDownloadUrl(), http://127.0.0.1:27016/workout/download)
 * and the action resource server (action_res_domain 127.0.0.1:8080, /indexdata/v1/...), both from the
 * plain files beside this file:
 *   workouts/<id>        a workout's plan; GET /workout/download?id=<id>_<version> answers a zip of it
 *                        as "workout", language/en and {m,w}images/<action>/1.png for each of its actions
 *   language/en, frame.png
 *   indexdata/v1/...     the action mapping as is; .../<action>/<kind>/<version>/data.zip answers a
 *                        zip of the files in the folder .../data/
 * Run from the project root: java stubs/localserver/LocalServer.java [packagePort mediaPort]
 * (0 picks a free port); it prints the two addresses it serves.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LocalServer {
    static final Path ROOT = Path.of("stubs", "localserver");

    public static void main(String[] args) throws IOException {
        HttpServer packages = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 27016), 0);
        packages.createContext("/workout/download", ex -> answer(ex, workoutPackage(ex.getRequestURI().getQuery())));
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8080), 0);
        media.createContext("/indexdata/", ex -> answer(ex, mediaFile(ex.getRequestURI().getPath())));
        packages.start();
        media.start();
        System.out.println("packages http://127.0.0.1:" + packages.getAddress().getPort() + "/workout/download");
        System.out.println("media 127.0.0.1:" + media.getAddress().getPort());
    }

    static void answer(HttpExchange ex, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** id=<workout id>_<version>: the workout's plan, the exercise texts and a frame for each action (man and woman). */
    static byte[] workoutPackage(String query) throws IOException {
        Matcher m = Pattern.compile("(?:^|&)id=(\\d+)_\\d+").matcher(query == null ? "" : query);
        if (!m.find() || !Files.isRegularFile(ROOT.resolve("workouts").resolve(m.group(1)))) return null;
        byte[] plan = Files.readAllBytes(ROOT.resolve("workouts").resolve(m.group(1)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, "workout", plan);
            put(zip, "language/en", Files.readAllBytes(ROOT.resolve("language/en")));
            Matcher actions = Pattern.compile("\"actionId\"\\s*:\\s*(\\d+)").matcher(new String(plan));
            java.util.Set<String> done = new java.util.HashSet<>();
            byte[] frame = Files.readAllBytes(ROOT.resolve("frame.png"));
            while (actions.find()) {
                if (!done.add(actions.group(1))) continue;
                for (String images : new String[] {"mimages/", "wimages/"}) {
                    put(zip, images + actions.group(1) + "/1.png", frame);
                }
            }
        }
        return out.toByteArray();
    }

    /** A file under indexdata/ as is, or for .../data.zip the files of the folder .../data/ zipped. */
    static byte[] mediaFile(String path) throws IOException {
        if (path.contains("..")) return null;
        Path file = ROOT.resolve(path.substring(1));
        if (Files.isRegularFile(file)) return Files.readAllBytes(file);
        Path folder = file.resolveSibling("data");
        if (!path.endsWith("/data.zip") || !Files.isDirectory(folder)) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> files = Files.walk(folder)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                put(zip, folder.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
            }
        }
        return out.toByteArray();
    }

    static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
