/*
 * The single category the logger tags its messages with.
 */
package app.logging;

public enum LogCategory {
    EXCEPTION
}
