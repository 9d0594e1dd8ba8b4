/*
 * One callback carries every controller event, keyed by the int code, with arguments that vary by
 * code.
 */
package com.valvafen.orcatv.presentation.players.ijkplayer;

/**
 * Receives the events of an IjkMediaController: 0 when prepared (video width and height as
 * arguments), 5 on error.
 */
public interface IjkEventListener {

    int onEvent(int event, Object... args);
}
