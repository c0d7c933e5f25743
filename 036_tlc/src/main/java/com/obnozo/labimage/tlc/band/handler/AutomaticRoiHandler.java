/*
 * Replaces the areas of a 1D editor's project with one ROI placed around the largest object found
 * in the project's second image. Only an OutlineDiagramEditor is handled; if areas exist, a
 * recorded command asks the user and clears them, and a refusal clears the proceed flag so the
 * method returns. A copy of the image is equalized, converted to 8-bit, blurred and thresholded,
 * then particle-analyzed. The bounds of the particle with the largest first-column value go to
 * CreateShapeMacroHandler, or its default is used when that column is absent.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.plugin.ContrastEnhancer;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.AutoThresholder;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Rectangle;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class AutomaticRoiHandler extends AbstractSelectionCommandHandler {
	@Override
	protected int getFeatureID() {
		return 30;
	}
	
	/**
	 * Name of the AutoThresholder method, built once when the class loads.
	 */
	private static final String thresholdMethod = 
			decode(""); // Auto Threshold


	/**
	 * Shared between toExecute and the anonymous command, and reset to true at the start of each
	 * call.
	 */
	private boolean proceed;
	@Override
	public Object toExecute(ExecutionEvent event) {
		proceed = true;
		//Remove evtl. existing Rois
		//**************************
		final ILIEditor editor = LIEditorUtil.getLastEditor();

		//Case: 1D editor
		if (editor instanceof OutlineDiagramEditor) {
			if (editor.getProject().getAreas().size() >0) {
			//Create and execute remove command
			//*********************************
			RecordingCommand cmd = new RecordingCommand(editor.getEditingDomain(), Messages.CommandHandler1dAutomaticRoi_0) {
				@Override
				protected void doExecute() {
					// The question is asked inside doExecute; declining returns before the clear,
					// so the project keeps its areas.
					boolean result = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							Messages.DialogTitle_attention, NLS.bind(Messages.CommandHandler1dTransferObjects_1, editor.getProject().getName()));
					if (!result) {
						proceed = false;
						return;
					}
					
					editor.getProject().getAreas().clear();
				}
			};
			editor.getEditingDomain().getCommandStack().execute(cmd);
			}

		
		if (!proceed)
			return null;
		

		// Working on a duplicate leaves the project's own image untouched by the processing steps.
		ImageProcessor ip = ProjectImageUtil.getSecondImagePlus(editor.getProject()).getProcessor().duplicate();

		ContrastEnhancer contrastEnhancer = new ContrastEnhancer();
		contrastEnhancer.equalize(ip);
		// Scaled conversion maps values into 0 to 255, giving the 256-bin histogram the
		// thresholder reads.
		ip = ip.convertToByte(true);
		GaussianBlur gb = new GaussianBlur();
		gb.run(ip);
		AutoThresholder t = new AutoThresholder();
		int threshold = t.getThreshold(thresholdMethod, ip.getHistogram());
		// The range starts one above the computed threshold, so threshold 120 keeps pixels 121 to
		// 255.
		ip.setThreshold(threshold+1, 255, 2);

		ImagePlus impThreshold = new ImagePlus(new String(), ip);
		final ResultsTable resultsTable = new ResultsTable();

		final ArrayList<Roi> rois = new ArrayList<Roi>();
		// Overriding saveResults keeps a clone of each particle ROI as its row is saved, so rois
		// index i matches results row i; sizes from 1 to infinity are accepted.
		ParticleAnalyzer pa = new ParticleAnalyzer(512, 1, resultsTable, 1, Double.POSITIVE_INFINITY) {
			@Override
			protected void saveResults(ImageStatistics stats, Roi roi) {
				rois.add((Roi) roi.clone());
				super.saveResults(stats, roi);
			}
		};
		pa.analyze(impThreshold);

		// The strict comparison keeps the earliest maximum: values 5, 9, 9 give position 1.
		float[] areaColumn = resultsTable.getColumn(0);
		int position = 0; //most dominant object
		float maxArea = Float.NEGATIVE_INFINITY;
		if (areaColumn != null) {
			for (int i=0; i<areaColumn.length; ++i) {
				if (areaColumn[i] > maxArea) {
					position = i;
					maxArea = areaColumn[i];
				}
			}
			Roi roi = rois.get(position);
			Rectangle rectangle = roi.getBounds();

			CreateShapeMacroHandler.executeWithParameters(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		} else {
			//No results table, fall back to default behavior
			CreateShapeMacroHandler.executeDefault();
		}		
		}
		
		return null;
	}

	/*
	 * Restores an encoded string by xor-ing each character with a repeating five-value key
	 */
	private static String decode(String encoded) {
		// Same position-modulo-5 xor as the lane handler's decode but with its own keys; position
		// 3 uses key 85.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 39;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
