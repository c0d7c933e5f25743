/*
 * Handles the set-binning button. It reads the two binning spinners and pauses live preview if it
 * is running. It then runs a BinningRunnable in a progress dialog and afterwards resumes live
 * preview. The runnable reaches the camera through this listener's panel field. Exceptions from
 * the dialog run are printed and swallowed, so the preview restart below still happens.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import com.obnozo.labimage.core.helper.external.LIDialogProgressMonitorLip;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Spinner;

/**
 * BinningSelectionListener for setBinning (xBinning and yBinning).
 * 
 */
class BinningSelectionListener extends SelectionAdapter
{

    /**
     * Holds the spinner the panel passes as the x binning control, whatever the field name
     * suggests.
     */
    private final Spinner xOffsetAndBinningY;
    private final Spinner yBinningY;

    /**
     * Package-visible so BinningRunnable can reach the camera through it.
     */
    final CameraControlPanel panel;

    BinningSelectionListener(CameraControlPanel cameracontrolpanel, final Spinner xBinningX, final Spinner yBinningY)
    {
        panel = cameracontrolpanel;
        this.xOffsetAndBinningY = xBinningX;
        this.yBinningY = yBinningY;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // get binning settings
        final int xBin = xOffsetAndBinningY.getSelection();
        // Both values are spinner selections, which the panel limits to 1..8.
        final int yBin = yBinningY.getSelection();

        // run in a progress monitor to show it to user
        boolean isLivePreview = panel.camera.isLivePreview();
        // The preview state is captured once, so preview is restarted afterwards only if it was
        // running before the change.
        if(isLivePreview)
        	panel.camera.stopLivePreview();
        
        LIDialogProgressMonitorLip monitor = new LIDialogProgressMonitorLip(LIHelperPlatform.getDisplay().getActiveShell(), false);

        try
        {
            // The runnable gets values read here on the UI thread, so its run method never reads
            // widgets itself.
            monitor.run(true, false, new BinningRunnable(this, xBin, yBin));
        }
        catch(InvocationTargetException e1)
        {
            e1.printStackTrace();
        }
        catch(InterruptedException e1)
        {
            e1.printStackTrace();
        }
        finally
        {
            // Runs whether or not the dialog run threw, so the monitor's task is always marked
            // done.
            monitor.getProgressMonitor().done();
        }

        if(isLivePreview)
        	panel.camera.startLivePreview();
    }
}
