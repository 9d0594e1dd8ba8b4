/*
 * Receives the outcome of one update check: an answer or an error text.
 */
package com.valvafen.orcatv.domain.update;

/**
 * Result of an update check: the server's answer, or a message saying why there is none.
 */
public interface UpdateCallback {
    void onResult(UpdateInfo info);

    void onError(String message);
}
