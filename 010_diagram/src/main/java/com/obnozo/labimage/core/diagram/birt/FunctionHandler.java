/*
 * Shows a wrapped calibration Function as the name of the object that LIHelperFunction.getFunction
 * returns for it. Any other value passes unchanged to the base adapter.
 */
package com.obnozo.labimage.core.diagram.birt;

import com.obnozo.labimage.core.birt.report.oda.ecore.impl.ResultSet;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * For capturing the function map instance events in the the Birt report viewer.
 *
 */
public class FunctionHandler extends DataItemEventAdapter{

	@Override
	public void onCreate(IDataItemInstance dataInst, IReportContext reportContext) throws ScriptException {
		Object obj = dataInst.getValue();

		if(obj instanceof ResultSet.JavaObject && ((ResultSet.JavaObject)obj).getObject() instanceof Function) {
			Function object = (Function)((ResultSet.JavaObject)obj).getObject();

			// The lookup result is used without a null check, so every Function reaching this
			// handler must resolve to an object.
			dataInst.setDisplayValue(LIHelperFunction.getFunction(object).getName());
		}

		// The base adapter runs after the display value is set, whether or not it was replaced.
		super.onCreate(dataInst, reportContext);
	}

}
