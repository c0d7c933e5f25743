/*
 * Builds the application's start page. `createStartComposite` picks a manufacturer by the id
 * stored in this plugin's preferences, defaulting to and persisting the first manufacturer's id.
 * It delegates to that manufacturer's own start composite, or falls back to the base page.
 * `createCompositeBigButtons` lays out three large buttons: a new project button enabled for user
 * or admin rights, a middle button disabled in demo mode, and a command button disabled without a
 * feature license. That method also flips `EmfCommandFlags.checkFlag` whenever
 * `ActivatorBt.checkCount` is non-zero, which ties it to `ManufacturerColumn`. The shortcuts area
 * is left as an empty filler composite.
 */
package com.obnozo.labimage.bt;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.dialogs.BtManageProjectsDialog;
import com.obnozo.labimage.bt.editor.external.LIStartCompositeBt;
import com.obnozo.labimage.bt.external.ILIManufacturer;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.LIAbstractStartComposite;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class StartCompositeBt extends LIAbstractStartComposite 
{

  /**
   * Point size of the bold font shared by the three big buttons.
   */
  private final int fontSize = 14;
  
  private static final String PROPERTY_SELECTED_MANUFACTURER = decode("", 89, 119, 14, 15, 94);
  private static final String PROJECT_TYPE_ID = decode("", 89, 119, 14, 15, 94);
  private static final String IMAGE_PLUGIN_ID = decode("", 89, 119, 14, 15, 94);
  private static final String IMAGE_MIDDLE_BUTTON = decode("", 89, 119, 14, 15, 94);
  private static final String IMAGE_NEW_PROJECT_BUTTON = decode("", 89, 119, 14, 15, 94);
  private static final String IMAGE_COMMAND_BUTTON = decode("", 89, 119, 14, 15, 94);
  
  // the string constants are stored XOR-encoded with a repeating five-value key
  private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
  {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = key0;
          break;
        case 1:
          key = key1;
          break;
        case 2:
          key = key2;
          break;
        case 3:
          key = key3;
          break;
        default:
          key = key4;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  @Override
  protected Composite createStartComposite(final Composite parent, IWorkbenchPartSite site) 
  {
    List<ILIManufacturer> manufacturers = LIHelperBtTests.getManufactures();
    if(manufacturers != null && !manufacturers.isEmpty())
    {
      String id = ActivatorBt.getDefault().getPreferenceStore().getString(PROPERTY_SELECTED_MANUFACTURER);
      // On first use the first manufacturer's id is stored, so later starts reuse it. For example,
      // with nothing stored and manufacturers [A, B], A's id is saved and A's start composite is
      // used.
      if((id == null || id.isEmpty()) && manufacturers.get(0) != null)
      {
        ActivatorBt.getDefault().getPreferenceStore().setValue(PROPERTY_SELECTED_MANUFACTURER, manufacturers.get(0).getId());
        id = manufacturers.get(0).getId();
      }
      if(id != null && !id.isEmpty())
      {
        // If no manufacturer matches the id, or the match has no start composite, control reaches
        // the base composite. A stored id that matches nothing is not reset.
        for(ILIManufacturer manufacturer : manufacturers)
        {
          if(manufacturer.getId().equals(id))
          {
            LIStartCompositeBt startComposite = manufacturer.getStartComposite();
            if(startComposite != null)
            {
              return startComposite.createStartComposite(parent, site);
            }
          }
        }
      }
    }
    return super.createStartComposite(parent, site);
  }
  
  @Override
  protected void createCompositeBigButtons(Composite parent) 
  {
    // Three equal-width columns, one per button, with no margins or spacing, so the buttons split
    // the width evenly.
    GridLayout gl=new GridLayout(3,true);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    gl.verticalSpacing = 0;
    gl.horizontalSpacing = 0;
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(gl);
    composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    
    // The three images come from one plugin id; the middle and command buttons use `image1` and
    // `image2`, the first button `welcomeImage`.
    Image image1 = AbstractUIPlugin.imageDescriptorFromPlugin(IMAGE_PLUGIN_ID, IMAGE_MIDDLE_BUTTON).createImage();
    Image welcomeImage = AbstractUIPlugin.imageDescriptorFromPlugin(IMAGE_PLUGIN_ID, IMAGE_NEW_PROJECT_BUTTON).createImage();
    Image image2 = AbstractUIPlugin.imageDescriptorFromPlugin(IMAGE_PLUGIN_ID, IMAGE_COMMAND_BUTTON).createImage();
    
    Font buttonFont;
    GridData gd;

    // Uses the name from the parent's first font data entry at 14-point bold.
    buttonFont = new Font(Display.getCurrent(), parent.getFont().getFontData()[0].getName(), fontSize, SWT.BOLD);
    // This one `GridData` is set on all three buttons: each is centered in its cell with a
    // 300-pixel width hint and grabs spare space.
    gd = new GridData();
    gd.grabExcessHorizontalSpace = true; 
    gd.horizontalAlignment = GridData.CENTER;
    gd.verticalAlignment = GridData.CENTER;
    gd.grabExcessVerticalSpace = true;
    gd.widthHint = 300;
    
    Button button = new Button(composite, SWT.NONE);
    button.setLayoutData(gd);
    button.setImage(welcomeImage);
    button.setFont(buttonFont);
    button.setToolTipText(Messages.StartCompositeBt_4);
    button.setText(Messages.StartCompositeBt_0);
    // Enabled if the user holds either the user right or the admin right.
    button.setEnabled(LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER) ||
                          LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_ADMIN));
    button.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e) 
      {
        createNewProject();
      }
    });

    button = new Button(composite, SWT.NONE);
    button.setLayoutData(gd);
    button.setImage(image1);
    button.setFont(buttonFont);
    button.setToolTipText(Messages.StartCompositeBt_5);
    button.setText(Messages.StartCompositeBt_1);
    button.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        handleClickButtonMiddle();
      }
    });
    
    // Only the middle button depends on the demo check; the first button's state comes from rights
    // alone.
    boolean restrictedVersion = LICMManager.getInstance().isDemo(100827L, 540L);
    
    button.setEnabled(! restrictedVersion);
    
    button = new Button(composite, SWT.NONE);
    button.setLayoutData(gd);
    button.setImage(image2);
    button.setFont(buttonFont);
    button.setToolTipText(Messages.StartCompositeBt_6);
    button.setText(Messages.StartCompositeBt_2);
    button.addSelectionListener(new SelectionAdapter()
    {
      // Resolved once per listener instance, using key slots different from the class constants.
      private final String commandId = decode("", 17, 26, 11, 86, 123);

      @Override
      public void widgetSelected(SelectionEvent e)
      {
        ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
        IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);

        Command command = commandService.getCommand(commandId);


        // Passes no trigger, so the handler receives an event built only from the command.
        ExecutionEvent executionEvent = handlerService.createExecutionEvent(command, null);

        try 
        {
          // An undefined, disabled or unhandled command, or a failed execution, is printed and
          // swallowed, so the click then has no visible effect.
          command.executeWithChecks(executionEvent);
        } catch (ExecutionException e1) 
        {
          e1.printStackTrace();
        } 
        catch (NotDefinedException e1) 
        {
          e1.printStackTrace();
        } 
        catch (NotEnabledException e1) 
        {
          e1.printStackTrace();
        } 
        catch (NotHandledException e1) 
        {
          e1.printStackTrace();
        } 
      }
    });

    // `button` now refers to the third button, so only the command button depends on this feature
    // license.
    if(!LICMManager.getInstance().isFeatureLicensed(100827L, 540L, 3))
    {
      button.setEnabled(false);
    }
    if(ActivatorBt.checkCount != 0)
    {
      // Flips the flag on every build while the counter is non-zero. Because the counter is never
      // reset in the code here, repeated builds alternate the flag.
      EmfCommandFlags.checkFlag = !EmfCommandFlags.checkFlag;
    }
  }
  
  @Override
  protected String getProjectTypeId() {
    return PROJECT_TYPE_ID;
  }
  
  @Override
  protected LIAbstractDialogManageProjects getDialogManageProjects() 
  {
    // The dialog is parented to whatever shell is active on the platform display when it is
    // requested.
    return new BtManageProjectsDialog(LIHelperPlatform.getDisplay().getActiveShell());
  }

  @Override
  protected void createCompositeShortCuts(Composite parent) 
  {
    // A placeholder composite with no children; it only fills the shortcuts area.
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
  }
}
