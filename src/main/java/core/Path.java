/*
 * A path is a list of ChildKeys built from string segments and not changed after construction.
 * child() returns a new, longer path, startsWith tests ancestry by prefix, and compareTo defers to
 * ChildKey order at each position.
 */
package core;

import database.snapshot.ChildKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A path of child keys from the root; paths order key by key, a parent before its children. */
public class Path implements Comparable<Path> {

    /**
     * The shared root path, with no keys; its toString is "/".
     */
    private static final Path EMPTY = new Path(Collections.<String>emptyList());

    private final List<ChildKey> keys = new ArrayList<>();

    public Path(List<String> segments) {
        for (String segment : segments) {
            keys.add(ChildKey.fromString(segment));
        }
    }

    private Path(List<ChildKey> keys, ChildKey child) {
        this.keys.addAll(keys);
        this.keys.add(child);
    }

    public static Path getEmptyPath() {
        return EMPTY;
    }

    public Path child(ChildKey key) {
        return new Path(keys, key);
    }

    /** Whether other is this path or one of its ancestors. */
    public boolean startsWith(Path other) {
        // For example, /a/b starts with /a and with itself. The size check runs first, so subList
        // never gets an end past the list.
        return other.keys.size() <= keys.size() && keys.subList(0, other.keys.size()).equals(other.keys);
    }

    @Override
    public int compareTo(Path other) {
        for (int i = 0; i < keys.size() && i < other.keys.size(); i++) {
            int byKey = keys.get(i).compareTo(other.keys.get(i));
            if (byKey != 0) {
                return byKey;
            }
        }
        // When one path is a prefix of the other, the shorter sorts first. Equal keys of equal
        // length give 0.
        return Integer.compare(keys.size(), other.keys.size());
    }

    @Override
    public String toString() {
        StringBuilder path = new StringBuilder();
        for (ChildKey key : keys) {
            path.append('/').append(key.asString());
        }
        return path.length() == 0 ? "/" : path.toString();
    }
}
