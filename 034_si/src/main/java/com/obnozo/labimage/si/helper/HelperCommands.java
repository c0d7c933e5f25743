/*
 * Builds and runs workbench commands for the image diagram editor, and wraps edits to area ROIs
 * and measure objects in GMF transactional commands. The execute methods ask findCommand for a
 * command by element type and direction. They put position, size or a point list into a parameter
 * map and run it through executeCommand, which prints any failure and returns null. Each create
 * factory returns null when there is no active editor; otherwise it returns a command bound to
 * that editor's editing domain, which changes nothing until the caller executes it. Several of
 * these commands override undo and redo to call runWithProgress after the base class restores the
 * model, so the editor clears that ROI's displayed results under a modal progress dialog.
 */
package com.obnozo.labimage.si.helper;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.messages.MessageTexts;
import com.obnozo.labimage.si.area.DiagramChildNode;

import datamodelSi.AnalysisSi;
import datamodelSi.AreaRoiSi;
import datamodelSi.DatamodelSiFactory;
import datamodelSi.MeasureObjectSi;
import datamodelSi.ProjectSi;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Helper class to create and execute commands.
 */
public class HelperCommands {
	
	/**
	 * Created eagerly at class load; the private constructor makes getInstance the only way to
	 * reach it.
	 */
	private static HelperCommands instance = new HelperCommands();
	
	/**
	 * Read and written only through getBusy and setBusy; no method in this class checks it itself.
	 */
	private boolean busy = false;
	/**
	 * Read by the measure command: for shape types below 3, a non-zero value also calls
	 * HelperSi.computeValues after the ROI size is stored, while zero stores the size alone.
	 */
	public static int mode = 0;
	/**
	 * Map keys and command ids used by position in findCommand, executeElementCommand and
	 * executePointListCommand, so reordering entries changes which key or id each caller uses;
	 * each entry is produced once at class load by decode.
	 */
	private static final String[] strings = 
		new String[] {
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70),
			decode("", 79, 79, 86, 34, 70)
		};
	
	/**
	 * Used by the rename command: index 3 is the placeholder searched for in the name template,
	 * index 2 replaces it to form a regex, and indices 0 and 1 wrap that regex to form the full
	 * match pattern.
	 */
	private static final String[] renameStrings = 
		new String[] {
			decode("", 18, 100, 75, 105, 85),
			decode("", 18, 100, 75, 105, 85),
			decode("", 18, 100, 75, 105, 85),
			decode("", 18, 100, 75, 105, 85)
		};
	
	/**
	 * Message of the error result the threshold command returns when its edit part is null.
	 */
	private static final String thresholdError = decode("", 112, 45, 40, 93, 110);
	
	/**
	 * Message of the error result the clear command returns when the ROI view has no AreaRoiSi
	 * element.
	 */
	private static final String clearRoiError = decode("", 34, 29, 17, 81, 110);
	
	/**
	 * Index 0 names each newly created AnalysisSi; index 1 is the error message returned when the
	 * view has no AreaRoiSi.
	 */
	private static final String[] analysisStrings = 
		new String[] {
			decode("", 49, 58, 83, 40, 23),
			decode("", 49, 58, 83, 40, 23)
		};
	
	/**
	 * Message of the error result the add-object command returns when the location is not a Point,
	 * which includes a null location.
	 */
	private static final String addObjectError = decode("", 111, 123, 78, 37, 84);
	
	/**
	 * Restores a string stored in XOR-scrambled form.
	 * 
	 * @param encoded The scrambled text.
	 * @return The restored text.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Keys cycle by position, so character i is XORed with key number i mod 5; for
			// example, index 7 uses key2 and index 10 wraps back to key0.
			switch (i % 5) {
				case 0 : key = key0; break;
				case 1 : key = key1; break;
				case 2 : key = key2; break;
				case 3 : key = key3; break;
				default : key = key4; break;
			}
			// XOR with the same key is its own inverse, so running the output through the same
			// five keys gives the input back.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * private constructor.
	 */
	private HelperCommands() {
		
	}
	
	/**
	 * 
	 * @return The shared instance.
	 */
	public static HelperCommands getInstance() {
		return instance;
	}
	
	/**
	 * Executes the given command.
	 * 
	 * @param command The command to execute.
	 * @param execEvent The execution event.
	 */
	public Object executeCommand(Command command, ExecutionEvent execEvent) {
		Object result = null;
		try {
			// executeWithChecks verifies that the command is defined, enabled and handled before
			// running it; any of the four exceptions is printed and null is returned, so callers
			// cannot tell a failure from a handler that returns null.
			result = command.executeWithChecks(execEvent);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Executes a command from the elementType.
	 * 
	 * @param x The x position
	 * @param y The y position
	 * @param width The width 
	 * @param height The height
	 * @param command The command id
	 * @param elementType The element type.
	 */
	public Object executeElementCommand(int x, int y, int width, int height, int command, IElementType elementType) 
	{
		// findCommand yields null unless the element type has the expected id and the command is
		// 0, 1 or 2; in that case nothing runs and null is returned.
		Command cmd = findCommand(elementType, command);
		if (cmd == null) {
			return null;
		} 
			
		// The ints are autoboxed into the map, which becomes the event's parameters under the keys
		// taken from strings.
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(strings[9], command); //$NON-NLS-1$
		parameters.put(strings[6], x); //$NON-NLS-1$
		parameters.put(strings[8], y); //$NON-NLS-1$
		parameters.put(strings[10], width); //$NON-NLS-1$
		parameters.put(strings[7], height); //$NON-NLS-1$
		parameters.put(strings[4], elementType); //$NON-NLS-1$
		
		// The trigger and application context are null, so the parameter map is the only data the
		// handler receives.
		ExecutionEvent execEvent = new ExecutionEvent(cmd, parameters, null, null);
		return executeCommand(cmd, execEvent);
		
	}
	
	/**
	 * Executes a command using the p from the elementType.
	 * 
	 * @param p The point list.
	 * @param elementType The element type 
	 */
	public Object executePointListCommand(PointList p, IElementType elementType) 
	{
		// Direction 2 is the only direction that selects the point-list command strings[1]; any
		// other element type gives null and nothing runs.
		Command cmd = findCommand(elementType, 2);
		if (cmd == null) {
			return null;
		} 
			
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(strings[5], p); 
		parameters.put(strings[4], elementType); 
		
		ExecutionEvent execEvent = new ExecutionEvent(cmd, parameters, null, null);
		return executeCommand(cmd, execEvent);
		
	}
	
	/**
	 * Only the element type whose id equals strings[2] has commands here: directions 0 and 1 both
	 * resolve strings[3], direction 2 resolves strings[1], and any other direction gives null.
	 */
	private Command findCommand(IElementType elementType, int direction) {
		// ICommandService.getCommand returns a handle even for an id that has no definition;
		// running such a handle raises NotDefinedException, which executeCommand catches.
		ICommandService service = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		Command cmd;
		if (elementType.getId().equals(strings[2])) {
			switch (direction) {
				case 0 : cmd = service.getCommand(strings[3]); break; 
				case 1 : cmd = service.getCommand(strings[3]); break; 
				case 2 : cmd = service.getCommand(strings[1]); break; 
				default : cmd = null;
			}
		} else {
			cmd = null;
		}
		
		return cmd;
	}
	
	
	/**
	 * Gets the rename areas command.
	 * @param parent The parent.
	 * @param project The project.
	 * 
	 * @return The rename areas command.
	 */
	public AbstractTransactionalCommand createRenameAreasCommand(final EObject parent, EObject project) {
		
		AbstractTransactionalCommand renameAreaCmd;
		final ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if(editor != null) {
			final TransactionalEditingDomain editingDomain = editor.getEditingDomain();
			
			renameAreaCmd = new AbstractTransactionalCommand(editingDomain, 
					Messages.HelperCommands_2,null) { 
				protected CommandResult doExecuteWithResult(IProgressMonitor pm, IAdaptable info) throws ExecutionException {
					String pattern = new String();
					
					// The name template is read from the preference store only when the parent is
					// a Project.
					if(parent instanceof Project) {
						IPreferenceStore store = Activator.getDefault().getPreferenceStore();
						pattern = store.getString(MessageTexts.AREA_NAME_TEMPLATE); 
					}
					// Only a template that contains the placeholder is processed; the placeholder
					// is replaced to build pattern2, which decides which area names count as
					// produced by the template.
					if (pattern.indexOf(renameStrings[3]) != -1) { 
						String regex = pattern.replaceAll(renameStrings[3], renameStrings[2]).trim(); 
						
						String pattern2 = renameStrings[0] + regex + renameStrings[1]; 
						
						EList list = null;
						if (parent instanceof ProjectSi) list = ((ProjectSi) parent).getAreaRoiSi();
						// hasMatchingArea returns true as soon as one matching area already has
						// the name for its own position, and then no area is renamed; renumbering
						// runs only when no such area exists.
						if (!list.isEmpty() && !hasMatchingArea(list, pattern2, pattern)) {
							for (Iterator i = list.iterator(); i.hasNext(); ) {
								Object element = i.next();
								if (element instanceof Area) {
									Area a = (Area) element;
									// Each area whose name matches pattern2 gets the template with
									// the placeholder set to its 1-based position in the list, so
									// the third area becomes number 3; names that do not match are
									// left alone.
									if (Pattern.matches(pattern2, a.getName())) {
										String name = pattern.replaceAll(renameStrings[3], 
												"" + (list.indexOf(a) + 1)); 
										// setName is called only when the new name differs, so
										// areas that already carry their number are not set again.
										if(!name.equals(a.getName())) {
											a.setName(name);
										}
									}
								}
							}
						}
					}
					
					return CommandResult.newOKCommandResult();
				}
			};
		}else {
			renameAreaCmd = null;
		}
		return renameAreaCmd;
	}
	
	/**
	 * Walks the list like the rename loop and returns true at the first Area whose name matches
	 * the pattern and equals the template with strings[0] replaced by its 1-based list position;
	 * it returns false when no area qualifies or the list holds no Area.
	 */
	final boolean hasMatchingArea(EList<?> list, String pattern, String template) {
	  for (Iterator<?> i = list.iterator(); i.hasNext(); ) {
	    Object element = i.next();
	    if (element instanceof Area) {
	      Area a = (Area) element;
	      if (Pattern.matches(pattern, a.getName())) {
	        String name = template.replaceAll(strings[0], 
	            "" + (list.indexOf(a) + 1)); 
	        if (name.equals(a.getName())) return true;
	      }
	    }
	  }
	  
	  return false;
	}
	
	
	/**
	 * Gets the analysis command.
	 * @param roiEditPart The area editpart.
	 * @param id The command id.
	 * @param execEvent The execution event.
	 * @param monitor The progress monitor.
	 * 
	 * @return The analysis command.
	 */
	public AbstractTransactionalCommand createAnalysisCommand(final AreaRoiEditPart roiEditPart, final String id, final ExecutionEvent execEvent, final IProgressMonitor monitor) {
    
    AbstractTransactionalCommand cmd;
    final ImageDiagramEditor editor = HelperSi.getActiveEditor();
    if(editor != null) {
      final TransactionalEditingDomain editingDomain = editor.getEditingDomain();
      
      cmd = new AbstractTransactionalCommand(editingDomain, 
          Messages.HelperCommands_7,null) { 
        protected CommandResult doExecuteWithResult(IProgressMonitor pm, IAdaptable info) throws ExecutionException {
          
          // Progress goes to the monitor passed to the factory, not to the pm given to
          // doExecuteWithResult, so the factory's monitor must not be null.
          monitor.subTask(Messages.HelperCommands_7);
          
          // The edit part's model is cast to a notation Node, and that Node's semantic element is
          // cast to AreaRoiSi.
          Node view = (Node) roiEditPart.getModel();
          
          AreaRoiSi areaRoiSi = (AreaRoiSi)view.getElement();
          
          if (areaRoiSi == null) {
            return CommandResult.newErrorCommandResult(analysisStrings[1]); 
          }
          else {
            // The new analysis holds one macro command built from the workbench command with the
            // given id and the event; setAnalysis replaces any analysis the area already had.
            AnalysisSi a = DatamodelSiFactory.eINSTANCE.createAnalysisSi();
            a.setName(analysisStrings[0]); 
            
            
            ICommandService service = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
            Command command = service.getCommand(id);
            a.getCommands().add(HelperSi.toMacroCommand(command, execEvent));
            
            areaRoiSi.setAnalysis(a);
            
          }
          
          
          // Reports five units of work on the factory's monitor once the analysis is attached or
          // the error is returned.
          monitor.worked(5);

          return CommandResult.newOKCommandResult();
        }
      };
    }else {
      cmd = null;
    }
    return cmd;
  }
	
	
	/**
	 * Gets the threshold command.
	 * @param roiEditPart The area editpart.
	 * @param enclose The enclose value.
	 * @param channel The current channel.
	 * @param minimum The minimum intensity.
	 * @param maximum The maximum intensity.
	 * @param monitor The progress monitor.
	 * 
	 * @return The threshold command.
	 */
	public AbstractTransactionalCommand createThresholdCommand(final AreaRoiEditPart roiEditPart, final int enclose, 
			final int channel, final int minimum, final int maximum, final IProgressMonitor monitor) {
		
		AbstractTransactionalCommand cmd;
		final ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if(editor != null) {
			final TransactionalEditingDomain editingDomain = editor.getEditingDomain();
			
			cmd = new AbstractTransactionalCommand(editingDomain, 
					Messages.HelperCommands_5,null) { 

				protected CommandResult doExecuteWithResult(IProgressMonitor pm, IAdaptable info) throws ExecutionException {
					monitor.subTask(Messages.HelperCommands_5);
					
					// The factory never dereferences roiEditPart, so a command is built even for a
					// null edit part, and the null case becomes an error result only at execution.
					if(roiEditPart == null) {
						return CommandResult.newErrorCommandResult(thresholdError); 
					} else {
						AreaRoiAnalysis.analyzeParticles(roiEditPart, enclose, channel, minimum, maximum, monitor);
						
						
					}
					monitor.subTask(Messages.HelperCommands_3);
					

					return CommandResult.newOKCommandResult();
				}
				
				// The base undo restores the recorded model state first; runWithProgress then
				// clears the editor's results for this ROI so the display is rebuilt against the
				// restored model.
				@Override
				protected IStatus doUndo(final IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					IStatus status = super.doUndo(monitor, info);
					runWithProgress(editor, roiEditPart);
					return status;
				}

				// Redo follows the same order: reapply the model changes, then clear the displayed
				// results for the ROI.
				@Override
				protected IStatus doRedo(final IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					IStatus status = super.doRedo(monitor, info);
					runWithProgress(editor, roiEditPart);
					return status;
				}
			};
		}else {
			cmd = null;
		}
		return cmd;
	}
	
	/**
	 * Gets the create clear roi command.
	 * @param roiEditPart The area roi edit part.
	 * @param monitor The progress monitor.
	 * 
	 * @return The create clear roi command.
	 */
	public AbstractTransactionalCommand createClearRoiCommand(final AreaRoiEditPart roiEditPart, final IProgressMonitor monitor) {
		AbstractTransactionalCommand cmd;
		final ImageDiagramEditor editor = HelperSi.getActiveEditor();
		// The view and element are read when the factory runs, not at execution, so roiEditPart
		// must be non-null even when no editor is active, and the AreaRoiSi captured now is the
		// one cleared later.
		final Node view = (Node) roiEditPart.getModel();
		final AreaRoiSi areaRoiSi = (AreaRoiSi)view.getElement();
		if(editor != null) {
			final TransactionalEditingDomain editingDomain = editor.getEditingDomain();
			cmd = new AbstractTransactionalCommand(editingDomain, 
					Messages.HelperCommands_0,null) { 

				// The $monitor argument is ignored; the captured factory monitor is used instead
				// and may be null, hence the null checks around each use.
				protected CommandResult doExecuteWithResult(IProgressMonitor $monitor, IAdaptable info) throws ExecutionException {
					if(monitor != null) {
						monitor.subTask(Messages.HelperCommands_0);
					}
					
					if(areaRoiSi == null) {
						return CommandResult.newErrorCommandResult(clearRoiError); 
					} else {
						// Results are removed from the editor before setRoiImageSi(null) detaches
						// the ROI image from the area.
						editor.removeResults(roiEditPart);
						areaRoiSi.setRoiImageSi(null);
					}
					if(monitor != null) {
						monitor.worked(5);
					}

					return CommandResult.newOKCommandResult();
				}
				
				// Same undo and redo handling as the threshold command.
				@Override
				protected IStatus doUndo(final IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					IStatus status = super.doUndo(monitor, info);
					runWithProgress(editor, roiEditPart);
					return status;
				}

				@Override
				protected IStatus doRedo(final IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					IStatus status = super.doRedo(monitor, info);
					runWithProgress(editor, roiEditPart);
					return status;
				}
			};
		}else {
			cmd = null;
		}
		return cmd;
	}
	
	/**
	 * Gets the measure command.
	 * @param measureEditPart The area measure object edit part.
	 * 
	 * @return The measure command.
	 */
	public AbstractTransactionalCommand createMeasureCommand(final MeasureObjectEditPart measureEditPart) {
		AbstractTransactionalCommand cmd;
		final ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if(editor != null) {
			final TransactionalEditingDomain editingDomain = editor.getEditingDomain();
			cmd = new AbstractTransactionalCommand(editingDomain, 
					Messages.HelperCommands_8,null) { 
				

				protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				
					// Unlike the clear command, the measure object is looked up at execution time
					// from the edit part's current model.
					final Node view = (Node) measureEditPart.getModel();
					final MeasureObjectSi measureObjectSi = (MeasureObjectSi)view.getElement();
					// The values are cleared first so each run rebuilds the list from scratch
					// instead of appending to old values.
					measureObjectSi.getValues().clear();	
					
					// Shape types below 3 get the ROI size as the first value, plus computed
					// values only when mode is non-zero; type 3 and above always use
					// computeValues. For example, type 1 with mode 0 leaves exactly one value.
					if (measureObjectSi.getShapeType() < 3)
					{
						measureObjectSi.getValues().add(Double.valueOf(LIHelperModelImageJ.calculateRoiSize(measureObjectSi)));
						if (mode != 0) HelperSi.computeValues(measureObjectSi);
					}
					else {
						HelperSi.computeValues(measureObjectSi);
					}
					
					return CommandResult.newOKCommandResult();
				}
			};
		}else {
			cmd = null;
		}
		return cmd;
	}

	/**
	 * Gets the add object command.
	 * @param roiEditPart The area roi edit part.
	 * @param location The location.
	 * 
	 * @return The add object command.
	 */
	public AbstractTransactionalCommand createAddObjectCommand(final AreaRoiEditPart roiEditPart, final Point location) {

		AbstractTransactionalCommand cmd;
		final ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if(editor != null) {
			final TransactionalEditingDomain editingDomain = editor.getEditingDomain();
			cmd = new AbstractTransactionalCommand(editingDomain, 
					Messages.WorkflowToolSiAddObject_0,null) { 
				

				protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException 
				{
					// instanceof is false for null, so a null location gives the error result
					// rather than an exception.
					if(location instanceof Point) {
						Point addPoint = (Point)location;
						
						final Node view = (Node) roiEditPart.getModel();
						final AreaRoiSi areaRoiSi = (AreaRoiSi)view.getElement();
						
						
						// The flood fill runs on the processor of an image built from the editor's
						// project, using the area's degree and starting at the clicked point.
						AreaRoiAnalysis.floodFillRegion(HelperSi.createProcessorImagePlus(editor.getProject()).getProcessor(),
								HelperSi.getDegree(areaRoiSi), roiEditPart, addPoint);
						return CommandResult.newOKCommandResult();
						
					}else {
						return CommandResult.newErrorCommandResult(addObjectError); 
					}
				}
				
				// Same undo and redo handling as the threshold command.
				@Override
				protected IStatus doUndo(final IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					IStatus status = super.doUndo(monitor, info);
					runWithProgress(editor, roiEditPart);
					return status;
				}

				@Override
				protected IStatus doRedo(final IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					IStatus status = super.doRedo(monitor, info);
					runWithProgress(editor, roiEditPart);
					return status;
				}
			};
		}else {
			cmd = null;
		}
		
		return cmd;
	}

	/**
	 * Gets the remove selected object command.
	 * @param roiEditPart The area roi edit part.
	 * @param objectChildren The object children.
	 * 
	 * @return The remove selected object command.
	 */
	public AbstractTransactionalCommand createRemoveObjectsCommand(final AreaRoiEditPart roiEditPart, final ArrayList<DiagramChildNode> objectChildren) {

		AbstractTransactionalCommand cmd;
		final ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if(editor != null) {
			final TransactionalEditingDomain editingDomain = editor.getEditingDomain();
			cmd = new AbstractTransactionalCommand(editingDomain, 
					Messages.WorkflowToolSiRemoveSelectedObjects_0,null) { 
				
				protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					// Execution only hands the edit part and children to editor.setSelection; undo
					// and redo still clear the ROI's displayed results.
					editor.setSelection(roiEditPart, objectChildren);
					return CommandResult.newOKCommandResult();
				}
				
				@Override
				protected IStatus doUndo(final IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					IStatus status = super.doUndo(monitor, info);
					runWithProgress(editor, roiEditPart);
					return status;
				}

				@Override
				protected IStatus doRedo(final IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
					IStatus status = super.doRedo(monitor, info);
					runWithProgress(editor, roiEditPart);
					return status;
				}
			};
		}else {
			cmd = null;
		}
		
		return cmd;
	}


	/**
	 * Clears the results of the roi edit part with a progress monitor dialog.
	 * @param editor The editor.
	 * @param roiEditPart The roi edit part.
	 */
	public void runWithProgress(final ImageDiagramEditor editor, final AreaRoiEditPart roiEditPart) {
		// The dialog is parented to whatever shell is active on the platform display when this is
		// called.
		final Shell shell = LIHelperPlatform.getDisplay().getActiveShell();
		ProgressMonitorDialog monitor = new ProgressMonitorDialog(shell);
		IRunnableWithProgress runnable = new IRunnableWithProgress() {

			/* (non-Javadoc)
			 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			public void run(IProgressMonitor monitor) {	
				monitor.subTask(Messages.HelperCommands_3);
				editor.clearResults(roiEditPart);

			}
		};
		try {
			// With fork and cancelable both false, the runnable runs in the calling thread and
			// cannot be cancelled; its exceptions are printed and not passed on.
			monitor.run(false, false, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}	
	
	
	
	public boolean getBusy() {
		return busy;
	}
	
	public void setBusy(boolean busy) {
		this.busy = busy;
	}

}
