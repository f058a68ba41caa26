/*
 * Declares another final BaseSyncHandler subclass with no members of its own.
 */
package com.miretix;

public final class PlaceholderSubclassT extends BaseSyncHandler {}
