/*
 * An empty class that declares no fields, methods or constructor parameters.
 */
package app.mopub.bridge

class AdDefaults
