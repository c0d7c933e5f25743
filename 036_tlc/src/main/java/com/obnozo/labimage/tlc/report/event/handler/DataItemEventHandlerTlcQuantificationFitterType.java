/*
 * Replaces the numeric value of a BIRT data item with a fitter name, using the value as an index
 * into the array returned by FitterType.getAllFitterLiterals().
 */
package com.obnozo.labimage.tlc.report.event.handler;

import datamodelTlc.FitterType;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * The Class DataItemEventHandlerTlcQuantificationFitterType.
 */
public class DataItemEventHandlerTlcQuantificationFitterType extends DataItemEventAdapter {
	
	/* (non-Javadoc)
	 * @see org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter#onCreate(org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance, org.eclipse.birt.report.engine.api.script.IReportContext)
	 */
	@Override
	public void onCreate(IDataItemInstance dataItemInstance, IReportContext context) throws ScriptException { 
		Object value = dataItemInstance.getValue();		
		// The bound value must be a non-null Integer within the array's range; for example, a
		// value of 2 shows the third literal. A null value, a non-Integer or an out-of-range index
		// throws at the cast, unboxing or array access, so super.onCreate is not reached.
		dataItemInstance.setDisplayValue(FitterType.getAllFitterLiterals()[((Integer)value).intValue()]);
		super.onCreate(dataItemInstance, context);
	}
	
}
