/*
 * Generic callback that receives a result together with a possible exception.
 */
package tokens;

public interface ResultCallback<T> {
  void onResult(T result, Exception exception);
}
