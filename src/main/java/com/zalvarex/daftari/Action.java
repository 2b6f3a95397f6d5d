/*
 * One step of the undo history: undo puts the state back as it was before the step, redo applies
 * it again.
 */
package com.zalvarex.daftari;

/** An undoable step. */
abstract class Action {
    abstract void redo();

    abstract void undo();
}
