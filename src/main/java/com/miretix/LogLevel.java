/*
 * Severity levels passed to mireTix.log: debug traces and errors.
 */
package com.miretix;

public enum LogLevel {
    DEBUG, ERROR
}
