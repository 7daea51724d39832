// Stand-in for Minecraft's client main class: the host that boots one client with an integrated server, loads
// the mod the way Fabric or NeoForge does and reads console commands (listed in the README), printing what a
// player would see.
package net.minecraft.client.main;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1146;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4013;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Unlike Minecraft's Main, which parses launch options and runs the game window, this host boots a
 * client and loads the mod through its Fabric or NeoForge entry points. It then turns each console
 * line into client ticks, screen clicks, commands or in-process packets, and returns everything
 * printed.
 */
public final class Main {
    public static final Map<class_2960, class_9139<?, ?>> S2C_CODECS = new HashMap<>();
    public static final Map<class_2960, class_9139<?, ?>> C2S_CODECS = new HashMap<>();
    public static final Map<class_2960, Consumer<class_8710>> CLIENT_RECEIVERS = new HashMap<>();
    public static final Map<class_2960, BiConsumer<class_8710, class_3222>> SERVER_RECEIVERS = new HashMap<>();
    /** The console's own player on the integrated server, while in a world. */
    public static ServerPlayer localPlayer;
    private static final Map<String, Integer> KEYS = Map.of("K", 75, "PAGE_DOWN", 267, "PAGE_UP", 266, "HOME", 268, "END", 269);
    private static final List<class_4013> NEOFORGE_RELOAD_LISTENERS = new ArrayList<>();
    private static final StringBuilder OUT = new StringBuilder();
    private static boolean fabric;
    private static Minecraft client;
    private static MinecraftServer server;
    private static CommandDispatcher<Object> clientCommands;
    private static Object clientSource;

    private Main() {}

    public static void main(String[] args) throws Exception {
        String loader = "fabric";
        Path gameDir = Path.of("run");
        // Reads flag-value pairs and ignores all but --loader and --gameDir, while Minecraft's
        // Main parses many options, such as --username, with an option parser.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--loader")) loader = args[i + 1];
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        System.out.print(boot(loader, gameDir));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Handles one console line per pass until end of input or quit, in place of Minecraft's
        // frame loop, which runs until the window closes.
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            System.out.print(exec(line.replace("\r", "")));
        }
    }

    /** Starts the client, loads the mod as the loader does and runs the first resource reload; returns what it printed. */
    public static String boot(String loader, Path gameDir) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        if (!loader.equals("fabric") && !loader.equals("neoforge")) throw new IllegalArgumentException("--loader fabric|neoforge");
        fabric = loader.equals("fabric");
        Files.createDirectories(gameDir.resolve("resourcepacks"));
        client = new Minecraft(gameDir.toFile());
        if (fabric) loadFabric();
        else loadNeoForge();
        print("[host] loaded musicinterface on " + loader);
        reload();
        return exec("");
    }

    /** Runs one console line, then the queued client and server tasks; returns what it printed. */
    public static String exec(String line) {
        try {
            run(line);
        } catch (Exception e) {
            print("[host] " + e);
        }
        drain();
        synchronized (OUT) {
            String printed = OUT.toString();
            OUT.setLength(0);
            return printed;
        }
    }

    public static void print(String line) {
        synchronized (OUT) {
            OUT.append(line).append('\n');
        }
    }

    /** A text as the console shows it, each click action after its text. */
    public static String render(class_2561 text) {
        return text instanceof class_5250 mutable ? mutable.render(true) : text.getString();
    }

    public static void sendToClient(class_3222 player, class_8710 payload) {
        class_8710 received = roundTrip(S2C_CODECS, payload);
        if (player == localPlayer) CLIENT_RECEIVERS.get(received.method_56479().comp_2242()).accept(received);
        else print("[packet to " + player.method_7334().getName() + "] " + received.method_56479().comp_2242());
    }

    public static void sendToServer(class_8710 payload) {
        if (localPlayer == null) throw new IllegalStateException("Not connected to a server");
        class_8710 received = roundTrip(C2S_CODECS, payload);
        SERVER_RECEIVERS.get(received.method_56479().comp_2242()).accept(received, localPlayer);
    }

    /** Each payload crosses as bytes: written by its codec and read back by it. */
    @SuppressWarnings("unchecked")
    private static class_8710 roundTrip(Map<class_2960, class_9139<?, ?>> codecs, class_8710 payload) {
        // Payloads never leave the process, unlike Minecraft, which sends them over the
        // connection. Encoding and decoding through one buffer still shows a codec that reads back
        // something other than what it wrote.
        class_9139<FriendlyByteBuf, class_8710> codec = (class_9139<FriendlyByteBuf, class_8710>) codecs.get(payload.method_56479().comp_2242());
        if (codec == null) throw new IllegalStateException("Unregistered payload " + payload.method_56479().comp_2242());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    private static void loadFabric() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Only this mod's entry points run, as plain class names with public no-argument
        // constructors, main before client. Fabric Loader runs every mod's entry points and also
        // accepts method and field references.
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement main : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }

    /** Constructs the class annotated @Mod with the id of neoforge.mods.toml, then posts the mod-bus events. */
    private static void loadNeoForge() throws Exception {
        URL toml = Main.class.getResource("/META-INF/neoforge.mods.toml");
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
        if (!modId.find()) throw new IllegalStateException("No modId in neoforge.mods.toml");
        // Path.of needs a file URI, so this walk expects the mod's classes unpacked in a
        // directory. FML instead reads @Mod classes from its scan of each mod file.
        Path root = Path.of(toml.toURI()).getParent().getParent();
        IEventBus modBus = BusBuilder.builder().build();
        List<String> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.map(f -> root.relativize(f).toString()).filter(f -> f.endsWith(".class"))
                    .map(f -> f.substring(0, f.length() - 6).replace('/', '.').replace('\\', '.')).toList();
        }
        for (String name : classes) {
            Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId.group(1))) continue;
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                // A Dist parameter gets CLIENT and every other parameter gets the mod bus, while
                // NeoForge also offers the ModContainer.
                args[i] = constructor.getParameterTypes()[i] == Dist.class ? Dist.CLIENT : modBus;
            }
            constructor.newInstance(args);
        }
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterClientReloadListenersEvent(NEOFORGE_RELOAD_LISTENERS));
    }

    private static void run(String line) throws Exception {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "" -> {}
            case "tick" -> ticks(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "key" -> {
                int code = KEYS.get(words[1]);
                // The key counts as down for exactly one tick, since ticks clears DOWN, unlike
                // Minecraft, where it stays down until released.
                class_304.press(code);
                InputConstants.DOWN.add(code);
                ticks(1);
            }
            case "join" -> join();
            case "leave" -> leave();
            case "player" -> addPlayer(words[2], words.length < 4 || !words[3].equals("nomod"));
            case "die" -> client.field_1724.health = 0f;
            case "respawn" -> client.field_1724.health = 20f;
            case "reload" -> reload();
            case "screen" -> showScreen();
            case "click" -> {
                class_339 widget = client.field_1755.children.get(Integer.parseInt(words[1]));
                if (!(widget instanceof class_4185 button) || !button.field_22763) throw new IllegalArgumentException("not an active button");
                button.method_25306();
            }
            case "type" -> ((class_342) client.field_1755.children.get(Integer.parseInt(words[1]))).method_1852(line.split(" ", 3)[2]);
            case "close" -> client.field_1755.method_25419();
            case "hud" -> hud();
            case "clipboard" -> {
                if (words.length > 1) client.field_1774.method_1455(line.substring("clipboard ".length()));
                else print("[clipboard] " + client.field_1774.method_1460());
            }
            case "vanilla" -> client.method_1538().method_4858(client.method_1544());
            case "battle" -> CobblemonClient.INSTANCE.setBattle(words[1].equals("start") ? new ClientBattle() : null);
            case "complete" -> complete(line.substring("complete /".length()));
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown console command: " + line);
                command(line.substring(1));
            }
        }
    }

    /** n client ticks at 20 a second: tasks, sounds, the open screen, then the loader's end-of-tick event. */
    private static void ticks(int count) throws InterruptedException {
        // A fixed 50 ms sleep follows each tick, whereas Minecraft times ticks against its frame
        // loop and also updates the level and the player.
        for (int i = 0; i < count; i++) {
            drain();
            client.method_1483().tick();
            if (client.field_1755 != null) client.field_1755.method_25393();
            if (fabric) ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
            else NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            InputConstants.DOWN.clear();
            Thread.sleep(50);
        }
    }

    private static void drain() {
        // Repeats until both queues come back empty, so tasks that queue more tasks on either side
        // finish before exec returns. In Minecraft the client and the integrated server drain
        // their queues on separate threads.
        for (boolean ran = true; ran; ) {
            ran = false;
            for (Runnable task; (task = client.tasks.poll()) != null; ran = true) task.run();
            for (Runnable task; server != null && (task = server.tasks.poll()) != null; ran = true) task.run();
        }
    }

    /** The mod's own assets first, then each folder of resourcepacks/ by name; later packs win. */
    private static void reload() throws Exception {
        List<String> ids = new ArrayList<>(List.of("musicinterface"));
        List<Path> roots = new ArrayList<>(List.of(Path.of(Main.class.getResource("/fabric.mod.json").toURI()).getParent()));
        try (Stream<Path> packs = Files.list(client.field_1697.toPath().resolve("resourcepacks"))) {
            // Packs load in folder-name order, where Minecraft uses the order chosen in its pack
            // screen.
            for (Path pack : packs.filter(Files::isDirectory).sorted().toList()) {
                ids.add("file/" + pack.getFileName());
                roots.add(pack);
            }
        }
        class_3300 manager = id -> {
            List<class_3298> found = new ArrayList<>();
            for (int i = 0; i < roots.size(); i++) {
                Path file = roots.get(i).resolve("assets").resolve(id.method_12836()).resolve(id.method_12832());
                if (Files.isRegularFile(file)) found.add(new class_3298(ids.get(i), file));
            }
            return found;
        };
        client.resourceManager = manager;
        class_2477.method_10517().translations.clear();
        client.method_1483().events.clear();
        for (Path root : roots) {
            if (!Files.isDirectory(root.resolve("assets"))) continue;
            try (Stream<Path> namespaces = Files.list(root.resolve("assets"))) {
                for (Path namespace : namespaces.toList()) loadNamespace(namespace);
            }
        }
        print("[host] resource packs: " + String.join(", ", ids));
        if (fabric) {
            for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14188).listeners) {
                // Only class_4013 listeners run, whereas Minecraft's reload also runs asynchronous
                // reload listeners.
                if (listener instanceof class_4013 synchronous) synchronous.method_14491(manager);
            }
        } else {
            NEOFORGE_RELOAD_LISTENERS.forEach(listener -> listener.method_14491(manager));
        }
    }

    /** The namespace's en_us translations and sounds.json events; a "replace" event drops earlier packs' sounds. */
    private static void loadNamespace(Path namespace) throws IOException {
        String name = namespace.getFileName().toString();
        Path lang = namespace.resolve("lang/en_us.json");
        if (Files.isRegularFile(lang)) {
            JsonParser.parseString(Files.readString(lang)).getAsJsonObject().entrySet()
                    .forEach(e -> class_2477.method_10517().translations.put(e.getKey(), e.getValue().getAsString()));
        }
        Path sounds = namespace.resolve("sounds.json");
        if (!Files.isRegularFile(sounds)) return;
        try {
            for (Map.Entry<String, JsonElement> event : JsonParser.parseString(Files.readString(sounds)).getAsJsonObject().entrySet()) {
                JsonObject definition = event.getValue().getAsJsonObject();
                class_2960 id = class_2960.method_60655(name, event.getKey());
                class_1146 set = definition.has("replace") && definition.get("replace").getAsBoolean() ? new class_1146()
                        : client.method_1483().events.getOrDefault(id, new class_1146());
                for (JsonElement sound : definition.getAsJsonArray("sounds")) {
                    set.sounds.add(class_2960.method_12829((sound.isJsonObject() ? sound.getAsJsonObject().get("name") : sound).getAsString()));
                }
                client.method_1483().events.put(id, set);
            }
        } catch (RuntimeException e) {
            print("[host] skipped " + sounds + ": " + e.getMessage());
        }
    }

    /** Starts the integrated server with its commands and joins it as "Player", then registers the client commands. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void join() {
        if (server != null) throw new IllegalStateException("already in a world");
        server = new MinecraftServer();
        // Registry access and environment are passed as null, where Fabric always supplies both.
        if (fabric) CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register((CommandDispatcher) server.dispatcher, null, null));
        else NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        localPlayer = addPlayer("Player", true);
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(localPlayer.method_7334());
        client.networkHandler = new ClientPacketListener(Set.copyOf(SERVER_RECEIVERS.keySet()));
        clientCommands = new CommandDispatcher<>();
        if (fabric) {
            clientSource = new FabricClientCommandSource() {};
            ClientCommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register((CommandDispatcher) clientCommands, null));
        } else {
            clientSource = new CommandSourceStack(null, client.field_1724, 4);
            NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent((CommandDispatcher) clientCommands));
        }
    }

    /** A player whose client has the mod takes every channel the mod's client registered; one without takes none. */
    private static ServerPlayer addPlayer(String name, boolean withMod) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, profile, withMod ? Set.copyOf(CLIENT_RECEIVERS.keySet()) : Set.of());
        server.getPlayerList().method_14571().add(player);
        print("[host] " + name + " joined the world" + (withMod ? "" : " without the mod"));
        return player;
    }

    private static void leave() {
        drain();
        for (class_3222 player : List.copyOf(server.method_3760().method_14571())) {
            if (fabric) ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(player.field_13987, server));
            else NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        }
        server = null;
        localPlayer = null;
        client.field_1687 = null;
        client.field_1724 = null;
        client.networkHandler = null;
        clientCommands = null;
        // Cobblemon ends the client's battle when it leaves the server.
        CobblemonClient.INSTANCE.setBattle(null);
        print("[host] left the world");
    }

    /** A command the client's tree parses whole runs on the client; any other goes to the server. */
    private static void command(String command) {
        if (server == null) throw new IllegalStateException("join a world first");
        try {
            ParseResults<Object> parse = clientCommands.parse(command, clientSource);
            if (!parse.getReader().canRead() && parse.getContext().getCommand() != null) clientCommands.execute(parse);
            else server.dispatcher.execute(command, new CommandSourceStack(server, localPlayer, 4));
        } catch (CommandSyntaxException e) {
            print("[chat] " + e.getMessage());
        }
    }

    private static void complete(String partial) {
        if (server == null) throw new IllegalStateException("join a world first");
        Set<String> all = new TreeSet<>();
        clientCommands.getCompletionSuggestions(clientCommands.parse(partial, clientSource)).join().getList()
                .forEach(s -> all.add(s.getText()));
        CommandSourceStack source = new CommandSourceStack(server, localPlayer, 4);
        for (Suggestion s : server.dispatcher.getCompletionSuggestions(server.dispatcher.parse(partial, source)).join().getList()) {
            all.add(s.getText());
        }
        print("[suggestions] " + String.join(", ", all));
    }

    private static void showScreen() {
        class_437 screen = client.field_1755;
        if (screen == null) {
            print("[screen] none");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.method_25394(graphics, 0, 0, 0f);
        print("[screen] " + render(screen.method_25440()));
        graphics.drawn.forEach(text -> print("  " + text));
        for (int i = 0; i < screen.children.size(); i++) {
            class_339 widget = screen.children.get(i);
            print("  " + i + ": " + (widget instanceof class_342 field
                    ? "field \"" + field.method_1882() + "\" (" + render(widget.method_25369()) + ")"
                    : "button [" + render(widget.method_25369()) + "]" + (widget.field_22763 ? "" : " (inactive)")));
        }
    }

    private static void hud() {
        GuiGraphics graphics = new GuiGraphics();
        if (fabric) HudRenderCallback.EVENT.listeners().forEach(listener -> listener.onHudRender(graphics, null));
        else NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        client.method_1566().method_1996(graphics);
        print("[hud] " + (graphics.drawn.isEmpty() ? "nothing drawn" : String.join(" | ", graphics.drawn)));
    }
}
