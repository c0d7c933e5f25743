/*
 * Adds nothing to AbstractShapeViewFactory; LabImageViewProvider uses it as its default node
 * factory.
 */
package com.obnozo.labimage.core.diagram.document;

import org.eclipse.gmf.runtime.diagram.ui.view.factories.AbstractShapeViewFactory;

public class DefaultShapeViewFactory extends AbstractShapeViewFactory {

}
