package core;

import database.snapshot.ChildKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A path of child keys from the root; paths order key by key, a parent before its children. */
public class Path2 implements Comparable<Path2> {

    private static final Path2 EMPTY = new Path2(Collections.<String>emptyList());

    private final List<ChildKey> keys = new ArrayList<>();

    public Path2(List<String> segments) {
        for (String segment : segments) {
            keys.add(ChildKey.fromString(segment));
        }
    }

    private Path2(List<ChildKey> keys, ChildKey child) {
        this.keys.addAll(keys);
        this.keys.add(child);
    }

    public static Path2 getEmptyPath() {
        return EMPTY;
    }

    public Path2 child(ChildKey key) {
        return new Path2(keys, key);
    }

    /** Whether other is this path or one of its ancestors. */
    public boolean startsWith(Path2 other) {
        return other.keys.size() <= keys.size() && keys.subList(0, other.keys.size()).equals(other.keys);
    }

    @Override
    public int compareTo(Path2 other) {
        for (int i = 0; i < keys.size() && i < other.keys.size(); i++) {
            int byKey = keys.get(i).compareTo(other.keys.get(i));
            if (byKey != 0) {
                return byKey;
            }
        }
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
