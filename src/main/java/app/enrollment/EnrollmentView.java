package app.enrollment;

/**
 * The screen the enrollment controller drives.
 */
public interface EnrollmentView {

    void showEnrolled();

    void showEnrollment();

    void showFailure();

    void showError();
}
