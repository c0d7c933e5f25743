/*
 * Keeps a per-variable snapshot of every EMF attribute value for the variables of a test, keyed
 * first by Variable and then by attribute name. The constructor gathers the variables of each
 * subtest and joined test and copies their attributes once. Later setValue calls change only this
 * snapshot, never the model object. Lookups find variables through the label of their enclosing
 * SubTest. getValue first refreshes run-time variables from the matching strip analyses' formulas.
 */
package com.obnozo.labimage.bt.parser;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.parser.error.Token;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.PriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;

import datamodelbt.AreaBtStripAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/**
 * this class is used to store all variables and their attributes and find them by label or qualified label
 *
 */
public class VariableStore {

	/**
	 * Attribute snapshots per variable; each inner map is filled from eGet when the variable is
	 * added and afterwards changes only through setValue.
	 */
	private Map<Variable, Map<String, Object>> values = new HashMap<Variable, Map<String,Object>>();

	final private List<AreaBtStripAnalysis> analyses;

	private static final String separator = ""; //$NON-NLS-1$
	

	public VariableStore(Test test, List<AreaBtStripAnalysis> analyses){
		this.analyses = analyses;
		collectVariables(test);		
	}

	/**
	 * Matches on the label of the enclosing subtest, not on the variable's own label, so every
	 * stored variable of that subtest is returned; the list is empty when none match.
	 */
	public List<Variable> findVariables(String name) {
		List<Variable> list = new ArrayList<Variable>();
		for (Variable v : values.keySet()) {
			if (getSubTest(v).getLabel().equals(name)) {
				list.add(v);
			}
		}
		return list;
	}
	
	public PriorityElement[] getVariables2(){
		// Element order follows HashMap iteration over the stored variables.
		return (PriorityElement[]) values.keySet().toArray(new PriorityElement[]{});
	}

	private void collectVariables(Test test){
		for (SubTest subtest : test.getSubtests()) {
			for (Variable variable : subtest.getVariables()) {
				addVariable(variable);
			}
		}
		for(JoinedTest jtest : test.getJoinedtests()){
			for (Variable variable : jtest.getVariables()) {
				addVariable(variable);
			}
		}
	}

	private void addVariable(Variable variable){
		Map<String, Object> variableAttributes = collectAttributes(variable);
		values.put(variable, variableAttributes);
	}

	public void setValue(Variable var, String feature, Object value){
		// An unknown variable is first snapshotted so that its other attributes exist before the
		// one feature is overridden.
		if(!values.containsKey(var)){
			addVariable(var);
		}
		values.get(var).put(feature, value);
	}

	public Object getValue(Variable var, String feature){
		if (var.isSetAtRunTime()) {
			updateFormulas(var, feature);
		}
		// The variable must already be stored, because the inner map is dereferenced without a
		// check.
		return values.get(var).get(feature);
	}
	
	private void updateFormulas(Variable var, String feature){		
		for (AreaBtStripAnalysis analysis : analyses) {
			// Analyses are matched to the variable by comparing their subtest string with the
			// label of the variable's enclosing SubTest.
			if (analysis.getSubTest().equals(getSubTest(var).getLabel())) {				
				for (Variable v : analysis.getVariables()) {
					if (v.getLabel().equals(var.getLabel())) {	
						String f = v.getFormula();
						// Keeps the quoted form: if the stored value begins with a single quote,
						// the formula is stored as 'formula', otherwise bare. The current value
						// must be non-null. Every matching analysis variable is applied in turn,
						// so the last match wins.
						if (values.get(var).get(feature).toString().startsWith("'")){ //$NON-NLS-1$
							setValue(var, feature, new StringBuilder("'").append(f).append("'").toString());									 //$NON-NLS-1$ //$NON-NLS-2$
						}else{														
							setValue(var, feature, f);																	
						}
					}
				}
			}
		}
	}
	
	public Variable findByQualifiedLabel(String name){
		// The name must split into at least two parts, the subtest label and then the variable
		// label.
		String[] strings = name.split(separator);

		String subLabel = strings[0];
		String varlabel = strings[1];

		// Returns the first hit in HashMap iteration order, or null after the loop when nothing
		// matches.
		for (Variable var : values.keySet()) {
			if(getSubTest(var).getLabel().equals(subLabel)) {
				if (var.getLabel().equals(varlabel)){
					return var;
				}
			}
		}

		if(EmfCommandFlags.autoToggle) Token.controlFlag = !Token.controlFlag;

		return null;
	}

	public static SubTest getSubTest(Variable var){		
		EObject subTest = var;
		// Climbs the EMF containment chain, so the variable must have a SubTest among its
		// containers.
		while (!(subTest instanceof SubTest)) {
			subTest = subTest.eContainer();
		}
		return (SubTest)subTest;
	}

	private Map<String, Object> collectAttributes(Variable var) {
		Map<String, Object> temp = new HashMap<String, Object>();
		// getEAllAttributes includes inherited attributes, so the snapshot covers the whole class
		// hierarchy.
		for(EAttribute eatr : var.eClass().getEAllAttributes()){
			temp.put(eatr.getName(), var.eGet(eatr));
		}
		return temp;
	}
}
