/*
 * Checked exception whose localized message is the public message field, null until something
 * assigns it.
 */
package com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle;

public class FatalParsingException extends Exception {
    public String message;

    @Override
    public String getLocalizedMessage() {
        return message;
    }
}
