package lib.banking.app.enrollment;

/**
 * The screen the enrollment controller drives.
 */
public interface EnrollmentView {
}
