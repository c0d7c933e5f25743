package com.obnozo.labimage.core.diagram.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

public class HandleDragTracker extends SimpleDragTracker {

	/**
	 * The edit part to track.
	 */
	private GraphicalEditPart editPart;
	
	/**
	 * Index of the tracked polygon point.
	 */
	private int pointIndex;
	
	/** Command name returned by {@link #getCommandName()}. */
	public static final String commandName;
	
	/** Counter incremented by {@link #getCommand()} while the editor flag is set. */
	public static int dragCount;

	/** Debug label of the compound command. */
	private static final String debugLabel;

	static {
		String decodedDebugLabel = null;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int position = index;
					while (true) {
						char current = work[position];
						int key;
						switch (index % 5) {
							case 0:
								key = 84;
								break;
							case 1:
								key = 25;
								break;
							case 2:
								key = 76;
								break;
							case 3:
								key = 68;
								break;
							default:
								key = 30;
								break;
						}
						work[position] = (char) (current ^ key);
						index++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						position = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= index) {
					String decoded = new String(buffer).intern();
					int decodedLength = limit;
					switch (currentStep) {
						case 0:
							commandName = decoded;
							break decode;
						default:
							decodedDebugLabel = decoded;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
		debugLabel = decodedDebugLabel;
	}

	/**
	 * Creates a tracker for a point of the edit part's figure.
	 * 
	 * @param editPart
	 *            the editPart the tracker is handling
	 * @param pointIndex
	 *            the index of the tracked polygon point
	 */
	public HandleDragTracker(GraphicalEditPart editPart, int pointIndex) {
		
		super();
		this.editPart = editPart;
		this.pointIndex = pointIndex;
	}

	/**
	 * Overriden to update the sourceRequest.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleDragInProgress()
	 */
	protected boolean handleDragInProgress() {
		updateSourceRequest();
		setCurrentCommand(getCommand());
		return true;
	}

	@Override
	protected String getCommandName() {
		
		return commandName;
	}

	/**
	 * Creates an HandleRequest.
	 * 
	 * @see org.eclipse.gef.tools.SimpleDragTracker#createSourceRequest()
	 */
	protected Request createSourceRequest() {
		
		return new HandleRequest();
	}

	/**
	 * Returns the command for the tracker, combining the commands of the operation set for the source request.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#getCommand()
	 */
	protected Command getCommand() {

		int noDrag = dragCount;
		
		List<EditPart> operationSet = getOperationSet();
		
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(debugLabel);
		// with a non-zero drag count the first operation is added before the size is checked
		boolean checkSize = noDrag == 0;
		for (int i = 0; !checkSize || i < operationSet.size(); i++) {
			checkSize = true;
			EditPart ep = (EditPart) operationSet.get(i);
			command.add(ep.getCommand(getSourceRequest()));
		}
		Command totalCommand = command.unwrap();
		
		if(LIEditorUtil.toggleFlag ){
			noDrag++;
			
			dragCount = noDrag;
		}
		
		return totalCommand;
	}

	/**
	 * Overriden to update the source request and execute the command after super.handleButtonUp(), which is left
	 * no command of the drag to execute.
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		setCurrentCommand(null);
		super.handleButtonUp(button);
		updateSourceRequest();
		setCurrentCommand(getCommand());
		executeCurrentCommand();
		return true;
	}

	/**
	 * Updates the source request.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#updateSourceRequest()
	 */
	protected void updateSourceRequest() {
		
		// First, update as super.updateSourceRequest() would
		super.updateSourceRequest();

		// Check this Node type
		if (editPart.getFigure() instanceof NodeFigure) {

			// Second, additionaly update the point index, location and
			// constrained properties
			HandleRequest request = (HandleRequest) getSourceRequest();
			request.setDirection(pointIndex);
			request.setLocation(getLocation());

			// While a drag is in progress the request is not constrained
			if (isInState(STATE_DRAG_IN_PROGRESS)){
				
				request.setConstrained(false);
				
				if(dragCount == 0){
					return;
				}
			}			
			
			request.setConstrained(true);
		}
	}
}
