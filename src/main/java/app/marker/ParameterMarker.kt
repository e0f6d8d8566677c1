/*
 * Marks value parameters only, and is kept at runtime for reflection.
 */
package app.marker

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ParameterMarker
