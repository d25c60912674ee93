package app.webview;

/**
 * The screen that shows an interaction page.
 */
public interface InteractionHost {

    void showError(String message);
}
