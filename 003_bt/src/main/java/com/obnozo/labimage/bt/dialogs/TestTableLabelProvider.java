/*
 * Gives text for a table of Test elements: manufacturer name looked up from the manufacturer id,
 * label, and version, in columns 0 to 2; no images, and null text for other elements.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class TestTableLabelProvider extends LabelProvider implements ITableLabelProvider {
  public Image getColumnImage(Object element, int columnIndex) {
    return null;
  }

  public String getColumnText(Object element, int columnIndex) {
    if (element instanceof Test){
      Test test = (Test) element;
      switch (columnIndex) {
        case 0 :
          return LIHelperBtTests.getManufacturerName(test.getManufactureID());
        case 1 :
          // A null or empty label shows a placeholder message instead of a blank cell.
          return (test.getLabel()==null || test.getLabel().isEmpty()) ? Messages.TestAdministrationDialog_3:test.getLabel();
        case 2 :
          return test.getVersion();
        default :
          // Any other column index throws, so the table may have no more than three columns.
          throw new RuntimeException(Messages.TestAdministrationDialog_4);
      }
    }
    return null;
  }
}
