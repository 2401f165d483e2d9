package app.animator;

/**
 * An animation of keyframes of type K giving values of type A.
 */
public abstract class BaseAnimation<K, A> {
}
