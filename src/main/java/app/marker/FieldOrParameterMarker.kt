/*
 * Marks fields or parameters, and is kept at runtime for reflection.
 */
package app.marker

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class FieldOrParameterMarker
