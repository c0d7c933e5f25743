/*
 * Supplies images read from files as a device type for projects. captureImage(instance) builds a
 * new project and passes it to captureImage(project, instance), which calls
 * captureDataFromDeviceInstance. That method accepts only file instances: it opens a session on
 * the persistence unit, finds or creates the Device with this type's id, attaches it to the
 * instance, closes the session, and then reads the image. The class has no commands, settings
 * composite or calibration, and returns null or empty values for them.
 */
package com.obnozo.labimage.core.diagram.device.file;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.UnsupportedImageFormatException;
import com.obnozo.labimage.core.diagram.handlers.AbstractProjectCreationHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreEList;
import org.eclipse.emf.teneo.hibernate.mapping.elist.HibernatePersistableEList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.hibernate.Session;

public class FileImageDevice extends LIAbstractDevice {
	/**
	 * The id is used both to look up the Device record and to get the display name for source
	 * messages.
	 */
	public static final String deviceId;
	private static final String persistenceUnitName;

	static {
		persistenceUnitName = decode("");
		deviceId = decode("");
	}

	// string constants are stored XOR-scrambled with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 59;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String[] getCommands() {
		//no commands for file image device available:
		return null;
	}

	@Override
  public Composite getSettingsComposite(Composite parent, DeviceInstance deviceInstance) {
		return null;
	}

	@Override
	public Object captureDataFromDeviceInstance(DeviceInstance deviceInstance)
	{
		
		try
		{
			// Instances of any other type return null before a session is opened.
			if (!(deviceInstance instanceof DeviceInstanceFile)){
				return null;
			}
	    // The persistence unit name selects which persistence utility creates the session.
	    final Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceUnitName).createSession();
	    try
	    {
	    	//get device ...
	  		Device dev = LIHelperDevices.getDeviceByDeviceId(session, deviceId);
	  		// When no stored Device has this id, an in-memory Device with the same id is created;
	  		// this method does not save it.
	  		if (dev == null){
	  			dev = DatamodelDevicesFactory.eINSTANCE.createDevice();
	  			dev.setId(deviceId);
	  		}
	  		deviceInstance.setDevice(dev);
	    }
	    finally
	    {
	    	// The finally block closes the session even if the lookup throws, and the image is
	    	// read only after the session has closed.
	    	if (session != null)
	    		session.close();
	    }				
	    //read image
	  	ExtendedImage image = (ExtendedImage) LIHelperDevices.readImage((DeviceInstanceFile)deviceInstance, AbstractProjectCreationHandler.getLogger());
	  	return image;
		}
		catch (UnsupportedImageFormatException e)
		{
			LIHelperPlatform.openMessageInDisplaySync(SWT.ICON_ERROR, 
					Messages.ErrorTitle,
					com.obnozo.labimage.core.helper.external.Messages.Error_Image_Format); 
		}
		return null;
	}
	
	@Override
	public Project captureImage(DeviceInstance deviceInstance)
	{
	  // Builds a fresh project from the instance's app. If no image is captured, that project is
	  // dropped and null is returned.
	  return captureImage(createProjectInstance(deviceInstance.getApp()), deviceInstance);
	}

	@Override
	public Project captureImage(Project project, DeviceInstance deviceInstance)
	{
    Object data = captureDataFromDeviceInstance(deviceInstance);
    if(data instanceof ExtendedImage)
      {
      ExtendedImage image = (ExtendedImage) data;
      // The image name is applied only when the project name is null or empty, so a name given by
      // the caller is kept.
      if(project.getName() == null || project.getName().isEmpty())
        project.setName(image.getName());
      // The image is appended to the end of the project's image stack.
      project.getImageStack().add(image);
      return project;
      }
    else
      return null;
	}

	@Override
	public boolean isLicensed() {
		// Always true, so no license check is made for file devices.
		return true;
	}
	
  @Override
  public CalibrationDevice calibrate(DeviceInstance deviceInstance) {
    return null;
  }

  @Override
  public void showCalibrationHistory(DeviceInstance deviceInstance) {
  }

  @Override
  public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration) {
    return new String();
  }
  
  @Override
  public String getImageSourceMessage(DeviceInstance deviceInstance, ImageSignature imageSignature) {
    // Starts with the device name and a spacer. An owner is appended only for a non-null,
    // non-default signature; null or default signatures get the default text.
    String string = LIHelperDevices.getDeviceNameFromDeviceId(deviceId);
    string += " " + "" + " ";  
    if(imageSignature != null && !imageSignature.isDefaultSignature()) {
      string += Messages.DeviceFile_3 + " " + imageSignature.getOwner(); //$NON-NLS-1$
    } else {
    	string += Messages.DeviceFile_2; 
    }
    return string;
  }
  
  @Override
  public Color getImageSourceMessageColor(ImageSignature imageSignature) {
    // Default signatures are shown in red and any other signature in dark green.
    if(imageSignature.isDefaultSignature()) {
      return ColorConstants.red;
    } else {
      return ColorConstants.darkGreen;
    }
  }

  @Override
  public Map<Integer,String[]> getDeviceSettingsWithDescription(List<Setting> settings){
	Map<Integer, String[]> ret = new TreeMap<>();
	DeviceInstanceFile device = null;
	
	EObject obj=null;
	// The settings list may be a plain EMF list or a Hibernate-backed one, and both expose their
	// owning object. Any other list type leaves obj null, and an empty map is returned.
	if(settings instanceof EcoreEList<?>)
	  obj = ((EcoreEList<?>)settings ).getEObject();
    else if (settings instanceof HibernatePersistableEList<?>)
      obj = ((HibernatePersistableEList<?>)settings).getEObject();

	if(obj instanceof DeviceInstanceFile)
	{
	  device = (DeviceInstanceFile)obj;
	  // Key 0 holds a pair of label and file path; the TreeMap keeps entries ordered by key.
	  ret.put(0,new String[] {Messages.DeviceFile_4,device.getPath()});
	}
	
	return ret;
  }
}
