/*
 * Builds and runs the editor's operations as commands, and is shared as one eagerly created
 * instance. Mouse and point-list actions are turned into workbench commands looked up through
 * ICommandService, with parameters keyed by entries of a decoded string table. The create methods
 * wrap each model operation in an AbstractTransactionalCommand bound to the current editor's
 * editing domain, and return null when no editor is open. runWithProgress runs the analysis and
 * post-processing phases on the editor's command stack, with events fired before and after each
 * phase, inside a modal progress dialog. The remaining methods turn stored macro command and
 * parameter ids into readable names and values.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.core.math.external.datastructures.LINTupleDouble;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.constants.CcConstants;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;
import com.obnozo.labimage.cc.segmentation.AreaSegmentation;
import com.obnozo.labimage.cc.parametervalues.ColonySelector;
import com.obnozo.labimage.cc.parametervalues.EncloseSelector;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.AutoThresholdMethod;
import datamodelCc.ChannelCC;
import datamodelCc.TargetClass;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import macro.CommandParameter;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.osgi.util.NLS;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * The static initializer fills STRINGS first and creates the instance last, so any code that runs
 * after class loading sees a decoded table.
 */
public class CommandHelper {

	/** The instance. */
	private static CommandHelper instance;
	
	/**
	 * Starts false and is only read and written through getEnabled and setEnabled.
	 */
	private boolean enabled = false;

	/** The logger. */
	static LILog logger;

	/** Encoded string table, decoded once on class load. */
	private static final String[] STRINGS;

	static {
		// The methods below index this table from 0 to 35, so it must hold at least 36 entries; an
		// index past its end throws ArrayIndexOutOfBoundsException where it is used, not here.
		String[] encoded = {
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		// The decoded array has the same length and order as the encoded one, so each index refers
		// to the same entry in both.
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				// The key depends only on the character's position modulo five, so the key
				// sequence repeats every five characters and starts over for each entry.
				switch (j % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 92;
					break;
				}
				// XOR undoes itself, so running the same position-keyed XOR over decoded text
				// gives back the encoded form; any new entry has to be encoded that way.
				chars[j] = (char) (chars[j] ^ key);
			}
			// Interning makes every decoded entry a canonical instance, but the comparisons in
			// this class still use equals.
			decoded[i] = new String(chars).intern();
		}
		STRINGS = decoded;
		logger = new LILog(CommandHelper.class);
		instance = new CommandHelper();
	}

	/**
	 * Private, so the instance created in the static initializer is the only one.
	 */
	private CommandHelper(){

	}

	public static CommandHelper getInstance(){
		return instance;
	}

	/**
	 * executeWithChecks throws if the command is undefined, disabled or has no handler. Each of
	 * the four exceptions is only printed and null is returned, so a caller cannot tell a failure
	 * apart from a handler that returned null.
	 */
	public Object execute(Command command, ExecutionEvent event){
		Object obj = null;
		try {
			obj = command.executeWithChecks(event);
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		} catch (NotDefinedException e1) {
			e1.printStackTrace();
		} catch (NotEnabledException e1) {
			e1.printStackTrace();
		} catch (NotHandledException e1) {
			e1.printStackTrace();
		}
		return obj;
	}

	/**
	 * Returns null without running anything when findCommand finds no command for this element
	 * type and modifier.
	 */
	public Object executeElementCommand(int offSetX, int offSetY, int mouseX, int mouseY, int modifier, IElementType elementType){
		Object obj = null;
		Command command = findCommand(elementType, modifier);
		if(command == null){
			return obj;
		}
		// The handler reads these values back by the same table keys, so a key here and in the
		// handler must stay equal. The ints are stored as boxed Integer objects, not as strings.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(STRINGS[17], modifier);
		params.put(STRINGS[21], offSetX);
		params.put(STRINGS[20], offSetY);
		params.put(STRINGS[19], mouseX);
		params.put(STRINGS[18], mouseY);
		params.put(STRINGS[15], elementType);
		// The event carries no trigger and no application context; the handler gets only the
		// parameter map.
		obj = execute(command, new ExecutionEvent(command, params, null, null));
		return obj;
	}

	/**
	 * Always asks findCommand for modifier 2, so it selects the third-case command of whichever
	 * element type is passed.
	 */
	public Object executePointListCommand(PointList pointList, IElementType elementType){
		Object obj = null;
		Command command = findCommand(elementType, 2);
		if(command == null){
			return obj;
		}
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(STRINGS[16], pointList);
		params.put(STRINGS[15], elementType);
		obj = execute(command, new ExecutionEvent(command, params, null, null));
		return obj;
	}

	/**
	 * Only two element-type ids are recognised; any other id, or a modifier outside 0 to 2, gives
	 * null. elementType must not be null because its id is read directly.
	 */
	private Command findCommand(IElementType elementType, int modifier){
		Command command = null;
		// ICommandService.getCommand returns a handle even for an unknown id, so an id with no
		// definition shows up later as a NotDefinedException printed by execute.
		ICommandService cmdService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		if(elementType.getId().equals(STRINGS[11])){
			// Modifiers 0 and 1 choose the same command. For example, modifier 1 with the first
			// element type gives the same command as modifier 0, and modifier 2 gives a different
			// one.
			switch (modifier) {
			case 0:
				command = cmdService.getCommand(STRINGS[14]);
				break;
			case 1:
				command = cmdService.getCommand(STRINGS[14]);
				break;
			case 2:
				command = cmdService.getCommand(STRINGS[13]);
				break;
			default:
				break;
			}
		} else if(elementType.getId().equals(STRINGS[12])){
			switch (modifier) {
			case 0:
				command = cmdService.getCommand(STRINGS[9]);
				break;
			case 1:
				command = cmdService.getCommand(STRINGS[9]);
				break;
			case 2:
				command = cmdService.getCommand(STRINGS[10]);
				break;
			default:
				break;
			}
		}
		return command;
	}

	/**
	 * Sends its seven string arguments and one fixed Boolean true as named parameters of a single
	 * command. The command's result is dropped, and failures only reach the console through
	 * execute.
	 */
	public void executeStringCommand(String areaName, String expValue, String value, String area, String selectedChannelCC, String selectedIndex, String acLevel){
		ICommandService cmdService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		Command changeTargetClassesNameCmd = cmdService.getCommand(STRINGS[7]);
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(STRINGS[0], areaName);
		params.put(STRINGS[6], expValue);
		params.put(STRINGS[2], value);
		params.put(STRINGS[1], area);
		params.put(STRINGS[3], selectedChannelCC);
		params.put(STRINGS[8], selectedIndex);
		params.put(STRINGS[5], true);
		params.put(STRINGS[4], acLevel);
		execute(changeTargetClassesNameCmd, new ExecutionEvent(changeTargetClassesNameCmd, params, null, null));
	}

	/**
	 * The local class captures the arguments and the editor. fireEvent runs only once the command
	 * is executed on a command stack, inside the editing domain's transaction. With no open editor
	 * nothing is built and null is returned.
	 */
	public AbstractTransactionalCommand createAnalysisEventCommand(final Analysis analysis, final String type, final ExecutionEvent event) {
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			class AnalysisEventCommand extends AbstractTransactionalCommand {
				AnalysisEventCommand() {
					super(cCEditor.getEditingDomain(), Messages.EditorCC_0, null);
				}

				@Override
				protected CommandResult doExecuteWithResult(
						IProgressMonitor progressMonitor, IAdaptable info)
						throws ExecutionException {

					analysis.fireEvent(type,event);

					return CommandResult.newOKCommandResult();
				}
			}
			return new AnalysisEventCommand();
		}
		return null;
	}

	/**
	 * Like most of the create methods below, this one only builds the command; the caller still
	 * has to execute it on a command stack.
	 */
	public AbstractTransactionalCommand createApplyGlobalThresholdCommand(final AreaRoiCcEditPart part, final int offSetX, final int offSetY, final double mouseX,
			final double mouseY, final IProgressMonitor progressMonitor, int modifier) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new ApplyGlobalThresholdCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_0, null, progressMonitor, part, offSetX, offSetY, mouseX, mouseY, modifier, cCEditor);
		}
		return command;
	}

	/**
	 * Returns null when no editor is open. Otherwise the command thresholds the part's area and
	 * reports progress.
	 */
	public AbstractTransactionalCommand createDetectColoniesCommand(final AreaRoiCcEditPart part, final boolean darkBackground, final int channel, final int radius,
			final double parameter1, final double parameter2, final String method, final IProgressMonitor progressMonitor, final int roiNumber) {
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			class DetectColoniesCommand extends AbstractTransactionalCommand {
				DetectColoniesCommand() {
					super(cCEditor.getEditingDomain(), Messages.CommandHelper_0, null);
				}

				@Override
				protected CommandResult doExecuteWithResult(
						IProgressMonitor monitor, IAdaptable info)
						throws ExecutionException {
					// Progress goes to the monitor captured from the caller, not to the one passed
					// to doExecuteWithResult, so the caller's dialog shows the subtask.
					progressMonitor.subTask(NLS.bind(Messages.CommandHelper_16, CcHelper.getAreaOfPart(part).getName()));
					AreaSegmentation.applyLocalThreshold(part, darkBackground, channel, radius, parameter1, parameter2, method);
					// Each ROI reports its share of 600 units, rounded. For example, roiNumber 4
					// gives 150 units per call and roiNumber 7 gives round(85.71) = 86, so all
					// ROIs together report roughly 600.
					progressMonitor.worked((int) Math.round(600.0 / roiNumber));
					return CommandResult.newOKCommandResult();
				}
			}
			return new DetectColoniesCommand();
		}
		return null;
	}

	/**
	 * Sets the company data of the reports by a command on the current editor's command stack.
	 */
	public AbstractTransactionalCommand createCompanySettingsCommand(final String company, final String street, final String zipCode,
			final String city, final String phone, final String mail, final boolean showLogo) {
		// Unlike the other create methods, this one executes the command itself before returning
		// it, so the caller must not execute the returned command again.
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor == null) {
			return null;
		}
		class CompanySettingsCommand extends AbstractTransactionalCommand {
			CompanySettingsCommand() {
				super(cCEditor.getEditingDomain(), Messages.EditorCC_0, null);
			}

			@Override
			protected CommandResult doExecuteWithResult(
					IProgressMonitor monitor, IAdaptable info)
					throws ExecutionException {
				LIHelperCompanySettings.setCompanyName(company);
				LIHelperCompanySettings.setStreetName(street);
				LIHelperCompanySettings.setZipCode(zipCode);
				LIHelperCompanySettings.setCity(city);
				LIHelperCompanySettings.setPhone(phone);
				LIHelperCompanySettings.setMail(mail);
				// The logo flag is stored in the plug-in's preference store, while the other
				// fields go through LIHelperCompanySettings.
				Activator.getDefault().getPreferenceStore().setValue(StoragePaths.PREF_COMPANY_LOGO, showLogo);
				return CommandResult.newOKCommandResult();
			}
		}
		AbstractTransactionalCommand command = new CompanySettingsCommand();
		// ICommandProxy lets the GEF command stack run the GMF transactional command, so the
		// command goes through the diagram's normal command stack.
		cCEditor.getDiagramEditDomain().getDiagramCommandStack().execute(new ICommandProxy(command));
		return command;
	}

	/**
	 * The point is passed on unchanged to SelectParticleCommand together with the part and the
	 * editor.
	 */
	public AbstractTransactionalCommand createSelectParticleCommand(AreaRoiCcEditPart part, Point point) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new SelectParticleCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_1, null, point, part, cCEditor);
		}
		return command;
	}

	public AbstractTransactionalCommand createAddPolygonRegionCommand(AreaRoiCcEditPart part, CcRoiShape ccShape,
			PointList points) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new AddPolygonRegionCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_2, null,
						part, ccShape, points, cCEditor);
		}
		return command;
	}

	/**
	 * The id and progress monitor are handed to the command, which reports progress on that
	 * monitor while it runs.
	 */
	public AbstractTransactionalCommand createSplitTouchingParticlesCommand(AreaRoiCcEditPart part, final IProgressMonitor progressMonitor, int id) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new SplitTouchingParticlesCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_4, null, progressMonitor, part, id, cCEditor);
		}
		return command;
	}

	/**
	 * changeName and idString are passed through unchanged; this helper does not read them.
	 */
	public AbstractTransactionalCommand createApplyLocalThresholdCommand(AreaRoiCcEditPart part, boolean changeName, int offSetX, int offSetY, double mouseX,
			double mouseY, final String idString, IProgressMonitor progressMonitor, int id) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new ApplyLocalThresholdCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_0, null, progressMonitor, part, changeName, offSetX, offSetY, mouseX, mouseY, idString, id, cCEditor);
		}
		return command;
	}

	public AbstractTransactionalCommand createAddTargetClassCommand(Analysis analysis,
			TargetClass dialogResult) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new AddTargetClassCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_7, null, analysis, dialogResult);
		}
		return command;
	}

	public AbstractTransactionalCommand createApplyCriterionCommand(int id, double mouseX,
			double mouseY, TargetClass targetClass) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new ApplyCriterionCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_8, null, cCEditor, id, mouseX, mouseY, targetClass);
		}
		return command;
	}

	public AbstractTransactionalCommand createRefreshRoiCriteriaCommand(AreaRoiCcEditPart part,
			ArrayList<TargetClass> targetClassList, double acLevel) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new RefreshRoiCriteriaCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_9, null, part, targetClassList, cCEditor, acLevel);
		}
		return command;
	}

	/**
	 * The constructor takes the arguments in a different order than this method's parameter list
	 * (polygons, channel, analysis, id, area string, shapes, points, editor, image name, values),
	 * so both orders must be kept in step when either signature changes.
	 */
	public AbstractTransactionalCommand createCreateClusterTargetClassesCommand(Analysis analysis, ArrayList<ArrayList<LINTupleDouble>> PolygonsXYValues, ArrayList<CcRoiShape> roiCC, LINTupleDouble[] acValues, int channelCC, String idString, String stringArea, String colImageName, ArrayList<LINTupleDouble> polyPoints) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new CreateClusterTargetClassesCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_10, null, PolygonsXYValues, channelCC, analysis, idString, stringArea, roiCC, polyPoints, cCEditor, colImageName, acValues);
		}
		return command;
	}

	public AbstractTransactionalCommand createUpdateRoiAreaSizeCommand(AreaRoiCcEditPart part) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new UpdateRoiAreaSizeCommand(this, cCEditor.getEditingDomain(), Messages.ResizableShapeEditPolicyRoiCc_12, null, part);
		}
		return command;
	}

	/**
	 * parent and element are handed straight to SetAutoNamesCommand.
	 */
	public AbstractTransactionalCommand createSetAutoNamesCommand(EObject parent, EObject element) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new SetAutoNamesCommand(this, cCEditor.getEditingDomain(), Messages.NodeEditPartRoiCC_0, null, parent, element);
		}
		return command;
	}

	/**
	 * Checks whether an area of the list matches the pattern and is named after
	 * the model string with its own 1-based position filled in.
	 */
	@SuppressWarnings("unchecked")
	boolean matchesAreaName(EList<?> filtered,
			String entireString, String modelString) {
		// Stops at the first area that matches, and returns false for an empty list or one with no
		// Area elements.
		boolean result = false;
		Iterator<Object> it= (Iterator<Object>) filtered.iterator();
		while (!result && it.hasNext()) {
			Object obj = it.next();
			if(obj instanceof Area) {
				Area area=(Area)obj;
				// Pattern.matches requires the whole name to match entireString, so area names
				// must not be null. The position comes from indexOf, which counts every element,
				// Area or not, and takes the first equal one. For example, with [other, a1, a2]
				// the name of a2 is compared with modelString after entry 22 has been replaced by
				// "3". Table entry 22 is treated as a regular expression, and the replacement is
				// plain digits. indexOf inside the loop makes the check quadratic in the list
				// length.
				if(Pattern.matches(entireString, area.getName()) &&
						modelString.replaceAll(STRINGS[22], ""+(filtered.indexOf(area)+1)).equals(area.getName())) {
					result = true;
				}
			}
		}
		return result;
	}


	/**
	 * Builds a DeleteAreaRoiCommand for the part; the monitor is handed to it for progress
	 * reporting.
	 */
	public AbstractTransactionalCommand createDeleteTargetAreasCommand(AreaRoiCcEditPart part, IProgressMonitor monitor) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new DeleteAreaRoiCommand(this, cCEditor.getEditingDomain(), Messages.CommandHandlerDeleteAllTargetAreaCC_0, null, part, monitor, cCEditor);
		}
		return command;
	}

	/**
	 * The map from edit parts to their shapes is handed to the command unchanged.
	 */
	public AbstractTransactionalCommand createRestoreFiguresCommand(HashMap<AreaRoiCcEditPart, ArrayList<CcRoiShape>> model) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new RestoreFiguresCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_13, null, model, cCEditor);
		}
		return command;
	}

	public AbstractTransactionalCommand createRemoveTargetClassesCommand(ArrayList<TargetClass> trashTargetClasses) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new RemoveTargetClassesCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_26, null, cCEditor, trashTargetClasses);
		}
		return command;
	}

	/**
	 * The monitor is passed to the command, which runs against the given areas.
	 */
	public AbstractTransactionalCommand createResetTargetClassesCommand(ArrayList<AreaRoiCc> trashTA, IProgressMonitor monitor) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new ResetTargetClassesCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_26, null, monitor, trashTA, cCEditor);
		}
		return command;
	}

	public AbstractTransactionalCommand createRemoveAnalysisCommandsCommand(ArrayList<macro.Command> trashCommands) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new RemoveAnalysisCommandsCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_27, null, trashCommands, cCEditor);
		}
		return command;
	}

	public AbstractTransactionalCommand createRemoveAnalysesCommand(ArrayList<Analysis> trashAnalysis) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new RemoveAnalysesCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_26, null, trashAnalysis, cCEditor);
		}
		return command;
	}

	public AbstractTransactionalCommand createSetAnalysisNameCommand(Analysis analysis, String name) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new SetAnalysisNameCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_28, null, analysis, name);
		}
		return command;
	}

	public AbstractTransactionalCommand createClearMacroCommandsCommand(Analysis analysis) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new ClearMacroCommandsCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_15, null, analysis);
		}
		return command;
	}

	public AbstractTransactionalCommand createRemoveRoiEntriesCommand(ArrayList<AreaRoiCc> trashTA) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			// The command label comes from table entry 34 rather than from Messages.
			command =
				new RemoveRoiEntriesCommand(this, cCEditor.getEditingDomain(), STRINGS[34], null, trashTA, cCEditor);
		}
		return command;
	}

	public AbstractTransactionalCommand createClearManualFigureEntriesCommand(ArrayList<AreaRoiCc> trashTA) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			// The label comes from table entry 35.
			command =
				new ClearManualFigureEntriesCommand(this, cCEditor.getEditingDomain(),  STRINGS[35], null, trashTA);
		}
		return command;
	}

	/**
	 * The offsets and mouse position are doubles here, while other create methods take int
	 * offsets.
	 */
	public AbstractTransactionalCommand createSetSizeCircularityCriteriaCommand(AreaRoiCc targetArea, double offSetX, double offSetY, double mouseX,
			double mouseY, IProgressMonitor progressMonitor, int id) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new SetSizeCircularityCriteriaCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_14, null, progressMonitor, targetArea, offSetX, offSetY, mouseX, mouseY, id);
		}
		return command;
	}

	public AbstractTransactionalCommand createShowFirstTargetClassCommand(
			AreaRoiCc areaRoi) {
		AbstractTransactionalCommand command = null;
		AnalysisDiagramEditor cCEditor = CcHelper.getCurrentCcEditor();
		if(cCEditor != null) {
			command =
				new ShowFirstTargetClassCommand(this, cCEditor.getEditingDomain(), Messages.CommandHelper_19, null, areaRoi);
		}
		return command;
	}

	/**
	 * The dialog runs in the UI thread (fork false) and cannot be cancelled (cancelable false), so
	 * the analysis blocks the UI until it finishes.
	 */
	public void runWithProgress(AnalysisDiagramEditor cCEditor, AreaRoiCcEditPart areaRoiCcEditPart) {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
		try {
			class AnalysisRunnable implements IRunnableWithProgress {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					// UNKNOWN makes the dialog show indeterminate progress; the monitor is still
					// passed to the phases for subtasks.
					progressMonitor.beginTask("Analysis", IProgressMonitor.UNKNOWN);
					AbstractTransactionalCommand cmd = null;
					// send analysis
					if (cCEditor != null
							&& cCEditor.getAnalysis() != null) {
						cmd = createAnalysisEventCommand(cCEditor.getAnalysis(), CcConstants.ANALYSIS_SEND,null);
						cCEditor.getEditDomain().getCommandStack().execute(new ICommandProxy(cmd));
					}
					CcHelper.sendCcMacro(progressMonitor, cCEditor);
					cmd = createAnalysisEventCommand(cCEditor.getAnalysis(), CcConstants.ANALYSIS_COMPLETED,null);
					cCEditor.getEditDomain().getCommandStack().execute(new ICommandProxy(cmd));
					//post processing
					if(areaRoiCcEditPart != null && cCEditor != null) {
						ArrayList<AreaRoiCc> areas = new ArrayList<AreaRoiCc>();
						areas.add(CcHelper.getAreaRoiOfPart(areaRoiCcEditPart));
						// getInstance returns the same object as this, so this call is equivalent
						// to calling createResetTargetClassesCommand directly.
						cmd =
							CommandHelper.getInstance().createResetTargetClassesCommand(
									areas, progressMonitor);
						cCEditor.getEditDomain().getCommandStack().execute(new ICommandProxy(cmd));
					}
					// send postProcessing
					if (cCEditor != null
							&& cCEditor.getAnalysis() != null) {
						cmd = createAnalysisEventCommand(cCEditor.getAnalysis(), CcConstants.POST_PROCESSING_SEND,null);
						cCEditor.getEditDomain().getCommandStack().execute(new ICommandProxy(cmd));
					}
					CcHelper.sendCcPostProcessing(progressMonitor, cCEditor);
					cmd = createAnalysisEventCommand(cCEditor.getAnalysis(), CcConstants.POST_PROCESSING_COMPLETED,null);
					cCEditor.getEditDomain().getCommandStack().execute(new ICommandProxy(cmd));
					
					progressMonitor.done();
				}
			}
			// Exceptions thrown out of the runnable arrive wrapped in InvocationTargetException
			// and are only printed, so a failed phase leaves later phases unrun with no dialog to
			// the user.
			dialog.run(false, false, new AnalysisRunnable());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts from the stored id and replaces it with the workbench command's name when one is
	 * defined; for an undefined id, getName throws, the exception is printed and the id is
	 * returned.
	 */
	public String getCommandName(macro.Command command) {
		String commandName = command.getId();
		ICommandService cmdService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		Command coreCommand = cmdService.getCommand(command.getId());
		if(coreCommand != null) {
			try {
				commandName = coreCommand.getName();
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
		}
		return commandName;
	}

	/**
	 * Resolves the name only when the parameter is contained in a macro.Command; otherwise, or
	 * when the lookup throws NotDefinedException, the raw parameter id is returned.
	 */
	public String getParameterName(CommandParameter parameter) {
		String parameterName = parameter.getId();
		ICommandService cmdService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		EObject parentCommand = parameter.eContainer();
		if(parentCommand instanceof macro.Command) {
			Command coreCommand = cmdService.getCommand(((macro.Command) parentCommand).getId());
			try {
				IParameter coreParameter = coreCommand.getParameter(parameter.getId());
				parameterName = coreParameter.getName();
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
		}
		return parameterName;
	}

	/**
	 * Turns the stored string value into a display label chosen by the parameter id; ids not
	 * listed return the raw value. The index branches need a numeric value inside the target
	 * range. Otherwise a NumberFormatException or ArrayIndexOutOfBoundsException reaches the
	 * caller.
	 */
	public String describeParameterValue(CommandParameter parameter) {
		String parameterDescription = parameter.getValue();
		if(parameter.getId().equals(STRINGS[29])) {
			parameterDescription = AutoThresholdMethod.get(Integer.parseInt(parameter.getValue())).getLiteral();
		} else if(parameter.getId().equals(STRINGS[26])) {
			parameterDescription = ColonySelector.getInstance().getComboValues()[Integer.parseInt(parameter.getValue())];
		} else if(parameter.getId().equals(STRINGS[30])
				|| parameter.getId().equals(STRINGS[24])) {
			parameterDescription = ChannelCC.get(Integer.parseInt(parameter.getValue())).getLiteral();
		} else if(parameter.getId().equals(STRINGS[32])) {
			parameterDescription = EncloseSelector.getInstance().getLabels()[Integer.parseInt(parameter.getValue())];
		} else if(parameter.getId().equals(STRINGS[25])) {
			// Table entries 25 and 31 share this lookup: the value is an index into the
			// configuration elements, and the label is read from the attribute named by table
			// entry 33.
			parameterDescription = CcHelper.getConfigurationElementByIndex(Integer.parseInt(parameter.getValue())).getAttribute(STRINGS[33]);
		} else if(parameter.getId().equals(STRINGS[27])) {
			// The cast truncates toward zero, so "12.7" shows as "12" and "-3.9" as "-3".
			parameterDescription = String.valueOf((int)Double.parseDouble(parameter.getValue()));
		} else if(parameter.getId().equals(STRINGS[31])) {
			parameterDescription = CcHelper.getConfigurationElementByIndex(Integer.parseInt(parameter.getValue())).getAttribute(STRINGS[33]);
		} else if(parameter.getId().equals(STRINGS[23]) || parameter.getId().equals(STRINGS[28])) {
			// parseBoolean is true only for "true" in any case; any other text, including null,
			// chooses the second message.
			parameterDescription = Boolean.parseBoolean(parameter.getValue()) ? Messages.CommandHelper_3 : Messages.CommandHelper_12;
		}
		return parameterDescription;
	}

	/**
	 * Returns the flag last set through setEnabled, false until then.
	 */
	public boolean getEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
