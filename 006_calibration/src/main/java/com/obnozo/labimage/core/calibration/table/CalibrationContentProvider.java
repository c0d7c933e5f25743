/*
 * Turns a Calibration's flat list of numbers into table rows, in list order. Each consecutive pair
 * of values becomes one two-element double array. dispose and inputChanged do nothing, so the rows
 * are rebuilt from the input each time getElements is called.
 */
package com.obnozo.labimage.core.calibration.table;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The Class CalibrationContentProvider.
 */
public class CalibrationContentProvider implements IStructuredContentProvider{

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#dispose()
	 */
	public void dispose() {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@SuppressWarnings("nls")
	public Object[] getElements(Object inputElement) {
		// Any other input, including null, yields null rather than an empty array.
		if(inputElement instanceof Calibration){
			List<double[]> values = new ArrayList<double[]>();
			if(((Calibration)inputElement).getValues().size() % 2 == 0){
				for(int i=0;i<((Calibration)inputElement).getValues().size();i+=2){
					values.add(new double[]{((Calibration)inputElement).getValues().get(i), ((Calibration)inputElement).getValues().get(i+1)});
				}
			}else{
				// With an odd count the last value has no partner; for example, values 1, 2, 3
				// give the rows {1, 2} and {3}.
				for(int i=0;i<((Calibration)inputElement).getValues().size();i+=2){
					if(i+1==((Calibration)inputElement).getValues().size()){
						values.add(new double[]{((Calibration)inputElement).getValues().get(i)});
					}else{
						values.add(new double[]{((Calibration)inputElement).getValues().get(i), ((Calibration)inputElement).getValues().get(i+1)});
					}
				}
			}
			return values.toArray();
		}else{
			return null;
		}
	}
}
