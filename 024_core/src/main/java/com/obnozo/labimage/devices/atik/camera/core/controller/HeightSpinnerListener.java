/*
 * Forwards each change of the height spinner to the panel's adjustRegionSpinners together with all
 * four region spinners. Because the event source is the height spinner, that method lowers the y
 * offset when it exceeds the y offset's maximum minus the new height. No camera call happens here;
 * the sub-frame is sent only by the sub-frame button.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Spinner;

/**
 * Height spinner adjusts the y offset spinner on change of height
 * 
 */
class HeightSpinnerListener extends SelectionAdapter
{
    /**
     * All four spinners are kept because the shared method needs them to match the event source
     * and reach its partner spinner.
     */
    private final Spinner xOffset;
    private final Spinner xOffsetWidth;
    private final Spinner yOffset;
    private final Spinner yOffsetHeight;

    final CameraControlPanel panel;

    HeightSpinnerListener(CameraControlPanel cameracontrolpanel, Spinner xOffset, Spinner yOffset, Spinner xOffsetWidth, Spinner yOffsetHeight)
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
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.
     * swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The event is passed on unchanged, so the panel can identify the source spinner from it.
        panel.adjustRegionSpinners(e, xOffset, yOffset, xOffsetWidth, yOffsetHeight);
    }
}
