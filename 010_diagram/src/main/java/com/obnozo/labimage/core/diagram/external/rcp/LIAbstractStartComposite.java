/*
 * Start-screen composite base that overrides each inherited layout, button, dialog and command
 * hook with a direct call to the superclass version. Arguments pass through unchanged and the
 * inherited result is returned. It adds no state or logic of its own, so behaviour and the order
 * in which the hooks run are set entirely by AbstractStartComposite. Subclasses can override any
 * single hook here without touching the others.
 */
package com.obnozo.labimage.core.diagram.external.rcp;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects;
import com.obnozo.labimage.core.diagram.perspective.AbstractStartComposite;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Sets up the layout for the start screen.
 */
public abstract class LIAbstractStartComposite extends AbstractStartComposite
{
  /**
   * Returns the superclass composite for the given parent and part site unchanged; an override
   * here replaces that result for every caller of this hook.
   */
  @Override
  protected Composite createStartComposite(Composite parent, IWorkbenchPartSite partSite)
  {
    return super.createStartComposite(parent, partSite);
  }

  @Override
  protected Composite createCompositeCenter(final Composite compositeStart)
  {
    return super.createCompositeCenter(compositeStart);
  }

  @Override
  protected ArrayList<Resource> getSwtResources()
  {
    return super.getSwtResources();
  }
  
  @Override
  protected Object createNewProject()
  {
    return super.createNewProject();
  }
  @Override
  protected void executeBatch()
  {
    super.executeBatch();
  }
  /**
   * Passes the command id and parameter map through without copying or checking them, so null or
   * empty values reach the superclass exactly as given.
   */
  @Override
  protected Object executeCommand(String id, Map<String, Object> parameterValues)
  {
    return super.executeCommand(id, parameterValues);
  }
  @Override
  protected Composite createCompositeDevicesContainerForRegisteredApp(Composite compositeMiddle)
  {
    return super.createCompositeDevicesContainerForRegisteredApp(compositeMiddle);
  }

  @Override
  protected Button createButtonProjectCreationFromFile(Composite compositeParent)
  {
    return super.createButtonProjectCreationFromFile(compositeParent);
  }

  @Override
  protected LIAbstractDialogManageProjects getDialogManageProjects()
  {
    return super.getDialogManageProjects();
  }

  @Override
  protected void handleClickButtonMiddle()
  {
    super.handleClickButtonMiddle();
  }

  @Override
  protected void createCompositeShortCuts(Composite compositeCenter)
  {
    super.createCompositeShortCuts(compositeCenter);
  }

  /**
   * This and the six text and tooltip getters below return the inherited strings; overriding one
   * replaces only that returned string.
   */
  @Override
  protected String getButtonTextLeft()
  {
    return super.getButtonTextLeft();
  }

  @Override
  protected String getButtonTooltipLeft()
  {
    return super.getButtonTooltipLeft();
  }

  @Override
  protected String getButtonTextMiddle()
  {
    return super.getButtonTextMiddle();
  }

  @Override
  protected String getButtonTooltipMiddle()
  {
    return super.getButtonTooltipMiddle();
  }

  @Override
  protected String getButtonTextRight()
  {
    return super.getButtonTextRight();
  }

  @Override
  protected String getButtonTooltipRight()
  {
    return super.getButtonTooltipRight();
  }

  @Override
  protected String getButtonTooltipSearch()
  {
    return super.getButtonTooltipSearch();
  }

  @Override
  protected void createCompositeBigButtons(Composite compositeCenter)
  {
    super.createCompositeBigButtons(compositeCenter);
  }  
}
