package xyz.zenrino.xiaole.base.utils;

/**
 * Logging contract with info, warning and error levels.
 */
public interface IXLogger {

    void logI(String message);

    void logW(String message);

    void logE(String message);

}
