package com.cisco.ac.client;

import javax.swing.JRootPane;

/**
 * The root pane.  Overridden isFocusCycleRoot so that it is never a
 * focus cycle root.
 *
 */
class ACAssistantWindowRootPane extends JRootPane {
    private final ACAssistantWindow assistantWindow;

    ACAssistantWindowRootPane(ACAssistantWindow assistantWindow) {
        this.assistantWindow = assistantWindow;
    }
    
    /**
     * Always false, so Swing focus traversal uses the nearest ancestor cycle root instead.
     */
    public boolean isFocusCycleRoot() {
        return false;
    }
}
