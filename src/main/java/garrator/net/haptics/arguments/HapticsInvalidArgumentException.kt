/*
 * Exception for a haptics argument that fails validation, carrying the message.
 */
package garrator.net.haptics.arguments

class HapticsInvalidArgumentException(message: String) : Exception(message)
