/*
 * Declares an empty interface with no members, so implementing it adds no behavior.
 */
package app.protobuf;

public interface MessageMarker {}
