/*
 * Collects the current values of the detection toolbar and parameter controls, each reached
 * through its own getInstance(), and opens either the threshold dialog or the local-threshold
 * dialog on the second image cropped to the analysed areas. When a dialog closes with OK, its
 * command-parameter map is passed to executeCommands. That method pushes each value into the
 * matching command parameter's values object and then runs the command through the workbench
 * command service. applyThresholdsAsync sets the threshold controls later on the display thread
 * and then disables them.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.segmentation.AreaSegmentation;
import com.obnozo.labimage.cc.parametervalues.BooleanSetting;
import com.obnozo.labimage.cc.parametervalues.ChannelSelector;
import com.obnozo.labimage.cc.parametervalues.CircularitySetting;
import com.obnozo.labimage.cc.parametervalues.ColonySelector;
import com.obnozo.labimage.cc.parametervalues.EncloseSelector;
import com.obnozo.labimage.cc.parametervalues.MaxThresholdSlider;
import com.obnozo.labimage.cc.parametervalues.MinAreaSetting;
import com.obnozo.labimage.cc.toolbar.controls.MinThresholdSlider;
import com.obnozo.labimage.cc.parametervalues.ModeSelector;
import com.obnozo.labimage.cc.toolbar.controls.RadiusSetting;
import com.obnozo.labimage.cc.toolbar.controls.ScaleSetting;
import com.obnozo.labimage.cc.toolbar.controls.SensitivitySetting;
import com.obnozo.labimage.cc.parametervalues.SizeRatioSetting;
import com.obnozo.labimage.cc.toolbar.controls.SmoothingSetting;
import com.obnozo.labimage.cc.toolbar.controls.BiasSetting;
import com.obnozo.labimage.cc.toolbar.controls.GainSetting;
import com.obnozo.labimage.cc.toolbar.controls.OffsetSetting;
import com.obnozo.labimage.cc.toolbar.controls.WeightSetting;
import com.obnozo.labimage.cc.view.dialogs.LocalThresholdDialog;
import com.obnozo.labimage.cc.view.dialogs.ThresholdDialog;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class DetectionDialogs {

	/**
	 * Created lazily by getInstance() with an unsynchronised check-then-create.
	 */
	private static DetectionDialogs instance;
	
	/**
	 * Four strings filled by the static block. Slot 0 is a parameter-type id whose parameters are
	 * skipped, slot 3 goes to ThresholdDialog, slot 1 goes to LocalThresholdDialog and is the
	 * outer key of its result map, and slot 2 is the inner key read there. The array is public, so
	 * other classes can read it.
	 */
	public static final String[] STRINGS;

	// decodes the encrypted string constants
	static {
		// Fills the slots in order 0, 1, 2, 3 (state -1, 0, 1, 2), XORing each character with a
		// key picked by its position modulo 5, and assigns STRINGS only after slot 3 is set.
		String[] values = new String[4];
		String[] target = values;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 96;
								break;
							case 1:
								key = 86;
								break;
							case 2:
								key = 77;
								break;
							case 3:
								key = 24;
								break;
							default:
								key = 107;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					done = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int remaining = limit;
					switch (current) {
						case 0:
							target[index] = decoded;
							target = values;
							index = 2;
							encoded = "";
							next = 1;
							continue outer;
						case 1:
							target[index] = decoded;
							target = values;
							index = 3;
							encoded = "";
							next = 2;
							continue outer;
						case 2:
							target[index] = decoded;
							STRINGS = values;
							break outer;
						default:
							target[index] = decoded;
							target = values;
							index = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				done = 0;
			}
		}
	}

	private DetectionDialogs() {
	}
	
	public static DetectionDialogs getInstance() {
		if (instance == null) {
			instance = new DetectionDialogs();
		}
		return instance;
	}
	

	/**
	 * asyncExec queues the runnable on the display thread, so this method returns before any
	 * control changes. The four selections are applied first, and then the same controls are
	 * disabled, which keeps the shown values but blocks editing.
	 */
	public void applyThresholdsAsync(final int minThreshold, final int maxThreshold, final int encloseValue, final int channelValue, final Project project) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				MinThresholdSlider.getInstance().setSelection(minThreshold);
				MaxThresholdSlider.getInstance().setSelection(maxThreshold);
				ChannelSelector.getInstance().setSelection(channelValue);
				EncloseSelector.getInstance().setSelection(encloseValue);
				getInstance().setControlsEnabled(false, project);
			}
		});
	}
	
	/**
	 * Because of the short-circuit, getSecondImagePlus is only called when enabled is true. In
	 * that case the channel selector is enabled only for a ColorProcessor, so a grayscale image
	 * keeps it disabled, for example.
	 */
	public void setControlsEnabled(boolean enabled, Project project) {
		ChannelSelector.getInstance().setEnabled(enabled && CcHelper.getSecondImagePlus(project).getProcessor() instanceof ColorProcessor);
		MinThresholdSlider.getInstance().setEnabled(enabled);
		MaxThresholdSlider.getInstance().setEnabled(enabled);
		EncloseSelector.getInstance().setEnabled(enabled);
	}
	
	
	/**
	 * Takes a map from command id to that command's parameter map. HashMap iteration order is
	 * unspecified, so the commands run in no defined order. Each exception is printed and the loop
	 * moves on to the next command.
	 */
	@SuppressWarnings("unchecked")
	private void executeCommands(HashMap<String, HashMap<String, String>> valuesMap) {

		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		Iterator<String> keys = valuesMap.keySet().iterator();
		while(keys.hasNext()) {
			String id = keys.next();
			Command command = commandService.getCommand(id);

			HashMap<String, String> params = valuesMap.get(id);

			try {
				IParameter[] parameterList = command.getParameters();
				if(parameterList != null) {
					for(int i=0; i<parameterList.length; i=i+1){
						// Parameters whose type id equals STRINGS[0] are left untouched. The
						// others have their values object set only when the map holds a value for
						// them and the object is an LIAbstractLabImageParameterValues.
						if(!command.getParameterType(parameterList[i].getId()).getId().equals(STRINGS[0])) {

							try {
								IParameterValues value = parameterList[i].getValues();

								if(params.containsKey(parameterList[i].getId())){
									if(value instanceof LIAbstractLabImageParameterValues){
										((LIAbstractLabImageParameterValues)value).setSelection(params.get(parameterList[i].getId()));
									}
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

			// Runs even if parameter setup stopped early on a NotDefinedException. The same params
			// map is also passed as the event parameters.
			try {
				command.executeWithChecks(new ExecutionEvent(command, params, null, null));
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (NotDefinedException e) {
				e.printStackTrace();
			} catch (NotEnabledException e) {
				e.printStackTrace();
			} catch (NotHandledException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@SuppressWarnings("restriction")
	public void openThresholdDialog(Project project) {
		// The dialog starts from whatever the toolbar currently shows.
		int maxThres = MaxThresholdSlider.getInstance().getCurrentValue();
		int minThres = MinThresholdSlider.getInstance().getCurrentValue();
		int channel = ChannelSelector.getInstance().getCurrentSelectionIndex();
		int encloseValue = EncloseSelector.getInstance().getCurrentSelection();
		double sigma = SmoothingSetting.getInstance().getCurrentValue();
		double minSize = GainSetting.getInstance().getCurrentValue();
		double maxSize = RadiusSetting.getInstance().getCurrentValue();
		double min_Circ = WeightSetting.getInstance().getCurrentValue();


		
		// The dialog receives only the part of the second image inside the analysed areas.
		ImageProcessor roiproc2 = AreaSegmentation.cropToAnalyzedAreas(CcHelper.getSecondImagePlus(project).getProcessor());
		


		ThresholdDialog dialog = new ThresholdDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), roiproc2, maxThres, minThres, channel, encloseValue, STRINGS[3], sigma, minSize, maxSize, min_Circ);

		// Cancel runs nothing and leaves every control unchanged.
		if(dialog.open() == Dialog.OK) {
			executeCommands(dialog.getCommandParameters());
		}
	}

	@SuppressWarnings("restriction")
	public void openColonyDialog(Project project) {

		// Same pattern as openThresholdDialog, reading the colony-detection controls instead.
		int selectedColony = ColonySelector.getInstance().getCurrentSelectionIndex();
		String[] presetColonies = ColonySelector.getInstance().getComboValues();
		int minimumSize = MinAreaSetting.getInstance().getCurrentValue();
		double sizeRatio = SizeRatioSetting.getInstance().getCurrentValue();
		double min_Circ = CircularitySetting.getInstance().getCurrentValue();
		int mode = ModeSelector.getInstance().getCurrentSelectionIndex();
		boolean excludeOverlay = BooleanSetting.getInstance().getCurrentSelection();
		double outlierSens = SensitivitySetting.getInstance().getCurrentValue();
		double polarity = BiasSetting.getInstance().getCurrentValue();
		double thresholdMethod = OffsetSetting.getInstance().getCurrentValue();
		double noiseMethod = ScaleSetting.getInstance().getCurrentValue();

		ImageProcessor roiproc3 = AreaSegmentation.cropToAnalyzedAreas(CcHelper.getSecondImagePlus(project).getProcessor());

		LocalThresholdDialog dialog2 = new LocalThresholdDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), roiproc3, presetColonies, minimumSize, sizeRatio, min_Circ, mode, selectedColony, STRINGS[1], excludeOverlay, outlierSens, polarity, thresholdMethod, noiseMethod);

		if(dialog2.open() == Dialog.OK) {
			

			// The colony selection is taken from the nested map entry [STRINGS[1]][STRINGS[2]]. It
			// is set before the size-ratio digits and circularity maximum are refreshed and before
			// the commands execute.
			ColonySelector.getInstance().setSelection(dialog2.getCommandParameters().get(STRINGS[1]).get(STRINGS[2]));

			SizeRatioSetting ssrs = SizeRatioSetting.getInstance();
			ssrs.updateDigits();

			CircularitySetting csc = CircularitySetting.getInstance();
			csc.refreshMaxForSelection();


			executeCommands(dialog2.getCommandParameters());
		}
	}
}
