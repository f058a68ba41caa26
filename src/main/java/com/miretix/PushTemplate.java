package com.miretix;

/**
 * The layouts a push can be shown in; DEFAULT is the standard notification of NotificationDisplayTask.
 */
public enum PushTemplate {
    DEFAULT
}
