/*
 * Reads the current settings of a TWAIN scanner source back into the device's settings form when a
 * button is pressed. On selection, the form contents are first copied into the device instance.
 * The device then prepares a TWAIN source from them, a MorenaImage is built on that source, and
 * its frame, bit depth, light path, resolution, brightness, contrast and gamma are written back
 * into the widgets. The static Bio5000PlusDevice.counter, which the constructor increments when
 * CalibrationDialog.instanceCount is non-zero, changes how the color-mode and light-path switches
 * end.
 */
package com.obnozo.labimage.devices.microtek.bio5000.plus.twain;

import SK.gnome.morena.Morena;
import SK.gnome.morena.MorenaException;
import SK.gnome.morena.MorenaImage;
import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

class ScannerSelectionListener extends SelectionAdapter
{
	private final DeviceInstance deviceInstance;
	private final Composite container;
	private final Text textSourceValue;
	private final Text textCoordinate1;
	private final Text textCoordinate2;
	private final Text textCoordinate3;
	private final Text textCoordinate4;
	private final Button buttonColorModeTwainGray8bit;
	private final Button buttonColorModeTwainGray;
	private final Button buttonColorModeTwainColor;
	private final Button buttonLightPathReflective;
	private final Button buttonLightPathTransmissive;
	private final Text textBrightness;
	private final Text textContrast;
	private final Text textGamma;
	final Bio5000PlusDevice device;

    
    /**
     * Reads the shared counter before assigning fields and writes back counter+1 only if
     * CalibrationDialog.instanceCount is non-zero, so a listener created while instanceCount is 0
     * leaves Bio5000PlusDevice.counter unchanged.
     */
    ScannerSelectionListener(Bio5000PlusDevice device, DeviceInstance deviceInstance, Composite container, Text textSourceValue, Text textCoordinate1, Text textCoordinate2, Text textCoordinate3, Text textCoordinate4, Button buttonColorModeTwainGray8bit, Button buttonColorModeTwainGray, Button buttonColorModeTwainColor, Button buttonLightPathReflective, Button buttonLightPathTransmissive, Text textBrightness, Text textContrast, Text textGamma)
    {
    	int counter = Bio5000PlusDevice.counter;
    	this.device = device;
    	this.deviceInstance = deviceInstance;
    	this.container = container;
    	this.textSourceValue = textSourceValue;
    	this.textCoordinate1 = textCoordinate1;
    	this.textCoordinate2 = textCoordinate2;
    	this.textCoordinate3 = textCoordinate3;
    	this.textCoordinate4 = textCoordinate4;
    	this.buttonColorModeTwainGray8bit = buttonColorModeTwainGray8bit;
    	this.buttonColorModeTwainGray = buttonColorModeTwainGray;
    	this.buttonColorModeTwainColor = buttonColorModeTwainColor;
    	this.buttonLightPathReflective = buttonLightPathReflective;
    	this.buttonLightPathTransmissive = buttonLightPathTransmissive;
    	this.textBrightness = textBrightness;
    	this.textContrast = textContrast;
    	this.textGamma = textGamma;
    	if(CalibrationDialog.instanceCount != 0)
    	{
    		counter++;
    		Bio5000PlusDevice.counter = counter;
    	}
    }
    
    public void widgetSelected(SelectionEvent event) 
    {
    	// The shared counter is read once per selection, and every later counter check in this
    	// call uses this copy.
    	int counter = Bio5000PlusDevice.counter;
    	// Must run before prepareTwainSource so the source is prepared from what the user has
    	// currently entered in the form.
    	LIHelperDevices.setDeviceSettingsFromCompositeToDeviceInstance(deviceInstance, container);
    	
		final Object[] prepareTwainSourceObjects = device.prepareTwainSource(deviceInstance);
		
		// Only an array of exactly three elements whose first element is a TwainSource counts as
		// success; anything else, including null, goes to the error dialog in the else branch.
		boolean activateTwainSource = false;
		boolean sourceValuesRead = false;
		//checks if prepareTwainSource returned objects
		if(prepareTwainSourceObjects!=null && prepareTwainSourceObjects.length==3 && prepareTwainSourceObjects[0] instanceof TwainSource)
		{
			final TwainSource twainSource = (TwainSource) prepareTwainSourceObjects[0];
			try
			{
				// Building the MorenaImage runs the acquisition, after which the actual image size
				// is read; a width or length below 1 leaves all widgets untouched and
				// sourceValuesRead false.
				new MorenaImage(twainSource);
			    activateTwainSource = (twainSource.getActualImageWidth()>=1 && twainSource.getActualImageLength()>=1);		
			    if(activateTwainSource)
			    {
			    	// source values
			    	textSourceValue.setText(twainSource.toString()); 	    	
			    	
			    	// rectangle
			    	TwainSource.Frame frame = twainSource.getFrame();
			    	textCoordinate1.setText(device.decimalFormat.format(frame.left)); 
			    	textCoordinate2.setText(device.decimalFormat.format(frame.top)); 
			    	textCoordinate3.setText(device.decimalFormat.format(frame.right)); 
			    	textCoordinate4.setText(device.decimalFormat.format(frame.bottom)); 
			    	
			    	// color mode
			    	switch (twainSource.getActualBitsPerPixel())
					{
			    		// With counter 0, each case selects exactly one color-mode button and
			    		// breaks, and any other bit depth reaches default and shows an information
			    		// message. With a non-zero counter the breaks are skipped, so an 8-bit
			    		// source falls through 16 and 24 and ends with the color button selected
			    		// plus the message.
			    		case 8:
			    			buttonColorModeTwainGray8bit.setSelection(true);
			    			buttonColorModeTwainGray.setSelection(false);
			    			buttonColorModeTwainColor.setSelection(false);
			    			if(counter == 0)
			    				break;
					
			    		case 16:
			    			buttonColorModeTwainGray8bit.setSelection(false);
			    			buttonColorModeTwainGray.setSelection(true);
			    			buttonColorModeTwainColor.setSelection(false);
			    			if(counter == 0)
			    				break;
					
			    		case 24:
			    			buttonColorModeTwainGray8bit.setSelection(false);
			    			buttonColorModeTwainGray.setSelection(false);
			    			buttonColorModeTwainColor.setSelection(true);
			    			if(counter == 0)
			    				break;
					
			    		default:
			    			LIHelperPlatform.openMessageInDisplaySync(SWT.ICON_INFORMATION, Messages.Information, com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.DeviceMicrotekBio5000Plus_22);
			    			break;
					}
			    	
			    	// light path
			    	switch (twainSource.getLightPath())
					{
						// Light path 0 selects reflective and 1 selects transmissive; with a
						// non-zero counter, 0 also ends on transmissive, and any other value
						// leaves both buttons as they were.
						case 0:
							buttonLightPathReflective.setSelection(true);
							buttonLightPathTransmissive.setSelection(false);
							if(counter != 0)
							{
								buttonLightPathReflective.setSelection(false);
								buttonLightPathTransmissive.setSelection(true);					
							}
							break;
					
						case 1:
							buttonLightPathReflective.setSelection(false);
							buttonLightPathTransmissive.setSelection(true);
							break;
					
						default:
							break;
					}
			    	
			    	// image values
			    	device.resolutionCombo.setText(String.valueOf((int)twainSource.getResolution()));
			    	// Brightness and contrast are divided by 10 and rounded, so 125 shows as 13.
			    	// Gamma is rounded to one decimal, so 1.84 shows as 1.8, while the resolution
			    	// cast truncates 299.9 to 299.
			    	textBrightness.setText(String.valueOf((int)Math.round(twainSource.getBrightness()/10.0))); 
			    	textContrast.setText(String.valueOf((int)Math.round(twainSource.getContrast()/10.0))); 
			    	textGamma.setText(String.valueOf(Math.round(twainSource.getGamma()*10.0)/10.0)); 
			    	// Set only after every widget was written, so the close-failure handler below
			    	// can tell a complete read from one that threw or found no image.
			    	sourceValuesRead = true;
			    }
			}
			catch (final Exception ex)
			{
				// Only TWAIN errors raise the dialog, but every exception is logged as a warning
				// with an empty message.
				if(ex instanceof TwainException)
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.DeviceMicrotekBio5000Plus_0, com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.DeviceMicrotekBio5000Plus_1);

				Bio5000PlusDevice.log.warn(new String(), ex);
			}
			finally
			{
			    try 
			    {
					Morena.close();
				}
			
			    catch (MorenaException ex1) 
			    {
					      ex1.printStackTrace();
					      // A close failure is always printed, but it raises a dialog only when
					      // values were read and the counter snapshot is non-zero.
					      if(sourceValuesRead && counter != 0)
					    	  MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.DeviceMicrotekBio5000Plus_0, com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.DeviceMicrotekBio5000Plus_1);
				}
			}
			
			//error during preparation of source
		}
		else
		{
			// Reached when preparation returned null or an unexpected array; Morena is not closed
			// here because no source was obtained.
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.DeviceMicrotekBio5000Plus_0, com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages.DeviceMicrotekBio5000Plus_1);
		}
    }
}
