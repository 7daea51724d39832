// Stand-in for Brigadier's CommandSyntaxException: a parse or command error with a message, only the members this project calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
