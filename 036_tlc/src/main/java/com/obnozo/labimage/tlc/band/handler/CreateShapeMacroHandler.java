/*
 * Creates a diagram shape at a given location and size, either by running a workbench command from
 * code or by handling that command. executeWithParameters packs x, y, width and height as string
 * parameters of the command whose id is in commandStrings[5] and runs it through the handler
 * service. toExecute reads the same four parameter ids back, builds a create-shape request for the
 * element type id in commandStrings[3] and runs it on the diagram's command stack. Every id comes
 * from commandStrings, which the static initializer fills once at class load.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class CreateShapeMacroHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {
	/**
	 * Holds six ids filled by the static initializer; they are used as 0 y, 1 x, 2 width, 3
	 * element type, 4 height and 5 command.
	 */
	private static final String commandStrings[];

	/**
	 * Passes -1 for all four values, the same value toExecute falls back to when a parameter
	 * cannot be parsed.
	 */
	public static Object executeDefault() {
		return executeWithParameters(-1, -1, -1, -1);
	}

	/**
	 * Looks up both services from the active workbench window. Returns whatever the handler
	 * returns, or null when the command is undefined, disabled, unhandled or fails; those
	 * exceptions are only printed.
	 */
	public static Object executeWithParameters(int x, int y, int width, int height) {
		ICommandService cmdService = (ICommandService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
		IHandlerService handlerService = (IHandlerService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
		Command cmd = cmdService.getCommand(commandStrings[5]);
		try {
			// The x value is read from index 1 and y from index 0; toExecute uses the same
			// mapping, so both places must change together.
			IParameter xParam =  cmd.getParameter(commandStrings[1]);
			IParameter yParam =  cmd.getParameter(commandStrings[0]);
			IParameter widthParam =  cmd.getParameter(commandStrings[2]);
			IParameter heightParam =  cmd.getParameter(commandStrings[4]);
			Parameterization xPara = new Parameterization(xParam, String.valueOf(x));
			Parameterization yPara = new Parameterization(yParam, String.valueOf(y));
			Parameterization widthPara = new Parameterization(widthParam, String.valueOf(width));
			Parameterization heightPara = new Parameterization(heightParam, String.valueOf(height));
			ParameterizedCommand parameterizedCmd = new ParameterizedCommand(cmd, new Parameterization[]{xPara, yPara, widthPara, heightPara});
			return handlerService.executeCommand(parameterizedCmd, null);
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Starts every value at -1 and keeps whatever was parsed before the first
	 * NumberFormatException. A missing parameter also stops parsing, since Integer.parseInt(null)
	 * throws that exception. For example, x "10", y "20" and an unparsable width give location
	 * (10, 20) with width and height left at -1.
	 */
	public Object toExecute(ExecutionEvent event) {
		int x = -1;
		int y = -1;
		int width = -1;
		int height = -1;
		try {
			x = Integer.parseInt(event.getParameter(commandStrings[1]));
			y = Integer.parseInt(event.getParameter(commandStrings[0]));
			width = Integer.parseInt(event.getParameter(commandStrings[2]));
			height = Integer.parseInt(event.getParameter(commandStrings[4]));
		} catch(NumberFormatException e) {
			// Keep default values
		}
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		// Does nothing and returns null unless the last editor is an OutlineDiagramEditor whose
		// diagram edit part is an ImageDiagramEditPart.
		if(editor instanceof OutlineDiagramEditor && ((OutlineDiagramEditor)editor).getDiagramEditPart() instanceof ImageDiagramEditPart) {
			final CreateViewRequest request = CreateViewRequestFactory.getCreateShapeRequest(
					ElementTypeRegistry.getInstance().getType(commandStrings[3]),
					((OutlineDiagramEditor)editor).getDiagramEditPart().getDiagramPreferencesHint());
			request.setLocation(new Point(x, y));
			request.setSize(new Dimension(width, height));
			// The diagram edit part turns the request into a GEF command; running it on the
			// diagram command stack makes the creation undoable, and the command's return values
			// are then read back as the result.
			final org.eclipse.gef.commands.Command command = ((OutlineDiagramEditor)editor).getDiagramEditPart().getCommand(request);
			((OutlineDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(command);
			return DiagramCommandStack.getReturnValues(command);
		}
		return null;
	}

	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	public int getMacroFeatureID() {
		return -1;
	}

	// Decodes the XOR-encoded command and parameter ids
	static {
		// Each pass of the outer loop turns one string into its plain form and stores it at index
		// slot of decoded. The value of step picks the next slot, so the passes write indices 0
		// through 5 in order and the sixth pass publishes the array.
		String[] decoded = new String[6];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int remaining = length;
			char[] buffer = chars;
			int phase;
			// Phase 1 checks whether all characters are done, and phase 0 transforms the character
			// at pos and then returns to phase 1; a one-character string starts in phase 0.
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						// The key cycles with period five over the character position, so
						// character 7 uses the same key as character 2.
						switch (pos % 5) {
						case 0:
							key = 98;
							break;
						case 1:
							key = 67;
							break;
						case 2:
							key = 71;
							break;
						case 3:
							key = 55;
							break;
						default:
							key = 70;
							break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (remaining != 0) {
							break;
						}
						work = buffer;
						at = remaining;
					}
					phase = 1;
					continue;
				}
				if (remaining <= pos) {
					String value = new String(buffer).intern();
					switch (currentStep) {
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						step = 1;
						continue outer;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						step = 2;
						continue outer;
					case 2:
						target[slot] = value;
						target = decoded;
						slot = 4;
						encoded = "";
						step = 3;
						continue outer;
					case 3:
						target[slot] = value;
						target = decoded;
						slot = 5;
						encoded = "";
						step = 4;
						continue outer;
					case 4:
						target[slot] = value;
						// The final field is assigned only on the last pass, after all six slots
						// are filled.
						commandStrings = decoded;
						break outer;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
