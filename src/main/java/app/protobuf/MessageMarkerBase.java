/*
 * Declares an empty abstract class with no fields or methods to inherit.
 */
package app.protobuf;

public abstract class MessageMarkerBase {}
