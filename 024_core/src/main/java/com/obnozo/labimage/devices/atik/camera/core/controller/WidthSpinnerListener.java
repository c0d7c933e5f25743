/*
 * Forwards each change of the width spinner to adjustRegionSpinners together with all four region
 * spinners. Matching the source as the width, that method lowers the x offset when it exceeds the
 * x offset's maximum minus the new width. A negative limit ends up as the offset's minimum of 0.
 * Nothing reaches the camera until the sub-frame button is pressed.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Spinner;

/**
 * Width spinner adjusts the x offset spinner on change of width
 * 
 */
class WidthSpinnerListener extends SelectionAdapter
{
    /**
     * All four spinners are kept because the shared method compares the event source against each.
     */
    private final Spinner xOffset;
    private final Spinner xOffsetWidth;
    private final Spinner yOffset;
    private final Spinner yOffsetHeight;
    final CameraControlPanel panel;

    WidthSpinnerListener(CameraControlPanel cameracontrolpanel, Spinner xOffset, Spinner yOffset, Spinner xOffsetWidth, Spinner yOffsetHeight)
    {
        panel = cameracontrolpanel;
        this.xOffset = xOffset;
        this.xOffsetWidth = xOffsetWidth;
        this.yOffset = yOffset;
        this.yOffsetHeight = yOffsetHeight;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The event is passed on unchanged, so the panel can identify the source spinner from it.
        panel.adjustRegionSpinners(e, xOffset, yOffset, xOffsetWidth, yOffsetHeight);
    }
}
