package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class DeviceInstanceAddDialog extends Dialog {
	
	private TableViewer tableViewer;
	private String[] columnTitles = new String[] {Messages.DialogDevicesDeviceInstanceAdd_0, Messages.PreferencePageDevices_0};
	
	private IConfigurationElement selectedElement;
	private Button okButton;
	
	
	public DeviceInstanceAddDialog() {
		super(LIHelperPlatform.getDisplay().getActiveShell());
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		
		Shell s = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		Rectangle bounds= s.getBounds();			
		shell.setBounds((int)(bounds.width*0.25)+bounds.x, (int)(bounds.height*0.06)+bounds.y, (int)(bounds.width*0.55), (int)(bounds.height*0.9));

		shell.setText(Messages.DialogDevicesDeviceInstanceAdd_1);		
	}
	
	protected Button createButton(Composite parent, int id, String label,boolean defaultButton) {
		
		if (id == OK) {
			super.createButton(parent, id, label, false);
			okButton = getButton(OK);
			okButton.setEnabled(false);
			return okButton;
		} else return super.createButton(parent, id, label, false);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {

		// create the content of the dialog

		TableColumnLayout layout = new TableColumnLayout();
		final Composite tableComposite = new Composite(parent, SWT.NONE);
		tableComposite.setLayout(layout);	
		
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		tableViewer = new TableViewer(tableComposite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);			
		tableViewer.getTable().setLayout(new GridLayout(columnTitles.length, true));
		tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		
		for ( int i = 0; i < columnTitles.length; i++) {
			TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.LEFT);
			column.getColumn().setText(columnTitles[i]);
			configureColumn(layout, column, i);
			column.getColumn().setResizable(true);

		}
		
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		
		tableViewer.setContentProvider(new ExtensionContentProvider());
		tableViewer.setLabelProvider(new ExtensionLabelProvider());
		tableViewer.setInput(new Object());
		
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				
				if(selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof IConfigurationElement){
					IConfigurationElement element = (IConfigurationElement) ((StructuredSelection) selection).getFirstElement();
					selectedElement = element;
					okButton.setEnabled(true);
					
				}
			}
		});
		
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				
				if(selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof IConfigurationElement){
					IConfigurationElement element = (IConfigurationElement) ((StructuredSelection) selection).getFirstElement();
					selectedElement = element;
					okPressed();					
				}
			}
		});
		

		return tableComposite;
	}
	
	private void configureColumn(TableColumnLayout layout, TableViewerColumn viewerColumn, int column) {
		
		switch (column) {
		case 0:
			layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(20, 100, true));
			break;
		case 1:
			layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(25, 110, true));		
		}	
	}

	public IConfigurationElement getSelectedElement() {
		return selectedElement;
	}
	
	class ExtensionContentProvider implements IStructuredContentProvider {


		@Override
		public void dispose() {

		}


		@Override
		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {

		}

		@Override
		public Object[] getElements(Object inputElement) {
			List<IConfigurationElement> elements = new ArrayList<IConfigurationElement>();
			final IExtensionRegistry registry = Platform.getExtensionRegistry();
			for(final IConfigurationElement element:registry.getConfigurationElementsFor(strings[3], strings[0])){
				if(!element.getAttribute(strings[1]).equals(strings[2]))elements.add(element);
			}
			return elements.toArray();
		}
		
		private final static String[] strings;
		static{
			final String[] strA={"\u0014\u0006\u0013\u0013\u0012\u0006\u0018\u001b\u0017\u0006\u000e\u0013\u0005\f\u001a","@\u0002\r\u0003\u001d\f\u0000<\u0015\u0005LF\u0004\u0006\u0000\u0000]\u0019\u0010\u0014\u001c\u0000;\u0016\u0011\u0018)6","\u0011\u0014azKXW}[*","U'\u001c0\u0012\nI_,z"};
			
			// decode the XOR-obfuscated lookup keys
			strings=new String[strA.length];
			for(int i=0;i<strA.length;i++){
				char[] data=strA[i].toCharArray();
				for(int j=0;j<data.length;j++){
					switch (j%5) {
					case 0:
						data[j]=(char) (data[j]^127);
						break;
					case 1:
						data[j]=(char) (data[j]^119);
						break;
					case 2:
						data[j]=(char) (data[j]^19);
						break;
					case 3:
						data[j]=(char) (data[j]^36);
						break;
					default:
						data[j]=(char) (data[j]^106);
						break;
					}
				}
				strings[i]=new String(data).intern();
			}
		
			
		}
	}

	class ExtensionLabelProvider  extends LabelProvider implements ITableLabelProvider{

		
		@Override
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof IConfigurationElement){
				switch (columnIndex) {
				case 0:
					return ((IConfigurationElement)element).getAttribute(strings[1]);
				case 1:
					return ((IConfigurationElement)element).getAttribute(strings[0]);
				}
			}
			return new String();
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		
		private final static String[] strings;
		static{
			final String[] strA={"7\u001a{(PVT>\u00001(5n?+8","\u000bk\u000b:\u0013Pat=\u0016"};
			
			// decode the XOR-obfuscated lookup keys
			strings=new String[strA.length];
			for(int i=0;i<strA.length;i++){
				char[] data=strA[i].toCharArray();
				for(int j=0;j<data.length;j++){
					switch (j%5) {
					case 0:
						data[j]=(char) (data[j]^89);
						break;
					case 1:
						data[j]=(char) (data[j]^48);
						break;
					case 2:
						data[j]=(char) (data[j]^122);
						break;
					case 3:
						data[j]=(char) (data[j]^118);
						break;
					default:
						data[j]=(char) (data[j]^74);
						break;
					}
				}
				strings[i]=new String(data).intern();
			}
		
			
		}
	}
}
