package com.obnozo.labimage.core.workflow.external.parametervalues;

import com.obnozo.labimage.core.workflow.debug.RadioButtonGroup;

import org.eclipse.swt.widgets.Composite;

/**
 * This group needs a parent Composite at construction, which is passed straight to
 * RadioButtonGroup.
 */
public class LIRadioButtonGroup extends RadioButtonGroup
{
  public LIRadioButtonGroup(Composite parent)
  {
    super(parent);
  }

  /**
   * @return the selection of the button group
   */
  @Override
  public int getSelection()
  {
    return super.getSelection();
  }

  /**
   * The visibility check takes a text argument rather than working on the whole group.
   */
  @Override
  public boolean isVisible(String text)
  {
    return super.isVisible(text);
  }

  /**
   * @return the label of the actual selected button
   */
  @Override
  public String getSelectedButtonLabel()
  {
    return super.getSelectedButtonLabel();
  }
 

}
