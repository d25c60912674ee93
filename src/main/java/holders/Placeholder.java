/*
 * Empty class that declares no fields or methods of its own.
 */
package holders;

public class Placeholder {

}
