/*
 * Abstract handler with one method that acts on a RequestStateMachine.
 */
package app.auth;

public abstract class Handler {
    public abstract void handle(RequestStateMachine machine);
}
