package storage;

/**
 * A place that keeps some of the app's data.
 */
public interface Store {
}
