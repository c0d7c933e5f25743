// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.services.editpart): makes the edit part of a view from the edit part class that a subclass
// names for its kind (diagram, node, edge), through the class's constructor that takes the view.
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import java.lang.reflect.Constructor;

import org.eclipse.gef.RootEditPart;
import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Picks the edit part class by the view's kind and builds the part by reflection. Only
 * CreateGraphicEditPartOperation is provided, and the root is always a plain DiagramRootEditPart.
 */
public abstract class AbstractEditPartProvider extends AbstractProvider implements IEditPartProvider {

	public AbstractEditPartProvider() {
	}

	protected Class<?> getDiagramEditPartClass(View view) {
		return null;
	}

	protected Class<?> getNodeEditPartClass(View view) {
		return null;
	}

	@SuppressWarnings("rawtypes")
	protected Class getEdgeEditPartClass(View view) {
		return null;
	}

	protected Class<?> getEditPartClass(View view) {
		if (view instanceof Diagram)
			return getDiagramEditPartClass(view);
		if (view instanceof Edge)
			return getEdgeEditPartClass(view);
		if (view instanceof Node)
			return getNodeEditPartClass(view);
		return null;
	}

	@Override
	public boolean provides(IOperation operation) {
		return operation instanceof CreateGraphicEditPartOperation
				&& getEditPartClass(((IEditPartOperation) operation).getView()) != null;
	}

	public IGraphicalEditPart createGraphicEditPart(View view) {
		Class<?> editPartClass = getEditPartClass(view);
		if (editPartClass == null)
			return null;
		// The first public one-argument constructor that accepts the view wins. A reflection
		// failure becomes an IllegalStateException, and no match gives null.
		for (Constructor<?> constructor : editPartClass.getConstructors())
			if (constructor.getParameterTypes().length == 1 && constructor.getParameterTypes()[0].isInstance(view))
				try {
					return (IGraphicalEditPart) constructor.newInstance(view);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
		return null;
	}

	public RootEditPart createRootEditPart(Diagram diagram) {
		return new DiagramRootEditPart(diagram.getMeasurementUnit());
	}
}
