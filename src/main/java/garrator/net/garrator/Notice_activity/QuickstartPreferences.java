/*
 * Holds three public string constants whose names refer to the registration complete, ready and
 * generating stages.
 */
package garrator.net.garrator.Notice_activity;

public class QuickstartPreferences {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String REGISTRATION_READY = "registrationReady";
    public static final String REGISTRATION_GENERATING = "registrationGenerating";
}
