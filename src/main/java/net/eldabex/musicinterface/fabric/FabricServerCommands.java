/*
 * Registers the server-side command trees that let operators push music actions to players who run
 * the Music Interface client. The main tree opens the GUI, asks for client diagnostics, plays or
 * stops tracks for selected targets, and lists or searches track ids through
 * ServerMusicCommandHelper; a second literal only opens the GUI. Play and stop go through
 * FabricNetworking per player, count the sends that succeed, and collect the names of players
 * whose send returned false. sendDispatchResult then turns that tally into feedback, and the
 * success count becomes the command's result.
 */
package net.eldabex.musicinterface.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.eldabex.musicinterface.command.ServerMusicCommandHelper;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class FabricServerCommands {
    private FabricServerCommands() {}

    /**
     * The trees are not added here directly; the callback adds both to whichever dispatcher the
     * registration event hands it, each time that event fires.
     */
    public static void init() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(root());
            dispatcher.register(guiAlias());
        });
    }

    private static LiteralArgumentBuilder<class_2168> root() {
        // The requires check sits on the root literal, so every subcommand below it is gated by
        // the same level-2 predicate.
        return class_2170.method_9247("musicinterface").requires(s -> s.method_9259(2))
                .executes(ctx -> {
                    // A source with no entity, or one that is not a class_3222, gets result 0 and
                    // no feedback message.
                    class_1297 entity = ctx.getSource().method_9228();
                    if (entity instanceof class_3222 player) {
                        FabricNetworking.sendOpenGui(player);
                        return 1;
                    }
                    return 0;
                })
                .then(class_2170.method_9247("diagnostics")
                        .executes(ctx -> {
                            class_1297 entity = ctx.getSource().method_9228();
                            // The && short-circuits, so sendDiagnostics is only attempted for a
                            // player; both a non-player source and a false return from the send
                            // fall through to the same message.
                            if (entity instanceof class_3222 player && FabricNetworking.sendDiagnostics(player)) {
                                return 1;
                            }

                            ctx.getSource().method_9213(class_2561.method_43470("Music Interface client diagnostics are unavailable."));
                            return 0;
                        }))
                .then(class_2170.method_9247("play")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .suggests(ServerMusicCommandHelper::suggestTrackIds)
                                .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .executes(ctx -> {
                                    String id = StringArgumentType.getString(ctx, "id");
                                    Collection<class_3222> targets = class_2186.method_9312(ctx, "targets");
                                    // Targets are resolved first, but an unknown id still ends the
                                    // command before any packet goes out, and the reply names the
                                    // nearest ids.
                                    if (!ServerMusicCommandHelper.trackExists(ctx.getSource(), id)) {
                                        ctx.getSource().method_9213(class_2561.method_43470(unknownTrackMessage(ctx.getSource(), id)));
                                        return 0;
                                    }

                                    // With three targets where one send returns false, sent ends
                                    // at 2, that player's profile name is listed as skipped, and
                                    // the command returns 2.
                                    int sent = 0;
                                    List<String> unsupported = new ArrayList<>();
                                    for (class_3222 p : targets) {
                                        if (FabricNetworking.sendPlayTrack(p, id)) {
                                            sent++;
                                        } else {
                                            unsupported.add(p.method_7334().getName());
                                        }
                                    }

                                    sendDispatchResult(ctx.getSource(), "play '" + id + "'", sent, unsupported);
                                    return sent;
                                }))))
                .then(class_2170.method_9247("stop")
                        .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .executes(ctx -> stopTargets(ctx, false))
                                .then(class_2170.method_9247("fade")
                                        .executes(ctx -> stopTargets(ctx, true)))))
                .then(class_2170.method_9247("list")
                        .executes(ctx -> {
                            // The helper's ids go into a new list, and its size is the command
                            // result: 0 with an error message when it is empty, otherwise the
                            // count that is printed.
                            List<String> ids = new ArrayList<>(ServerMusicCommandHelper.availableTrackIds(ctx.getSource()));
                            if (ids.isEmpty()) {
                                ctx.getSource().method_9213(class_2561.method_43470("No track IDs found in music_data.json."));
                                return 0;
                            }

                            ctx.getSource().method_9226(
                                    () -> class_2561.method_43470("Available track IDs (" + ids.size() + "): " + String.join(", ", ids)),
                                    false
                            );
                            return ids.size();
                        }))
                .then(class_2170.method_9247("search")
                        .then(class_2170.method_9244("query", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    // greedyString takes the rest of the input, so the query may
                                    // hold spaces, and it is shown verbatim in both replies.
                                    String query = StringArgumentType.getString(ctx, "query");
                                    List<String> matches = ServerMusicCommandHelper.searchTrackIds(ctx.getSource(), query);
                                    if (matches.isEmpty()) {
                                        ctx.getSource().method_9213(class_2561.method_43470("No track IDs matched '" + query + "'."));
                                        return 0;
                                    }

                                    ctx.getSource().method_9226(
                                            () -> class_2561.method_43470("Track IDs matching '" + query + "' (" + matches.size() + "): " + String.join(", ", matches)),
                                            false
                                    );
                                    return matches.size();
                                })));
    }

    private static LiteralArgumentBuilder<class_2168> guiAlias() {
        // Same behaviour and gate as the bare /musicinterface execute, under a shorter literal.
        return class_2170.method_9247("musicgui").requires(s -> s.method_9259(2))
                .executes(ctx -> {
                    class_1297 entity = ctx.getSource().method_9228();
                    if (entity instanceof class_3222 player) {
                        FabricNetworking.sendOpenGui(player);
                        return 1;
                    }
                    return 0;
                });
    }

    /**
     * Shared by "stop <targets>" and "stop <targets> fade"; the flag is both sent to each player
     * and used to pick the action label in the feedback.
     */
    private static int stopTargets(CommandContext<class_2168> ctx, boolean fade) throws CommandSyntaxException {
        Collection<class_3222> targets = class_2186.method_9312(ctx, "targets");
        int sent = 0;
        List<String> unsupported = new ArrayList<>();
        for (class_3222 player : targets) {
            if (FabricNetworking.sendStopTrack(player, fade)) {
                sent++;
            } else {
                unsupported.add(player.method_7334().getName());
            }
        }

        sendDispatchResult(ctx.getSource(), fade ? "stop with fade" : "stop", sent, unsupported);
        return sent;
    }

    private static void sendDispatchResult(class_2168 source, String action, int sent, List<String> unsupported) {
        // The sent line goes out even when sent is 0, so a run that reaches nobody still prints
        // "Sent stop request to 0 player(s)." before the skipped list.
        source.method_9226(() -> class_2561.method_43470("Sent " + action + " request to " + sent + " player(s)."), false);
        // The second message only appears when at least one send failed; for a list of two names
        // it reads "Skipped 2 player(s) ... : a, b".
        if (!unsupported.isEmpty()) {
            source.method_9213(class_2561.method_43470(
                    "Skipped " + unsupported.size() + " player(s) without Music Interface support: " + String.join(", ", unsupported)
            ));
        }
    }

    private static String unknownTrackMessage(class_2168 source, String id) {
        // At most five candidates are requested; when the helper finds none the reply points to
        // the list and search subcommands instead.
        List<String> suggestions = ServerMusicCommandHelper.closestTrackIds(source, id, 5);
        if (suggestions.isEmpty()) {
            return "Unknown track id: " + id + ". Use /musicinterface list or /musicinterface search <text>.";
        }

        return "Unknown track id: " + id + ". Did you mean: " + String.join(", ", suggestions) + "?";
    }
}
