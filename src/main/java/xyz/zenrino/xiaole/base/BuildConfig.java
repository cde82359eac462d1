package xyz.zenrino.xiaole.base;

/**
 * Build constants of the base library, written by hand in place of the Gradle-generated class.
 * This is a release build, so SystemLogger stays silent.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
}
