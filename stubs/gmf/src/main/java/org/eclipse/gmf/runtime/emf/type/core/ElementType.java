// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core): the element types that ElementTypeRegistry hands out.
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.type.core.edithelper.IEditHelper;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

public class ElementType implements IElementType {

	private final String id;
	private final String displayName;
	private final EClass eClass;
	private final IEditHelper editHelper;
	private final String semanticHint;

	public ElementType(String id, String displayName, EClass eClass, IEditHelper editHelper) {
		this(id, displayName, eClass, editHelper, null);
	}

	public ElementType(String id, String displayName, EClass eClass, IEditHelper editHelper, String semanticHint) {
		this.semanticHint = semanticHint;
		this.id = id;
		this.displayName = displayName;
		this.eClass = eClass;
		this.editHelper = editHelper;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public EClass getEClass() {
		return eClass;
	}

	/** The type of the views of this element type. */
	public String getSemanticHint() {
		return semanticHint;
	}

	public IEditHelper getEditHelper() {
		return editHelper;
	}

	/** The edit helper's command for the request, or null when this type has no edit helper. */
	public ICommand getEditCommand(IEditCommandRequest request) {
		return editHelper == null ? null : editHelper.getEditCommand(request);
	}

	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		return adapter.isInstance(this) ? this : null;
	}

	@Override
	public String toString() {
		return id;
	}
}
