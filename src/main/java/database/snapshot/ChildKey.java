/*
 * fromString returns the shared priority instance for ".priority" and a new key otherwise.
 * Equality and hashing go only by the string, so two keys with the same text are interchangeable
 * in maps and sets.
 */
package database.snapshot;

/**
 * The key of a child. Keys order as: the minimum key, keys that are 32-bit integers (by value),
 * then other keys (as strings).
 */
public class ChildKey implements Comparable<ChildKey> {

    private static final ChildKey MIN_KEY = new ChildKey("[MIN_NAME]");
    private static final ChildKey PRIORITY_KEY = new ChildKey(".priority");

    private final String key;

    private ChildKey(String key) {
        this.key = key;
    }

    public static ChildKey fromString(String key) {
        if (key.equals(PRIORITY_KEY.key)) {
            return PRIORITY_KEY;
        }
        return new ChildKey(key);
    }

    public static ChildKey getMinKey() {
        return MIN_KEY;
    }

    public static ChildKey getPriorityKey() {
        return PRIORITY_KEY;
    }

    public boolean isPriorityChildName() {
        return equals(PRIORITY_KEY);
    }

    public String asString() {
        return key;
    }

    private Integer intValue() {
        try {
            // Keys outside the int range, such as "3000000000", fail to parse and so sort among
            // the string keys.
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public int compareTo(ChildKey other) {
        // Equal strings give 0 before anything else, so a key built from "[MIN_NAME]" equals the
        // minimum key although it is another instance.
        if (equals(other)) {
            return 0;
        }
        if (this == MIN_KEY) {
            return -1;
        }
        if (other == MIN_KEY) {
            return 1;
        }
        Integer mine = intValue();
        Integer theirs = other.intValue();
        if (mine != null && theirs != null) {
            int byValue = mine.compareTo(theirs);
            // Integer strings with the same value but different text, such as "7" and "07", tie on
            // value and are split by length, so "7" comes before "07".
            return byValue != 0 ? byValue : Integer.compare(key.length(), other.key.length());
        }
        if (mine != null) {
            return -1;
        }
        if (theirs != null) {
            return 1;
        }
        // Only keys that are both non-integers reach plain String order.
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChildKey && key.equals(((ChildKey) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
