/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package tallenix.indianmusicplayer.activities;

public final class ActivityStrings {
}
