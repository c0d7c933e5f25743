/*
 * Applies a chosen horizontal and vertical binning to the camera as a job for a progress dialog.
 * Its run method opens an open-ended task, passes both factors to the camera controller it reaches
 * through the listener's panel, and then waits half a second before it returns.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import com.obnozo.labimage.devices.control.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Sets a given xBinning and yBinning on the camera
 * 
 */
class BinningRunnable implements IRunnableWithProgress
{

    /**
     * Source of the panel, and through it the camera controller, that receives the binning.
     */
    private final BinningSelectionListener listener;
    private final int xBin;
    private final int yBin;

    /**
     * @param binningSelectionListener
     */
    BinningRunnable(BinningSelectionListener binningSelectionListener, final int xBin, final int yBin)
    {
        this.listener = binningSelectionListener;
        this.xBin = xBin;
        this.yBin = yBin;
    }

    public void run(IProgressMonitor monitor)
    {
        monitor.beginTask(Messages.CompositeControlCapture_1, IProgressMonitor.UNKNOWN);
        listener.panel.camera.setBinning(xBin, yBin);

        try
        {
            // Fixed half-second pause after the call. An interrupt ends the pause early, and the
            // exception is only printed.
            Thread.sleep(500);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
