// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.view.factories): a text shape.
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

public class TextShapeViewFactory extends ShapeViewFactory {
}
