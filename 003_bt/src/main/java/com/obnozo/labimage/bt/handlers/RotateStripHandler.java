/*
 * Rotates the image of one strip analysis, selected by two command parameters: an analysis id and
 * an angle. The matching analysis is looked up among the strips of the active DetailedStripTable
 * in the last BtMultipageEditor. The rotated image is written back through SetImageCommand. The
 * parameter keys are decoded once when the class loads.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.strip.SetImageCommand;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.LIAbstractCommandHandlerBt;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtStripAnalysis;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;

public class RotateStripHandler extends LIAbstractCommandHandlerBt {
	
	/**
	 * Holds the parameter key for the analysis id at index 0 and the key for the angle at index 1.
	 */
	private static final String[] PARAM_NAMES;

	static {
		String[] names = new String[2];
		names[0] = decode("");
		names[1] = decode("");
		PARAM_NAMES = names;
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		// getParameter returns null for a parameter that was not supplied; a null id never equals
		// an analysis id, so nothing is rotated.
		String analysisId = event.getParameter(PARAM_NAMES[0]);
		String angle = event.getParameter(PARAM_NAMES[1]);
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof BtMultipageEditor){
			Object activeTable = ((BtMultipageEditor)editor).getActiveTable();
			if(activeTable instanceof DetailedStripTable){
				Iterator<?> iterator = ((DetailedStripTable)activeTable).getAnalysisStrips().iterator();
				while(iterator.hasNext()){
					AreaBtStripAnalysis analysis = (AreaBtStripAnalysis)iterator.next();
					if(analysis.getId().equals(analysisId)){
						rotateAnalysis(analysis, angle);
						// Only the first analysis with a matching id is rotated.
						break;
					}
				}
			}
		}	
		return null;
	}
	
	private void rotateAnalysis(AreaBtStripAnalysis analysis, String rotationAngle){
		// The angle must be an integer string: "90" becomes 90.0, while "90.5" or null makes
		// parseInt throw NumberFormatException.
		double angle = Integer.parseInt(rotationAngle);
		
		ImagePlus imp = LIImageBlobConverter.convertToImagePlus(analysis.getImage());
		ImageProcessor ip = imp.getProcessor();
		// ImageJ rotates the pixels in place by the given number of degrees and keeps the image
		// dimensions.
		ip.rotate(angle);
		imp.setProcessor(ip);
		// The result goes back as a blob through a command, so the change passes through the
		// command executor rather than being set on the model directly.
		CommandExecutor.execute(new SetImageCommand(LIImageBlobConverter.convertToBlob(imp),analysis));
	}
	
	/**
	 * Reverses the repeating five-value XOR key applied to the stored parameter names.
	 */
	private static String decode(String encoded){
		// Each character is XORed with the key chosen by its position modulo 5, so the sixth
		// character uses the first key again. Applying the same XOR twice restores the input.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 62;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
