package ui.sheet;

public class SheetBehavior {

    /**
     * Empty callback type; MainSheetListener implements it.
     */
    public interface Callback {
    }
}
