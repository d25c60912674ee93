/*
 * Marks a request type as an Interactions subclass that adds no members.
 */
package app.auth;

public abstract class AbstractRequest extends Interactions {
}
