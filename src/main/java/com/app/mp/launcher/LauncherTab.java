/*
 * Defines the launcher's five content tabs, each with a label string equal to its constant name.
 */
package com.app.mp.launcher;

public enum LauncherTab {
    hot("hot"),
    video("video"),
    game("game"),
    other("other"),
    topic("topic");
    private String label;
    /**
     * Never read or written.
     */
    private boolean selected = false;

    LauncherTab(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}
