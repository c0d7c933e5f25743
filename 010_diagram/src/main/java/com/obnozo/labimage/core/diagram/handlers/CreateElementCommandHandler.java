/*
 * Abstract base for commands that create one shape in the active diagram editor. A subclass
 * supplies the element type and may adjust the request. The handler builds a GMF create-shape
 * request, copies one event parameter into the request's extended data, and gets the command from
 * the diagram edit part. It then runs that command on the editor's diagram command stack.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public abstract class CreateElementCommandHandler extends LicensedHandler {
	
	public static final String lookupKey;
	
	static {
		lookupKey = decode("");
	}
				
	@Override
	public Object toExecute(ExecutionEvent event) {		
		IEditorPart activeEditor = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// Any other kind of editor, no active editor, or a diagram editor without a diagram edit
		// part falls through to the null result.
		if (activeEditor instanceof LIDiagramEditor) {
			if (((LIDiagramEditor) activeEditor).getDiagramEditPart() != null) {
				CreateViewRequest request = CreateViewRequestFactory
						.getCreateShapeRequest(getElementType(),
								((LIDiagramEditor) activeEditor)
										.getDiagramEditPart()
										.getDiagramPreferencesHint());
				// The event's value for lookupKey is passed on under the same key, so the code
				// that builds the command can read it from the request.
				request.getExtendedData().put(lookupKey, event.getParameters().get(lookupKey));
				// Runs after the extended data is filled and before getCommand, so changes a
				// subclass makes here shape the command that is built.
				prepareRequest(request, event);

				Command cmd = ((LIDiagramEditor) activeEditor)
						.getDiagramEditPart().getCommand(request);
				((LIDiagramEditor) activeEditor).getDiagramEditDomain()
						.getDiagramCommandStack().execute(cmd);
				// Hands back the return values that DiagramCommandStack gathers from the executed
				// command.
				return DiagramCommandStack.getReturnValues(cmd);
			}
		}
		return null;
	}

	protected abstract IElementType getElementType();

	/**
	 * Hook for subclasses; by default the request goes on unchanged.
	 */
	protected void prepareRequest(CreateViewRequest request, ExecutionEvent event) {
		/* Do nothing */
	}

	/**
	 * Decodes a string by XOR-ing each character with a rotating five-value mask.
	 */
	private static String decode(final String encoded) {
		char[] a = encoded.toCharArray();
		int i = 0;
		while (i < a.length) {
			int k;
			// Masks rotate every five characters; index 8 gives 8 % 5 = 3, so that character is
			// XORed with 85.
			switch (i % 5) {
			case 0:
				k = 46;
				break;
			case 1:
				k = 100;
				break;
			case 2:
				k = 71;
				break;
			case 3:
				k = 85;
				break;
			default:
				k = 107;
			}
			a[i] = (char) (a[i] ^ k);
			i++;
		}

		return new String(a).intern();
	}

}
