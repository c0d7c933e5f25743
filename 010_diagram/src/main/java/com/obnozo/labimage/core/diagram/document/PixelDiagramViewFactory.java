package com.obnozo.labimage.core.diagram.document;

import org.eclipse.gmf.runtime.diagram.ui.view.factories.DiagramViewFactory;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

/**
 * Use pixels instead of map mode.
 *
 */
public class PixelDiagramViewFactory extends DiagramViewFactory
{
    /**
     * Returns {@link MeasurementUnit#PIXEL_LITERAL} for measurement units of newly created
     * Diagrams
     */
    @Override
    protected MeasurementUnit getMeasurementUnit()
    {
        return MeasurementUnit.PIXEL_LITERAL;
    }
}
