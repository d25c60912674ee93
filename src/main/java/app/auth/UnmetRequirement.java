package app.auth;

/**
 * Reasons an authentication method cannot be used; NONE means nothing is missing.
 */
public enum UnmetRequirement {
    /**
     * No requirements.
     */
    NONE,
    /**
     * No PIN set.
     */
    NO_PIN_SET,
    /**
     * Fingerprint not available.
     */
    NO_FP_AVAILABLE,
    /**
     * Facial recognition not enabled.
     */
    FACE_NOT_ENABLED,
    /**
     * Facial recognition not enrolled.
     */
    FACE_NOT_ENROLLED,
    /**
     * The device does not support facial recognition.
     */
    FACE_NOT_SUPPORTED,
    /**
     * Some other reason.
     */
    UNKNOWN
}
