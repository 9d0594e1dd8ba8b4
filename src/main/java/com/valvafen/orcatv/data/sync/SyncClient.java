/*
 * A loader's contract with its screen: set the listener, then call start, and expect progress on
 * the loading thread and step codes on the main thread.
 */
package com.valvafen.orcatv.data.sync;

/**
 * Something that loads from the server and reports how it goes.
 */
public interface SyncClient {

    interface Listener {
        /**
         * Percent done, called on the loading thread.
         */
        void onProgress(int percent);

        /**
         * A step of the load (see SyncResponse), called on the main thread.
         */
        void onResponse(SyncResponse response);
    }

    void setListener(Listener listener);

    void start();
}
