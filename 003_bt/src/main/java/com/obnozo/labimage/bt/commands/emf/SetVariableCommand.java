/*
 * Sets the formula of the strip variable with the given label, or adds a new variable when no
 * label matches. Changes to an existing variable are written to the GLP log with the old and new
 * formula.
 */
package com.obnozo.labimage.bt.commands.emf;

import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;

public class SetVariableCommand extends EmfCommandFlags {
	
	private final AreaBtStrip strip;
	private final String label;
	private final Object value;
	
	private static LILog log = new LILog(SetVariableCommand.class);
	
	public SetVariableCommand(String label, Object value, AreaBtStrip strip) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.label = label;
		this.value = value;
		this.strip = strip;
	}

	protected void doExecute() {
		boolean found = false;
		// Only the first variable with a matching label is handled, and the break leaves any later
		// duplicates untouched.
		for(Variable var : strip.getVariables()) {
			if(var.getLabel().equals(label)) {
				found = true;
				String originalFormula = var.getFormula();
				// A String replaces the formula only when the text differs, so setting "x+1" over
				// "x+1" changes nothing and logs nothing.
				if(value instanceof String) {
					if(!var.getFormula().equals(value.toString())) {
						var.setFormula(value.toString());
						// Create GLP-Logging for Area BT functionality
						log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 
									  11, 
									  originalFormula,
									  value.toString()));
					}
				} else {
					// Any non-String value, null included, clears the formula and is always
					// logged, even when the formula was already empty.
					var.setFormula("");
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip,
									11, 
									originalFormula,
									new String()));
				}
				
				break;
			}
		}
		
		// A new variable is added without any log entry, and value.toString() here needs a
		// non-null value.
		if(!found) {
			Variable var = DatamodelbttestFactory.eINSTANCE.createVariable();
			var.setLabel(label);
			var.setFormula(value.toString());
			strip.getVariables().add(var);
		}
	}

}
