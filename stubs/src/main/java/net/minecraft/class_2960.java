// Stand-in for Minecraft's Identifier (class_2960): a namespace:path resource location.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        // Minecraft throws InvalidIdentifierException here instead.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** Null for an invalid location; no namespace means "minecraft". */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        try {
            // An empty namespace, as in ":stone", gives null here, while Minecraft reads it as
            // "minecraft".
            return colon < 0 ? method_60655("minecraft", id) : method_60655(id.substring(0, colon), id.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String method_12836() { return namespace; }
    public String method_12832() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 other && toString().equals(other.toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
}
