/*
 * A Runnable, run through SWT syncExec after an ROI drag, that makes the composite sync its
 * spinners from the ROI.
 */
package com.obnozo.labimage.devices.control.move;

class ReleaseSyncTask implements Runnable {
  final CanvasMouseAdapter adapter;
  
  ReleaseSyncTask(CanvasMouseAdapter canvasMouseAdapter) {
    adapter = canvasMouseAdapter;
  }
  
  public void run() {
    adapter.canvas.controller.syncSpinnersFromRoi();
  }
}
