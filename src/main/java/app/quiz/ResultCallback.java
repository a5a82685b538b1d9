/*
 * Single-method callback that hands back a result as an Object array.
 */
package app.quiz;

public interface ResultCallback {

    void onResult(Object[] data);

}
