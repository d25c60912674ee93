package app.webview;

/**
 * The screen that shows an interaction page.
 */
public interface InteractionHost {
}
