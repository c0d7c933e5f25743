/*
 * Offers a fixed choice between the single lane and single lane profile report types, keeping the
 * current index in the plugin preference store under the command parameter id. It never touches
 * the model: store and selectionChanged do nothing, no EObject type is affected, and the model
 * default is always index 1.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.report.reportTlc.constants.ReportTlcConstants;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

public class ReportTypeCombo extends LIAbstractComboValues{

	/**
	 * Each constructor call overwrites this, leaving the last instance created; it is null before
	 * any exists.
	 */
	private static ReportTypeCombo instance;
	
	public ReportTypeCombo() {
		super();
		instance = this;
		setComboValues(getReportTypes());
	}
	
	private String[] getReportTypes() {
		 return new String[] {ReportTlcConstants.REPORT_TYPE_SINGLE_LANE, 
				 ReportTlcConstants.REPORT_TYPE_SINGLE_LANE_PROFILE};
	}	
	
	@Override
	protected void comboSelectionChanged(Combo widget) {
		
	}

	@Override
	protected int getVisibleItemCount() {
		return 2;
	}

	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Returns 0, the single lane type, when nothing was stored under the command parameter id.
	 */
	public Integer getStoredIndex() {
		return Activator.getDefault().getPreferenceStore().getInt(getCommandParameterId());
	}
	
	public Object getDefault() {
		return getStoredIndex();
	}

	@Override
	protected Object getDefaultFromModel(EObject element) {
		return Integer.valueOf(1);
	}

	@Override
	public void store(String selectedComboValue) {
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}
	
	public static ReportTypeCombo getInstance() {
		return instance;
	}
}
