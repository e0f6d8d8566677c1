/*
 * Checked exception that carries only a message string.
 */
package reactnative.crashlytics;

public class CrashlyticsException extends Exception {
    public CrashlyticsException(String str) {
        super(str);
    }
}
