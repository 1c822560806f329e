/*
 * Posted by RegionLoadTask to defaultHandler, so the area dialog is built on that handler's
 * thread.
 */
package com.fenvetix.cashier.ui.common;

import java.util.List;

class RegionDialogTask implements Runnable {
    final RegionLoadTask loadTask;
    private final List regions;

    RegionDialogTask(RegionLoadTask task, List list) {
        loadTask = task;
        regions = list;
    }

    @Override
    public void run() {
        loadTask.activity.showAreaSelectionDialog(regions);
    }
}
