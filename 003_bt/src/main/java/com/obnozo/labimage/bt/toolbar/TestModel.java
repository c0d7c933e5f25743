/*
 * Keeps a toolbar drop-down of tests in step with the open multi-page editor and, when the action
 * fires, runs a fixed command and then evaluates the strips of the active table. The labels are a
 * default label followed by the short names from LIHelperBtTests. The constructor registers the
 * instance as a part listener on the active workbench page. Activating a BtMultipageEditor
 * refreshes the labels, and that event or any part opening attaches a page listener to the last
 * editor. The page listener selects the test that the new page shows, and init does the same for
 * the table that is active now.
 */
package com.obnozo.labimage.bt.toolbar;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EvaluateStripsCommand;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.ColumnNamesProvider;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.TestListProvider;
import com.obnozo.labimage.bt.nattable.TestProvider;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class TestModel extends ToolBarParameterValues implements IPartListener{

	private static TestModel instance;

	/**
	 * Holds the page listener currently attached, so it can be removed before a new one is added
	 * or when a part deactivates. It stays null until attachPageListener first finds a
	 * BtMultipageEditor.
	 */
	private IPageChangedListener pageChangedListener;

	public static TestModel getInstance(){
		return instance;
	}

	/*
	 * default label to show in the toolbar
	 */
	private static final String defaultLabel = Messages.DropDownButtonValuesBtAssignTest_0;

	
	/**
	 * Command executed when the action is triggered.
	 */
	private static final String commandId = decode(""); //$NON-NLS-1$

	/*
	 * decodes an obfuscated string constant
	 */
	private static String decode(String encoded){
		// Each character is XORed with one of five keys chosen by its position modulo 5, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			switch(i % 5){
			case 0:
				key = 4;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public TestModel(){
		super();
		instance = this;
		setLabels(getTestNames());
		
		// This needs an active workbench window and page at construction time, and registers only
		// on that page.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(this);
	}

	/**
	 * Matching uses the short label, and the loop does not break, so the last matching name wins.
	 * If no name matches, the selection is left unchanged. The relayout runs only when a toolbar
	 * exists for the current project.
	 */
	private void selectTest(Test test){
		String[] names = getTestNames();
		for(int i = 0; i < names.length; i++){
			if(test.getShortLabel().equals(names[i])){
				setSelection(i);
			}
		}
		if(toolBars.get(getCurrentProjectId()) != null){
			toolBars.get(getCurrentProjectId()).getParent().getParent().getParent().layout();
		}
	}
	
	private String[] getTestNames(){
		String[] tests = LIHelperBtTests.getTestShortNames(); 
		List<String> values = new ArrayList<>();
		// The default label comes first, which shifts every test by one index: tests A and B give
		// the labels default, A, B, so B is at index 2.
		values.add(defaultLabel);
		values.addAll(Arrays.asList(tests));

		return values.toArray(new String[0]);
	}

	@Override
	public void executeAction() {
		IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(
				IHandlerService.class);
		try {
			handlerService.executeCommand(commandId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// packParent runs even when the command threw, because the catch only prints the
		// exception.
		packParent();

		ILIEditor editor = LIEditorUtil.getLastEditor();
		/*
		 * evaluate the strips of the active table
		 */
		if(editor instanceof BtMultipageEditor){
			List strips = ((BtMultipageEditor) editor).getActiveTable().getStrips();
			// One element that is not an AreaBtStrip makes the method return with nothing
			// evaluated. An empty list passes the check and is still handed to
			// EvaluateStripsCommand.
			for(Object s : strips){
				if(!(s instanceof AreaBtStrip)){
					// not a strip, skip evaluation
					return;
				}
			}
			CommandExecutor.execute2(new EvaluateStripsCommand(strips));
		}
	}

	public Class<? extends EObject> getAffectedEObject() {
		return ProjectBt.class;
	}

	public Object getDefault() {
		return 0;
	}

	@Override
	protected Object getDefaultFromModel(EObject object) {
		return -1;
	}

	@Override
	public void store(String value) {
		
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return ActivatorBt.getDefault().getPreferenceStore();
	}

	public void partActivated(IWorkbenchPart part) {
		if(part instanceof BtMultipageEditor){
			// The labels are rebuilt on each activation of a BT editor, so the list follows the
			// tests that LIHelperBtTests reports at that moment.
			setLabels(getTestNames());
			attachPageListener();
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
		
	}

	public void partClosed(IWorkbenchPart part) {
		
	}

	public void partDeactivated(IWorkbenchPart part) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// The listener is removed from the last editor, which need not be the part that is being
		// deactivated.
		if(editor instanceof BtMultipageEditor && pageChangedListener != null){
			((BtMultipageEditor) editor).removePageChangedListener(pageChangedListener);
		}
	}

	public void partOpened(IWorkbenchPart part) {
		// This runs for any opened part; attachPageListener checks the last editor itself.
		attachPageListener();
	}	
	
	private void attachPageListener(){
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof BtMultipageEditor){
			// Removing the previous listener first keeps this object from stacking listeners on
			// the editor. The assignment inside the add call stores the new listener for the next
			// removal.
			if(pageChangedListener != null){
				((BtMultipageEditor) editor).removePageChangedListener(pageChangedListener);
			}
			((BtMultipageEditor) editor).addPageChangedListener(pageChangedListener = new IPageChangedListener() {	
				public void pageChanged(PageChangedEvent event) {
					Object page = event.getSelectedPage();
					if(page instanceof TestProvider){
						Test test = ((TestProvider) page).getTest();
						selectTest(test);
						return;
					}
					// A page that is a ColumnNamesProvider is cast to TestListProvider, so it must
					// implement both. Only the first test in its list is selected.
					if(page instanceof ColumnNamesProvider){
						if(!((TestListProvider) page).getTests().isEmpty()){
							Test test = (Test) ((TestListProvider) page).getTests().get(0);
							selectTest(test);
						}
					}
				}
			});
		}
	}

	@Override
	protected void init() {
		// Applies the same rules as the page listener to the table that is active now.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof BtMultipageEditor){
			PersistentNatTable table = ((BtMultipageEditor) editor).getActiveTable();
			Test test = null;
			if(table instanceof TestProvider){
				test = ((TestProvider) table).getTest();
			}
			else if(table instanceof ColumnNamesProvider){
				if(!((TestListProvider) table).getTests().isEmpty()){
					test = (Test) ((TestListProvider) table).getTests().get(0);
				}
			}
			if(test != null){
				selectTest(test);
				return;
			}			
			// When no test can be found, index 0, the default label, is selected. If the last
			// editor is not a BtMultipageEditor, nothing changes.
			setSelection(0);
		}
	}

}
