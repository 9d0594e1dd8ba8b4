/*
 * Exposes the index of the currently selected item to callers.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

public interface SelectionProvider {
  int getSelectedIndex();
}
