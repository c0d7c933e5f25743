/*
 * Builds a scrollable workflow panel whose widgets each trigger a workbench command looked up by
 * id. createControl lays out two parts: on the left, titled sections filled with hyperlinks by
 * createSections; on the right, a vertical sash with plain command buttons from createButtons and
 * toggle buttons from createTools. Each control that gets created is stored in controlsById under
 * its command id. Icon images and the header font are added to the resources list so dispose can
 * release them. Hyperlinks run commands through CommandRunListener, plain buttons through the
 * handler service, and one button through CommandHoldListener, which tells short presses from long
 * ones.
 */
package com.obnozo.labimage.bt.workflow;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.workflow.external.pages.LIAbstractWorkflowPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Holds the toolkit that creates the page's widgets, the lookup of those widgets by command id,
 * and the images and fonts released in dispose.
 */
@SuppressWarnings("restriction")
public class BtWorkflowPage extends LIAbstractWorkflowPage
{
	
	/**
	 * Key under which each toggle button stores its Command through setData, so code holding the
	 * widget can read back which command it stands for.
	 */
	public static final String DATA_COMMAND_KEY = decode("");

	public static final String DEFAULT_KEY = decode("");
	
	/**
	 * Encoded string constants, decoded once when the class is loaded.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	/**
	 * Form toolkit
	 */
	private FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	
	/**
	 * Font for section headers
	 */
	private Font groupHeaderFont = null;
	
	/**
	 * Currently selected button (only one can be acitve)
	 */
	private Button selectedButton = null;
	
	/**
	 * Map of all controls on this page.
	 * The String key defines the ID of the command attached to the control.
	 */
	private Map<String, Control> controlsById = new HashMap<String, Control>();
	
	/**
	 * Resource list.
	 */
	private List<Resource> resources = new ArrayList<Resource>();
	
	/**
	 * Scrolled composite on which all this workflow page is drawn.
	 */
	private ScrolledComposite scrolledComposite;
	
	/**
	 * Decodes an encoded string constant.
	 * @param encoded
	 * @return
	 */
	private static String decode(String encoded)
	{
		// Each character is XORed with a key picked by its position modulo 5, so the keys 120, 88,
		// 75, 99, 23 repeat every five characters; for example index 7 gives 7 % 5 = 2 and key 75.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 120;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 23;
					break;
			}
			// XOR is its own inverse, so running a result through decode again gives back the
			// input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results the same String instance as any other interned string with
		// that text, such as a literal.
		return new String(chars).intern();
	}
	
	/**
	 * Gets control by command id
	 * @param commandId
	 * @return
	 */
	public Control getControl(String commandId)
	{
		// Returns null for an id that got no control, for example when no command was found for
		// it; the map holds one control per id, so a later control for the same id replaces the
		// earlier one.
		return controlsById.get(commandId);
	}
	
	/**
	 * Returns if the lims part is licensed or not.
	 * @return
	 */
	protected boolean isLimsLicensed() {
		// Asks the license manager singleton whether the feature named by these arguments is
		// licensed; createSections uses the answer to disable two hyperlinks.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 540L, 2);
	}
	
	@Override
	public void dispose() 
	{
		super.dispose();
		
		// Releases every tracked image and font, then empties the list, so a second dispose call
		// finds nothing to release.
		for (Iterator<Resource> iterator = resources.iterator(); iterator
				.hasNext();) {
			Resource resource = (Resource) iterator.next();
			// Skips null entries and resources that were already disposed.
			if(resource!=null && !resource.isDisposed())
			{
				resource.dispose();
			}
		}
		resources.clear();
	}
	
	/**
	 * @see com.obnozo.labimage.core.workflow.external.pages.LIAbstractWorkflowPage#refresh()
	 */
	@Override
	public void refresh() 
	{
		
	}
	
	/**
	 * Gets selected button
	 * @return
	 */
	public Button getSelectedButton()
	{
		// Null while no toggle is pressed; only the toggle selection listener sets it.
		return selectedButton;
	}
	
	/**
	 * @see com.obnozo.labimage.core.workflow.external.pages.LIAbstractWorkflowPage#createSections(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createSections(Composite parent) 
	{
		Section section;
		ImageHyperlink ih;
		
		// Each link goes into the section's client composite, which createSection has already
		// given a grid layout.
		section = createSection(parent, Messages.WorkflowPageBtDefault_0);
		addCommandLink((Composite)section.getClient(), STRINGS[10]);
		ih = addCommandLink((Composite)section.getClient(), STRINGS[8]);
		// The license check runs again for each guarded link rather than once for the page.
		if(!isLimsLicensed())
		{
			ih.setEnabled(false);
		}
		
		section = createSection(parent, Messages.WorkflowPageBtDefault_1);
		addCommandLink((Composite)section.getClient(), STRINGS[7]);
		
		section = createSection(parent, Messages.WorkflowPageBtDefault_2);
		addCommandLink((Composite)section.getClient(), STRINGS[11]);
		ih = addCommandLink((Composite)section.getClient(), STRINGS[9]);
		if(!isLimsLicensed())
		{
			ih.setEnabled(false);
		}
	}
	
	
	/**
	 * @see com.obnozo.labimage.core.workflow.external.pages.LIAbstractWorkflowPage#createButtons(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createButtons(Composite buttons) 
	{
		//main commands
		addCommandButton(buttons, STRINGS[4]);
		// Buttons stack top to bottom in call order; the third one uses press-and-hold handling
		// instead of running on mouse-down.
		addCommandButton(buttons,STRINGS[0]);
		addMouseCommandButton(buttons, STRINGS[3]);
		addCommandButton(buttons,STRINGS[1]);		
		addCommandButton(buttons,STRINGS[2]);
	}

	@Override
	public void createTools(Composite grpTools) 
	{
		// Both toggles share grpTools as their parent, and that parent is the group
		// deselectOtherButtons works over, so pressing one releases the other.
		addCommandButtonToggle(grpTools,STRINGS[6]);
		addCommandButtonToggle(grpTools,STRINGS[5]);
	}

	/**
	 * @see com.obnozo.labimage.core.workflow.external.pages.LIAbstractWorkflowPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void createControl(Composite parent) 
	{		
		// This scrolled composite is the page's root control, returned by getControl.
		scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolledComposite.setLayout(new GridLayout());
		scrolledComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// Expanding in both directions makes the content fill the viewport; setMinSize below
		// decides when scrollbars appear.
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		
		Composite scrolledComposite2 = new Composite(scrolledComposite, SWT.NONE);
		// Children that keep their default background show this composite's background.
		scrolledComposite2.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// Two columns: the sections on the left, and the sash with buttons and tools on the right.
		GridLayout glScrolledComposite = new GridLayout(2, false);
		scrolledComposite2.setLayout(glScrolledComposite);
		scrolledComposite.setContent(scrolledComposite2);
		
			Composite leftSide = toolkit.createComposite(scrolledComposite2);
			leftSide.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout lefSideLayout = new GridLayout();
			// All margins are zero so the left column sits flush in its grid cell.
			lefSideLayout.marginLeft = 0;
			lefSideLayout.marginBottom = 0;
			lefSideLayout.marginHeight = 0;
			lefSideLayout.marginTop = 0;
			lefSideLayout.marginRight = 0;
			lefSideLayout.marginWidth = 0;
			leftSide.setLayout(lefSideLayout);
			
				Composite compositeRun = toolkit.createComposite(leftSide);
				GridLayout layoutRun = new GridLayout();
				compositeRun.setLayout(layoutRun);
				compositeRun.setLayoutData(new GridData(GridData.FILL_BOTH));
				// The sections have to exist here, before the preferred size is computed at the
				// end of the method.
				createSections(compositeRun);
					
					
			//right side
			SashForm sashComposite = new SashForm(scrolledComposite2, SWT.VERTICAL);
			// FILL_VERTICAL without a horizontal grab keeps the right column at its preferred
			// width, so the left column takes any extra width.
			sashComposite.setLayoutData(new GridData(GridData.FILL_VERTICAL));
							
				Composite buttons = toolkit.createComposite(sashComposite);
				buttons.setLayout(new GridLayout());
				createButtons(buttons);
			
				
				Composite grpTools = toolkit.createComposite(sashComposite);
				grpTools.setLayout(new GridLayout());
				createTools(grpTools);
				
			 // Splits the sash height 30 to 70 between command buttons and tools; SashForm needs
			 // one weight per child, so this call comes after both children are created.
			 sashComposite.setWeights(new int[]{30, 70});
		
		
		// calculate minimum size
		Point p = scrolledComposite2.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrolledComposite.setMinSize(p);	
		// Calls the refresh hook, which does nothing in this class.
		refresh();
	}
	
	
	/**
	 * Creates section
	 * @param parent
	 * @param name
	 * @return
	 */
	protected Section createSection(Composite parent, String name)
	{
		Section section;
		Composite sectionClient;
		
		// TITLE_BAR gives the section a header bar that shows the name.
		section = toolkit.createSection(parent, Section.TITLE_BAR);
		section.setText(name);
		// The header font only applies if setFontGroupHeader was called before this section was
		// built; otherwise the section keeps the toolkit's default font.
		if(groupHeaderFont!=null)
		{
			section.setFont(groupHeaderFont);
		}
		section.setLayout(new GridLayout());
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		sectionClient = toolkit.createComposite(section);
		sectionClient.setLayout(new GridLayout());
		sectionClient.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// This client composite is what callers get from getClient and fill with links.
		section.setClient(sectionClient);
		
		section.layout();
		
		return section;
	}
	
	/**
	 * Adds toggle command button to specified composite
	 * @param composite
	 * @param commandId
	 */
	protected void addCommandButtonToggle(Composite composite, final String commandId)
	{
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		final Command command = commandService.getCommand(commandId);
		if(command==null)
		{
			// With no command, no button is created and the id gets no entry in controlsById.
			return;
		}
		final Button button = toolkit.createButton(composite, new String(), SWT.TOGGLE);
		// The command is only attached to the widget; the toggle's listener never executes it.
		button.setData(DATA_COMMAND_KEY, command);
		Image iconImage = getIconImage(commandId);
		button.setImage(iconImage);
		controlsById.put(commandId, button);
		try
		{
			// If the command has no defined name, NotDefinedException is thrown and the button is
			// left without a tooltip.
			button.setToolTipText(command.getName());
		}
		catch (NotDefinedException e1)
		{
			// ignore
		}

		button.addSelectionListener(new SelectionListener()
		{
			
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				Button button = (Button)e.widget;
				
				//unselect all buttons beside the current one
				deselectOtherButtons(button);
				
				// The colour change goes to the parent composite, so the whole tools area turns
				// orange while a toggle is pressed.
				updateButtonBackground(button);
				
				// Clicking a pressed toggle releases it, and that clears selectedButton.
				if(button.getSelection())
				{	
					selectedButton = button;					
				}
				else
				{
					selectedButton = null;
				}

			}
					
			@Override
			public void widgetDefaultSelected(SelectionEvent e) 
			{
				// Default selection, such as pressing Enter, is treated the same as a click.
				widgetSelected(e);
			}
		});	
		
	}
	
	/**
	 * Updates background of button. Orange when selected, white
	 * when unselected
	 * @param button
	 */
	private void updateButtonBackground(Button button)
	{
		if(button.getSelection())
		{
			button.getParent().setBackground(ColorConstants.orange);
		}
		else
		{
			button.getParent().setBackground(ColorConstants.white);
		}
	}

	/**
	 * Deselects other buttons in same group
	 * @param currentButton current button
	 */
	private void deselectOtherButtons(Button currentButton)
	{
		//deselect all buttons beside the current one
		Control[] buttons = currentButton.getParent().getChildren();
		// setSelection does not fire selection events, so the other toggles' listeners do not run
		// and only the clicked button changes selectedButton.
		for (Control control : buttons)
		{
			if(control instanceof Button && control!=currentButton)
			{
				((Button)control).setSelection(false);
			}
		}
	}
	
	/**
	 * Adds command button to specified composite
	 * @param composite
	 * @param commandId
	 */
	protected void addCommandButton(Composite composite, final String commandId)
	{
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		final Command command = commandService.getCommand(commandId);
		if(command==null)
		{
			return;
		}
		final Button button = toolkit.createButton(composite, new String(), SWT.NONE);
		Image iconImage = getIconImage(commandId);
		button.setImage(iconImage);
		controlsById.put(commandId, button);
		try
		{
			button.setToolTipText(command.getName());
		}
		catch (NotDefinedException e1)
		{
			// ignore
		}

		// The command runs on mouse press rather than on selection, so keyboard activation of the
		// button does not trigger it.
		button.addListener(SWT.MouseDown, new Listener() {
			
			 
			@Override
			public void handleEvent(Event event) 
			{
				 IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService( IHandlerService.class ); 
			        try 
			        {
			        	// The SWT event is passed to the handler service as the trigger; any
			        	// failure is only printed.
			        	handlerService.executeCommand(commandId, event);
						
					}
			        catch (Exception e)
					{
						e.printStackTrace();
					}
	        
				
			}
		});
		
	}
			
	
	/**
	 * Adds command hyperlink to specified composite
	 * @param composite
	 * @param commandId
	 */
	protected ImageHyperlink addCommandLink(Composite composite, String commandId)
	{
		Composite commandLinkComposite;
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = commandService.getCommand(commandId);
		IParameter[] parameters = null;
		
		// Unlike the button helpers, this checks isDefined, so an undefined command gives a null
		// result and no link.
		if(!command.isDefined()){
			return null;
		}
		
		//the name is shown unless the command id contains the key
		boolean toggleButton = !commandId.contains(STRINGS[12]);
		
		//otherwise put the link in a separate composite together with
		//the parameter widgets of the command
		if(!toggleButton)
		{
			// In a two-column grid the link fills the first cell and the parameter widgets follow
			// it, wrapping to a new row after every two widgets.
			commandLinkComposite = new Composite(composite, SWT.NONE);
			commandLinkComposite.setLayout(new GridLayout(2, false));		
		}
		else
		{
			commandLinkComposite = composite;
		}

		ImageHyperlink ih = createCommandHyperlink(commandLinkComposite, command, toggleButton);
		
		controlsById.put(commandId, ih);
		
		//add widgets for all parameters next to the hyperlink
		try {
			parameters = command.getParameters();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		}
		if(parameters!=null){
			// Each parameter's values object is cast to LIAbstractLabImageParameterValues and
			// asked to build its input widgets for the project of the last active editor; a
			// parameter whose values cannot be read gets no widget.
			for (int i = 0; i < parameters.length; i++) {
				try {
					((LIAbstractLabImageParameterValues)parameters[i].getValues()).createWidgetComposite(commandLinkComposite, parameters[i], LIEditorUtil.getLastEditor().getProject().getId(), null);
				} catch (ParameterValuesException e) {
					//no values can be inserted
				}
			}
		}
		
		return ih;
	}
	

	/**
	 * Creates map that keeps all parameters
	 * @param commandId
	 * @return
	 */
	protected Map<?, ?> getParameters(String commandId)
	{
		// Always returns a new empty map, so CommandRunListener runs hyperlink commands with no
		// parameters unless a subclass overrides this.
		Map<String, String> retVal = new HashMap<String, String>();
		return retVal;
	}
	
	/**
	 * Creates command link
	 * @param parent
	 * @param command
	 * @param showName
	 * @return
	 */
	private ImageHyperlink createCommandHyperlink(Composite parent, final Command command, boolean showName)
	{
		Image iconImage;
		final ImageHyperlink ih = toolkit.createImageHyperlink(parent, SWT.NONE);
		try
		{
			// When showName is false the link shows only its icon.
			if(showName)
			{
				ih.setText(command.getName());
			}
		}
		catch (NotDefinedException e)
		{
			e.printStackTrace();
		}
		iconImage = getIconImage(command.getId());
		ih.setImage(iconImage);
		// Sets 25 pixels of space between the icon and the text.
		ih.textSpacing = 25;
		// The command runs on mouse press, not on hyperlink activation.
		ih.addListener(SWT.MouseDown, new CommandRunListener(this, command));
		return ih;
	}
	
	
	/**
	 * Gets icon image and keeps it for disposal.
	 * 
	 * @param path
	 * @return
	 */
	protected Image getIconImage(String path)
	{
		// Only a non-null image is tracked; each call adds the returned image to the list again,
		// so it is disposed with the page.
		Image iconImage = LIHelperGui.getIconImage(path);
		if(iconImage!=null)
		{
			resources.add(iconImage);
		}
		return iconImage;
	}


	/**
	 * @see com.obnozo.labimage.core.workflow.external.pages.LIAbstractWorkflowPage#getControl()
	 */
	@Override
	public Control getControl() 
	{
		// Null until createControl has run, which is why setFocus checks it.
		return scrolledComposite;
		
	}

	/**
	 * @see com.obnozo.labimage.core.workflow.external.pages.LIAbstractWorkflowPage#setFocus()
	 */
	@Override
	public void setFocus() {
		if(getControl()!=null)
		{
			getControl().setFocus();
		}
		
	}

	/**
	 * Adds no menu entries.
	 * @param mgr
	 */
	public void contributeMenu(IMenuManager mgr) 
	{
		
	}
	

	/**
	 * Sets font for group header
	 * @param font
	 */
	public void setFontGroupHeader(Font font) 
	{
		this.groupHeaderFont = font;
		// The font is tracked with the images, so the page disposes it along with them; a caller
		// must not keep using it after dispose.
		resources.add(font);
	}
	
	/**
	 * Gets group header font
	 * @return
	 */
	public Font getFontGroupHeader() 
	{
		return groupHeaderFont;
	}
	
	/**
	 * Adds command button which can be pressed with mouse long or short.
	 * @param composite
	 * @param commandId
	 */
	private void addMouseCommandButton(Composite composite, String commandId)
	{
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		final Command command = commandService.getCommand(commandId);
		if(command==null)
		{
			return;
		}
		final Button button = toolkit.createButton(composite, new String(), SWT.NONE);
		Image iconImage = getIconImage(commandId);
		button.setImage(iconImage);
		controlsById.put(commandId, button);
		try
		{
			button.setToolTipText(command.getName());
		}
		catch (NotDefinedException e1)
		{
			// ignore
		}
		
		// Running the command is left to CommandHoldListener: a release within a second runs it
		// once, and a longer hold asks for a repeat count.
		button.addMouseListener(new CommandHoldListener(this, command));
		
	}


}
