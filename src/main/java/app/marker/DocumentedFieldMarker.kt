/*
 * Runtime-retained field annotation that @MustBeDocumented includes in generated documentation.
 */
package app.marker

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class DocumentedFieldMarker
