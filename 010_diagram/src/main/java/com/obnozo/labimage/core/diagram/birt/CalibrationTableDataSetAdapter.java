/*
 * Feeds a BIRT scripted data set with one row per pair of calibration device values, numbered from
 * 1 and carrying the pair and the matching residual. beforeOpen must run first: it reads the
 * device from the report's application context and stores its value list and residuals in fields.
 * fetch then walks those fields with rowIndex until the pairs run out. Without a device in the
 * context the fields stay null and fetch defers to the inherited behaviour. The four table event
 * methods are implemented with empty bodies.
 */
package com.obnozo.labimage.core.diagram.birt;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;

import java.text.DecimalFormat;
import java.util.List;

import org.eclipse.birt.report.engine.api.script.IColumnMetaData;
import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.IUpdatableDataSetRow;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.element.ITable;
import org.eclipse.birt.report.engine.api.script.eventadapter.ScriptedDataSetEventAdapter;
import org.eclipse.birt.report.engine.api.script.eventhandler.ITableEventHandler;
import org.eclipse.birt.report.engine.api.script.instance.IDataSetInstance;
import org.eclipse.birt.report.engine.api.script.instance.ITableInstance;
import org.eclipse.birt.report.engine.script.internal.instance.DataSetInstance;

/**
 * Scripted data set that fills rows with the values and residuals of a calibration device.
 */
public class CalibrationTableDataSetAdapter extends ScriptedDataSetEventAdapter implements ITableEventHandler {

    /** The row index. */
    private int rowIndex = 0;

    /** The values. */
    private List<Double> values;

    /** Residuals of the calibration device. */
    private double[] residuals;

    /** App context key and residual format pattern. */
    private static final String[] texts = {"", ""};

    /**
     * Each call fills at most one row and returns true, and once rowIndex reaches half the value
     * count the inherited fetch decides the result. For example, six values give three rows
     * pairing indexes 0-1, 2-3 and 4-5, and with seven values the last one is never shown.
     */
    @Override
    public boolean fetch(IDataSetInstance scriptInstance, IUpdatableDataSetRow rset) throws ScriptException {
        boolean hideRegions = CalibrationReportCreator.hideRegions;
        if (this.values == null) {
            return super.fetch(scriptInstance, rset);
        }

        IColumnMetaData meta = ((DataSetInstance) scriptInstance).getColumnMetaData();

        // one row per value pair
        if (rowIndex < values.size() / 2) {
            // fill rset with values; with the flag set the first column is taken unchecked and the cases fall through
            int i = 1;
            boolean skipCheck = hideRegions;
            while (skipCheck || i <= meta.getColumnCount()) {
                skipCheck = false;
                switch (i) {
                    // row index
                    case 1:
                        rset.setColumnValue(i, rowIndex + 1);
                        if (!hideRegions) {
                            break;
                        }

                    // first value of the pair, rounded
                    case 2:
                        // The first value of pair n sits at index 2n; it is rounded to a long and
                        // written as text, so 3.6 becomes "4".
                        rset.setColumnValue(i, String.valueOf(Math.round(values.get(rowIndex * 2))));
                        if (!hideRegions) {
                            break;
                        }

                    // second value of the pair
                    case 3:
                        // The second value of the pair, at index 2n+1, is written without
                        // rounding.
                        rset.setColumnValue(i, values.get(rowIndex * 2 + 1));
                        if (!hideRegions) {
                            break;
                        }

                    // residual value
                    case 4:
                        // Residuals are indexed by row, not by value; a null array or one shorter
                        // than the row count leaves this column unset instead of failing.
                        if (residuals != null && rowIndex < residuals.length) {
                            rset.setColumnValue(i, new DecimalFormat(texts[1]).format(residuals[rowIndex]));
                        }
                        // Advancing the counter here is what moves the next call on to the
                        // following pair.
                        rowIndex ++;
                        return true;

                    // any further column ends the row
                    default:
                        rowIndex ++;
                        return true;
                }
                i++;
            }
        }

        return super.fetch(scriptInstance, rset);
    }

    @Override
    public void open(IDataSetInstance instance) throws ScriptException {
        super.open(instance);
    }

    /**
     * Runs before the data set opens, so the fields are filled by the first fetch. A context entry
     * that is absent or not a CalibrationDevice leaves the fields as they were.
     */
    @Override
    public void beforeOpen(IDataSetInstance instance, IReportContext context) throws ScriptException {
        Object calibrationDeviceObject = context.getAppContext().get(texts[0]);

        // set calibration device values
        if (calibrationDeviceObject instanceof CalibrationDevice) {
            values = ((CalibrationDevice) calibrationDeviceObject).getValues();

            // calculate residuals
            residuals = LIHelperCalibration.getResiduals((CalibrationDevice) calibrationDeviceObject);
        }

        super.beforeOpen(instance, context);
    }

    public void onCreate(ITableInstance instance, IReportContext context) throws ScriptException {}

    public void onPageBreak(ITableInstance instance, IReportContext context) throws ScriptException {}

    public void onPrepare(ITable table, IReportContext context) throws ScriptException {}

    public void onRender(ITableInstance instance, IReportContext context) throws ScriptException {}

}
