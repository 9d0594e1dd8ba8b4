/*
 * Callback that receives two strings together in one accept call.
 */
package app.callback;

public interface PairCallback {
    void accept(String s1, String s2);
}
