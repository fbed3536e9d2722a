package net.nordetix.tourguide;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Runs TourGuide, with its real plugin.yml and config.yml, in the stand-in server in a fresh folder. */
abstract class ServerTestBase {

    @TempDir
    Path dir;
    Server server;
    TourGuide tg;

    /** Starts the server; settings are dotted config keys and values written over the bundled config.yml. */
    @SuppressWarnings("unchecked")
    void start(Object... settings) throws Exception {
        if (settings.length > 0) {
            Map<String, Object> config;
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                config = new Yaml().load(in);
            }
            for (int i = 0; i < settings.length; i += 2) {
                String[] path = ((String) settings[i]).split("\\.");
                Map<String, Object> node = config;
                for (int j = 0; j < path.length - 1; j++) {
                    node = (Map<String, Object>) node.get(path[j]);
                }
                node.put(path[path.length - 1], settings[i + 1]);
            }
            File folder = dir.resolve("plugins/TourGuide").toFile();
            folder.mkdirs();
            Files.writeString(new File(folder, "config.yml").toPath(), new Yaml().dump(config));
        }
        server = new Server(dir.toFile());
        tg = (TourGuide) server.load(getClass().getClassLoader());
    }

    /** Stops the server and starts a new one on the same folder. */
    void restart() throws Exception {
        server.stop();
        start();
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    void run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
    }

    /** Everything NAME was told so far, colour codes stripped. */
    List<String> said(String name) {
        return server.output().stream().filter(l -> l.startsWith("[" + name + "] "))
                .map(l -> l.substring(name.length() + 3)).collect(Collectors.toList());
    }

    /** Everything NAME was told from now on, while the given lines run. */
    List<String> saidWhile(String name, String... lines) {
        int before = said(name).size();
        run(lines);
        List<String> all = said(name);
        return all.subList(before, all.size());
    }

    String lastLine() {
        return server.output().get(server.output().size() - 1);
    }

    Location at(String name) {
        for (Player p : server.getOnlinePlayers()) {
            if (p.getName().equals(name)) {
                return p.getLocation();
            }
        }
        throw new AssertionError(name + " is not online");
    }
}
