/*
 * Marks fields, and is kept at runtime so reflection can read it.
 */
package app.marker

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldMarker
