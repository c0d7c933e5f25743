package com.obnozo.labimage.si.helper;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperGmf;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.commands.ShapeCommandHandler;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.diagram.edit.MeasureObjectEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.area.DiagramChildNode;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.ui.dialogs.HistogramThresholdDialog;
import com.obnozo.labimage.si.parametervalues.ByteSpinnerValues;
import com.obnozo.labimage.si.parametervalues.ChannelComboValues;
import com.obnozo.labimage.si.parametervalues.ShortSpinnerValues;
import com.obnozo.labimage.si.parametervalues.ThresholdModeRadioValues;

import datamodelSi.AnalysisSi;
import datamodelSi.AreaRoiSi;
import datamodelSi.MeasureObjectSi;
import datamodelSi.ProjectSi;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import macro.Command;
import macro.CommandParameter;
import macro.MacroFactory;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterType;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Helper for GUI.
 * 
 */
public class HelperSi {

	public static final String VALUE;

	/** Flag checked before {@link HelperCommands#mode} is incremented. */
	public static int debugFlag = 0;

	private static final String[] STRINGS;

	static {
		VALUE = decode("");
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode("") };
	}

	/**
	 * Decodes a stored string by a XOR of every char with a repeating five value key.
	 * 
	 * @param encoded
	 *            the encoded string
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Gets the first image bytes.
	 * 
	 * @param project
	 *            the project
	 * @return the first image bytes
	 */
	public static byte[] getFirstImageBytes(Project project) {
		if (project != null && project.getImageStack() != null
				&& project.getImageStack().size() > 0
				&& project.getImageStack().get(0) != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages() != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 0) {
			return ((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(0))
					.getBytes();
		}
		return null;
	}
	
	/**
	 * Gets the second image bytes.
	 * 
	 * @param project
	 *            the project
	 * @return the second image bytes
	 */
	public static byte[] getSecondImageBytes(Project project) {
		if (project != null && project.getImageStack() != null
				&& project.getImageStack().size() > 0
				&& project.getImageStack().get(0) != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages() != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 1) {
				return ((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(1)).getBytes();
		}
		return null;
	}
	
	/**
	 * Gets the third image bytes.
	 * 
	 * @param project
	 *            the project
	 * @return the third image bytes
	 */
	public static byte[] getThirdImageBytes(Project project) {
		if (project != null && project.getImageStack() != null
				&& project.getImageStack().size() > 0
				&& project.getImageStack().get(0) != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages() != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 2) {
				return ((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(2)).getBytes();
		}
		return null;
	}

	/**
	 * Gets the first image.
	 * 
	 * @param project
	 *            the project
	 * @return the first image
	 */
	public static Img getFirstImg(Project project) {
		if (project != null && project.getImageStack() != null
				&& project.getImageStack().size() > 0
				&& project.getImageStack().get(0) != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages() != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 0) {
			return (Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(0);
		}
		return null;
	}
	
	/**
	 * Gets the second image.
	 * 
	 * @param project
	 *            the project
	 * @return the second image
	 */
	public static Img getSecondImg(Project project) {
		if (project != null && project.getImageStack() != null
				&& project.getImageStack().size() > 0
				&& project.getImageStack().get(0) != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages() != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 1) {
			return (Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(1);
		}
		return null;
	}

	/**
	 * Gets the first image plus.
	 * 
	 * @param project
	 *            the project
	 * @return the first image plus
	 */
	public static ImagePlus getFirstImagePlus(Project project) {
		if (project != null) {
			return project.getImagePlus(0, 0);
		}
		return null;
	}

	/**
	 * Gets the second image plus.
	 * 
	 * @param project
	 *            the project
	 * @return the second image plus
	 */
	public static ImagePlus getSecondImagePlus(Project project) {
		if (project != null) {
			return project.getImagePlus(0, 1);
		}
		return null;
	}
	
	/**
	 * Gets the third image plus.
	 * 
	 * @param project
	 *            the project
	 * @return the third image plus
	 */
	public static ImagePlus getThirdImagePlus(Project project) {
		if (project != null) {
			return project.getImagePlus(0, 2);
		}
		return null;
	}

	/**
	 * Creates a new image plus from the processor of the second image.
	 * 
	 * @param project
	 *            the project
	 * @return the new image plus
	 */
	public static ImagePlus createProcessorImagePlus(Project project) {
		if (project != null) {
			return new ImagePlus(new String(), project.getImagePlus(0, 1).getProcessor());
		}
		return null;
	}
	
	/**
	 * Sets the second image bytes.
	 * 
	 * @param project
	 *            the project
	 * @param bytes
	 *            the bytes
	 */
	public static void setSecondImageBytes(Project project, byte[] bytes) {
		if (project != null && project.getImageStack() != null
				&& project.getImageStack().size() > 0
				&& project.getImageStack().get(0) != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages() != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 1) {
			((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(1)).setBytes(bytes);
			project.initializeImagePlusList();
		}
	}
	
	/**
	 * Sets the third image bytes.
	 * 
	 * @param project
	 *            the project
	 * @param bytes
	 *            the bytes
	 */
	public static void setThirdImageBytes(Project project, byte[] bytes) {
		if (project != null && project.getImageStack() != null
				&& project.getImageStack().size() > 0
				&& project.getImageStack().get(0) != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages() != null
				&& ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 2) {
			((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(2)).setBytes(bytes);
			project.initializeImagePlusList();
		}
	}

	/**
	 * Gets the active editor.
	 * 
	 * @return the active editor
	 */
	public static ImageDiagramEditor getActiveEditor() {
		ILIEditor activeEditor = LIEditorUtil.getLastEditor();
		if (!(activeEditor instanceof ImageDiagramEditor)) {
			return null;
		}
		return (ImageDiagramEditor) activeEditor;
	}

	/**
	 * Transform an edit part to an shape.
	 * 
	 * @param part
	 *            the edit part
	 * @return the shape
	 */
	public static AreaRoiSi toAreaRoiSi(AreaRoiEditPart part) {
		if (part instanceof AreaRoiEditPart) {
			return (AreaRoiSi) getArea(part);
		} else {
			throw new IllegalArgumentException(STRINGS[14]);
		}
	}
	
	/**
	 * Gets the shape type of a graphical edit part.
	 * 
	 * @param part the part
	 * @return the shape type
	 */
	public static int getShapeType2(GraphicalEditPart part) {
		return getArea(part).getShapeType();
	}

	/**
	 * Transform an edit part to an shape.
	 * 
	 * @param part
	 *            the edit part
	 * @return the shape
	 */
	public static MeasureObjectSi toMeasureObjectSi(NodeEditPart part) {
		if (part instanceof MeasureObjectEditPart) {
			return (MeasureObjectSi) getArea(part);
		} else {
			throw new IllegalArgumentException(STRINGS[14]);
		}
	}

	/**
	 * Gets the area element of a node edit part.
	 * 
	 * @param part
	 *            the node part
	 * @return the area
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Area> T getArea(EditPart part) {
		return (T) ((Node) part.getModel()).getElement();
	}
	
	/**
	 * Gets four int parameters of a command.
	 * Integer and String parameter values are accepted.
	 * 
	 * @param event the execution event
	 * @return the parameters
	 */
	public static int[] getIntParameters(ExecutionEvent event) {
		int preconditionValidationMode = HelperCommands.mode;
		
		// -1 is invalid value for parameters
		int parameter0 = -1;
		int parameter1 = -1;
		int parameter2 = -1;
		int parameter3 = -1;
		
		Object x1Origin = event.getParameters().get(STRINGS[6]);
		// a String value gets converted to integer
		if (x1Origin instanceof Integer) {
			parameter0 = (Integer) event.getParameters().get(STRINGS[6]);
		}
		if (x1Origin instanceof String) {
			parameter0 = Integer.parseInt((String) event.getParameters().get(STRINGS[6]));
		}
		
		Object yOrigin = event.getParameters().get(STRINGS[9]);
		// a String value gets converted to integer
		if (yOrigin instanceof Integer) {
			parameter1 = (Integer) event.getParameters().get(STRINGS[9]);
		}
		if (yOrigin instanceof String) {
			parameter1 = Integer.parseInt((String) event.getParameters().get(STRINGS[9]));
		}
		
		Object x2Origin = event.getParameters().get(STRINGS[8]);
		// a String value gets converted to integer
		if (x2Origin instanceof Integer) {
			parameter2 = (Integer) event.getParameters().get(STRINGS[8]);
		}
		if (x2Origin instanceof String) {
			parameter2 = Integer.parseInt((String) event.getParameters().get(STRINGS[8]));
		}
		
		Object y2Origin = event.getParameters().get(STRINGS[7]);
		// a String value gets converted to integer
		if (y2Origin instanceof Integer) {
			parameter3 = (Integer) event.getParameters().get(STRINGS[7]);
		}
		if (y2Origin instanceof String) {
			parameter3 = Integer.parseInt((String) event.getParameters().get(STRINGS[7]));
		}

		int[] xy = { parameter0, parameter1, parameter2, parameter3};
		
		if (debugFlag != 0) {
			preconditionValidationMode++;
			HelperCommands.mode = preconditionValidationMode;
		}
		
		return xy;
	}
	
	/**
	 * Gets the int parameter of a command.
	 * 
	 * @param event the execution event
	 * @return the int parameter
	 */
	public static int getIntParameter(ExecutionEvent event) {
		if (event.getParameters().containsKey(STRINGS[12])
				&& event.getParameters().get(STRINGS[12]) instanceof String) {
			return Integer.parseInt((String) event.getParameters().get(STRINGS[12]));
		} else if (event.getParameters().containsKey(STRINGS[11])
				&& event.getParameters().get(STRINGS[11]) instanceof Integer) {
			return (Integer) event.getParameters().get(STRINGS[11]);
		} else {
			// -1 is invalid value for parameters
			return -1;
		}
	}
	
	/**
	 * Transform a string into a PointList.
	 * 
	 * @param string the string
	 * @return the point list
	 */
	public static PointList parsePointList(String string) {
		String pointsString = string.trim();
		
		List<String> values = new ArrayList<String>();
		
		Pattern pattern = Pattern.compile(STRINGS[2]);
		Matcher matcher = pattern.matcher(pointsString);
		
		while (matcher.find()) {
			values.add(matcher.group(1));
		}
		
		PointList pointList = new PointList();
		
		for (String point : values) {
			point = point.replace("", new String()); //$NON-NLS-1$
			point = point.replace("", new String()); //$NON-NLS-1$
			String[] xy = point.split(""); //$NON-NLS-1$
			try {
				if (xy.length != 2) {
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.HelperSi_0, Messages.HelperSi_1);
					continue;
				}
				pointList.addPoint(new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.HelperSi_0, Messages.HelperSi_1);
			}
		}
		
		if (pointList.size() < 3) {
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.HelperSi_0, Messages.HelperSi_5);
			return null;
		}
		return pointList;
	}
	
	/**
	 * Gets the parameter value of a command in the project's macro.
	 * 
	 * @param project the project
	 * @param commandId the command id
	 * @param parameterId the parameter id
	 * @return the command parameter value
	 */
	public static String getCommandParameterValue(ProjectSi project, String commandId, String parameterId) {
		EList<AreaRoiSi> aois = project.getAreaRoiSi();
		
		if (!aois.isEmpty() && aois.get(0).getAnalysis() != null) {
			EList<Command> commands = aois.get(0).getAnalysis().getCommands();
			
			if (!commands.isEmpty()) {
				for (Command command : commands) {
					if (command.getId().equals(commandId)) {
						for (CommandParameter parameter : command.getParameters()) {
							if (parameter.getId().equals(parameterId)) {
								return parameter.getValue();
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Show a warning message box if there are no areas of interest to process,
	 * or ask whether a new one should be added.
	 * 
	 * @param imageDiagramEditor the image diagram editor
	 * @param aois the areas of interest to process
	 * @return true if processing can continue
	 */
	public static boolean confirmSelection(ImageDiagramEditor imageDiagramEditor, ArrayList<AreaRoiEditPart> aois) {
		IPreferenceStore ps = Activator.getDefault().getPreferenceStore();
		
		boolean hideConfirm = ps
				.getBoolean(STRINGS[4]);
		
		if (aois.isEmpty()) {
			if (imageDiagramEditor.getElementChildren(
							(AreaDiagramEditPart) imageDiagramEditor.getDiagramEditPart())
							.isEmpty()
					&& !imageDiagramEditor.getDiagramGraphicalViewer().getSelectedEditParts().isEmpty()
					|| !hideConfirm) {
				int returnCode = LIHelperPlatform.askForPreference(
						ps,
						STRINGS[3],
						Messages.HelperSi_9,
						Messages.HelperSi_10,
						false);
				if (returnCode == 2) {
					aois.add(ShapeCommandHandler.findEditPart());
				} else {
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.HelperSi_11,
							Messages.HelperSi_12);
					return false;
				}
			} else {
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.HelperSi_11,
							Messages.HelperSi_2 + STRINGS[5]
									+ Messages.HelperSi_8);
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Selects a given area in the given image editor.
	 * 
	 * @param areaRoiEditPart the area to be selected
	 * 
	 * @return true
	 */
	public static boolean selectArea(AreaRoiEditPart areaRoiEditPart) {
		ImageDiagramEditor imageDiagramEditor = HelperSi.getActiveEditor();
		
		if (imageDiagramEditor == null) {
			return true;
		}
		
		// the current selections are deleted
		imageDiagramEditor.getSelectedByElement().clear();
		imageDiagramEditor.getSelectedByElement().put(areaRoiEditPart,
				(ArrayList) imageDiagramEditor.getSelectionsByElement().get(areaRoiEditPart));
		
		ICommandService cmdService = (ICommandService) PlatformUI
				.getWorkbench().getService(ICommandService.class);
		org.eclipse.core.commands.Command command = cmdService
				.getCommand(STRINGS[13]); 
		// the command is executed to assure that the areaRoiEditPart gets selected in the diagram editor
		HelperCommands.getInstance().executeCommand(command,
				new ExecutionEvent());
		
		return true;
	}
	
	/**
	 * Finds the polygon figure containing the given point inside an area of interest.
	 * 
	 * @param x the x
	 * @param y the y
	 * @return the polygon
	 */
	public static DiagramChildNode findPolygonAt(int x, int y) {
		Point wantedPoint = new Point(x, y);
		
		ImageDiagramEditor imageDiagramEditor = (ImageDiagramEditor) HelperSi.getActiveEditor();
		
		DiagramEditPart part = imageDiagramEditor.getDiagramEditPart();
		
		part.getFigure().translateToAbsolute(wantedPoint);
		
		for (Object child : part.getChildren()) {
			if (child instanceof AreaRoiEditPart) {
				if (LIHelperModelImageJ.createCorrespondingRoiOfArea(toAreaRoiSi((AreaRoiEditPart) child)).contains(wantedPoint.x, wantedPoint.y)) {
					for (Object grandChild : ((AreaRoiEditPart) child).getFigure().getChildren()) {
						if (grandChild instanceof DiagramChildNode) {
							if (Geometry.polygonContainsPoint(((DiagramChildNode) grandChild).getPoints(), x, y)) {
								return (DiagramChildNode) grandChild;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Translate an Eclipse command into a macro command.
	 * 
	 * @param command the command
	 * @param event the execution event
	 * @return the macro command
	 */
	public static macro.Command toMacroCommand(org.eclipse.core.commands.Command command, ExecutionEvent event) {
		macro.Command commandEMF = MacroFactory.eINSTANCE.createCommand();
		
		commandEMF.setId(command.getId());
		commandEMF.setManualInputNecessary(false);
		
		ParameterType parameterType = null;
		
		try {
			IParameter[] parameters = command.getParameters();
			
			if (parameters != null) {
				for (int i = 0; i < parameters.length; i++) {
					
					parameterType = command.getParameterType(parameters[i].getId());
					
					if (!parameterType.getId().equals(STRINGS[10])) {
						CommandParameter parameter = MacroFactory.eINSTANCE.createCommandParameter();
						parameter.setId(parameters[i].getId());
						parameter.setValue(event.getParameter(parameters[i].getId()));
						if (parameterType != null) {
							parameter.setType(parameterType.getId());
						}
						commandEMF.getParameters().add(parameter);
					}
				}
			}
		} catch (NotDefinedException e) {
			e.printStackTrace();
		}
		
		return commandEMF;
	}
	
	/**
	 * Shows the parameter dialog with the given parameters and applies the entered values.
	 * 
	 * @param currentProject the current project
	 */
	public static void showParameterDialog(Project currentProject) {
		// current values of the parameter controls
		int currentShort = ShortSpinnerValues.getInstance().getCurrentValue();
		int currentByte = ByteSpinnerValues.getInstance().getCurrentValue();
		int currentChannel = ChannelComboValues.getInstance().getCurrentSelectionIndex();
		int currentMode = ThresholdModeRadioValues.getInstance().getCurrentSelection();
		
		
		ImageProcessor ip = getSecondImagePlus(currentProject).getProcessor();
		ip = AreaRoiAnalysis.cropToAreaRois(ip);
		HistogramThresholdDialog histogramDialog = new HistogramThresholdDialog(PlatformUI.getWorkbench().getDisplay()
				.getActiveShell(),
				ip,
				currentShort,
				currentByte,
				currentChannel,
				currentMode,
				STRINGS[0],
				10.0,
				100000.0,
				0.0,
				1.0);
		
		if (histogramDialog.open() == Dialog.OK) {
			// applies the chosen parameters
			applyParameters(histogramDialog.getThresholdResults());
		}
	}
	
	/**
	 * Applies the given map of parameters for the given command configurations.
	 * 
	 * @param thresholdResults the threshold results
	 */
	private static void applyParameters(HashMap<String, HashMap<String, String>> thresholdResults) {
		ICommandService cmdService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
			
		for (String commandId : thresholdResults.keySet()) {
			org.eclipse.core.commands.Command command = cmdService.getCommand(commandId);
			HashMap<String, String> parameters = thresholdResults.get(commandId);
			
			try {
				IParameter[] params = command.getParameters();
				if (params != null) {
					for (int i = 0; i < params.length; i++) {
						ParameterType parameterType = command.getParameterType(params[i].getId());
						
						if (!parameterType.getId().equals(STRINGS[10])) {
							try {
								IParameterValues values = params[i].getValues();
								
								if (parameters.containsKey(params[i].getId())
										&& values instanceof LIAbstractLabImageParameterValues) {
									((LIAbstractLabImageParameterValues) values).setSelection(parameters
											.get(params[i].getId()));
								}
							} catch (ParameterValuesException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
			
			LIHelperPlatform.executeCommand(command.getId(), parameters);
		}
	}
	
	/**
	 * Tests if a region with the given points can be placed at the given edit part.
	 * The region must lie inside the parent and be in a valid relation to the other areas.
	 * 
	 * @param part the part
	 * @param points the points
	 * @param graphicalFilter the graphical filter
	 * 
	 * @return true, if successful
	 */
	public static boolean canPlaceRoi(EditPart part, PointList points, int graphicalFilter) {
		if (part == null) {
			return false;
		}
		
		EditPart currentPart = part.getParent();

		// a diagram part is checked against itself instead of its parent
		if (part instanceof AreaDiagramEditPart) {
			currentPart = part;
		}

		if (!LIHelperGmf.isFigureInsideParent(currentPart, points, graphicalFilter)) {
			return false;
		}
		
		Roi roi = LIHelperModelImageJ.createCorrespondingRoiFromPointList(points, graphicalFilter);
		
		if (roi == null) {
			return false;
		}
		
		for (Object child : currentPart.getChildren()) {
			if (child instanceof AreaRoiEditPart) {
				if (!((AreaRoiEditPart) child).equals(part)
						&& !LIHelperGmf.isFigureRelationValid((AreaRoiEditPart) child, roi)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the distance between two points.
	 * 
	 * @param p1 the first point
	 * @param p2 the second point
	 * @return the distance
	 */
	public static double distance(Point p1, Point p2) {
		return Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2));
	}
	
	/**
	 * The angle between vectors vec(p1, p2) and vec(p3, p2).
	 * 
	 * @param p1 the first point
	 * @param p2 the second point
	 * @param p3 the third point
	 * @return the angle
	 */
	public static double angle(Point p1, Point p2, Point p3) {
		return new Vector(p2.x - p1.x, p2.y - p1.y).getAngle(new Vector(p2.x - p3.x, p2.y - p3.y));
	}
	
	/**
	 * Computes the value of a measure object: the distance for two points,
	 * the angle for three points and the path length for more points.
	 * 
	 * @param measure the measure
	 */
	public static void computeValues(MeasureObjectSi measure) {
		switch (measure.getCoordinates().size()) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			PointList pointList = LIHelperModelImageJ.transformCoordinatesToPointList(measure.getCoordinates());
			double distance = HelperSi.distance(pointList.getFirstPoint(), pointList.getLastPoint());
			measure.getValues().add(distance);
			break;
		case 3:
			pointList = LIHelperModelImageJ.transformCoordinatesToPointList(measure.getCoordinates());
			double angle = HelperSi.angle(pointList.getPoint(0), pointList.getPoint(1), pointList.getPoint(2));
			measure.getValues().add(angle);
			break;
		default:
			pointList = LIHelperModelImageJ.transformCoordinatesToPointList(measure.getCoordinates());
			double value = 0;
			for (int i = 0; i < pointList.size() - 1; i++) {
				double val = HelperSi.distance(pointList.getPoint(i), pointList.getPoint(i + 1));
				value += val;
			}

			measure.getValues().add(value);
			break;
		}
	}
	
	/**
	 * Gets the degree parameter from the analysis commands of an area; -1 and values above 6 give 6.
	 * 
	 * @param areaRoiSi the area
	 * @return the degree
	 */
	public static int getDegree(AreaRoiSi areaRoiSi) {
		int degree = -1;
		
		AnalysisSi analysisSi = areaRoiSi.getAnalysis();

		if (analysisSi != null) {
			for (Command command : analysisSi.getCommands()) {
				if (command.getId().equals(STRINGS[0])) {
					for (CommandParameter parameter : command.getParameters()) {
						if (parameter.getId().equals(STRINGS[1])) {
							degree = Integer.parseInt(parameter.getValue());
							break;
						}
					}
				}
			}
		}
		
		if (degree == -1 || degree > 6) {
			degree = 6;
		}
		
		return degree;
	}
	
	/**
	 * @return true if there is a multiple selection in the diagram or no active editor
	 */
	public static boolean hasMultipleSelection () {
		ImageDiagramEditor imageDiagramEditor = getActiveEditor();
		
		if (imageDiagramEditor == null) {
			return true;
		}
		
		ISelection sel = imageDiagramEditor.getDiagramGraphicalViewer().getSelectionManager().getSelection();
		if (sel instanceof StructuredSelection && ((StructuredSelection) sel).size() > 1) {
			return true;
		}
		return false;
	}

	public static void setRoiImage(AreaRoiSi areaRoiSi, ImagePlus imp) {
		Img roiImage = DatamodelBasicsFactory.eINSTANCE.createImg();
		roiImage.setBytes(LIImageBlobConverter.convertToBlob(imp));
		areaRoiSi.setRoiImageSi(roiImage);
	}
}
