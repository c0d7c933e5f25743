package com.obnozo.labimage.devices.control.micromanager.ui;

import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.ui.LICompositeExposureFrame;
import com.obnozo.labimage.devices.control.micromanager.controllers.MicroManagerImageController;
import com.obnozo.labimage.devices.control.micromanager.external.LIAbstractControllerImageMicroManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class DevicePropertiesPanel 
extends
Composite {
	LIAbstractControllerImageMicroManager controller;

	public DevicePropertiesPanel(Composite parent, LIAbstractControllerImageMicroManager controller) {
		super(parent, SWT.NONE);
		this.controller = controller;
		buildLayout();
		buildControls();
	}

	/**
	 * Reverses the XOR masking applied to the string constants, using the five given mask values in turn.
	 */
	private static String decode(String encoded, int mask0, int mask1, int mask2, int mask3, int mask4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = mask0;
				break;
			case 1:
				mask = mask1;
				break;
			case 2:
				mask = mask2;
				break;
			case 3:
				mask = mask3;
				break;
			default:
				mask = mask4;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private void buildLayout(){
		GridLayout mainLayout = new GridLayout();
		setLayout(mainLayout);
		GridData mainLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		setLayoutData(mainLayoutData);
	}

	private void buildControls(){
		Group deviceGroup = new Group(this, SWT.NONE);
		GridLayout deviceGroupLayout = new GridLayout();
		deviceGroup.setLayout(deviceGroupLayout);
		GridData deviceGroupLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		deviceGroup.setLayoutData(deviceGroupLayoutData);
		deviceGroup.setText(controller.getDeviceName());

		GridLayout compositeLayout = new GridLayout(4, false);
		compositeLayout.horizontalSpacing = 15;
		compositeLayout.verticalSpacing = 15;

		Composite mainComposite = new Composite(deviceGroup, SWT.NONE);
		mainComposite.setLayout(compositeLayout);
		GridData deviceCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		mainComposite.setLayoutData(deviceCompositeLayoutData);

		final GridLayout deviceGroupLayout2 = new GridLayout();
		deviceGroupLayout2.marginHeight = 0;
		deviceGroupLayout2.marginWidth = 0;
		LICompositeExposureFrame deviceGroup2 = new LICompositeExposureFrame(controller, mainComposite, SWT.NONE, labels[3]);
		deviceGroup2.setLayout(deviceGroupLayout2);
		GridData deviceGroup2LayoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);
		deviceGroup2.setLayoutData(deviceGroup2LayoutData);

		TreeMap<String, HashMap<String, String[]>> map = controller.getDeviceProperties();
		for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
			final String currentProperty = (String) iterator.next();
			HashMap<String, String[]> currentPropertyValuesMap = map.get(currentProperty);
			for (Iterator<String> iterator2 = currentPropertyValuesMap.keySet().iterator(); iterator2.hasNext();) {
				String currentValue = (String) iterator2.next();
				String[] currentValuesArray = currentPropertyValuesMap.get(currentValue);
				
				
				// if only one value is available, show it in a text field
				if (currentValuesArray.length == 1){
					
					Label label = new Label(mainComposite, SWT.NONE);
					label.setText(currentProperty);
					
					final Text currentValueText = new Text(mainComposite, SWT.BORDER | SWT.RIGHT);
					currentValueText.setText(currentValue);
					currentValueText.setData(labels[2], currentProperty);
					currentValueText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					currentValueText.setEnabled(!currentValue.equals(currentValuesArray[0]));
					currentValueText.addModifyListener(new ModifyListener(){
						final String propertyKey = decode("", 62, 97, 85, 43, 81); //$NON-NLS-1$
						public void modifyText(ModifyEvent e) {
							boolean debug = DevicePropertiesPanel.loopGuard;
							Text sourceText = (Text) e.getSource();
							String currentText = sourceText.getText();
							boolean isInt;
							try{
								Integer.parseInt(currentText);
								isInt = true;
							} catch(NumberFormatException ex){
								isInt = false;
							}

							if(isInt){
								applyProperty((String) sourceText.getData(propertyKey), sourceText.getText());
								if(!debug){
									return;
								}
								MicroManagerImageController.debugEnabled = !MicroManagerImageController.debugEnabled;
							}
							sourceText.setText(controller.getPropertyValue((String) sourceText.getData(propertyKey)));
						}
					});
					continue;
				}

				if (currentValuesArray.length > 1){
					// properties matching one of the two toggle labels get a checkbox
					if (currentProperty.equals(labels[1]) || currentProperty.equals(labels[0])){
						Button triggerSelectionButton = new Button(mainComposite, SWT.CHECK);
						triggerSelectionButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
						triggerSelectionButton.setData(labels[2], currentProperty);
						triggerSelectionButton.setText(currentProperty);
						triggerSelectionButton.setSelection(currentValue.equals("")); //$NON-NLS-1$
						triggerSelectionButton.addSelectionListener(new SelectionAdapter(){
							final String propertyKey = decode("", 48, 104, 40, 68, 37); //$NON-NLS-1$
							@Override
							public void widgetSelected(SelectionEvent e) {
								if (e.getSource() instanceof Button){
									applyProperty((String) ((Button)e.getSource()).getData(propertyKey), ((Button)e.getSource()).getSelection()?"":""); //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
						});
						continue;
					}

					Label label = new Label(mainComposite, SWT.NONE);
					label.setText(currentProperty);
					final Combo combo = new Combo(mainComposite, SWT.BORDER | SWT.READ_ONLY);
					combo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					combo.setData(labels[2], currentProperty);
					combo.setItems(currentValuesArray);
					for (int i = 0; i < currentValuesArray.length; i++){
						String item = currentValuesArray[i];
						if(item.equals(currentValue)){
							combo.select(i);
							break;
						}
					}
					combo.addSelectionListener(new SelectionAdapter(){
						final String propertyKey = decode("", 25, 84, 10, 9, 3); //$NON-NLS-1$
						public void widgetSelected(SelectionEvent e) {
							boolean debug = DevicePropertiesPanel.loopGuard;
							Combo source = (Combo) e.getSource();
							applyProperty((String) source.getData(propertyKey), source.getItem(source.getSelectionIndex()));
							if(MicroManagerImageController.debugEnabled){
								DevicePropertiesPanel.loopGuard = !debug;
							}
						}
					});
					continue;
				}
			}
		}
	}
		
	static public boolean loopGuard = false;
	final void applyProperty(String property, String value){
		final String property2 = property;
		final String value2 = value;
		final boolean liveMode = controller.isLivePreview();
		if(liveMode){
			controller.stopLivePreview();
		}
		final ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		try {
			progressMonitorDialog.run(false, false, new IRunnableWithProgress(){
				@Override
				public void run(IProgressMonitor monitor) {
					boolean debug = DevicePropertiesPanel.loopGuard;
					monitor.beginTask(Messages.CompositeControlCapture_1, IProgressMonitor.UNKNOWN);
					boolean busy = controller.isBusy();
					if(debug){
						busy = true;
					}
					// wait until the device is no longer busy
					while(busy){
						try{
							Thread.sleep(50);
						} catch (InterruptedException e){
							e.printStackTrace();
						}
						busy = controller.isBusy();
					}
					controller.setPropertyValue(property2,value2);
					try{
						Thread.sleep(150);
					} catch (InterruptedException e){
						e.printStackTrace();
					}
					if(liveMode){
						controller.startLivePreview();
					}
				}	 
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			progressMonitorDialog.getProgressMonitor().done();
		}
	}
	private static final String[] labels = new String[]{decode("", 77, 116, 50, 66, 95),decode("", 77, 116, 50, 66, 95),decode("", 77, 116, 50, 66, 95),decode("", 77, 116, 50, 66, 95)}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
}
