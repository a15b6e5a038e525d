package com.zalsatec.uploadmodule.view.dragselectrecyclerview;

import java.util.HashSet;

/**
 * Turns the ranges of a drag into selection changes through a SelectionHandler, according to the
 * mode. FirstItemDependent: the drag toggles the first item, and every item the drag covers gets
 * the first item's new state; items the drag leaves again get their state from before the drag.
 */
public class DragSelectionProcessor {

    public enum Mode {
        FirstItemDependent
    }

    public interface SelectionHandler {
        HashSet<Integer> getSelection();

        boolean isSelected(int index);

        void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart);
    }

    private final SelectionHandler handler;
    private Mode mode = Mode.FirstItemDependent;
    private HashSet<Integer> originalSelection;
    private boolean firstWasSelected;

    public DragSelectionProcessor(SelectionHandler handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    void onSelectionStarted(int start) {
        originalSelection = new HashSet<>(handler.getSelection());
        firstWasSelected = originalSelection.contains(start);
        handler.updateSelection(start, start, !firstWasSelected, true);
    }

    void onSelectChange(int start, int end, boolean isSelected) {
        if (isSelected) {
            handler.updateSelection(start, end, !firstWasSelected, false);
        } else {
            for (int i = start; i <= end; i++) {
                handler.updateSelection(i, i, originalSelection.contains(i), false);
            }
        }
    }
}
