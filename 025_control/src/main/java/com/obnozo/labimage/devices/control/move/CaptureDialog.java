/*
 * A JFace dialog that holds a capture container for one device and its hardware controllers.
 * createDialogArea builds the container and registers the dialog as a live-view listener on every
 * image controller, and close removes those registrations. The OK button starts disabled.
 * Live-view events turn it off while a controller reports live preview and turn it on when the
 * image panel has an image. Pressing OK applies the container settings and stops the live preview
 * before the dialog closes.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;
import com.obnozo.labimage.devices.control.external.listener.LILiveViewChangedEvent;
import com.obnozo.labimage.devices.control.external.listener.LILiveViewListener;
import com.obnozo.labimage.devices.control.external.ui.LICompositeCaptureContainer;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * this Dialog contains a LICompositeCaptureContainer and a Button
 */
public abstract class CaptureDialog extends Dialog implements LILiveViewListener{

	private LICompositeCaptureContainer captureContainer;
	private DeviceInstance deviceInstance;
	private List<ILIHardwareController> controllers;
	private Button liveButton; 

	/**
	 * constructor for CompositeCaptureDialog
	 * @param deviceInstance - DeviceInstance instance
	 * @param controller     - hardware controllers of the device
	 */
	public CaptureDialog(DeviceInstance deviceInstance ,List<ILIHardwareController> controller){
		// The parent is whatever shell of the display is active when the dialog is built.
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.deviceInstance = deviceInstance;
		this.controllers = controller;
	}

	@Override
	protected void configureShell(Shell shell){
		super.configureShell(shell);

		// The dialog takes the position and size of the active workbench window's shell.
		shell.setBounds(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().x,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().y,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().width,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().height);

		shell.setText(Messages.CaptureDialog_0);
	}

	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		// the OK button starts disabled
		if(id == IDialogConstants.OK_ID){

			super.createButton(parent, id, label, false);
			liveButton = getButton(id);
			liveButton.setEnabled(false);

			// This runs only after the OK button has been created and disabled.
			captureContainer.selectDefault();
			
			return liveButton;
		}else{
			return super.createButton(parent, id, label, false);
		}
	}

	@Override
	protected void okPressed(){
		// Settings are applied and the live preview stopped before the superclass closes the
		// dialog.
		captureContainer.applySettings();
		captureContainer.getCaptureComposite().getController().stopLivePreview();
		super.okPressed();
	}

	@Override
	protected Control createDialogArea(Composite parent){
		captureContainer = new LICompositeCaptureContainer(parent, deviceInstance, controllers);

		// this dialog implements the interface, so it needs to listen to which controller is currently in live-mode
		registerListeners();

		// Returns the parent itself rather than a new wrapping composite.
		return parent;
	}

	private void registerListeners(){
		for(ILIHardwareController controller:controllers){ // registers to all image generating controllers
			if(controller instanceof LIAbstractControllerImage){
				((LIAbstractControllerImage) controller).addLiveViewListener(this);
			}
		}
	}

	@Override
	public boolean close() {
		// unregisters from all image generating controllers
		for(ILIHardwareController controller:controllers){
			if(controller instanceof LIAbstractControllerImage){
				((LIAbstractControllerImage) controller).removeLiveViewListener(this);
			}
		}

		return super.close();
	}

	@Override 
	public void liveViewChanged(LILiveViewChangedEvent event) {
		// Ignores events from sources that are not image controllers and events that arrive after
		// the container is disposed.
		if(	event.getSource() instanceof LIAbstractControllerImage &&
				captureContainer != null &&
				! captureContainer.isDisposed()){
			// Live preview disables OK. Otherwise OK is enabled only when the panel shows an
			// image, and with no image the state stays as it was.
			if(((LIAbstractControllerImage)event.getSource()).isLivePreview()){
				liveButton.setEnabled(false);				
			}else if(captureContainer.getCaptureComposite().getImagePanel().getImage() != null){
				liveButton.setEnabled(true);
			}
		}
	}
}
