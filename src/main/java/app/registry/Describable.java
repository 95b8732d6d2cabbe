package app.registry;

/** Something that sums itself up in one line. */
public interface Describable {
  String describe();
}
