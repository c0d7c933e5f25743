package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.ClearStripCommand;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.detailed.data.DetailedBandTable;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.ControlType;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * 	Command that transforms a strip into a patient, cutoff or control strip<br>
 * 	and updates the cutoff assignments of the affected strips.
 * </p>
 */
public class TransformStripCommand extends EmfCommandFlags {

	/** The current transform type */
	protected String transformType;
	
	/** The strip list, if given from outside */
	protected List<AreaBtStrip> strips;
	
	/** The strip to transform */
	protected AreaBtStrip strip;
	
	/** The transformed strip */
	private AreaBtStrip transformedStrip;
	
	/**
	 * The Constructor
	 * @param transformType
	 * @param strips
	 * @param strip
	 */
	public TransformStripCommand(final String transformType, final List<AreaBtStrip> strips, final AreaBtStrip strip) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.transformType = transformType;
		this.strips = strips;
		this.strip = strip;
	}
	
	@Override
	protected void doExecute() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (!(editor instanceof BtMultipageEditor)) 
			return;
		
		// Transform the strip to a different type.
		if (transformType != null && strip != null) {
			if (transformType.equals(DetailedStripTable.COLUMN_TEST)) {
				transformedStrip = LIHelperBtStrips.transformToPatient(strip);
			}
			if (transformType.equals(DetailedStripTable.COLUMN_SUBTEST)) {
				transformedStrip = LIHelperBtStrips.transformToCutoff(strip);
			}
			if (transformType.equals(DetailedStripTable.COLUMN_VARIABLE)) {
				transformedStrip = LIHelperBtStrips.transformToControl(strip, ControlType.POSITIVE);
			}
			if (transformType.equals(DetailedStripTable.COLUMN_RESULT)) {
				transformedStrip = LIHelperBtStrips.transformToControl(strip, ControlType.NEGATIVE);
			}
		}
		
		// Get the strip list from the active table.
		if (strips == null) {
			PersistentNatTable activeTable = ((BtMultipageEditor) editor).getActiveTable();
			if (activeTable instanceof DetailedStripTable) {
				strips = ((DetailedStripTable) activeTable).getStrips2();
			}
			
			else if (activeTable instanceof DetailedBandTable) {
				strips = ((DetailedBandTable) activeTable).getStrips();
			}
		}
		
		// Replace the strip by the transformed one in the list.
		if (transformedStrip != null && strip != transformedStrip && strips.indexOf(strip) > -1) {
			strips.set(strips.indexOf(strip), transformedStrip);
		}
				
		if (transformedStrip != null) {
			Point range = getStripRange(transformedStrip);
			int start = range.x;
			int end = range.y;
			
			// If it is cutoff strip, assign all found cutoffs.
			if (transformedStrip instanceof AreaBtStripCutoff) {
				for (int i = start; i < end; i++) {
					if (strips.get(i) instanceof AreaBtStripAnalysis && strips.get(i).getSubTest() != null && ((AreaBtStripCutoff)transformedStrip).getSubTest() != null && strips.get(i).getSubTest().equals(((AreaBtStripCutoff)transformedStrip).getSubTest()) && strips.get(i).getTest() != null && ((AreaBtStripCutoff)transformedStrip).getTest() != null && strips.get(i).getTest() == ((AreaBtStripCutoff)transformedStrip).getTest()) {					
						CommandExecutor.execute(new SetCutoffCommand(strips.get(i), (AreaBtStripCutoff) transformedStrip, true));
						CommandExecutor.execute(new ClearStripCommand(strips.get(i)));
					}
					if (((AreaBtStripCutoff)transformedStrip).getSubTest() == null && strips.get(i) instanceof AreaBtStripAnalysis) {
						CommandExecutor.execute(new SetCutoffCommand(strips.get(i), (AreaBtStripCutoff) transformedStrip, true));
						CommandExecutor.execute(new ClearStripCommand(strips.get(i)));
					}
				}
			}
			
			// If an old Cutoff strip has been transformed, remove all the cutoffs.
			if (strip instanceof AreaBtStripCutoff && transformedStrip instanceof AreaBtStripAnalysis) {
				for (int i = start; i < end; i++) {
					if (strips.get(i) instanceof AreaBtStripAnalysis && ((AreaBtStripAnalysis)strips.get(i)).getCutoff() == strip) {
						CommandExecutor.execute(new SetCutoffCommand(strips.get(i), null, true));
						CommandExecutor.execute(new ClearStripCommand(strips.get(i)));
					}
				}
			}
		}	
	}
	
	/**
	 * Returns the range in the strip list, where the given strip currently is.
	 * 
	 * @param strip the strip to find the range for.
	 * @return the {@link Point} representing range of desired strip.
	 */
	private Point getStripRange(AreaBtStrip strip) {
		int start = 0, end = strips.size(), result = 0;
		
		// Find every cutoff strip with the same test and subtest as the given strip.
		List<Integer> bounds = new ArrayList<Integer>();
		
		for (int i = 0; i < strips.size(); i++) {
			if(strips.get(i) instanceof AreaBtStripCutoff && strip != null && strip.getTest() == strips.get(i).getTest() && strip.getSubTest() != null && strips.get(i).getSubTest() != null && strip.getSubTest().equals(strips.get(i).getSubTest())) {
				if (strips.get(i) == strip) {
					result = i;		
				}
				
				bounds.add(i);
			}
		}
			
		// The range reaches from the strip's position up to the next matching cutoff strip.
		if (bounds.indexOf(result) > 0) {
			start = result;
		}
		
		if (bounds.indexOf(result) < bounds.size() - 1 && bounds.indexOf(result) > -1) {
			end = bounds.get(bounds.indexOf(result) + 1);
		}
		
		return new Point(start, end);
	}
	
	@Override
	public Collection<?> getAffectedObjects() {
		return strips;
	} 
}
