/*
 * Builds an undoable brightness/contrast edit for one image. It reads the image's ImagePlus from
 * the last active editor's project, works out a displayed value range from the processor type, and
 * runs LIBrightnessContrastFilter on a copy of the processor. Min, max and undo mode may come from
 * Integer parameters of the ExecutionEvent; otherwise the computed range and mode 1 are used. The
 * filtered copy is encoded as a byte blob before the command exists, so the returned
 * RecordingCommand only writes that blob into the Img and logs a GLP entry.
 * ConvertTo8BitGrayCommandHandler.macroMode is shared state, read both while the command is built
 * and while it runs.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class BrightnessContrastCommandHandler extends PreprocessingCommandHandler {

	/**
	 * Event parameter keys, used by index: 0 gives the lower bound, 1 the undo mode and 2 the
	 * upper bound passed to the filter.
	 */
	private static final String[] parameterKeys =		{decode(""),			//$NON-NLS-1$
														 decode(""),  //$NON-NLS-1$
														 decode("")};			//$NON-NLS-1$
	
	private static LILog log = new LILog(BrightnessContrastCommandHandler.class);
	
	/** Command id */
	public static String commandId = decode("");//$NON-NLS-1$


	public BrightnessContrastCommandHandler() {
		super();
	}

	@Override
	public String getId() {
		return commandId;
	}

	/**
	 * Returns null when there is no last editor, the editor has no project, or the command id is
	 * not defined; otherwise the filter has already run by the time the command is returned.
	 */
	@SuppressWarnings("unused")
	public Command getCommandToExecute(ExecutionEvent event, final String imageName,
			final Img image) {
		int displayRangeMin = -1, displayRangeMax = -1;
		int min = -1, max = -1;
		int minDisplayedValue = -1, maxDisplayedValue = -1;
		int rangeCount = -1;
		final int histogramMin = -1;
		/*
		 *  if there are editors
		 */
		final ILIEditor editor = LIEditorUtil.getLastEditor();

		if(editor == null || editor.getProject() == null)
			return null;
		
		final ImagePlus displayImp = 
			editor.getProject().getImagePlus(image);
		
		ImageProcessor ip = displayImp.getProcessor();

		double minValue = ip.getMin();
		double maxValue = ip.getMax();
		minDisplayedValue = 0;
		maxDisplayedValue = 255;
		// Colour images get 0..255 for both the processor and the filter; 8-bit gray keeps its
		// current processor range with the 0..255 displayed range set just above.
		if(ip instanceof ColorProcessor) {
			minValue = 0.0;
			maxValue = 255.0;
		}
		else if(ip instanceof ShortProcessor || ip instanceof FloatProcessor) {
			// minValue and maxValue were read before this reset, so it only measures the full data
			// range, e.g. 16-bit pixels spanning 100..4000 give a displayed range of 100..4000.
			ip.resetMinAndMax();
			minDisplayedValue = (int)Math.round(ip.getMin());
			maxDisplayedValue = (int)Math.round(ip.getMax());
			
			// With a macro mode set, 16-bit and float images use 0..255 like 8-bit ones.
			if(ConvertTo8BitGrayCommandHandler.macroMode != 0) {
				minDisplayedValue = 0;
				maxDisplayedValue = 255;
			}
		}
		// Puts back the range read before the reset, or 0..255 for colour, so the shown image's
		// display range is not left changed by the measuring.
		ip.setMinAndMax(minValue, maxValue);
		final ImageProcessor ipFinal = ip;
		rangeCount = maxDisplayedValue - minDisplayedValue;
		min = minDisplayedValue;
		max = maxDisplayedValue;
		// ----------------------------------------------------------------
		{
			// Both start at half the span, e.g. 255/2 = 127 after integer division; the log reads
			// the filter's own values back.
			int brightness = (maxDisplayedValue-minDisplayedValue)/2;
			int contrast = (maxDisplayedValue-minDisplayedValue)/2;
			int undoMode = 1;
			
			// Each parameter overrides its default only if it is present and an Integer; any other
			// type is ignored, leaving undo mode 1 and min/max at the displayed range.
			if(event.getParameters().containsKey(parameterKeys[1]) 
					&& event.getParameters().get(parameterKeys[1])
							instanceof Integer)		
				undoMode = (Integer) event.getParameters().get(parameterKeys[1]);
			
			if(event.getParameters().containsKey(parameterKeys[0]) 
					&& event.getParameters().get(parameterKeys[0]) instanceof Integer)
				min = (Integer) event.getParameters().get(parameterKeys[0]);
			
			if(event.getParameters().containsKey(parameterKeys[2]) 
					&& event.getParameters().get(parameterKeys[2]) instanceof Integer)
				max = (Integer) event.getParameters().get(parameterKeys[2]);
			
			// The filter runs on a duplicate, so the processor held by the project's ImagePlus is
			// not altered by the filter itself.
			ImageProcessor ipNew = ipFinal.duplicate();
			final LIBrightnessContrastFilter filter = new LIBrightnessContrastFilter(
					brightness, contrast,
					min, max,
					minDisplayedValue, maxDisplayedValue,
					rangeCount, undoMode);
			filter.doApply(ipNew);
			
			ImagePlus imp = new ImagePlus(new String(), ipNew);
			// Encoding here lets doExecute do nothing but copy these bytes into the Img.
			final byte[] blob = LIImageBlobConverter.convertToBlob(imp);
			
			final ICommandService commandService = 
				(ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
			
			try {
				
				// Text placed between the min and max labels and their values in the log entry.
				final String globalParam = decodeGlobalParam(""); //$NON-NLS-1$

				// getName throws NotDefinedException when the id has no defined command, which
				// lands in the catch and ends in a null result.
				return new RecordingCommand(editor.getEditingDomain(), 
						commandService.getCommand(commandId).getName()) {

					@Override
					protected void doExecute() {
						// macroMode is read again at execution, and may differ from its value when
						// the command was built.
						int commandMode = ConvertTo8BitGrayCommandHandler.macroMode;
						image.setBytes(blob);
						
						log.glpAction(19, 
								Messages.RotateImageCommandHandler_0, 
								imageName, 
								Messages.BrightnessContrastDialog_dialogTitle,
								new String[] { Messages.BrightnessContrastDialog_GLP_brightness + filter.getBrightness(),
								Messages.BrightnessContrastDialog_27 + filter.getContrast(),
								Messages.BrightnessContrastDialog_minLabel + globalParam + filter.getMin(),
								Messages.BrightnessContrastDialog_maxLabel + globalParam + filter.getMax()});	
						// With a macro mode set, each execution flips the inherited verbose flag.
						if(commandMode != 0)
							verbose = !verbose;
					}
				};

			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
			
		}
		return null;	
	}

	/**
	 * Decodes an obfuscated string constant of this class.
	 */
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, e.g. index 7
		// uses 7 % 5 = 2 and key 50. A string of exactly one character is first XORed with 2 as
		// well, so its net key is 2 ^ 59 = 57.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 2;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 2;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Decodes the obfuscated text placed between a GLP label and its value.
	 */
	private static String decodeGlobalParam(String s) {
		// Uses the same index-modulo-5 key cycle as decode, with its own five keys and no special
		// case for one-character input, e.g. index 3 uses key 102.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 102;
				break;
			default:
				key = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
