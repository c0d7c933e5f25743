/*
 * A preference page that shows the workflow menu extension as a checkable tree, with command
 * parameters and their choices, and edits parameter values in place in a second column. Each check
 * state and value lives in the plugin's shared preference store under keys built by buildFullKey
 * and buildBaseKey, so the content provider, the check state provider and the check listener all
 * agree on one key per node. A mouse click in the value column opens a combo or text editor
 * through treeEditor; the listeners behind those editors write straight to the store and refresh
 * the tree. Import and export buttons move key/value lines between a file and the store. Static
 * helpers seed defaults and resolve the active tool for other callers.
 */
package com.obnozo.labimage.tlc.preferences;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.workflow.external.LIWorkflowUtils;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIParameterValuesEmpty;
import com.obnozo.labimage.core.workflow.external.parametervalues.LISeparator;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.FitterType;
import datamodelTlc.impl.AreaTlcRunImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.ParameterType;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.e4.ui.internal.workbench.Parameter;

public class WorkflowPreferencePage extends PreferencePage implements IWorkbenchPreferencePage, ICheckStateListener
{
	/**
	 * Package visible so the combo and text listeners can refresh the tree after they store a
	 * value.
	 */
	CheckboxTreeViewer treeViewer;

	/**
	 * Key shared by the page-wide masked literals; character i of a literal is XORed with
	 * STRING_KEY[i % 5].
	 */
	private static final int[] STRING_KEY = {79, 8, 125, 108, 93};

	/**
	 * Keys built by buildFullKey start with keyPrefix; buildBaseKey uses elementPrefix instead.
	 */
	private static final String keyPrefix = unmask("", STRING_KEY); //$NON-NLS-1$
	private static final String reservedKey = unmask("", STRING_KEY); //$NON-NLS-1$
	private static final String elementPrefix = unmask("", STRING_KEY); //$NON-NLS-1$
	/**
	 * Used as the separator between key and value in import and export lines, inside the choice
	 * keys of getCheckedChoices, and as the blank label text.
	 */
	private static final String emptyText = ""; //$NON-NLS-1$

	/**
	 * Callers pick entries only by index: attribute names, element names, parameter type ids,
	 * extension point ids and preference keys. Reordering or removing an entry silently changes
	 * what every indexed lookup below reads.
	 */
	private static final String[] keyStrings = unmaskAll(STRING_KEY,
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "");

	/**
	 * Static and shared by this page, both listener classes and all static helpers, so values
	 * written anywhere here are visible at once to every reader. It is read when the class loads,
	 * so the plugin activator must already have a default instance.
	 */
	static IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();

	/**
	 * Resolved once when the class loads and used as the tree input and as the start of
	 * findEnabledElementId; export looks the extension up again.
	 */
	private static final Object rootElement = findWorkflowMenuExtension();
	private Button previousNextCheckbox;

	public static boolean branchFlag;

	/**
	 * Holds at most one editor control over column 1; handleTreeClick disposes the previous one
	 * before placing another.
	 */
	private TreeEditor treeEditor;


	/**
	 * Reverses the XOR masking of a stored string literal.
	 */
	static String unmask(String masked, int[] key) {
		// XOR is its own inverse, so applying the same key twice gives back the input. Worked
		// example: a character 65 at index 6 is XORed with key[6 % 5] = key[1]; with STRING_KEY
		// that is 65 ^ 8 = 73. The result is interned, so equal results share one instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * Reverses the XOR masking of several stored string literals.
	 */
	static String[] unmaskAll(int[] key, String... masked) {
		// The output keeps the input order, which is what makes the index lookups into the
		// keyStrings arrays stable.
		String[] values = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			values[i] = unmask(masked[i], key);
		}
		return values;
	}

	/**
	 * super.createControl builds the page, including its Apply button, so it must run before that
	 * button is fetched and made the shell's default.
	 */
	@Override
	public void createControl(Composite parent)
	{
		super.createControl(parent);
		// Apply becomes the default button of the page
		this.getShell().setDefaultButton(this.getApplyButton());
	}
	
	/**
	 * Adds an import and an export button to the page's button bar after setting that bar's grid
	 * to four columns.
	 */
	@Override
	protected void contributeButtons(Composite parent) {
		((GridLayout) parent.getLayout()).numColumns = 4;
		// The dialog font is applied before the size is computed so the measured text width
		// matches the font actually drawn.
		Button importButton = new Button(parent, SWT.NONE);
		importButton.setText(Messages.PreferencePage1dWorkflow_5);
		Dialog.applyDialogFont(importButton);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		Point minButtonSize = importButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// Width is the larger of the standard button width and the text's preferred width; for
		// example, if the standard width converts to 75 pixels and the label needs 90, the button
		// gets 90 pixels, so long labels are not clipped.
		data.widthHint = Math.max(convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH), minButtonSize.x);
		importButton.setLayoutData(data);
		importButton.addSelectionListener(
		new SelectionAdapter() {

			// Each anonymous listener unmasks its own filter with its own key, independent of
			// STRING_KEY.
			private final String filterExtension = unmask("", new int[] {16, 9, 1, 32, 112}); //$NON-NLS-1$
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(PlatformUI.getWorkbench() .getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dialog.setFilterExtensions(new String[]{filterExtension});
				String fileName = dialog.open();
				// open returns null when the user cancels; the import only runs for a file that
				// exists, otherwise the click does nothing.
				if(fileName!=null && !fileName.isEmpty()) {
					File file=new File(fileName);
					if(file.exists()){
						importFromFile(fileName);
					}
				}
			}
		});
		Button exportButton = new Button(parent, SWT.NONE);
		exportButton.setText(Messages.PreferencePage1dWorkflow_6);
		Dialog.applyDialogFont(exportButton);
		data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		minButtonSize = exportButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH), minButtonSize.x);
		exportButton.setLayoutData(data);
		exportButton.addSelectionListener(
		new SelectionAdapter() {

			private final String filterExtension = unmask("", new int[] {120, 59, 30, 115, 91}); //$NON-NLS-1$

			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(PlatformUI.getWorkbench() .getActiveWorkbenchWindow().getShell(), SWT.SAVE);

				dialog.setFilterExtensions(new String[]{filterExtension});
				String fileName = dialog.open();
				if(fileName!=null && !fileName.isEmpty()) {
					// Export starts from a fresh lookup of the menu extension and writes the whole
					// tree below it, not only the selected node.
					exportToFile(findWorkflowMenuExtension(), fileName);
				}
			}
		});
	}

	/**
	 * Restores the tree to the values saved in a file
	 * @param filename name of the file
	 */
	private void importFromFile(String filename) {
		// Each line is split on emptyText and used only when it gives exactly two parts, key and
		// value. The value's type is guessed in a fixed order: one of the two boolean literals,
		// then int, then float, then plain string. Order matters: "12" parses as an int and is
		// stored as one; "1.5" fails the int parse and is stored as a float; anything else is kept
		// as text.
		BufferedReader br;
		String line;
		String[] pref=null;
		try {
			br = new BufferedReader(new FileReader(new File(filename)));
			// readLine can still return null at end of stream, hence the null check before use.
			while(br.ready()){
				line=br.readLine();
				if(line!=null && !line.isEmpty()){
					pref=line.split(emptyText);
					if(pref.length==2){
						if(pref[1].equals(keyStrings[33]) || pref[1].equals(keyStrings[34]))
						{
							preferenceStore.setValue(pref[0], Boolean.parseBoolean(pref[1]));
						}
						else {
							try {
								int i=Integer.parseInt(pref[1]);
								preferenceStore.setValue(pref[0],i);
							} catch (NumberFormatException e) {
								try {
									float f=Float.parseFloat(pref[1]);
									preferenceStore.setValue(pref[0],f);
								} catch (NumberFormatException e2) {
									preferenceStore.setValue(pref[0],pref[1]);
								}
							}
						}
					}
				}
			}
			// Storing values does not update widgets, so the checkbox and tree are reloaded from
			// the store only after every line has been read.
			previousNextCheckbox.setSelection(preferenceStore.getBoolean(PreferenceConstants.PREF_WORKFLOW_PREVIOUS_NEXT_BUTTONS_ENABLED));
			treeViewer.refresh();
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Saves all preference values from nodes under element to a file
	 * @param element the selected element
	 * @param filename the name of the file
	 */
	private void exportToFile(Object element, String filename) {
		// The first line holds the previous/next checkbox state read from the widget, then
		// writeEntries adds the tree's lines in the same key/separator/value form that
		// importFromFile parses.
		BufferedWriter bw;
		try {
			bw = new BufferedWriter(new FileWriter(new File(filename)));
			bw.write(PreferenceConstants.PREF_WORKFLOW_PREVIOUS_NEXT_BUTTONS_ENABLED+emptyText+previousNextCheckbox.getSelection()+"\n"); //$NON-NLS-1$
			writeEntries(element, bw);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Writes the preference values of element and of all nodes below it
	 * @param element the selected node
	 * @param bw the writer receiving the lines
	 */
	private void writeEntries(Object element, BufferedWriter bw) {
		// Walks the tree depth first, visiting each node before its children as getChildElements
		// yields them. A parameter contributes its value line only when the store holds a
		// non-empty string for its id. Every node then contributes its check-state line under
		// buildFullKey. A parameter therefore yields two lines: its id with its value, and the
		// prefixed id with its checked flag. An IOException is caught inside each call, so a
		// failure ends only that subtree and the caller's loop goes on with the next sibling.
		String category=buildFullKey(element);
		try {
			if(element instanceof IParameter) {
				IParameter el=(IParameter)element;
				String value = preferenceStore.getString(el.getId());
				if(value!=null && !value.isEmpty()) {
					bw.write(el.getId()+emptyText+value+"\n");   //$NON-NLS-1$
					bw.flush();
				}
			}
			bw.write(category+emptyText+preferenceStore.getString(category)+"\n");   //$NON-NLS-1$
			bw.flush();
			for (Object child: getChildElements(element)) {
				writeEntries(child,bw);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Control createContents(Composite parent) {

		// The checkbox writes to the store as soon as it is toggled, not when OK or Apply is
		// pressed.
		previousNextCheckbox = new Button(parent, SWT.CHECK);
		previousNextCheckbox.setText(Messages.PreferencePage1dWorkflow_0);
		previousNextCheckbox.addSelectionListener(new SelectionAdapter()
				{
			@Override
			public void widgetSelected(SelectionEvent e) {
				preferenceStore.setValue(PreferenceConstants.PREF_WORKFLOW_PREVIOUS_NEXT_BUTTONS_ENABLED, ((Button) e.widget).getSelection());
				super.widgetSelected(e);
			}
				});
		previousNextCheckbox.setSelection(preferenceStore.getBoolean(PreferenceConstants.PREF_WORKFLOW_PREVIOUS_NEXT_BUTTONS_ENABLED));

		// This checkbox reads and writes the tool registry's own preference store, not the page's
		// store.
		Button toolRegistryCheckbox = new Button(parent, SWT.CHECK);
		toolRegistryCheckbox.setText(Messages.PreferencePage1dWorkflow_9);
		toolRegistryCheckbox.addSelectionListener(new SelectionAdapter()
		{
			private final String prefKey = unmask("", new int[] {118, 100, 94, 96, 66}); //$NON-NLS-1$

			@Override
			public void widgetSelected(SelectionEvent e) {
				LIWorkflowToolRegistry.getInstance().getPreferenceStore().setValue(prefKey, ((Button) e.widget).getSelection());
				super.widgetSelected(e);
			}
		});
		toolRegistryCheckbox.setSelection(LIWorkflowToolRegistry.getInstance().getPreferenceStore().getBoolean(keyStrings[38]));

		// Column 0 shows the node label and column 1 its value; handleTreeClick uses these column
		// widths to tell whether a click landed in the value column.
		treeViewer = new CheckboxTreeViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.getTree().setLinesVisible(true);

		TreeColumn column1 = new TreeColumn(treeViewer.getTree(), SWT.NONE);
		column1.setText(Messages.PreferencePage1dWorkflow_1);
		column1.setWidth(350);
		TreeColumn column2 = new TreeColumn(treeViewer.getTree(), SWT.NONE);
		column2.setText(Messages.PreferencePage1dWorkflow_2);
		column2.setWidth(100);

		// Providers are set before setInput because setInput makes the viewer ask for the first
		// elements and their check states.
		treeViewer.setContentProvider(new WorkflowTreeContentProvider());
		treeViewer.setLabelProvider(new WorkflowLabelProvider());
		treeViewer.setCheckStateProvider(new WorkflowCheckStateProvider());
		// The page itself stores each check change, under the same key the check state provider
		// reads.
		treeViewer.addCheckStateListener(this);
		treeViewer.setInput(rootElement);
		// The editor is pinned to column 1 and stretched across it, at least 100 pixels wide.
		treeEditor = new TreeEditor(treeViewer.getTree());
		treeEditor.setColumn(1);
		treeEditor.horizontalAlignment = SWT.LEFT;
		treeEditor.grabHorizontal = true;
		treeEditor.minimumWidth = 100;
		// Only the x coordinate is passed; the row comes from the tree's current selection.
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				handleTreeClick(event.x);
			}
		});

		return parent;
	}

	/**
	 * Always disposes the old editor first, even when the click opens no new one. The click counts
	 * only if x lies strictly between the first column's width and the sum of both widths; with
	 * widths 350 and 100, x must be in 351..449. Boolean parameters toggle directly without an
	 * editor; the combo type opens a combo; three other type ids open a text field; any other type
	 * only refreshes.
	 */
	private void handleTreeClick(int x) {
		Control oldEditor = treeEditor.getEditor();
		if (oldEditor != null) {
			oldEditor.dispose();
		}
		TreeItem[] selection = treeViewer.getTree().getSelection();
		TreeItem item = selection.length > 0 ? selection[0] : null;
		if (item == null)
			return;
		if (x > treeViewer.getTree().getColumns()[0].getWidth() && x < treeViewer.getTree().getColumns()[0].getWidth()+treeViewer.getTree().getColumns()[1].getWidth() && item.getData() instanceof Parameter) {
			ParameterType parameterType = ((Parameter) item.getData()).getParameterType();
			if(parameterType.getId().equals(keyStrings[52])) {
				preferenceStore.setValue(((IParameter) item.getData()).getId(), !preferenceStore.getBoolean(((IParameter) item.getData()).getId()));
			}
			else{
				if (parameterType.getId().equals(keyStrings[50])) {
					// The combo lists only the checked choices, while the stored int is an index
					// into the full getChoices list; ComboSelectionListener maps the picked text
					// back to that full-list index before storing it.
					Combo c= new Combo(treeViewer.getTree(), SWT.NONE);
					c.setData(item.getData());
					c.setItems(getCheckedChoices( (Parameter) item.getData()));
					c.select(preferenceStore.getInt(((IParameter) item.getData()).getId()));
					c.addSelectionListener(new ComboSelectionListener(this, item));//create new ComboSelectionListener and add to the combo
					c.setFocus();
					this.treeEditor.setEditor(c, item, 1);
				}
				else{
					if (parameterType.getId().equals(keyStrings[49])
							||
							parameterType.getId().equals(keyStrings[51])
							||
							parameterType.getId().equals(keyStrings[53])
					) {
						createTextEditor(item, parameterType.getId());
					}
				}
			}
			treeViewer.refresh();
		}
	}

	/**
	 * Creates a text editor to handle different input values.
	 * @param item the selected item
	 * @param string the parameter type id of the selected item
	 */
	private void createTextEditor(TreeItem item, String string) {
		// The text starts from the value shown in column 1; the listener gets the parameter type
		// id so it knows whether to parse a float, an int or keep plain text, and it stores on
		// every modification.
		Text t= new Text(treeViewer.getTree(), SWT.NONE);
		t.setData(item.getData());
		t.setText(item.getText(1));
		t.addModifyListener(new TextModifyListener(this, string));
		t.setFocus();
		this.treeEditor.setEditor(t, item, 1);
	}

	/**
	 *  Checks that the text is a float and warns the user otherwise
	 * @param text float input
	 */
	protected boolean validateFloat(String text)
	{
		// Returns false after showing a warning; the caller then stores nothing, so the previously
		// stored value stays in place.
		try {
			Float.parseFloat(text);
		} catch (NumberFormatException e) {
			MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.PreferencePage1dWorkflow_7, Messages.PreferencePage1dWorkflow_8);
			return false;
		}
		return true;
	}

	/**
	 *  Checks that the text is an integer and warns the user otherwise
	 * @param text integer input
	 */
	boolean validateInteger(String text)
	{
		// Same contract as validateFloat but for whole numbers, so text such as "1.5" is rejected
		// here.
		try {
			Integer.parseInt(text);
		} catch (NumberFormatException e) {
			MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.PreferencePage1dWorkflow_7, Messages.PreferencePage1dWorkflow_10);
			return false;
		}
		return true;
	}

	/**
	 * Nothing to set up: the store is obtained statically when the class loads.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}

	/**
	 * Get all configuration items for the given tool id
	 */
	private static IConfigurationElement[] getConfigurationElements(String id) {
		// Scans every element of one extension point and keeps those whose id attribute equals a
		// fixed prefix plus the given id, then gathers the children of all matches in registry
		// order. It never returns null: no match yields an empty array.
		List<IConfigurationElement> children = new ArrayList<IConfigurationElement>();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(keyStrings[37]);
		for (IConfigurationElement element: elements) {
			String eltId = element.getAttribute(keyStrings[36]);
			if (eltId != null && eltId.equals(keyStrings[35]+id)) {
				for (IConfigurationElement child : element.getChildren()) {
					children.add(child);
				}
			}
		}
		return children.toArray(new IConfigurationElement[0]);
	}

	/**
	 * Get all child elements of a configuration element
	 * @param element
	 * @return input elements
	 */
	private static Object[] getChildElements(Object element) {
		// Three node kinds have children. A category element yields its child categories and
		// command elements, followed by the configured tool items for its id. A command element
		// yields its visible command parameters. A parameter with radio or combo values yields one
		// QualifiedName leaf per choice, so a combo with choices a and b gives two leaves. Every
		// other node, and any ParameterValuesException, yields an empty array.
		if (element instanceof IConfigurationElement && ((IConfigurationElement) element).getName().equals(keyStrings[1])) {
			List<Object> children = new ArrayList<Object>();
			for (IConfigurationElement child: ((IConfigurationElement) element).getChildren()) {
				if (child.getName().equals(keyStrings[1]) || child.getName().equals(keyStrings[3]))
					children.add(child);
			}

			// append CONFIGURED TOOLS items
			IConfigurationElement[] toolElements = getConfigurationElements(((IConfigurationElement) element).getAttribute(keyStrings[0]));
			if (toolElements != null) {
				for (IConfigurationElement child: toolElements) {
					children.add(child);
				}
			}

			return children.toArray();
		} else
			if (element instanceof IConfigurationElement && ((IConfigurationElement) element).getName().equals(keyStrings[3])) {
				return getCommandParameters((IConfigurationElement) element);
			} else
				if (element instanceof IParameter) {
					{
						try {
							if (((IParameter) element).getValues() instanceof LIAbstractRadioButtonGroupValues) {
								String[] radioButtons = ((LIAbstractRadioButtonGroupValues) ((IParameter) element).getValues()).getRadioButtons();
								List<QualifiedName> qnames = new ArrayList<QualifiedName>();
								for (String rb: radioButtons) {
									// Each choice leaf is qualified by the class name of the
									// parameter's values object and named by the choice text.
									qnames.add(new QualifiedName(((IParameter) element).getValues().getClass().getName(), rb));
								}
								return qnames.toArray();
							}
							if (((IParameter) element).getValues() instanceof LIAbstractComboValues) {
								String[] comboValues = ((LIAbstractComboValues) ((IParameter) element).getValues()).getComboValues();
								List<QualifiedName> qnames = new ArrayList<QualifiedName>();
								for (String cb: comboValues) {
									qnames.add(new QualifiedName(((IParameter) element).getValues().getClass().getName(), cb));
								}
								return qnames.toArray();
							}
						} catch (ParameterValuesException e) {
							e.printStackTrace();
						}
					}
				}
		return new Object[0];
	}

	/**
	 * Get all command parameters for the given command element
	 * @param cmd the command element
	 */
	private static Object[] getCommandParameters(IConfigurationElement cmd) {
		// The command is looked up by the element's command id attribute. Separators and
		// parameters with empty values are skipped, so they never appear in the tree or in
		// exports. NotDefinedException and the NullPointerException from a command with no
		// parameters both end the loop and return whatever was collected so far.
		ICommandService cs = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = cs.getCommand(cmd.getAttribute(keyStrings[2]));
		List<Object> children = new ArrayList<Object>();
		try {
			for (IParameter param: command.getParameters()) {
				if (param.getValues() instanceof LISeparator
						||
						param.getValues() instanceof LIParameterValuesEmpty) {
					continue;
				}
				children.add(param);
			}
		} catch (NotDefinedException e1) {
		} catch (ParameterValuesException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {// commands without parameters are skipped
		}
		return children.toArray();
	}

	/**
	 * Get choices for radio group command parameter
	 * @param param a command parameter
	 * @return the task parameters string array
	 */
	public String[] getChoices(Parameter param) {
		// Returns the full choice list in declared order, which is what stored combo indices refer
		// to. When the values are neither radio nor combo, or cannot be read, the result is an
		// array of one empty string, so callers that read element 0 still get a value.
		try {
			if (((Parameter) param).getValues() instanceof LIAbstractRadioButtonGroupValues) {
				return ((LIAbstractRadioButtonGroupValues) ((Parameter) param).getValues()).getRadioButtons();
			}
			if (((Parameter) param).getValues() instanceof LIAbstractComboValues) {
				return ((LIAbstractComboValues) ((Parameter) param).getValues()).getComboValues();
			}
		} catch (ParameterValuesException e) {
			e.printStackTrace();
		}
		return new String[] {new String()};

	}

	/**
	 * Get list of choices for command parameter checkbox group
	 * @param param a command parameter
	 * @return the task parameters string array
	 */
	public String[] getCheckedChoices(Parameter param) {
		// Keeps only the choices whose stored flag is true, in their declared order; with choices
		// a, b and c and only b checked, the result is {"b"}. Each flag is read under a key built
		// from the values object and the choice text.
		try {
			List<String> checkedParams=new ArrayList<String>();
			String[] possibleChoices=null;
			final String baseKey = buildFullKey(param.getValues());
			String key=param.getValues().toString().substring(0, param.getValues().toString().lastIndexOf(emptyText));
			if (((Parameter) param).getValues() instanceof LIAbstractRadioButtonGroupValues) {
				possibleChoices = ((LIAbstractRadioButtonGroupValues) ((Parameter) param).getValues()).getRadioButtons();
			}
			else if (((Parameter) param).getValues() instanceof LIAbstractComboValues) {
				possibleChoices = ((LIAbstractComboValues) ((Parameter) param).getValues()).getComboValues();
			}
			for (String s: possibleChoices) {
				if(preferenceStore.getBoolean(baseKey+key+emptyText+s)) {
					checkedParams.add(s);
				}
			}
			return checkedParams.toArray(new String[0]);
		} catch (ParameterValuesException e) {
			e.printStackTrace();
		}
		return new String [0];
	}

	/**
	 * Stores only the clicked element; children and parents keep their own flags.
	 */
	public void checkStateChanged(CheckStateChangedEvent event) {
		preferenceStore.setValue(buildFullKey(event.getElement()), event.getChecked());
	}

	/**
	 * Lookups go by menu id first and then by the extension registered for it.
	 */
	public static Object findWorkflowMenuExtension() {
		return LIWorkflowUtils.searchWorkflowMenuExtension(LIWorkflowUtils.searchWorkflowMenuId(keyStrings[48]));
	}

	/**
	 * This returns the position of the active tool among the enabled tools.
	 * @return index of the active tool, or 0 if it is not enabled
	 */
	public static int getSelectedIndex() {
		// Enabled tools are listed in a fixed order that differs from their array order, then the
		// active tool id is located in that list. Example: first tool disabled, second and third
		// enabled, active id equal to the third gives the list [second, third] and returns 1. An
		// active tool that is missing or disabled returns 0, the same as the first entry.
		final String key = buildBaseKey(keyStrings[40]);
		String activeId = preferenceStore.getString(key);
		boolean firstToolEnabled=preferenceStore.getBoolean(buildFullKey(keyStrings[39]));
		boolean secondToolEnabled=preferenceStore.getBoolean(buildFullKey(keyStrings[42]));
		boolean thirdToolEnabled=preferenceStore.getBoolean(buildFullKey(keyStrings[41]));
		boolean fourthToolEnabled=preferenceStore.getBoolean(buildFullKey(keyStrings[47]));
		List<String> tools= new ArrayList<String>();
		if(firstToolEnabled)
		{
			tools.add(keyStrings[39]);
		}
		if(secondToolEnabled)
		{
			tools.add(keyStrings[42]);
		}
		if(thirdToolEnabled)
		{
			tools.add(keyStrings[41]);
		}
		if(fourthToolEnabled)
		{
			tools.add(keyStrings[47]);
		}
		if(tools.indexOf(activeId)==-1)
		{
			return 0;
		}
		return tools.indexOf(activeId);
	}

	/**
	 * This returns the id of the first enabled element below the given category
	 * @param catId an Id
	 * @return the Id of the enabled element
	 */
	private static String findEnabledElementId(String catId) {
		// Looks only at direct children of the root that are categories with the given id, and
		// returns the id of the first enabled sub-category in extension order. No match returns a
		// new empty string.
		Object[] children = getChildElements(rootElement);
		for (Object child: children) {
			if (child instanceof IConfigurationElement && ((IConfigurationElement)child).getName().equals(keyStrings[1]) &&
					((IConfigurationElement)child).getAttribute(keyStrings[0]).equals(catId)) {
				for (IConfigurationElement el : ((IConfigurationElement)child).getChildren()) {
					if (el.getName().equals(keyStrings[1])) {
						if (preferenceStore.getBoolean(buildFullKey(el)))
							return el.getAttribute(keyStrings[0]);
					}
				}
			}
		}
		return new String();
	}


	/**
	 * The active id is stored under the base key and its enabled flag under the full key; when
	 * that flag is false the first enabled element of the category is returned instead.
	 */
	public static String resolveActiveId(String catId) {
		String key = buildBaseKey(catId);
		String activeId = preferenceStore.getString(key);
		key = buildFullKey(activeId);
		if (preferenceStore.getBoolean(key))
			return activeId;

		return findEnabledElementId(catId);
	}

	/**
	 * With bApply true only store defaults are set, so values the user already chose survive; with
	 * false the values themselves are overwritten, as Restore Defaults needs. The recursion
	 * follows getChildElements, so categories, commands, parameters and choice leaves all end up
	 * checked.
	 */
	public static void applyDefaults(Object parent, boolean bApply) {
		if (bApply) {
			preferenceStore.setDefault(buildFullKey(parent), true);
		} else
			preferenceStore.setValue(buildFullKey(parent), true);

		for (Object child: getChildElements(parent))
			applyDefaults(child, bApply);
	}

	/**
	 * Sets the active tool and each tool's selection under base keys. One entry is written only
	 * when the license check passes; otherwise its earlier default or value is left as it was.
	 */
	public static void setDefaultToolSelections(boolean bApply) {
		if (bApply) {
			preferenceStore.setDefault(buildBaseKey(keyStrings[40]), keyStrings[42]);
			preferenceStore.setDefault(buildBaseKey(keyStrings[39]), keyStrings[43]);
			preferenceStore.setDefault(buildBaseKey(keyStrings[42]), keyStrings[44]);
			if (LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 4)) {
				preferenceStore.setDefault(buildBaseKey(keyStrings[41]), keyStrings[46]);
			}
			preferenceStore.setDefault(buildBaseKey(keyStrings[47]), keyStrings[45]);
		} else {
			preferenceStore.setValue(buildBaseKey(keyStrings[40]), keyStrings[42]);
			preferenceStore.setValue(buildBaseKey(keyStrings[39]), keyStrings[43]);
			preferenceStore.setValue(buildBaseKey(keyStrings[42]), keyStrings[44]);
			if (LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 4)) {
				preferenceStore.setValue(buildBaseKey(keyStrings[41]), keyStrings[46]);
			}
			preferenceStore.setValue(buildBaseKey(keyStrings[47]), keyStrings[45]);
		}
	}


	/**
	 * Both branches write the same keys with the same values, so they must be changed together.
	 * One value depends on a license check, 0 when licensed and 1 otherwise, and four are taken
	 * from the run model's defaults.
	 */
	public static void setDefaultParameterValues(boolean bApply) {
		if (bApply) {
			preferenceStore.setDefault(keyStrings[13], true);
			preferenceStore.setDefault(keyStrings[4], 5.0);
			preferenceStore.setDefault(keyStrings[28], true);
			preferenceStore.setDefault(keyStrings[20], 0);
			preferenceStore.setDefault(keyStrings[6], 0);
			preferenceStore.setDefault(keyStrings[32], 20.0);
			preferenceStore.setDefault(keyStrings[10], AreaTlcRunImpl.getBandSearchMinSlopeDefault());
			preferenceStore.setDefault(keyStrings[7], AreaTlcRunImpl.getBandSearchMinHeightDefault());
			preferenceStore.setDefault(keyStrings[22], AreaTlcRunImpl.getBandSearchIntensityDefault());
			preferenceStore.setDefault(keyStrings[24], AreaTlcRunImpl.getBandSearchSmoothDefault());
			preferenceStore.setDefault(keyStrings[19], 3);
			preferenceStore.setDefault(keyStrings[31], FitterType.LINEAR.getValue());
			preferenceStore.setDefault(keyStrings[30], 0);
			preferenceStore.setDefault(keyStrings[16], true);
			preferenceStore.setDefault(keyStrings[23], true);
			preferenceStore.setDefault(keyStrings[8], keyStrings[5]);
			preferenceStore.setDefault(keyStrings[17], 0);
			preferenceStore.setDefault(keyStrings[21], LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 8) ? 0 : 1);
			preferenceStore.setDefault(keyStrings[11], true);
			preferenceStore.setDefault(keyStrings[25], 1);
			preferenceStore.setDefault(keyStrings[27], 0);
			preferenceStore.setDefault(keyStrings[12], false);
			preferenceStore.setDefault(keyStrings[26], false);
			preferenceStore.setDefault(keyStrings[15], true);
			preferenceStore.setDefault(keyStrings[9], true);
			preferenceStore.setDefault(keyStrings[14], true);
			preferenceStore.setDefault(keyStrings[29], false);
			preferenceStore.setDefault(keyStrings[18], false);
		} else {
			preferenceStore.setValue(keyStrings[13], true);
			preferenceStore.setValue(keyStrings[4], 5.0);
			preferenceStore.setValue(keyStrings[28], true);
			preferenceStore.setValue(keyStrings[20], 0);
			preferenceStore.setValue(keyStrings[6], 0);
			preferenceStore.setValue(keyStrings[32], 20.0);
			preferenceStore.setValue(keyStrings[10], AreaTlcRunImpl.getBandSearchMinSlopeDefault());
			preferenceStore.setValue(keyStrings[7], AreaTlcRunImpl.getBandSearchMinHeightDefault());
			preferenceStore.setValue(keyStrings[22], AreaTlcRunImpl.getBandSearchIntensityDefault());
			preferenceStore.setValue(keyStrings[24], AreaTlcRunImpl.getBandSearchSmoothDefault());
			preferenceStore.setValue(keyStrings[19], 3);
			preferenceStore.setValue(keyStrings[31], FitterType.LINEAR.getValue());
			preferenceStore.setValue(keyStrings[30], 0);
			preferenceStore.setValue(keyStrings[16], true);
			preferenceStore.setValue(keyStrings[23], true);
			preferenceStore.setValue(keyStrings[8], keyStrings[5]);
			preferenceStore.setValue(keyStrings[17], 0);
			preferenceStore.setValue(keyStrings[21], LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 8) ? 0 : 1);
			preferenceStore.setValue(keyStrings[11], true);
			preferenceStore.setValue(keyStrings[25], 1);
			preferenceStore.setValue(keyStrings[27], 0);
			preferenceStore.setValue(keyStrings[12], false);
			preferenceStore.setValue(keyStrings[26], false);
			preferenceStore.setValue(keyStrings[15], true);
			preferenceStore.setValue(keyStrings[9], true);
			preferenceStore.setValue(keyStrings[14], true);
			preferenceStore.setValue(keyStrings[29], false);
			preferenceStore.setValue(keyStrings[18], false);
		}
	}


	/**
	 * Base keys hold which entry is selected; a configuration element contributes its id
	 * attribute, a String is appended as is, and any other object yields elementPrefix alone.
	 */
	public static String buildBaseKey(Object parent) {
		String k = elementPrefix;
		if (parent instanceof IConfigurationElement) {
			k += ((IConfigurationElement)parent).getAttribute(keyStrings[0]);
			return k;
		}
		if (parent instanceof String) {
			k += ((String) parent).toString();
			return k;
		}
		return k;
	}

	/**
	 * Full keys hold the boolean check state of a node; an element, parameter, choice leaf or
	 * String each add their own identifier. Any other object yields keyPrefix alone, so all such
	 * objects share that one key.
	 */
	public static String buildFullKey(Object parent) {
		String k = keyPrefix;
		if (parent instanceof IConfigurationElement) {
			k += ((IConfigurationElement)parent).getAttribute(keyStrings[0]);
			return k;
		}
		if (parent instanceof IParameter) {
			k += ((IParameter)parent).getId();
			return k;
		}
		if (parent instanceof QualifiedName) {
			k += ((QualifiedName)parent).toString();
			return k;
		}
		if (parent instanceof String) {
			k += ((String) parent).toString();
			return k;
		}
		return k;
	}


	@Override
	protected void performDefaults(){
		// The viewer's subtrees are checked at once for display, then the store is rewritten by
		// the helpers so that the following refresh shows matching values.
		preferenceStore.setValue(PreferenceConstants.PREF_WORKFLOW_PREVIOUS_NEXT_BUTTONS_ENABLED, true);
		previousNextCheckbox.setSelection(preferenceStore.getBoolean(PreferenceConstants.PREF_WORKFLOW_PREVIOUS_NEXT_BUTTONS_ENABLED));
		if (treeViewer != null) {
			if (rootElement instanceof IConfigurationElement) {
				for (IConfigurationElement element: ((IConfigurationElement) rootElement).getChildren()) {
					treeViewer.setSubtreeChecked(element, true);
				}
			}
			applyDefaults(rootElement, false);
			setDefaultParameterValues(false);
			setDefaultToolSelections(false);
			preferenceStore.setValue(PreferenceConstants.PREF_WORKFLOW_PREVIOUS_NEXT_BUTTONS_ENABLED, true);
		}
		treeViewer.refresh();
		// super.performDefaults runs last, after the store and the widgets already hold the
		// default state.
		super.performDefaults();
	}


	/**
	 * Asked by the viewer on every refresh; the state is always taken from the store, so stored
	 * and shown states cannot drift apart, and nothing is ever grayed.
	 */
	class WorkflowCheckStateProvider implements ICheckStateProvider {
		public boolean isChecked(Object e) {
			return preferenceStore.getBoolean(buildFullKey(e));
		}
		public boolean isGrayed(Object e) {
			return false;
		}
	}

	class WorkflowTreeContentProvider implements ITreeContentProvider {
		/**
		 * hasChildren compares element names against this to recognize command elements.
		 */
		private final String commandElementName = unmask("", new int[] {79, 11, 81, 67, 53}); //$NON-NLS-1$

		public void dispose() {
		}
		public void inputChanged(Viewer v, Object o, Object n) {
		}

		public Object[] getElements(Object e) {
			return getChildElements(e);
		}
		public Object[] getChildren(Object item) {
			return getChildElements(item);
		}
		/**
		 * No parent links are given, so the viewer can only walk the tree from the root down.
		 */
		public Object getParent(Object e) {
			return null;
		}
		/**
		 * A command element has children only when getCommandParameters keeps at least one
		 * parameter, as separators and empty values are filtered out. Other elements count their
		 * raw registry children. A parameter has children when it offers at least one radio or
		 * combo choice; choice leaves never do.
		 */
		public boolean hasChildren(Object e) {
			if (e instanceof IConfigurationElement) {
				if (((IConfigurationElement)e).getName().equals(commandElementName))
					return getCommandParameters((IConfigurationElement) e).length > 0;
				return ((IConfigurationElement)e).getChildren().length > 0;
			}
			if (e instanceof IParameter) {
				try {
					if (((IParameter) e).getValues() instanceof LIAbstractRadioButtonGroupValues) {
						return ((LIAbstractRadioButtonGroupValues) ((IParameter) e).getValues()).getRadioButtons().length > 0;
					}
					if (((IParameter) e).getValues() instanceof LIAbstractComboValues) {
						return ((LIAbstractComboValues) ((IParameter) e).getValues()).getComboValues().length > 0;
					}
				} catch (ParameterValuesException e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}
	}

	class WorkflowLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * This array shadows the page's keyStrings and uses a different key, so its indices mean
		 * different things from the page-level ones.
		 */
		private final String[] keyStrings = unmaskAll(new int[] {37, 100, 107, 58, 24}, "", "", "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the element's label attribute, the parameter's name or the choice leaf's
		 * name. Column 1 formats the stored value by parameter type: float, localized yes/no for
		 * booleans, an index into the full choice list, int, or plain text. A stored index past
		 * the end falls back to the first choice; with 3 choices a stored 5 shows choice 0.
		 * Unknown types and non-parameters show an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			switch (columnIndex) {
			case 0:

				if (element instanceof IConfigurationElement)
					return ((IConfigurationElement) element).getAttribute(keyStrings[3]);
				if (element instanceof IParameter) {
					return ((IParameter) element).getName();
				}
				if (element instanceof QualifiedName) {
					QualifiedName qname = (QualifiedName) element;
					return qname.getName();
				}
				return emptyText;

			case 1:
				if (element instanceof Parameter) {
					ParameterType parameterType = ((Parameter) element).getParameterType();
					if (parameterType.getId().equals(keyStrings[1])) {
						return String.valueOf(preferenceStore.getFloat(((IParameter) element).getId()));
					}
					if (parameterType.getId().equals(keyStrings[0])) {
						if (preferenceStore.getBoolean(((IParameter) element).getId())) {
							return Messages.PreferencePage1dWorkflow_3;
						} else {
							return Messages.PreferencePage1dWorkflow_4;
						}
					}
					if (parameterType.getId().equals(keyStrings[4])) {
						int value = preferenceStore.getInt(((IParameter) element).getId());
						String[] items = getChoices((Parameter) element);
						if(value < items.length)  {
							return items[value];
						}
						return items[0];
					}
					if (parameterType.getId().equals(keyStrings[2])) {
						int value = preferenceStore.getInt(((IParameter) element).getId());
						return String.valueOf(value);
					}
					if (parameterType.getId().equals(keyStrings[5])) {
						return preferenceStore.getString(((IParameter) element).getId());
					}
					return new String();
				}
			}
			return new String();
		}
	}
}
