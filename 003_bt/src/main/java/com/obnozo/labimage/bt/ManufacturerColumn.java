/*
 * Supplies the manufacturer column of the manage-projects view, used both as a search filter and
 * for display and sorting. `createSearchWidget` builds a read-only combo of manufacturer names
 * with a blank first entry; any selection notifies listeners. When the combo text is non-empty,
 * the database query is valid, and its single substitution is the manufacturer ID looked up from
 * the selected name. Rows that are `ProjectBt` instances sort by manufacturer ID and display the
 * matching manufacturer's name.
 */
package com.obnozo.labimage.bt;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.external.ILIManufacturer;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractManageProjectColumn;

import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ManufacturerColumn extends LIAbstractManageProjectColumn 
{
  /**
   * Null until `createSearchWidget` runs. `getDatabaseSubstitutions` reads it through
   * `getControl`, so it needs the widget created first.
   */
  private Combo manufacturerCombo;
  private static final String DATABASE_QUERY = decode("");
  private static final String DATABASE_VARIABLE = decode("");
  private static final String COLUMN_ID = decode("");
  
  // the string constants are stored XOR-encoded with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 7;
          break;
        case 1:
          key = 28;
          break;
        case 2:
          key = 95;
          break;
        case 3:
          key = 125;
          break;
        default:
          key = 66;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  @Override
  public int getIndex() {
    return 3;
  }

  @Override
  public void createSearchWidget(final Composite parent) 
  {
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    composite.setLayout(layout);
    Label label = new Label(composite, SWT.NONE);
    label.setText(getName());
    // `READ_ONLY` limits the text to one of the added items.
    manufacturerCombo = new Combo(composite, SWT.READ_ONLY);
    manufacturerCombo.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e) {
        notifyListeners();
      }
    });
    String[] manufactureNames = LIHelperBtTests.getManufactureNames();
    // Picking this blank entry makes the text empty, so `isDatabaseQueryValid` returns false and
    // no manufacturer filter applies.
    manufacturerCombo.add(new String());
    for(String name: manufactureNames)
    {
      manufacturerCombo.add(name);
    }
    // Shared static state: each widget built while `EmfCommandFlags.checkFlag` is set raises
    // `ActivatorBt.checkCount`, which `StartCompositeBt` tests.
    if(EmfCommandFlags.checkFlag) 
    { 
      ActivatorBt.checkCount++;
    }
  }

  @Override
  public boolean isDatabaseQueryValid() 
  {
    // False when the blank entry or nothing is selected, or before the combo exists.
    if(manufacturerCombo != null && !manufacturerCombo.getText().isEmpty())
    {
      return true;
    }
    return false;
  }

  @Override
  public Control getControl() 
  {
    return this.manufacturerCombo;
  }

  @Override
  public int compare(Object object1, Object object2) 
  {
    if(object1 instanceof ProjectBt && object2 instanceof ProjectBt)
    {
    // Compares stored manufacturer IDs case-insensitively, not the displayed names, so "abc" sorts
    // before "ABD" whatever names they show.
    return ((ProjectBt) object1).getManufacturerId().compareToIgnoreCase(((ProjectBt) object2).getManufacturerId());
    }
    // Mixed pairs put `ProjectBt` last: a `ProjectBt` against another object gives 1 - 0 = 1. Two
    // non-`ProjectBt` objects give 0 - 0 = 0.
    return (object1 instanceof ProjectBt ? 1 : 0) - (object2 instanceof ProjectBt ? 1 : 0);
  }

  @Override
  public String getColumnText(Object element) 
  {
    String text = "";
    if(element instanceof ProjectBt)
    {
      // An ID with no matching manufacturer leaves the cell text empty.
      ILIManufacturer manufacturer = LIHelperBtTests.getManufacturer(((ProjectBt) element).getManufacturerId());
      if(manufacturer != null)
      {
        text = manufacturer.getName();
      }
    }
    return text;
  }

  @Override
  public String getName() 
  {
    return Messages.ManageProjectColumnBtManufacturer_0;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public String getId() 
  {
    return COLUMN_ID;
  }

  @Override
  protected int getDefaultWidth() 
  {
    return 150;
  }
  
  @Override
  public List<String> getDatabaseQueries() {
    // A new single-entry list per call. It lines up by position with the variables and
    // substitutions lists, each of length one.
    List<String> queries = new ArrayList<String>();
    queries.add(DATABASE_QUERY);
    return queries;
  }

  @Override
  public List<String> getDatabaseVariables() {
    List<String> variables = new ArrayList<String>();
    variables.add(DATABASE_VARIABLE);
    return variables;
  }

  @Override
  public List<Object> getDatabaseSubstitutions() {
    List<Object> substitutions = new ArrayList<Object>();
    // Concatenation with "" turns the looked-up ID into a string whatever its type. The lookup
    // goes from the displayed name back to an ID.
    substitutions.add("" + LIHelperBtTests.getManufacturerID(((Combo) getControl()).getText()) + "");
    return substitutions;
  }

}
