/*
 * Sets a report data item's display text to the largest residual of the calibration it wraps,
 * formatted with the class's DecimalFormat pattern. Values that are not wrapped calibrations keep
 * their existing display value, and the inherited onCreate runs after any change.
 */
package com.obnozo.labimage.core.diagram.birt;

import com.obnozo.labimage.core.birt.report.oda.ecore.impl.ResultSet;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import java.text.DecimalFormat;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * Data item event adapter that displays the maximum residual of a calibration.
 */
public class ResidualMaxAdapter extends DataItemEventAdapter {

    /** Decimal format pattern. */
    private static final String residualFormatPattern = "";

    @Override
    public void onCreate(IDataItemInstance instance, IReportContext context) throws ScriptException {
        Object value = instance.getValue();

        // Only a ResultSet.JavaObject wrapping a Calibration is reformatted; any other value,
        // including null, falls through to the inherited handler.
        if (value instanceof ResultSet.JavaObject) {
            ResultSet.JavaObject object = (ResultSet.JavaObject) value;

            if (object.getObject() instanceof Calibration) {
                // get formated value
                Double residualMax = LIHelperCalibration.getResidualMax((Calibration) object.getObject());
                // A new DecimalFormat is created from the constant pattern on every call, and the
                // Double result goes through its Object overload of format.
                String formated = new DecimalFormat(residualFormatPattern).format(residualMax);

                // set display value
                instance.setDisplayValue(formated);
            }
        }

        super.onCreate(instance, context);
    }
}
