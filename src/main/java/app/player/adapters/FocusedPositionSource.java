/*
 * Exposes the list position that currently holds focus to its callers.
 */
package app.player.adapters;

public interface FocusedPositionSource {
    int getFocusedPosition();
}
