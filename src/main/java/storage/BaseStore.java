/*
 * An abstract Store that declares nothing of its own.
 */
package storage;

public abstract class BaseStore implements Store {
}
