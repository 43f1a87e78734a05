/*
 * The single level, FATAL, for messages sent to the logger.
 */
package app.logging;

public enum LogLevel {
    FATAL
}
