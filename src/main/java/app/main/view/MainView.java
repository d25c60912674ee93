package app.main.view;

/**
 * The main menu screen, as its presenter sees it.
 */
public interface MainView {
}
