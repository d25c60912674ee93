/*
 * Receives the seconds left and the current code, both as text.
 */
package app.session.countdown;

public interface CountdownView {
    void showCountdown(String value, String code);
}
