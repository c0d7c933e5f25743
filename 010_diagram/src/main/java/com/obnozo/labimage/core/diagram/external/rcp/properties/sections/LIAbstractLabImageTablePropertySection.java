package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIGlpCacheFlush;
import com.obnozo.labimage.core.diagram.edgeproperties.AbstractTablePropertySection;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.text.DecimalFormat;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public abstract class LIAbstractLabImageTablePropertySection extends AbstractTablePropertySection {
	
	private DecimalFormat integerFormat;
	private DecimalFormat decimalFormat;

	// Encoded string constants, decoded at class load
	private static final String[] EXTENSION_KEYS = { decode(""), decode(""), decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 55;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * @return DecimalFormat Integer format regarding to the set preferences for the section
	 */
	public DecimalFormat getIntegerFormat() {
		if(integerFormat == null) {
			integerFormat = LIHelperPlatform.getIntegerFormat();
		}
		return integerFormat;	
	}
	
	/**
	 * @return DecimalFormat decimal format regarding to the set preferences for the section
	 */
	public DecimalFormat getDecimalFormat() {
		if(decimalFormat == null) {
			decimalFormat = LIHelperPlatform.getDecimalFormat();
		}
		return decimalFormat;
	}
	
	
	@Override
	protected abstract String[] initColumns();


	@Override
	protected abstract boolean isVisible(String column);

	/**
	 * Returns the default column width
	 * @param column id of the column
	 * @return default column width
	 */
	@Override
	protected abstract int getColumnWidth(String column);


	@Override
	/**
	 * Sets the width of a column
	 * @param colId the id of the column to set the width of
	 * @param width the new width of the column
	 */
	protected abstract void setColumnWidth(String colId, int width);

	/**
	 * @return the identification of the currently associated preference page for the section
	 */
	@Override
	public abstract String getPreferencePageId();

	/**
	 * @param colId the id of the column
	 * @return the header in the column
	 */
	@Override
	protected abstract String getColumnHeader(String colId);

	/**
	 * Returns label provider for the column
	 * @return label provider for the column
	 */
	 @Override
	 protected abstract ITableLabelProvider getLabelProvider();
	 
	
	/**
	 * @return The key in the preferences that stores information about the order of the table columns
	 */
	@Override
	protected abstract String getColumnOrderStoreKey();
	
	/**
	 * @return The set preference store of the associated preference page
	 */
	@Override
	protected abstract IPreferenceStore getPreferenceStore(); 
	
	/******** overwritten functions from abstract table property section *****************************/
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	public void aboutToBeHidden() {
		super.aboutToBeHidden();
	}
	
	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
	}
	
	@Override
	protected void createColumns(TableViewer table) {
		super.createColumns(table);
	}
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		super.createControls(parent, page);
	}
	
	@Override
	protected void doDoubleClick() {
		super.doDoubleClick();
	}
	
	@Override
	protected IStructuredContentProvider getContentProvider() {
		return super.getContentProvider();
	}
	
	@Override
	protected EditingSupport getEditingSupport(String column, TableViewer table) {
		return super.getEditingSupport(column, table);
	}
	
	
	@Override
	public NotificationFilter getFilter() {
		return super.getFilter();
	}
	
	@Override
	protected int[] getInitialColumnOrder() {
		return super.getInitialColumnOrder();
	}
	
	@Override
	protected TableSorter getTableSorter() {
		return super.getTableSorter();
	}
	
	@Override
	public TableViewer getViewer() {
		return super.getViewer();
	}
	
	@Override
	protected void handleOrderChanged(int[] columnOrder) {
		super.handleOrderChanged(columnOrder);
	}
	
	@Override
	public boolean isAggregatePrecommitListener() {
		return super.isAggregatePrecommitListener();
	}
	

	@Override
	public boolean isPostcommitOnly() {
		return super.isPostcommitOnly();
	}
	
	@Override
	public boolean isPrecommitOnly() {
		return super.isPrecommitOnly();
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}
	
	@Override
	public void setViewer(TableViewer viewer) {
		super.setViewer(viewer);
	}
	
	@Override
	public void resourceSetChanged(ResourceSetChangeEvent event) {
		super.resourceSetChanged(event);
	}
	
	@Override
	protected void selectItem(ISelection selection, TableViewer table) {
		super.selectItem(selection, table);
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
	}
	
	@Override
	public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException {
		return super.transactionAboutToCommit(event);
	}
	
	/**
	 * Logs a glp relevant action and informs the registered extensions to flush their glp cache
	 * @param log the log to write the action and errors to
	 * @param actionId id of the action
	 * @param name name of the changed item
	 * @param oldValue the old value
	 * @param newValue the new value
	 * @param propagationPath the propagation path
	 * @return boolean true if the process can continue, false if it should be aborted
	 */
	public boolean triggerGlpCacheFlush(LILog log, int actionId, String name, String oldValue, String newValue, String [] propagationPath){
		boolean flipped = TableSorter.flipped;
		
		boolean glpFlag = LIRightManager.getInstance().isGlpEnabled();
		if(!glpFlag){
			return true;	//can continue
		}
		
		//if there is any dirty editor... make sure it can be saved
		ILIEditor editor= LIEditorUtil.getLastEditor();
		if(editor!=null && editor.isDirty()){
			boolean q = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					LILogMessages.LIAbstractLabImagingTablePropertySection_0,
					LILogMessages.LIAbstractLabImagingTablePropertySection_1);
			if(!q)	//do not continue
				return false;
			
			editor.doSave(null);	//save
			if(flipped)
				return false;
		}
		
		//log
		log.glpAction(actionId, name, oldValue, newValue, propagationPath);	
		
		//flush cache
		IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_KEYS[1], EXTENSION_KEYS[2]);
		for (IConfigurationElement element : configurationElementsFor) {
			try {
				LIGlpCacheFlush clazz = (LIGlpCacheFlush) element.createExecutableExtension(EXTENSION_KEYS[0]);
				clazz.flushGlpCache();
			}catch (Exception e) {
				log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}
		
		return true; 	//can continue
	}
	
	@Override
	public EditPart getNep(){
		return super.getNep();
		
	}
	
}
/******** end of overwritten functions from abstract table property section *****************************/
