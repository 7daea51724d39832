/*
 * Registers server commands that let operators with permission level 2 drive Music Interface
 * clients through network messages. The play and stop commands send one message per target player.
 * They count the sends that succeed, collect the names of players the send reports as unsupported,
 * and report both through sendDispatchResult. Track existence, listing, search, tab suggestions
 * and closest-match hints all come from ServerMusicCommandHelper. Command results are counts of
 * players reached or IDs listed, and 0 on failure.
 */
package net.eldabex.musicinterface.neoforge;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.eldabex.musicinterface.command.ServerMusicCommandHelper;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class MusicInterfaceNeoForgeCommands {
    private MusicInterfaceNeoForgeCommands() {
    }

    public static void registerCommands(RegisterCommandsEvent event) {
        // The permission check sits on the root literal, so every subcommand beneath it requires
        // level 2 as well.
        event.getDispatcher().register(Commands.literal("musicinterface")
          .requires(s -> s.hasPermission(2))
                    .executes(ctx -> {
                        // A source that is not a player, such as the console, gets result 0 and no
                        // message.
                        if (ctx.getSource().getEntity() instanceof ServerPlayer sp) {
              MusicInterfaceNeoForgeNet.sendOpenGui(sp);
              return 1;
            }
            return 0;
                    })
                    .then(Commands.literal("diagnostics")
                            .executes(ctx -> {
                                // A non-player source and a failed diagnostics send both lead to
                                // the same failure message.
                                if (ctx.getSource().getEntity() instanceof ServerPlayer sp
                                        && MusicInterfaceNeoForgeNet.sendDiagnostics(sp)) {
                                    return 1;
                                }
                                ctx.getSource().sendFailure(Component.literal("Music Interface client diagnostics are unavailable."));
                                return 0;
                            }))
                .then(Commands.literal("play")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests(ServerMusicCommandHelper::suggestTrackIds)
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> {
                                            String id = StringArgumentType.getString(ctx, "id");
                                            Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
                                            // The ID is validated before the loop over targets, so
                                            // an unknown track sends nothing to anyone.
                                            if (!ServerMusicCommandHelper.trackExists(ctx.getSource(), id)) {
                                                ctx.getSource().sendFailure(Component.literal(unknownTrackMessage(ctx.getSource(), id)));
                                                return 0;
                                            }

                                            // sent becomes the command result; for example, 3
                                            // targets with 1 unsupported player return 2.
                                            int sent = 0;
                                            List<String> unsupported = new ArrayList<>();
                                            for (ServerPlayer p : targets) {
                                                if (MusicInterfaceNeoForgeNet.sendPlayTrack(p, id)) {
                                                    sent++;
                                                } else {
                                                    unsupported.add(p.getGameProfile().getName());
                                                }
                                            }
                                            sendDispatchResult(ctx.getSource(), "play '" + id + "'", sent, unsupported);
                                            return sent;
                                        }))))
                .then(Commands.literal("stop")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(ctx -> stopTargets(ctx, false))
                                .then(Commands.literal("fade")
                                        .executes(ctx -> stopTargets(ctx, true)))))
                .then(Commands.literal("list")
                        .executes(ctx -> {
                            // The helper's IDs are copied into a new list, and the count shown in
                            // the message is the number of IDs returned.
                            List<String> ids = new ArrayList<>(ServerMusicCommandHelper.availableTrackIds(ctx.getSource()));
                            if (ids.isEmpty()) {
                                ctx.getSource().sendFailure(Component.literal("No track IDs found in music_data.json."));
                                return 0;
                            }

                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "Available track IDs (" + ids.size() + "): " + String.join(", ", ids)
                            ), false);
                            return ids.size();
                        }))
                .then(Commands.literal("search")
                        .then(Commands.argument("query", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    String query = StringArgumentType.getString(ctx, "query");
                                    List<String> matches = ServerMusicCommandHelper.searchTrackIds(ctx.getSource(), query);
                                    if (matches.isEmpty()) {
                                        ctx.getSource().sendFailure(Component.literal("No track IDs matched '" + query + "'."));
                                        return 0;
                                    }

                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                            "Track IDs matching '" + query + "' (" + matches.size() + "): " + String.join(", ", matches)
                                    ), false);
                                    return matches.size();
                                }))));

    // musicgui is an alias with the same permission level and behavior as the bare musicinterface
    // command.
    event.getDispatcher().register(Commands.literal("musicgui")
        .requires(s -> s.hasPermission(2))
        .executes(ctx -> {
          if (ctx.getSource().getEntity() instanceof ServerPlayer sp) {
            MusicInterfaceNeoForgeNet.sendOpenGui(sp);
            return 1;
          }
          return 0;
        }));
  }

    /**
     * Follows the same dispatch loop as play but has no track check. A CommandSyntaxException
     * raised while resolving the targets selector propagates to Brigadier.
     */
    private static int stopTargets(CommandContext<CommandSourceStack> ctx, boolean fade) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        int sent = 0;
        List<String> unsupported = new ArrayList<>();
        for (ServerPlayer player : targets) {
            if (MusicInterfaceNeoForgeNet.sendStopTrack(player, fade)) {
                sent++;
            } else {
                unsupported.add(player.getGameProfile().getName());
            }
        }
        sendDispatchResult(ctx.getSource(), fade ? "stop with fade" : "stop", sent, unsupported);
        return sent;
    }

    /**
     * The success line is always sent, even when sent is 0. The failure line appears only when
     * some player was skipped; for example, 2 sent and 1 skipped produce "Sent stop request to 2
     * player(s)." followed by "Skipped 1 player(s)…".
     */
    private static void sendDispatchResult(CommandSourceStack source, String action, int sent, List<String> unsupported) {
        source.sendSuccess(() -> Component.literal("Sent " + action + " request to " + sent + " player(s)."), false);
        if (!unsupported.isEmpty()) {
            source.sendFailure(Component.literal(
                "Skipped " + unsupported.size() + " player(s) without Music Interface support: " + String.join(", ", unsupported)
            ));
        }
    }

    /**
     * Asks the helper for up to 5 nearby IDs; when none are returned, the message points to the
     * list and search commands instead.
     */
    private static String unknownTrackMessage(CommandSourceStack source, String id) {
        List<String> suggestions = ServerMusicCommandHelper.closestTrackIds(source, id, 5);
        if (suggestions.isEmpty()) {
            return "Unknown track id: " + id + ". Use /musicinterface list or /musicinterface search <text>.";
        }
        return "Unknown track id: " + id + ". Did you mean: " + String.join(", ", suggestions) + "?";
    }
}
