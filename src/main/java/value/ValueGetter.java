package value;

/**
 * A value worked out when it is read: ValueSetBuilder's value set calls get on each read.
 */
public interface ValueGetter {
   /**
    * Called again on every read, so two reads may give different values.
    */
   Object get();
}
