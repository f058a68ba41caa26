/*
 * Declares a final subclass of BaseSyncHandler adding no members.
 */
package com.miretix;

public final class PlaceholderSubclassS extends BaseSyncHandler {}
