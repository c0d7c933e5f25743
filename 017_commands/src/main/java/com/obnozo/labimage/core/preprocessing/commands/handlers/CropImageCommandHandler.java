/*
 * Builds an undoable command that crops the active editor's image to a rectangle. Each of the four
 * rectangle values comes from a macro parameter of the execution event or, when that parameter is
 * absent, from the matching spinner's current value. getCommandToExecute checks the rectangle
 * against the image, crops it with cropImage and converts the result to bytes right away. The
 * returned RecordingCommand only stores those bytes in the Img and writes a GLP log entry. The
 * parameter names and the command id are built when the class loads, by passing their strings
 * through xorChars and then decodeString.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.Activator;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.CropXSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.MinTenSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.OffsetSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.SizeSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Crops the image to a rectangle given by macro parameters or spinner values.
 */
public class CropImageCommandHandler extends PreprocessingCommandHandler implements ILIMacroCommandHandler {
	
	/**
	 * Decoded once when the class loads. getCommandToExecute reads the names by index, not in
	 * array order: index 1 is X, 3 is Y, 0 is width and 2 is height.
	 */
	private final static String[] parameterNames = new String[]{
		decodeString(xorChars("")),  //$NON-NLS-1$
		decodeString(xorChars("")),  //$NON-NLS-1$
		decodeString(xorChars("")),  //$NON-NLS-1$
		decodeString(xorChars("")),  //$NON-NLS-1$
	};
	/**
	 * getId returns this id, and getCommandToExecute uses it to look up the workbench command
	 * whose name labels the recorded command.
	 */
	public static String cropCommandId = decodeString(xorChars("")); // //$NON-NLS-1$
	private static LILog logger = new LILog(CropImageCommandHandler.class);
	
	/*
	 * Getters and Setters
	 * -------------------------------------------------------------------------
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	public int getMacroFeatureID() {
		return -1;
	}
	
	/*
	 * Methods
	 * -------------------------------------------------------------------------
	 */
	/**
	 * Cuts out a rectangle from the given image.
	 * 
	 * @param imp - image to crop
	 * @param cropRectangle - cropping rectangle
	 * 
	 * @return cropped image
	 */
	private ImagePlus cropImage(ImagePlus imp, Rectangle cropRectangle) {
		ImageProcessor processor = imp.getProcessor();
		// Only the pixels inside the ROI are copied by crop(). The original ImagePlus then takes
		// the cropped processor, so the caller's object is changed in place and the same instance
		// is returned.
		processor.setRoi(cropRectangle);
		ImageProcessor cropped = processor.crop();
		cropped.resetRoi();
		imp.setProcessor(cropped);
		return imp;
	}

	/**
	 * Masks a single-character string with an additional XOR value.
	 */
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character string gets this extra mask, so the character ends up XORed with
		// both 0x25 and the index-0 key 83 of decodeString. Longer or empty input passes through
		// unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	/**
	 * Decodes the given characters with a repeating five-value XOR key.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five values by position. For example, index 7 gives 7 % 5 =
			// 2, so that character is XORed with 76.
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets the decoded names and ids be compared by identity with equal literal
		// strings.
		return new String(chars).intern();
	}

	/*
	 * PreprocessingCommandHandler
	 * -------------------------------------------------------------------------
	 */
	@Override
	public String getId() {
		return CropImageCommandHandler.cropCommandId;
	}

	@Override
	public Command getCommandToExecute(ExecutionEvent event, final String imageName, final Img image) {
		// a non-zero state makes the spinner values take precedence over the macro parameters
		int flagColor = HandlerState.counter;
		Rectangle cropRec;
		// -1 marks a value as not yet set. It is later replaced by a default derived from the
		// image size.
		double cropX = -1, cropY = -1, cropW = -1,cropH = -1;
		try{
			//macro mode
			String tryX = event.getParameter(parameterNames[1]);
			String tryY = event.getParameter(parameterNames[3]);
			String tryW = event.getParameter(parameterNames[0]);
			String tryH= event.getParameter(parameterNames[2]);

			if(tryX != null) {
				// A value that is not a number throws NumberFormatException here. The catch block
				// below logs it, and the method returns null.
				cropX = Double.parseDouble(tryX);
				if(flagColor != 0)
				{
					cropX = CropXSpinnerValues.instance.getCurrentValue();
				}
			}
			else {
				cropX = CropXSpinnerValues.instance.getCurrentValue();
				
			}
			
			if(tryY != null) {
				cropY = Double.parseDouble(tryY);
				if(flagColor != 0)
				{
					cropY = OffsetSpinnerValues.instance.getCurrentValue();
				}
			}
			else {
				cropY = OffsetSpinnerValues.instance.getCurrentValue();
			}
			

			
			if(tryW != null) {
				cropW = Double.parseDouble(tryW);
				if(flagColor != 0)
				{
					cropW = SizeSpinnerValues.instance.getCurrentValue();
				}
			}
			else {
				cropW = SizeSpinnerValues.instance.getCurrentValue();
			}
			if(tryH != null) {
				cropH = Double.parseDouble(tryH);
				if(flagColor != 0)
				{
					cropH = MinTenSpinnerValues.instance.getCurrentValue();
				}
			}
			else {
				cropH = MinTenSpinnerValues.instance.getCurrentValue();
			}

		//get the last active editor
		final ILIEditor editor = LIEditorUtil.getLastEditor(); 
		// Without an editor and its project there is no image to crop, so no command is created.
		if(null == editor || null == editor.getProject()) return null;
		
		//preparing data for command
		final ImagePlus imp = editor.getProject().getImagePlus(image); 
		if(cropX == -1) cropX = 0;
		if(cropY == -1) cropY = 0;
		// A missing width extends the rectangle to the right edge. For example, a 200-pixel-wide
		// image with X = 50 gives W = 150.
		if(cropW == -1) cropW = imp.getWidth() - cropX;
		if(cropH == -1) cropH = imp.getHeight() - cropY;

		//validate cropping area
		if(imp.getWidth() == cropW - cropX && imp.getHeight() == cropH - cropY ) return null;
		// The rectangle must fit inside the image. For example, width 100 with X = 30 and W = 80
		// reaches 110 > 100 and is rejected with null.
		if(cropX > imp.getWidth() || cropX + cropW > imp.getWidth()) return null;
		if(cropY > imp.getHeight() || cropY + cropH > imp.getHeight()) return null;
		// Both sides of the crop must be at least 10 pixels.
		if(cropW < 10 || cropH < 10) return null;
		// The casts truncate toward zero, so 12.9 becomes 12. The checks above ran on the
		// untruncated doubles.
		cropRec = new Rectangle((int) cropX, (int)cropY,  (int)cropW, (int)cropH );
		// The crop and its conversion happen while the command is being built, not when it
		// executes. This means doExecute only has to assign the precomputed bytes.
		final byte[] bob = LIImageBlobConverter.convertToBlob(cropImage(imp, cropRec));

		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		// RecordingCommand records the model changes made in doExecute on the editor's editing
		// domain, which lets the transactional command stack undo them.
		return new RecordingCommand(editor.getEditingDomain(), commandService.getCommand(cropCommandId).getName()) {
			
			@Override
			protected void doExecute() {
				int verbose = HandlerState.counter;
				
				//set new image				
				image.setBytes(bob);
				// The log entry lists the final integer rectangle, so the values shown match the
				// ones actually used for the crop.
				logger.glpAction(19, Messages.RotateImageCommandHandler_0, imageName,
						Messages.CropImageCommandHandler_2, 
						new String[] {
							Messages.CropImageCommandHandler_3 + cropRec.x, 
							Messages.CropImageCommandHandler_4 + cropRec.y, 
							Messages.CropImageCommandHandler_5 + cropRec.width, 
							Messages.CropImageCommandHandler_6 + cropRec.height});
				if(PreprocessingCommandHandler.counterEnabled) 
				{
					verbose++;
					HandlerState.counter = verbose;
				}
			}
		};
		} 
		catch (Exception e) {
			// Any failure while parsing, cropping or building the command ends here and is logged,
			// and null is returned so nothing gets executed.
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
		return null;
	}
}
