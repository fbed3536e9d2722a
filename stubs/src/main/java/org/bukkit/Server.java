package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import de.kumpelblase2.remoteentities.RemoteEntities;
import de.kumpelblase2.remoteentities.api.RemoteEntity;
import de.kumpelblase2.remoteentities.api.events.RemoteEntityInteractEvent;

/**
 * Stand-in for the Minecraft server that hosts Bukkit plug-ins: the host's part only, no game. It loads
 * one plug-in by its plugin.yml, keeps one flat world, the online players, a tick scheduler, and the
 * RemoteEntities stand-in plug-in, enabled. Everything a player is told is printed as "[NAME] text" and
 * log lines as "[LEVEL] text"; all printed lines are kept in output(). Console lines: see handle.
 */
public class Server {

    private static boolean logging;
    private final File folder;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Set<String> defaultPermissions = new HashSet<String>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final RemoteEntities remoteEntities = new RemoteEntities();
    private final List<String> output = new ArrayList<String>();
    private final CommandSender console = message -> print(ChatColor.stripColor(message));
    private JavaPlugin plugin;

    /** A server whose plugins/ folder lies in the given folder. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        // The root log handlers are replaced once per JVM, unlike a real server's console handler.
        // The handler prints through Bukkit.getServer() on each record, so it writes to whichever
        // Server was built last.
        if (!logging) {
            Logger root = Logger.getLogger("");
            for (Handler h : root.getHandlers()) {
                root.removeHandler(h);
            }
            root.addHandler(new Handler() {
                private final SimpleFormatter formatter = new SimpleFormatter();

                @Override
                public void publish(LogRecord r) {
                    Bukkit.getServer().print("[" + r.getLevel() + "] " + formatter.formatMessage(r));
                    if (r.getThrown() != null) {
                        r.getThrown().printStackTrace();
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            logging = true;
        }
        remoteEntities.init(this, "RemoteEntities", new File(folder, "plugins/RemoteEntities"));
        pluginManager.addPlugin(remoteEntities);
        remoteEntities.setEnabled(true);
    }

    /** Reads plugin.yml through the loader, creates the main class, gives it plugins/NAME/ and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        // Only the command names are read here. Aliases, usage and permission keys in plugin.yml
        // are ignored, unlike Bukkit.
        for (String label : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(label.toLowerCase(), new Command(label, plugin));
        }
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        for (Map.Entry<String, Map<String, Object>> node : permissions.entrySet()) {
            // Only a YAML boolean true counts. Bukkit's "not op" default, which grants the node to
            // non-ops, is not honoured here.
            if (node.getValue() != null && Boolean.TRUE.equals(node.getValue().get("default"))) {
                defaultPermissions.add(node.getKey());
            }
        }
        pluginManager.addPlugin(plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables the loaded plug-in. */
    public void stop() {
        if (plugin != null) {
            plugin.setEnabled(false);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<Player>(players.values());
    }

    public Command getCommand(String label) {
        return commands.get(label.toLowerCase());
    }

    public boolean isDefaultPermission(String node) {
        return defaultPermissions.contains(node);
    }

    public List<String> output() {
        return output;
    }

    public void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    public Player join(String name, boolean op) {
        Player player = new Player(this, name, op, world.getSpawnLocation());
        // A second join under the same name silently replaces the first Player. No quit event
        // fires, whereas a real server kicks the older login.
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player online named " + name);
        }
        return player;
    }

    /** Runs "label args..." for a player or the console, as typed after the slash. */
    public void dispatch(CommandSender sender, String typed) {
        String[] words = typed.trim().split("\\s+");
        Command command = getCommand(words[0]);
        // A command whose executor the plug-in never set counts as unknown. Bukkit would fall back
        // to the plug-in's own onCommand.
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.getPlugin().isEnabled()) {
            sender.sendMessage("Cannot execute command '" + words[0] + "': " + command.getPlugin().getName() + " is disabled");
        } else {
            try {
                // The boolean result is dropped, so no usage text is sent. Bukkit sends the
                // command's usage when onCommand returns false.
                command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
            } catch (RuntimeException e) {
                Logger.getLogger("Minecraft").log(Level.SEVERE, "Unhandled exception executing '" + typed + "'", e);
                sender.sendMessage("An internal error occurred while attempting to perform this command");
            }
        }
    }

    /**
     * One console line: join NAME [op], quit NAME, NAME /COMMAND ARGS..., /COMMAND ARGS... (console),
     * tp NAME X Y Z [YAW], setblock X Y Z MATERIAL, break NAME, place NAME, hit ATTACKER VICTIM|mob|npc,
     * interact NAME, tick N, who.
     */
    public void handle(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "join":
                    join(w[1], w.length > 2 && w[2].equalsIgnoreCase("op"));
                    break;
                case "quit":
                    pluginManager.callEvent(new PlayerQuitEvent(player(w[1])));
                    players.remove(w[1]);
                    break;
                case "tp":
                    player(w[1]).teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                            Double.parseDouble(w[4]), w.length > 5 ? Float.parseFloat(w[5]) : 0, 0));
                    break;
                case "setblock":
                    world.setTypeAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Material.valueOf(w[4].toUpperCase()));
                    break;
                case "break":
                case "place":
                    Player builder = player(w[1]);
                    if (fire(w[0].equals("break") ? new BlockBreakEvent(builder) : new BlockPlaceEvent(builder))) {
                        // Break always sets AIR and place always sets STONE, in the block at the
                        // player's feet, whatever the player holds.
                        builder.getLocation().getBlock().setType(w[0].equals("break") ? Material.AIR : Material.STONE);
                    }
                    break;
                case "hit":
                    Player attacker = player(w[1]);
                    LivingEntity victim = w[2].equals("mob") ? new LivingEntity(attacker.getLocation())
                            : w[2].equals("npc") ? nearestNpc(attacker).getBukkitEntity() : player(w[2]);
                    // Nothing is hurt even when the event is allowed; only the printed "allowed"
                    // or "cancelled" shows the outcome.
                    fire(new EntityDamageByEntityEvent(attacker, victim));
                    break;
                case "interact":
                    Player clicker = player(w[1]);
                    pluginManager.callEvent(new RemoteEntityInteractEvent(nearestNpc(clicker), clicker));
                    break;
                case "tick":
                    // Time moves only on tick lines: "tick 20" runs 20 scheduler ticks at once. A
                    // real server ticks on its own, about twenty times a second.
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                        scheduler.tick();
                    }
                    break;
                case "who":
                    for (Player p : players.values()) {
                        print(p.getName() + " " + p.getLocation());
                    }
                    for (RemoteEntity npc : remoteEntities.getEntities()) {
                        print("[NPC] " + npc.getName() + " " + npc.getBukkitEntity().getLocation());
                    }
                    break;
                default:
                    if (w[0].startsWith("/")) {
                        dispatch(console, line.trim().substring(1));
                    } else if (w.length > 1 && w[1].startsWith("/")) {
                        dispatch(player(w[0]), line.trim().substring(w[0].length()).trim().substring(1));
                    } else {
                        print("Unknown console line: " + line);
                    }
            }
        } catch (RuntimeException e) {
            print("Bad console line: " + line + " (" + e.getMessage() + ")");
        }
    }

    /** Fires an event that may be cancelled, prints "cancelled" or "allowed", and tells whether it went through. */
    private boolean fire(Event event) {
        pluginManager.callEvent(event);
        print(event.isCancelled() ? "cancelled" : "allowed");
        return !event.isCancelled();
    }

    private RemoteEntity nearestNpc(Player near) {
        RemoteEntity nearest = null;
        for (RemoteEntity npc : remoteEntities.getEntities()) {
            if (nearest == null || npc.getBukkitEntity().getLocation().distance(near.getLocation())
                    < nearest.getBukkitEntity().getLocation().distance(near.getLocation())) {
                nearest = npc;
            }
        }
        if (nearest == null) {
            throw new IllegalStateException("no NPC in the world");
        }
        return nearest;
    }

    /** Starts the server with the plug-in jar given, then takes console lines from standard input until stop. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar tourguide-stubs-1.0-server.jar PLUGIN.jar");
            System.exit(2);
        }
        Server server = new Server(new File("."));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.print("> " + line.trim());
                server.handle(line);
            }
        }
        server.stop();
    }
}
