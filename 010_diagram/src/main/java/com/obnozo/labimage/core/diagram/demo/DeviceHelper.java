/*
 * Static helpers that connect device configuration screens, the Eclipse extension registry,
 * Hibernate persistence and ImageJ image import for device instances. Settings move in both
 * directions between SWT controls and a device instance's Setting list, matched by a string key
 * stored as data on each control. Instances are fetched through persistence sessions and filtered
 * by app, device id and host. They then pass a calibration validity check and a license check that
 * returns a copy. Imported images go through a demo check, record creation, size settings, source
 * logging, optional downscaling and blob storage, and then the calibration and device are
 * re-linked through the persistence utility that updateCalibration looks up.
 */
package com.obnozo.labimage.core.diagram.demo;

import com.obnozo.labimage.core.calibration.external.LIExceptionCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIInputDialogCalibration;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.calibration.CalibrationDialog;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIPreferenceConstantsLabImage;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIFileType;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIDialogDevicesInstancesRegiseredApp;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.UnsupportedImageFormatException;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperDemoImage;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueObject;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceRegistry;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.Opener;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.hibernate.Session;

public class DeviceHelper {

  /**
   * Lookup table of attribute names, extension point ids, preference keys, setting keys and
   * messages, all addressed by fixed index throughout the class. It is filled once by the static
   * initializer below, so the order of entries must not change without updating every index that
   * uses it.
   */
  private static final String[] strings;

  static {
    // string table, decoded by XOR with a repeating five-value key
    String[] encoded = new String[]{
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", ""};
    // The result array has the same length as the source, so index i in both tables refers to the
    // same entry.
    strings = new String[encoded.length];
    for(int i = 0; i < encoded.length; i++){
      char[] chars = encoded[i].toCharArray();
      for(int j = 0; j < chars.length; j++){
        int mask;
        // The mask depends only on the character's position modulo 5, so the key repeats every
        // five characters; for example positions 2, 7 and 12 all use the third mask.
        switch(j % 5){
        case 0:
          mask = 115;
          break;
        case 1:
          mask = 70;
          break;
        case 2:
          mask = 38;
          break;
        case 3:
          mask = 122;
          break;
        default:
          mask = 121;
          break;
        }
        chars[j] = (char)(chars[j] ^ mask);
      }
      // Each decoded entry is interned, so equal entries share one pooled instance.
      strings[i] = new String(chars).intern();
    }
  }

  /**
   * Separator used by getImageSignatures to split the stored signature preference into entries.
   */
  private static final String imageSignaturesSeperatorRegex = "";
  
  /**
   * Read once when the class is initialised and shared by both image file dialogs.
   */
  private static final String instanceFileDialogTitle = Messages.FileImageImporter_dialogTitle;
  
  /**
   * Applies the settings stored in the device instance to the control or to all valid child controls of it.
   * The device instance is searched for settings for the controls, taking the control's data 
   * field as key
   * @param deviceInstance The device instance that provides possible settings for the controls
   * @param control The control to apply the settings to, or whose child controls should be changed
   */
  protected static void applySettingsToControl(DeviceInstance deviceInstance, Control control){
    // Composites are walked recursively. Combo and Spinner are SWT Composites too, but they hold a
    // value themselves, so they are treated as leaves. collectSettingsFromControl uses the same
    // rule, so the keys written and the keys read line up.
    if(control instanceof Composite && 
        !(control instanceof Combo) &&
        !(control instanceof Spinner)){
      for(Control child : ((Composite)control).getChildren()){
        applySettingsToControl(deviceInstance,child);
      }
    }else{
      // Only leaf controls whose data under the key in entry 44 is a String take part, and that
      // String is the setting key. A null control, or a control without such data, is left
      // unchanged.
      if(control != null && control.getData(strings[44]) instanceof String){
        Setting setting = findSetting(deviceInstance,(String)control.getData(strings[44]));
        // A Text control accepts string, int or double values. A setting of any other value type
        // leaves its text as it is.
        if(control instanceof Text && setting != null){
          if(setting.getValue() instanceof SettingValueString){
            ((Text)control).setText(((SettingValueString)setting.getValue()).getValueString());  
          }
          if(setting.getValue() instanceof SettingValueInt){
            ((Text)control).setText(String.valueOf(((SettingValueInt)setting.getValue()).getValueInt()));  
          }
          if(setting.getValue() instanceof SettingValueDouble){
            ((Text)control).setText(String.valueOf(((SettingValueDouble)setting.getValue()).getValueDouble()));                        
          }
        }
        // Label and Combo expect a SettingValueString, the type that createSettingValue produces
        // for them.
        if(control instanceof Label && setting != null){
          ((Label)control).setText(((SettingValueString)setting.getValue()).getValueString());
        }
        if(control instanceof Combo && setting != null){
          ((Combo)control).setText(((SettingValueString)setting.getValue()).getValueString());
        }
        // Buttons (check boxes and toggles) expect the boolean value written by
        // createSettingValue.
        if(control instanceof Button && setting != null){
          ((Button)control).setSelection(((SettingValueBoolean)setting.getValue()).isValueBoolean());
        }
        // A Spinner takes an int value directly, or a numeric string. An empty string leaves the
        // selection unchanged, and a non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        if(control instanceof Spinner && setting != null){
          if(setting.getValue() instanceof SettingValueInt){
            ((Spinner)control).setSelection(((SettingValueInt)setting.getValue()).getValueInt());
          }
          if(setting.getValue() instanceof SettingValueString && 
              !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
            ((Spinner)control).setSelection(Integer.parseInt(((SettingValueString)setting.getValue()).getValueString()));
          }
        }
        if(control instanceof Slider && setting != null){
          ((Slider)control).setSelection(((SettingValueInt)setting.getValue()).getValueInt());          
        }
        // A vertical Scale is mirrored the same way as in createSettingValue, so that values
        // round-trip: with maximum 100, a stored 30 is shown as selection 70, and reading 70 back
        // gives 30 again.
        if(control instanceof Scale && setting != null){
          int value = ((SettingValueInt)setting.getValue()).getValueInt();
          if((((Scale)control).getStyle() & SWT.VERTICAL) != 0){
             value =  ((Scale)control).getMaximum() - value;
          }
          ((Scale)control).setSelection(value);
        }
        // For a List the stored int is the index to select, as written by createSettingValue.
        if(control instanceof List && setting != null){
          ((List)control).setSelection(((SettingValueInt)setting.getValue()).getValueInt());          
        }
      }      
    }
  }
  
  /**
   * Stores all available settings contained in child composites into the device instance
   * @param deviceInstance The device instance to store the settings in
   * @param composite The composite holding the settings to store
   */
  protected static void storeSettingsFromComposite(DeviceInstance deviceInstance, Composite composite){
    // A null composite makes this a no-op.
    if(composite != null){
      // Fresh Setting objects are built from the current widget state, one for each tagged leaf
      // control, in child order.
      java.util.List<Setting> allSettings = collectSettings(composite);
      for(Setting setting : allSettings){
        //check if already exists
        Setting currentSetting = findSetting(deviceInstance,setting.getKey());
        if(currentSetting == null){
          //create
          deviceInstance.getSettings().add(setting);
        }else{
          //update
          currentSetting.setValue(setting.getValue());
        }
      }
    }
  }
  
  /**
   * Returns a setting with the given key's value object if existing or null if not
   * @param deviceInstance The device instance whose settings are searched
   * @param settingsKey The key to search for in the list of device settings
   * @return A setting with the given key if existing or null if not
   */
  protected static Setting findSetting(DeviceInstance deviceInstance, String settingsKey){
    // A null instance or null key gives null. Otherwise the first setting in list order with an
    // equal key is returned, so any later duplicates are never seen.
    if(deviceInstance != null && settingsKey != null){
      for(Setting setting : deviceInstance.getSettings()){
        if(setting.getKey().equals(settingsKey)){
          return setting;
        }
      }
    }
    return null;
  }
  
  /**
   * Returns a setting from the given extended image's setting list with the given key's value object if existing or null if not
   * @param extendedImage The extended image whose settings are searched
   * @param settingsKey The key to search for in the list of image settings
   * @return A setting with the given key if existing or null if not
   */
  protected static Setting findImageSetting(ExtendedImage extendedImage, String settingsKey){
    // Same search as findSetting, but over the image's own settings. When a key occurs more than
    // once, for example after updateExtendedImage adds size settings again, the first match is
    // returned.
    if(extendedImage != null && settingsKey != null){
      for(Setting setting : extendedImage.getSettings()){
        if(setting.getKey().equals(settingsKey)){
          return setting;
        }
      }
    }
    return null;
  }
  
  private static java.util.List<Setting> collectSettings(Composite composite){
    // The recursive walk appends into this single list, which keeps the order of the control tree.
    java.util.List<Setting> collectedSettings = new ArrayList<Setting>();
    collectSettingsFromControl(collectedSettings,composite);
    return collectedSettings;
  }
  
  private static void collectSettingsFromControl(java.util.List<Setting> settings, Control parent){
    // Same traversal rule as applySettingsToControl: Composites are entered, but Combo and Spinner
    // are treated as value controls.
    if(parent instanceof Composite && 
        !(parent instanceof Combo) &&
        !(parent instanceof Spinner)){
      for(Control child : ((Composite)parent).getChildren()){
        collectSettingsFromControl(settings,child);
      }
    }else{
      // Only leaf controls tagged with a String key contribute. The key becomes the Setting key.
      if(parent.getData(strings[44]) instanceof String){
        SettingValue parentValue = createSettingValue(parent);
        // Widget types that createSettingValue does not handle give null and are skipped, so
        // untagged or unsupported controls never produce empty settings.
        if(parentValue != null){
          Setting setting = DatamodelBasicsFactory.eINSTANCE.createSetting();
          setting.setKey((String)parent.getData(strings[44]));
          setting.setValue(parentValue);
          
          settings.add(setting);
        }
      }      
    }
      
  }
  
  private static SettingValue createSettingValue(Widget widget){
    // The widget is mapped by type, and the first matching branch wins. Text, Label and Combo give
    // string values, Button gives a boolean, and Spinner, Slider, Scale and List give ints. Any
    // other widget returns null.
    SettingValue value = null;
    
    if(widget instanceof Text){
      value = DatamodelBasicsFactory.eINSTANCE.createSettingValueString();
      ((SettingValueString)value).setValueString(((Text)widget).getText());
    }else if(widget instanceof Label){
      value = DatamodelBasicsFactory.eINSTANCE.createSettingValueString();
      ((SettingValueString)value).setValueString(((Label)widget).getText());
    }else if(widget instanceof Combo){
      value = DatamodelBasicsFactory.eINSTANCE.createSettingValueString();
      ((SettingValueString)value).setValueString(((Combo)widget).getText());
    }else if(widget instanceof Button){
      value = DatamodelBasicsFactory.eINSTANCE.createSettingValueBoolean();
      ((SettingValueBoolean)value).setValueBoolean(((Button)widget).getSelection());
    }else if(widget instanceof Spinner){
      value = DatamodelBasicsFactory.eINSTANCE.createSettingValueInt();
      ((SettingValueInt)value).setValueInt(((Spinner)widget).getSelection());
    }
    else if(widget instanceof Slider){
      value = DatamodelBasicsFactory.eINSTANCE.createSettingValueInt();
      ((SettingValueInt)value).setValueInt(((Slider)widget).getSelection());          
    }
    else if(widget instanceof Scale){
      // A vertical Scale is stored mirrored: with maximum 100 and selection 70, the value 30 is
      // stored, and applySettingsToControl reverses this.
      int selection = ((Scale)widget).getSelection();
      if((((Scale)widget).getStyle() & SWT.VERTICAL) != 0){
        selection =  ((Scale)widget).getMaximum() - selection;
      }
      value = DatamodelBasicsFactory.eINSTANCE.createSettingValueInt();
      ((SettingValueInt)value).setValueInt(selection);
    }
    else if(widget instanceof List){
      // A List stores its selection index, which SWT reports as -1 when nothing is selected.
      value = DatamodelBasicsFactory.eINSTANCE.createSettingValueInt();
      ((SettingValueInt)value).setValueInt(((List)widget).getSelectionIndex());        
    }
    
    return value;
  }
  
  protected static Device createDeviceFromElement(IConfigurationElement configurationElement){
    // Builds an unsaved Device from the id, name and vendor attributes of an extension element
    // (table entries 4, 35 and 7).
    Device device = DatamodelDevicesFactory.eINSTANCE.createDevice();
    device.setId(configurationElement.getAttribute(strings[4]));
    device.setName(configurationElement.getAttribute(strings[35]));
    device.setVendor(configurationElement.getAttribute(strings[7]));
    return device;
  }
  
  protected static DeviceInstance createDeviceInstance(){
    // The new instance is not persisted here. It only gets an id, the creating user and a creation
    // date.
    DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();  
    initializeDeviceInstance(instance);
    return instance;
  }
  
  protected static DeviceInstanceFile createDeviceInstanceFile(){
    DeviceInstanceFile instanceFile = DatamodelDevicesFactory.eINSTANCE.createDeviceInstanceFile();
    // A file-based instance is also bound to the current project type as its app, which
    // getDeviceInstancesByApp later filters on.
    instanceFile.setApp(LIHelperLabImage.getCurrentProjectType());
    initializeDeviceInstance(instanceFile);
    return instanceFile;
  }
  
  private static void initializeDeviceInstance(DeviceInstance instance){
    // The id is the current time in milliseconds joined with the absolute value of a random long;
    // for example 1234 and 56 give "123456". The random part makes clashes within the same
    // millisecond unlikely.
    instance.setId(System.currentTimeMillis() + "" + Math.abs(new Random().nextLong()));
    instance.setCreationUser(LIHelperUadm.getUser());
    instance.setCreateDate(new Date(System.currentTimeMillis()));
  }
  
  protected static java.util.List<DeviceInstance> getAllDeviceInstances(){
    // Loads every device instance through the persistence utility named by entry 2, with no query
    // and no parameters.
    return LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).
        getAll(strings[10],null,null);
  }
  
  protected static java.util.List<DeviceInstance> getDeviceInstancesByApp(String app){
    // Same persistence utility, but with a single named parameter bound to the app, so only
    // instances of that app are returned.
    java.util.List<DeviceInstance> deviceInstances = 
        LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).
        getRows(strings[10], 
                                    strings[24], 
                                    new String[]{strings[25]}, 
                                    new Object[]{app});
    return deviceInstances;
  }
  
  /**
   * Returns a list of device instances that have a device with the given id
   * as parent device for the given app
   * @param app The app to look at
   * @param deviceId The device id to look at
   * @return A list of device instances with the given device id as their parent
   * @see #getDeviceInstancesByApp(String)
   */
  protected static java.util.List<DeviceInstance> getDeviceInstancesByDeviceId(String app, String deviceId){
    // The device id is read from each instance's containing Device, so every returned instance
    // must be contained in a Device.
    java.util.List<DeviceInstance> instances = getDeviceInstancesByApp(app);
    java.util.List<DeviceInstance> resultList = new ArrayList<DeviceInstance>();
    for(DeviceInstance instance : instances){
      if(((Device)instance.eContainer()).getId().equals(deviceId)){
        resultList.add(instance);
      }
    }
    return resultList;
  }
  
  /**
   * Returns a list of devices that have an executable extension for them, that provide device
   * instances for the given app
   * @param app The app to look at
   * @return A list of devices for the given app
   * @see #getDeviceInstancesByApp(String)
   */
  protected static java.util.List<Device> getDevicesByApp(String app){
    // A device is listed only if its executable extension can be instantiated, which creates one
    // extension object per instance checked. The contains check keeps each device once even when
    // it has several instances.
    java.util.List<DeviceInstance> instances = getDeviceInstancesByApp(app);
    java.util.List<Device> resultList = new ArrayList<Device>();
    for(DeviceInstance instance : instances){
      if(createDeviceExecutable(((Device)instance.eContainer()).getId()) != null && 
          !resultList.contains(instance.eContainer())){
        resultList.add((Device)instance.eContainer());
      }
    }
    return resultList;
  }
  
  protected static void deleteDeviceInstance(DeviceInstance deviceInstance){
    // The instance is attached to a fresh session before its container is read. The device and, if
    // needed, the registry are attached to the same session before they are changed and saved.
    Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).createSession();
    session.update(deviceInstance);
    try{
      Device device = (Device)deviceInstance.eContainer();
      session.update(device);
      // Removing the instance from the device's containment list and saving the device deletes the
      // instance from the device's collection.
      device.getDeviceInstances().remove(deviceInstance);
      LIAbstractPersistenceUtility.save(session, device);
      // A device left without instances is removed from its registry too, so the registry only
      // keeps devices that still have instances.
      if(device.getDeviceInstances().isEmpty()){
        DeviceRegistry registry = (DeviceRegistry)device.eContainer();
        session.update(registry);
        registry.getDevices().remove(device);
        LIAbstractPersistenceUtility.save(session, registry);
      }
    }finally{
      // The session is closed whether the save succeeds or throws.
      if(session != null){session.close();}
    }
  }
  
  protected static Image getDeviceImage(String deviceId){
    // Scans every contribution to the device extension point (entries 5 and 6). The first element
    // whose id attribute equals deviceId decides the result.
    IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().
        getConfigurationElementsFor(strings[5], strings[6]);
    for(IConfigurationElement configurationElement : configurationElements){
      if(configurationElement.getAttribute(strings[4]).equals(deviceId)){
        // The icon path attribute (entry 61) is resolved inside the contributing bundle.
        // createImage allocates a new SWT Image on each call, which the caller must dispose. A
        // matching element without the attribute gives null.
        if(configurationElement.getAttribute(strings[61]) != null){
          return AbstractUIPlugin.imageDescriptorFromPlugin(configurationElement.getNamespaceIdentifier(),
              configurationElement.getAttribute(strings[61])).createImage();
        }
        return null;
      }
    }
    return null;
  }
  
  protected static String getDeviceName(String deviceId){
    // Returns the name attribute of the first extension element with this id, or null when no
    // element matches.
    IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().
        getConfigurationElementsFor(strings[5], strings[6]);
    for(IConfigurationElement configurationElement : configurationElements){
      if(configurationElement.getAttribute(strings[4]).equals(deviceId)){
        return configurationElement.getAttribute(strings[35]);
      }
    }
    return null;
  }
  
  protected static String getDeviceVendor(String deviceId){
    // Returns the vendor attribute of the first extension element with this id, or null when no
    // element matches.
    IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().
        getConfigurationElementsFor(strings[5], strings[6]);
    for(IConfigurationElement configurationElement : configurationElements){
      if(configurationElement.getAttribute(strings[4]).equals(deviceId)){
        return configurationElement.getAttribute(strings[7]);
      }
    }
    return null;
  }
  
  protected static LIAbstractDevice createDeviceExecutable(String deviceId){
    // Instantiates the class named by the executable attribute (entry 27) of the matching element.
    // Each call creates a new object.
    IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().
        getConfigurationElementsFor(strings[5], strings[6]);
    for(IConfigurationElement configurationElement : configurationElements){
      if(configurationElement.getAttribute(strings[4]).equals(deviceId)){
        try {
          return (LIAbstractDevice)configurationElement.createExecutableExtension(strings[27]);
        } catch (CoreException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  protected static Device getDeviceById(String id){
    // Exactly one stored device with this id is returned. Zero or several give null, and several
    // also print an error message.
    java.util.List<Device> foundDevices = LIPersistenceUtilityRegistry.getInstance().
        getPersistenceUtility(strings[2]).getRows(strings[17], strings[8], new String[]{strings[4]}, new Object[]{id});
    if(foundDevices != null && foundDevices.size() == 1){
      return foundDevices.get(0);
    }
    if(foundDevices.size() > 1){
      System.err.println(strings[16]);
    }
    return null;
  }
  
  protected static boolean registerDevice(Device device){
    // The session is opened before the null check, so it is closed by the finally block on every
    // path.
    Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).createSession();
    try{
      // A null device counts as success and leaves the registry unchanged.
      if(device == null){
        return true;
      }
      // Registration adds the device to the registry's containment list and saves the registry.
      DeviceRegistry registry = getOrCreateDeviceRegistry(session);
      if(registry != null){
        registry.getDevices().add(device);
        LIAbstractPersistenceUtility.save(session,registry);
        return true;
      }
      return false;
    }catch(Exception e){
      return false;
    }finally{
      if(session != null){
        session.close();
      }
    }
  }

  protected static DeviceRegistry getOrCreateDeviceRegistry(Session session) {
    // The registry is looked up with no parameters. Only a result of exactly one DeviceRegistry is
    // reused. No rows, or several rows, lead to a new registry being created and saved.
    java.util.List<DeviceRegistry> registryList = LIAbstractPersistenceUtility.getRows(session,
                                                                             strings[31],
                                                                             null,
                                                                             new String[]{},
                                                                             new Object[]{});
    if(registryList != null && 
       registryList.size() == 1 &&
       registryList.get(0) instanceof DeviceRegistry){
      return registryList.get(0);
    }
    return createDeviceRegistry(session);
  }
  
  private static DeviceRegistry createDeviceRegistry(Session session){
    // The new registry is saved right away in the caller's session, so later lookups in that
    // session find it.
    DeviceRegistry registry = DatamodelDevicesFactory.eINSTANCE.createDeviceRegistry();
    LIAbstractPersistenceUtility.save(session,registry);
    return registry;
  }
  
  protected static DeviceInstance loadDeviceInstance(String deviceInstanceId){
    Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).createSession();
    try{
      // Exactly one instance with this id is required. Zero or several print an error and return
      // null.
      java.util.List<DeviceInstance> foundInstances = LIAbstractPersistenceUtility.getRows(session,strings[10], strings[8], new String[]{strings[4]}, new Object[]{deviceInstanceId});
      if(foundInstances != null && foundInstances.size() == 1){
        //check calibration
        if(ensureCalibrationValid(session, foundInstances.get(0))){
          return checkDeviceInstanceLicense(foundInstances.get(0));
        }
        return null;
      }
      System.err.println(strings[9]);
    }finally{
      if(session != null){session.close();}
    }
    return null;
  }
  
  protected static DeviceInstance getDeviceInstanceById(Session session, String deviceInstanceId){
    // Unlike loadDeviceInstance, this uses the caller's session and skips the calibration and
    // license checks, returning the persisted object itself.
    java.util.List<DeviceInstance> foundInstances = LIAbstractPersistenceUtility.getRows(session,strings[10], strings[8], new String[]{strings[4]}, new Object[]{deviceInstanceId});
    if(foundInstances != null && foundInstances.size() == 1){
      return foundInstances.get(0);
    }
    System.err.println(strings[9]);
    return null;
  }
  
  protected static DeviceInstance findDeviceInstanceById(String deviceInstanceId){
    // Uses the utility's own lookup without a caller session. No checks are made and nothing is
    // printed on failure; null is returned unless exactly one DeviceInstance matches.
    java.util.List<DeviceInstance> foundInstances = LIPersistenceUtilityRegistry.getInstance().
        getPersistenceUtility(strings[2]).getRows(strings[10], strings[8], new String[]{strings[4]}, new Object[]{deviceInstanceId});
    if(foundInstances != null && foundInstances.size() == 1 &&
        foundInstances.get(0) instanceof DeviceInstance){
      return foundInstances.get(0);
    }
    return null;
  }
  
  /**
   * Returns a device instance with the specified device id for the specified app.<br>
   * If multiple device instances were found, depending on the interactivity flag, either
   * the first device instance is returned or a dialog is shown for the user to select
   * a device instance.
   * @param deviceId The id of the device to select an instance for
   * @param app The app to select the instance for
   * @param isInteractive True to allow a dialog to confirm the selection, false to return the first matching device instance
   * @return A device instance for the device and app or null if not successful or user aborted
   */
  protected static DeviceInstance selectDeviceInstance(String deviceId, String app, boolean isInteractive){
    // One session is shared by the host matching, the calibration check and its possible
    // persistence, and it is closed in the finally block.
    Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).createSession();
    try{
      DeviceInstance selectedDeviceInstance = null;
      String hostname = null;
      try {
        // The local host name is needed to match instances that are restricted to certain hosts.
        hostname = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e1) {
        //hostname stays null, host bound device instances will not match
      }
      
      //find all matching device instances
      java.util.List<DeviceInstance> deviceInstances = new ArrayList<DeviceInstance>();
      // Candidates are first narrowed by app and host, then kept only if their containing Device
      // has the requested id.
      for(DeviceInstance current : findDeviceInstancesMatching(session, app, hostname)){
        if(current.eContainer() instanceof Device){
          if(((Device)current.eContainer()).getId().equals(deviceId)){
            //found a device
            deviceInstances.add(current);
          }
        }
      }
      
      // Selection rule: no match gives null. One match, or any number when not interactive, takes
      // the first in list order. Several matches in interactive mode open a dialog, and cancelling
      // it leaves the selection null.
      if(deviceInstances.isEmpty()){
        return null;
      }
      else if(deviceInstances.size() == 1 || !isInteractive){
        selectedDeviceInstance = deviceInstances.get(0);
      }else if(deviceInstances.size() > 1 && isInteractive){
        LIDialogDevicesInstancesRegiseredApp dialog = new
            LIDialogDevicesInstancesRegiseredApp(deviceInstances);
        if(dialog.open() == Window.OK){
          selectedDeviceInstance = dialog.getDeviceInstance();
        }
      }else{
        MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), 
            Messages.HelperDevices_0, 
            Messages.HelperDevices_1);
        return null;
      }
      // The chosen instance must pass the calibration check and the license check. The result is
      // then the license-checked copy.
      if(selectedDeviceInstance != null){
        if(ensureCalibrationValid(session, selectedDeviceInstance)){
          return checkDeviceInstanceLicense(selectedDeviceInstance);
        }
      }
      return null;
    }finally{
      if(session != null){
        session.close();
      }
    }
  }
  
  /**
   * Returns a list of all device instances that match the specified criteria
   * @param session An active persistence session to use
   * @param app The app to look for device instances
   * @param hostname The host name to look for device instances
   * @return A list of all device instances matching the specified criteria
   */
  protected static java.util.List<DeviceInstance> findDeviceInstancesMatching(Session session,
                                                         String app, 
                                                         String hostname){
    // Each app instance is attached to the session so that its lazily loaded settings and
    // container can be read.
    java.util.List<DeviceInstance> foundDeviceInstances = new ArrayList<DeviceInstance>();
    for(DeviceInstance current : getDeviceInstancesByApp(app)){
      //attach instance to the session
      session.update(current);
      // The list of allowed hosts is read from the setting named by entry 60.
      String validHosts = LIHelperBasics.getStringValueFromSettingValueString(current.getSettings(), 
          strings[60]);
      // Instances whose device has no executable extension are never returned.
      if(createDeviceExecutable(((Device)current.eContainer()).getId()) != null){
        //check host
        if(validHosts == null || validHosts.isEmpty()){
          foundDeviceInstances.add(current);
        }else{
          // Allowed host names are compared without regard to case. A null or empty local host
          // name never matches a restricted instance, and break makes sure the instance is added
          // only once.
          for(String tempHost : validHosts.split("")){
            if(hostname != null && !hostname.isEmpty()){
              if(hostname.toLowerCase().equals(tempHost.toLowerCase())){
                foundDeviceInstances.add(current);
                break;
              }                
            }
          }
        }
      }
    }
    return foundDeviceInstances;
  }
  
  private static boolean ensureCalibrationValid(Session session,
                                                DeviceInstance deviceInstance){
    // Only a CalibrationDevice is checked. A null calibration, or any other calibration type,
    // passes without a check.
    if(deviceInstance.getCurrentCalibration() instanceof CalibrationDevice){
      //check if calibration valid
      if(!LIHelperCalibration.isCalibrationValid((CalibrationDevice)deviceInstance.
          getCurrentCalibration())){
        //calibration not valid, show message and let user choose between
        // possibility to continue using the calibration and calibrating again
        session.update(deviceInstance.getCurrentCalibration());
        // The calibration is attached to the session before the dialog so it can be read and
        // replaced. A calibration different from the current one is stored on the instance in this
        // session.
        CalibrationDevice selectedCalibration = chooseCalibration(
                        checkDeviceInstanceLicense(deviceInstance), (CalibrationDevice)deviceInstance.
                                                                    getCurrentCalibration());
        // A null choice means the user cancelled or calibration returned nothing, and false tells
        // callers to give up on the instance.
        if(selectedCalibration != null){
          //calibration selected
          if(selectedCalibration != deviceInstance.getCurrentCalibration()){
            //apply to device instance and store
            LIHelperCalibration.persistCalibration(session, deviceInstance, selectedCalibration);
          }
        }else{
          //user canceled calibration selection
          return false;
        }
      }
    }
    //else, calibration is null, which means no calibration used
    return true;
  }
  
  private static CalibrationDevice chooseCalibration(DeviceInstance deviceInstance,
                                                    CalibrationDevice deviceCalibration){
    // Button index 0 starts a new calibration. Index 1, keeping the stored calibration, is offered
    // only when the calibration does not force recalibration.
    MessageDialog messageDialog = new MessageDialog(
        LIHelperPlatform.getDisplay().getActiveShell(), 
        com.obnozo.labimage.core.calibration.external.Messages.HelperCalibration_16, 
        null,  
        com.obnozo.labimage.core.calibration.external.Messages.HelperCalibration_17, 
        MessageDialog.WARNING, 
        deviceCalibration.isForceCalibration() ?
            new String[]{Messages.PreferencePageDevices_7}:
            new String[]{Messages.PreferencePageDevices_7,Messages.GeneralProjectWizardPage_16}, 
        0);
    int result = messageDialog.open();
    CalibrationDevice selectedCalibration = null;
    // The result is the index of the pressed button. Any other result, such as closing the dialog,
    // gives null.
    if(result == 0){
      //calibrate
      LIAbstractDevice device = createDeviceExecutable(
          deviceInstance.getDevice().getId());
      // Calibration is delegated to the device's executable extension, using the instance returned
      // by the license check. It may return null, which the caller treats as a cancel.
      selectedCalibration = device.calibrate(deviceInstance);
    }else if(result == 1){
      //use stored calibration
      selectedCalibration = deviceCalibration;
    }else{
      return null;
    }
    return selectedCalibration;
  }

  protected static void setImageSignaturesPreference(String signatures){
    // Stores the whole signature list as one preference string, in the format that
    // getImageSignatures parses.
    LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().
      setValue(strings[1], 
          signatures);
  }
  
  protected static ImageSignature[] getImageSignatures(){
    //read prefs
    String signaturePrefs = LabImageDiagramEditorPlugin.getInstance().
    getPreferenceStore().getString(strings[1]);
    // The preference is split into entries, and each entry must have exactly three fields: owner,
    // public key and default flag.
    String[] signatureStrings = signaturePrefs.split(imageSignaturesSeperatorRegex);
    // An empty preference gives an empty array instead of one signature with blank fields.
    if(signatureStrings.length > 0 && !signatureStrings[0].equals(new String())){
      ImageSignature[] signatures = new ImageSignature[signatureStrings.length];
      for(int i=0;i<signatureStrings.length;i++){
        String[] substrings = signatureStrings[i].split(strings[3]);
        // An entry that does not have exactly three fields leaves a null slot at its index, so
        // callers must handle null elements in the array.
        if(substrings.length == 3){
          ImageSignature signature = DatamodelDevicesFactory.eINSTANCE.createImageSignature();
          signature.setOwner(substrings[0]);
          signature.setPublicKeyString(substrings[1]);
          signature.setDefaultSignature(Boolean.parseBoolean(substrings[2]));
          signatures[i] = signature;
        }
      }
      return signatures;
    }
    return new ImageSignature[0];
  }

  private static ExtendedImage createExtendedImage(DeviceInstance deviceInstance,
                                            ImagePlus image,
                                            String imageName){
    // Without an instance there is nothing to bind the image to, so null is returned.
    if(deviceInstance == null){
      return null;
    }
    ExtendedImage extendedImage = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
    Date now = new Date(System.currentTimeMillis());
    extendedImage.setCreateDate(now);
    String name = imageName;
    // If no name is given, it is derived. For the device in entry 12 it is the file name without
    // its last extension ("cells.tif" gives "cells", "a.b.png" gives "a.b"). Otherwise it is the
    // device name followed by the creation time's text.
    if(name == null || name.isEmpty()){
      if(image != null && image.getOriginalFileInfo() != null && 
          image.getOriginalFileInfo().fileName != null &&
          deviceInstance.getDevice().getId().equals(strings[12])){
        name = image.getOriginalFileInfo().fileName.lastIndexOf('.') == -1 ? 
                image.getOriginalFileInfo().fileName : 
                  image.getOriginalFileInfo().fileName.substring(0,
                                        image.getOriginalFileInfo().fileName.lastIndexOf('.'));
      }else{
        name = deviceInstance.getDevice().getName() + "" + now;
      }
    }
    extendedImage.setName(name);
    
    extendedImage.setDeviceInstance(deviceInstance);
    return extendedImage;
  }
  
  private static ExtendedImage storeImageBlob(ImagePlus image,
      ExtendedImage extendedImage){
    // Any earlier blob is removed, so the record always holds exactly the one image stored here.
    extendedImage.getImages().clear();
    Img imageBlob = DatamodelBasicsFactory.eINSTANCE.createImg();
    imageBlob.setBytes(LIImageBlobConverter.convertToBlob(image));
    extendedImage.getImages().add(imageBlob);
    // The signature is reset to a new, empty ImageSignature each time the blob is replaced.
    extendedImage.setImageSignature(DatamodelDevicesFactory.eINSTANCE.createImageSignature());
    return extendedImage;
  }
  
  protected static ExtendedImage createAndCheckExtendedImage(DeviceInstance deviceInstance,
                                            ImagePlus image,
                                            LILog logger,
                                            String imageName){
    // Pre-GLP log entries from an earlier import are discarded before this import adds its own.
    if(logger != null){
      logger.resetPreGlpLogs();
    }
    // The demo and license check may replace the image with the bundled surrogate, or reject it
    // with null, which stops the import before a record exists.
    image = checkDemoImage(deviceInstance,image);
    if(image == null){
      return null;
    }
    ExtendedImage extendedImage = createExtendedImage(deviceInstance,image,imageName);
    // Size settings are taken from the image before any downscaling, so they describe the image as
    // it was imported.
    addImageSettings(extendedImage, image);
    addImageSourceLog(extendedImage, logger);
    // The downscale dialog may convert the image, keep it, or abort with null. On abort, the
    // record built so far is dropped.
    image = askDownscaleImage(image, logger, extendedImage);
    if(image == null){
      return null;
    }
    storeImageBlob(image, extendedImage);
    // Calibration and device are re-linked only after the blob is stored, as the last step of a
    // successful import.
    updateCalibration(deviceInstance);
    
    return extendedImage;
  }
  
  protected static ExtendedImage createEmptyExtendedImage(DeviceInstance deviceInstance,
      String imageName){
    // No image is read, so the name comes from imageName or from the device name and time, and no
    // size settings or blob are added.
    ExtendedImage extendedImage = createExtendedImage(deviceInstance,null,imageName);
    updateCalibration(deviceInstance);
    return extendedImage;
  }
  
  protected static boolean updateExtendedImage(ExtendedImage extendedImage,
      ImagePlus image, LILog logger) {
    if(logger != null){
      logger.resetPreGlpLogs();
    }
    // Re-runs the demo check and the downscale dialog for an existing record. No source log is
    // written and the calibration is not updated.
    image = checkDemoImage(extendedImage.getDeviceInstance(),image);
    if(image == null){
      return false;
    }
    
    // Size settings are appended again rather than replaced, so an updated record holds several
    // entries per key, and findImageSetting returns the earliest.
    addImageSettings(extendedImage, image);
    image = askDownscaleImage(image, logger, extendedImage);
    if(image == null){
      return false;
    }
    storeImageBlob(image, extendedImage);
    return true;
  }

  private static void addImageSourceLog(ExtendedImage image, LILog logger){
    // Each described device setting is written as description and value followed by the terminator
    // in entry 41, and these parts are joined into one log argument.
    String imageSourceString = strings[41];
    DeviceInstance deviceInstance = image.getDeviceInstance();
    // A new device executable supplies the human-readable setting descriptions and the image
    // source message.
    LIAbstractDevice deviceExECutable = DeviceHelper.createDeviceExecutable
        (getDeviceOfInstance(deviceInstance).getId());
    
    Map<Integer,String[]> settingsWithDescription = 
        deviceExECutable.getDeviceSettingsWithDescription(deviceInstance.getSettings());
    StringBuilder sourceSettings = new StringBuilder();
    
    for(Integer settingsKey : settingsWithDescription.keySet()){
      String[] valuePair = settingsWithDescription.get(settingsKey);
      sourceSettings.append(valuePair[0]).append(" ").append(valuePair[1]).append("").
      append(imageSourceString);
    }
    String logString = new String();
    if(sourceSettings.lastIndexOf("") > 0){
      logString = sourceSettings.substring(0, sourceSettings.lastIndexOf(""));
      
    }
    if(logger != null){
      // One pre-GLP entry records the image source message, with its line breaks replaced by
      // spaces, plus the joined setting text.
      logger.addPreGlpLog(new LIGlpObject(
        19,
        strings[43],
        " " + deviceExECutable.getImageSourceMessage(deviceInstance,
       image.getImageSignature()).replace("\n", " "),
        Messages.GeneralProjectWizardPage_1.replace("", new String()),
        new String[]{logString},
        LILog.getProjectId(),
        LILog.getSchemaId()));
    }
    //add messages of current calibration, if available
    if(deviceInstance.getCurrentCalibration() != null){
      //retrieve calibration mode from settings
      SettingValue calibrationModeValue = LIHelperBasics.getSettingsValue(image.getDeviceInstance().getSettings(), strings[40]);
      Setting calibrationSettings = LIHelperBasics.getSetting(image.getDeviceInstance().getSettings(), strings[42]);
      if(calibrationModeValue instanceof SettingValueInt && 
          calibrationSettings != null && 
          calibrationSettings.getValue() instanceof SettingValueObject && 
          ((SettingValueObject)calibrationSettings.getValue()).getValueObject() instanceof java.util.List){
        String calibrationDate = NLS.bind(Messages.HelperDevices_6,
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG,Locale.getDefault()).
            format(deviceInstance.getCurrentCalibration().getDate()));
        String line = "\t";
        @SuppressWarnings("unchecked")
        java.util.List<Object> settingsObjectList = (java.util.List<Object>)((SettingValueObject)calibrationSettings.
          getValue()).getValueObject();
        StringBuilder calibrationMessages = new StringBuilder();
        for(Object currentString : settingsObjectList){
          if(currentString instanceof String[] && ((String[])currentString).length == 3){
            calibrationMessages.append(((String[])currentString)[0]).append(line);
            calibrationMessages.append(Messages.PreferencePageDevices_0).append(" ").append(((String[])currentString)[1]).
          append("").append(line);
            calibrationMessages.append(Messages.PreferencePageDevices_3).append(" ").append(((String[])currentString)[2]).
          append("").append(imageSourceString);
          }
        }
        String calibrationInfo = calibrationMessages.substring(0, calibrationMessages.lastIndexOf(""));
        String calibrationChoice = Messages.HelperDevices_7 + " ";
        String selectedCalibrationMode = new String();
        // Mode 256 and mode 257 each select their own message. Any other mode leaves the mode text
        // empty.
        switch(((SettingValueInt)calibrationModeValue).getValueInt()){
        case 256:
          selectedCalibrationMode = " " + Messages.HelperDevices_8;
          break;
        case 257:
          selectedCalibrationMode = " " + Messages.HelperDevices_9;
          break;
        }
        // This entry goes to the project creation handler's logger, not to the logger passed in,
        // so it is written even when logger is null.
        LIAbstractCommandHandlerProjectCreation.getLogger().addPreGlpLog(new LIGlpObject(
            19,
            new String(),
            selectedCalibrationMode,
            calibrationChoice,
            new String[]{calibrationDate,imageSourceString + calibrationInfo},
            LILog.getProjectId(),
            LILog.getSchemaId()));
      }
      // The calibration settings entry is removed from the instance after the first call, whether
      // or not its format was accepted, so a later call logs no calibration details.
      if(calibrationSettings != null){
        //remove settings
        image.getDeviceInstance().getSettings().remove(calibrationSettings);
      }
    }
  }
  
  private static ImagePlus checkDemoImage(DeviceInstance deviceInstance, ImagePlus image){
    // An unlicensed device has its image replaced by the surrogate image from this plugin's bundle
    // (entry 28). If that file cannot be located, the trace is printed and the original image is
    // kept.
    LIAbstractDevice device = createDeviceExecutable(deviceInstance.getDevice().getId());
    if(!device.isLicensed()){    
      try {
        //replace the image by the surrogate image of the bundle
        URL demoImageUrl = FileLocator.toFileURL(LabImageDiagramEditorPlugin.
            getInstance().getBundle().getEntry(strings[28]));
        image = new ImagePlus(demoImageUrl.getFile());
      } catch (IOException e2) {
        e2.printStackTrace();
      }
    }
    
    LIProjectType projectType = LIProjectTypeRegistry.getInstance().getTypeByName(deviceInstance.getApp());
    // In demo mode for the instance's project type, only images accepted as demo images are let
    // through. Anything else, including a surrogate that is not accepted, gives null.
    if(LICMManager.getInstance().isDemo(projectType)){
     if(!LIHelperDemoImage.isDemoImage(image, projectType)){
       return null;
     }
   }
    
    return image;
  }
  
  protected static double getImageSizeMb(ImagePlus image){
    // Size is computed from the bit depth, the number of stack slices, and the width and height in
    // pixels.
    return calculateImageSizeMb(image.getBitDepth(), 
          image.getStackSize(),image.getWidth(), 
          image.getHeight());
  }
  
  protected static double calculateImageSizeMb(int bitDepth,
                                              int layers,
                                              int width,
                                              int height){
    // The bit depth is divided by 8 in integer arithmetic first, so depths below 8 give 0.
    // Example: 16 bit, 1 layer, 1024x1024 gives 2*1*1024*1024 = 2097152 bytes, or 2.0 MB. The
    // product is formed in int before it becomes a double, so totals above Integer.MAX_VALUE bytes
    // wrap.
    double totalBytes = bitDepth / 8 * layers * width * height;
    double totalMegaBytes = totalBytes / Math.pow(1024, 2);
    return totalMegaBytes;
  }
  
  protected static String getChannelDescription(int channel){
    String channelDescription = new String();
    // RGB and indexed 256-color images count as RGB, and the three gray types count as grayscale.
    // Any other type gives an empty string.
    switch(channel){
    case ImagePlus.COLOR_RGB:
    case ImagePlus.COLOR_256:
      channelDescription = Messages.GeneralProjectWizardPage_channelsRGB;
      break;
    case ImagePlus.GRAY16:
    case ImagePlus.GRAY32:
    case ImagePlus.GRAY8:
      channelDescription = Messages.GeneralProjectWizardPage_channelGrayscale;
      break;
    }
    return channelDescription;
  }
  
  private static ImagePlus resizeImage(ImagePlus image){
    // The target width keeps the aspect ratio at the pixel budget in entry 11, using width =
    // sqrt(budget * ratio). For 4000x3000 and a budget of 4000000 this gives sqrt(5333333), which
    // is 2309; ImageJ's resize(width) scales the height to match, about 1732.
    float aspectRatio = (float)image.getWidth() / image.getHeight();
    int maxPixelCount = Integer.parseInt(LabImageDiagramEditorPlugin.getInstance().
        getPreferenceStore().getString(strings[11]));
    int possibleWidth = (int)Math.sqrt(maxPixelCount * aspectRatio);
    // The new ImagePlus has an empty title and no file info. convertImageForStorage restores the
    // original file info afterwards.
    ImagePlus downscaledImage = new ImagePlus(new String(),image.getProcessor().resize(possibleWidth));
    return downscaledImage;
  }
  
  private static ImagePlus askDownscaleImage(ImagePlus image, LILog logger,
                                      ExtendedImage extendedImage){
    ImagePlus resultImage = image;
    if(image != null){
      Dimension orgImageSize = new Dimension(image.getWidth(),image.getHeight());
      
      // The prompt appears only when the pixel count exceeds the threshold in entry 39. Smaller
      // images, and a null image, pass through unchanged.
      int originalPixelCount = image.getWidth() * image.getHeight();
      int maximumPixelCount = Integer.parseInt(LabImageDiagramEditorPlugin.getInstance().
          getPreferenceStore().getString(strings[39]));
      
      if(originalPixelCount > Integer.
              parseInt(LabImageDiagramEditorPlugin.getInstance().
          getPreferenceStore().getString(strings[39]))){
        String size = describeResizedImage(maximumPixelCount,orgImageSize);
        // The megapixel figure is rounded: 4000x3000 is 12000000 pixels, so 12 is shown.
        String imageInfo = Messages.GeneralProjectWizardPage_4 + " " +
            image.getWidth() + Messages.GeneralProjectWizardPage_pxLabel + 
            strings[22] + 
            image.getHeight() + Messages.GeneralProjectWizardPage_pxLabel + 
            strings[23] + Math.round(((float)image.getWidth()*(float)image.getHeight())/((float)Math.pow(10, 6))) +
            strings[21];
        String question = Messages.GeneralProjectWizardPage_10;
        String[] instructions = new String[]{imageInfo,question};
        
        String msgTxtDetails = new String();
        
        // The details text names the steps that the two conversion preferences turn on. Entry 37
        // enables 8-bit conversion and entry 38 enables resizing. If neither is set, a fallback
        // message is used instead.
        if(LabImageDiagramEditorPlugin.getInstance().
            getPreferenceStore().getBoolean(strings[37])){
          msgTxtDetails += Messages.GeneralProjectWizardPage_12;
        }
        if(LabImageDiagramEditorPlugin.getInstance().
            getPreferenceStore().getBoolean(strings[38])){
          // The target size in megapixels uses integer division, so a budget of 5500000 shows as
          // 5.
          msgTxtDetails += NLS.bind(Messages.GeneralProjectWizardPage_13,
              Integer.parseInt(LabImageDiagramEditorPlugin.getInstance().
                  getPreferenceStore().getString(strings[11])) / 1000000);
        }
        if(!LabImageDiagramEditorPlugin.getInstance().
            getPreferenceStore().getBoolean(strings[37]) && 
          !LabImageDiagramEditorPlugin.getInstance().
          getPreferenceStore().getBoolean(strings[38])){
          msgTxtDetails += Messages.GeneralProjectWizardPage_14;
        }
        
        msgTxtDetails += "\n" + Messages.GeneralProjectWizardPage_17;
        
        Map<Integer, String[]> choiceMap = new TreeMap<Integer, String[]>();
        // Answer 256 converts, 257 keeps the image as it is, and 300 cancels. The resize preview
        // is added to the text of the convert choice only when resizing is enabled.
        choiceMap.put(256, 
            new String[]{Messages.GeneralProjectWizardPage_15, 
              msgTxtDetails +  (LabImageDiagramEditorPlugin.getInstance().
                  getPreferenceStore().getBoolean(strings[38]) ? 
                "\n" + size : new String()) });
        choiceMap.put(257,new String[]{Messages.GeneralProjectWizardPage_16, 
                                      Messages.GeneralProjectWizardPage_6});
        choiceMap.put(300,new String[]{Messages.CancelButtonLabel, 
            Messages.GeneralProjectWizardPage_7});
        int answerId = LIHelperPlatform.askForPreferenceButtonsCustom(LabImageDiagramEditorPlugin.getInstance().
                getPreferenceStore(),
                strings[36],
                Messages.GeneralProjectWizardPage_8, 
                instructions,  
                choiceMap,
                4);
        // Any answer other than 256 or 257, including cancel, gives null, which aborts the import
        // for the caller.
        switch(answerId){
        case 256:
          //downscale reduce color depth and create logs
          resultImage = convertImageForStorage(image, logger, extendedImage);
          break;
        case 257:
          resultImage = image;
          break;
        default://abort
          resultImage = null;
        }
      }
    }
    return resultImage;
  }
  
  private static ImagePlus convertImageForStorage(ImagePlus image, 
                                            LILog logger, 
                                            ExtendedImage extendedImage){
    // The original size, depth, slice count and type are saved before conversion so the comment
    // can show before and after values.
    Dimension originalSize = new Dimension(image.getWidth(),image.getHeight());
    int originalBitDepth = image.getBitDepth();
    int originalLayerCount = image.getStackSize();
    int originalColorType = image.getType();
    //mark the image as converted for storage
    extendedImage.getSettings().add(LIHelperBasics.createSettingAndSettingValue(strings[26], true));
    
    String imageSource = Messages.GeneralProjectWizardPage_1;
    if(image.getOriginalFileInfo() != null){
      imageSource += image.getOriginalFileInfo().directory + 
        image.getOriginalFileInfo().fileName;
    }
    
    String comment = extendedImage.getComment();
    if(comment == null){
      comment = new String();
    }
    
    // A non-empty existing comment gets the separator in entry 55 before the size description is
    // appended.
    if(!comment.isEmpty()){
      comment = comment + strings[55];
    }
    
    DecimalFormat dcFormat = new DecimalFormat(strings[59]);
    FileInfo orgImageFileInfo = null;
    if(image.getOriginalFileInfo() != null){
      // The file info is cloned so that the converted image does not share the original's mutable
      // FileInfo object.
      orgImageFileInfo = (FileInfo)image.getOriginalFileInfo().clone();
    }
    
    String originalImageInfo = Messages.GeneralProjectWizardPage_9 + " " + 
          (int)originalSize.getWidth() + Messages.GeneralProjectWizardPage_pxLabel + 
          strings[22] + 
          (int)originalSize.getHeight() + Messages.GeneralProjectWizardPage_pxLabel + 
          strings[54] + originalBitDepth + 
          strings[52] + getChannelDescription(originalColorType) +
          strings[58] + 
          dcFormat.format(calculateImageSizeMb(originalBitDepth, 
              originalLayerCount,originalSize.width, originalSize.height)) +
          Messages.GeneralProjectWizardPage_mbLabel + 
          strings[53];
    
    //check which ones need to be applied
    if(LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().
        getBoolean(strings[37])){
      // 8-bit conversion with scaling runs before resizing, so any resize works on the already
      // reduced data.
      image = new ImagePlus(new String(),image.getProcessor().convertToByte(true));
    }
      
    if(LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().
        getBoolean(strings[38])){
      image = resizeImage(image);
    }
    
    // The new ImagePlus objects lose the file info, so the saved directory and file name are put
    // back on the converted image.
    image.setFileInfo(orgImageFileInfo);
    
    StringBuffer adaptedComment = new StringBuffer(comment);
    // The depth after conversion is given as 8 times bytes per pixel: 8 for byte images and 32 for
    // RGB. The size is recomputed from the converted image.
    String stringImageDescription = originalImageInfo + Messages.GeneralProjectWizardPage_11 + 
                          " " + image.getWidth() + Messages.GeneralProjectWizardPage_pxLabel + 
                          strings[22] + 
                          image.getHeight() + Messages.GeneralProjectWizardPage_pxLabel + 
                          strings[54] + (8 * image.getBytesPerPixel()) + 
                          strings[52] + getChannelDescription(image.getType()) +
                          strings[58] + 
                          dcFormat.format(getImageSizeMb(image)) +
                          Messages.GeneralProjectWizardPage_mbLabel + 
                          new String();
    adaptedComment.append(stringImageDescription);
    extendedImage.setComment(adaptedComment.toString());
    
    if(logger != null){
      // The log entry gets the same description, with the comment separator (entry 55) replaced by
      // entry 56.
      logger.addPreGlpLog(new LIGlpObject(
          12,
          Messages.ProjectExplorerView_projectHeader,
          imageSource + strings[23] + Messages.HelperDevices_5 + strings[57] + extendedImage.getName(),
          Messages.CreateProjectCommandHandler_6,
          new String[]{stringImageDescription.replace(strings[55], strings[56])},
          LILog.getProjectId(),
          LILog.getSchemaId()));
    }
    return image;
  }
  
  private static String describeResizedImage(int maxPixelCount, Dimension originalSize){
    // Predicts the downscaled size with the same formula as resizeImage, using the budget in entry
    // 11. For 4000x3000 and a budget of 4000000: the width is 2309, the height is
    // (int)(2309/1.3333) = 1731, and round(3.997) gives 4 megapixels.
    float aspectRatio = (float)originalSize.getWidth() / (float)originalSize.getHeight();
    int possibleWidth = (int)Math.sqrt(Integer.parseInt(LabImageDiagramEditorPlugin.getInstance().
        getPreferenceStore().getString(strings[11])) * aspectRatio);
    int possibleHeight = (int)(possibleWidth / aspectRatio);
    int megaPixels = Math.round(((float)possibleHeight*(float)possibleWidth)/((float)Math.pow(10, 6)));
    String currentImageInfo = Messages.GeneralProjectWizardPage_11 + " " +
        String.valueOf(((int)possibleWidth)) + Messages.GeneralProjectWizardPage_pxLabel + 
        strings[22] +
        String.valueOf(((int)possibleHeight)) + Messages.GeneralProjectWizardPage_pxLabel + 
        strings[23] + String.valueOf(megaPixels) + 
        strings[21];
    return currentImageInfo;
  }
  
  protected static int askImageHandlingOption(){
    String[] bullets = new String[]{Messages.AbstractCommandHandlerProjectCreation_0,
        Messages.GeneralProjectWizardPage_10};
    // The same three answer codes as in askDownscaleImage: 256, 257 and 300. The code the helper
    // returns is passed through unchanged for the caller to interpret.
    Map<Integer, String[]> choiceMap = new TreeMap<Integer, String[]>();
    choiceMap.put(256, 
        new String[]{Messages.AbstractCommandHandlerProjectCreation_1, 
           Messages.AbstractCommandHandlerProjectCreation_3});
    choiceMap.put(257,new String[]{Messages.GeneralProjectWizardPage_16, 
                                  Messages.AbstractCommandHandlerProjectCreation_4});
    choiceMap.put(300,new String[]{Messages.CancelButtonLabel, 
        Messages.AbstractCommandHandlerProjectCreation_5});
    
    int answer =  
        
        LIHelperPlatform.askForPreferenceButtonsCustom(LabImageDiagramEditorPlugin.getInstance().
            getPreferenceStore(),
            strings[15],
            Messages.CreateProjectCommandHandler_1, 
            bullets,  
            choiceMap,
            4);
    
    return answer;
  }
  
  protected static Object readImage(DeviceInstanceFile deviceInstanceFile, LILog logger) throws UnsupportedImageFormatException{
    // A file-based instance supplies its own stored path.
    return readImageFromFile(deviceInstanceFile,deviceInstanceFile.getPath(), logger);
  }

  protected static Object readImageFromFile(DeviceInstance deviceInstance,
                                                    String path,
                                                    LILog logger)throws UnsupportedImageFormatException{  
    // File type extensions (entries 5 and 30) are tried in registry order. The first one whose
    // file-ending attribute matches the end of the path, compared with case, reads the image, and
    // its result can be any object.
    IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().
        getConfigurationElementsFor(strings[5], strings[30]);
    for(IConfigurationElement configurationElement : configurationElements){
      if(path.endsWith(configurationElement.getAttribute(strings[29]))){
        try {
          ILIFileType extension = (ILIFileType)configurationElement.createExecutableExtension(strings[27]);
          Object importedImage = extension.readImage(deviceInstance, path, logger);
          return importedImage;
        } catch (CoreException e) {
          throw new UnsupportedImageFormatException();
        }
      }
    }
    //no file importer matched, open the image with ImageJ
    Opener opener = new Opener();
    // Without a matching importer, ImageJ's Opener tries the file. A null result means an unknown
    // format.
    ImagePlus importedImage = opener.openImage(path);
    if(importedImage == null){
      throw new UnsupportedImageFormatException();
    }
    // The ImageJ result goes through the full create-and-check pipeline, which may still give null
    // when the demo check or the downscale dialog rejects it.
    ExtendedImage extendedImage = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, 
        importedImage, logger, null);
    
    
    return extendedImage;
  }
  
  private static void addImageSettings(ExtendedImage extendedImage, ImagePlus image){
    // Seven settings are appended: width, height, bit depth, slice count, ImageJ type, current
    // user and the time in milliseconds. A null record is ignored.
    if(extendedImage != null){
      Setting imageWidthSetting = LIHelperBasics.createSettingAndSettingValue(strings[49], image.getWidth());
      extendedImage.getSettings().add(imageWidthSetting);
      
      Setting imageHeightSetting = LIHelperBasics.createSettingAndSettingValue(strings[51], image.getHeight());
      extendedImage.getSettings().add(imageHeightSetting);
      
      Setting bitDepthSetting = LIHelperBasics.createSettingAndSettingValue(strings[46], image.getBitDepth());
      extendedImage.getSettings().add(bitDepthSetting);
      
      Setting layerCountSetting = LIHelperBasics.createSettingAndSettingValue(strings[48], image.getStackSize());
      extendedImage.getSettings().add(layerCountSetting);
      
      Setting colorTypeSetting = LIHelperBasics.createSettingAndSettingValue(strings[50], image.getType());
      extendedImage.getSettings().add(colorTypeSetting);
      
      String userName = LIHelperUadm.getUser();
      Setting creatorSettingEntry = LIHelperBasics.createSettingAndSettingValue(strings[47], userName);
      extendedImage.getSettings().add(creatorSettingEntry);
      
      Setting creationTimeSettingEntry = LIHelperBasics.createSettingAndSettingValue(strings[45], 
          System.currentTimeMillis());
      extendedImage.getSettings().add(creationTimeSettingEntry);
    }
  }
 
  protected static java.util.List<String> getSupportedFileExtensions(){
    java.util.List<String> extensions = new ArrayList<String>();
    String seperator = "";
    // The first list entry is one combined filter, built from the prefix in entry 34 and, for each
    // file type extension, entry 33 plus its ending plus the separator.
    String fileEndings = strings[34];
    //dynamic from extension points
    IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().
        getConfigurationElementsFor(strings[5], strings[30]);
    for(IConfigurationElement configurationElement : configurationElements){
        String extension = configurationElement.getAttribute(strings[29]);
        fileEndings += strings[33] + extension + seperator;
    }
    // After the final separator is trimmed, the combined filter is split again at the separator
    // into single entries, and entry 32 is appended last.
    fileEndings = fileEndings.substring(0,fileEndings.lastIndexOf(seperator));
    extensions.add(fileEndings);
    for(String extension : fileEndings.split(seperator)){
      extensions.add(extension);
    }
    extensions.add(strings[32]);
    return extensions;
  }
  
  private static void updateCalibration(DeviceInstance deviceInstance){
    // Re-links the instance's calibration and device to records found or copied through the
    // persistence utility in entry 20, while the copies themselves are read through entry 2.
    Calibration usedCalibration = deviceInstance.getCurrentCalibration();
    Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[20]).createSession();
    boolean updateCalibration = false;
    try{
      if(usedCalibration != null){
        // An existing calibration with the same id is reused. Otherwise a copy is added to the
        // calibration container and saved, and the flag makes sure it is fetched again after the
        // session closes.
        Calibration calibrationInProjectDb = 
            LIHelperCalibration.getCalibration(session, usedCalibration.getId());
        if(calibrationInProjectDb != null){
          deviceInstance.setCurrentCalibration(calibrationInProjectDb);
        }else{
          CalibrationContainer calibrationContainer = 
            LIHelperCalibration.getCalibrationContainer(session);
          Calibration copy = copyCalibration(usedCalibration);
          calibrationContainer.getCalibrations().add(copy);
          LIAbstractPersistenceUtility.save(session, calibrationContainer);
          deviceInstance.setCurrentCalibration(copy);
          updateCalibration = true;
        }
      }
      DeviceRegistry deviceRegistry = getOrCreateDeviceRegistry(session);
      if(deviceRegistry != null){
        // An existing device with the same id is reused. Otherwise a copy is added to the
        // registry.
        Device deviceCopySearch = findDeviceInSession(session,
            deviceInstance.getDevice().getId());
        if(deviceCopySearch != null){
          //replace
          deviceInstance.setDevice(deviceCopySearch);
        }else{
          //copy
          Device copy = copyDevice(deviceInstance.getDevice());
          // The copy's instances are cleared so that no other device instances are carried into
          // this registry.
          copy.getDeviceInstances().clear();
          deviceRegistry.getDevices().add(copy);
          LIAbstractPersistenceUtility.save(session, deviceRegistry);
          deviceInstance.setDevice(copy);
        }
      }
    }catch(Exception e){
      // Errors are only printed, and the instance keeps whatever links were set before the
      // failure.
      e.printStackTrace();
    }finally{
      if(session != null){session.close();}
    }
    
    // A copied calibration is loaded again by id through the utility's own lookup so the instance
    // points to that object. If there is not exactly one match, an error is printed and the saved
    // copy is kept.
    if(deviceInstance.getCurrentCalibration() != null){
      //check if update of current calibration object needs to be done
      if(updateCalibration){
        //get instance matching instance id from gui session
        java.util.List<Calibration> foundCalibrations = LIPersistenceUtilityRegistry.getInstance().
            getPersistenceUtility(strings[20]).getRows(strings[18], 
            strings[8], 
            new String[]{strings[4]}, 
            new Object[]{deviceInstance.getCurrentCalibration().getId()});
        if(foundCalibrations != null && foundCalibrations.size() == 1 && 
           foundCalibrations.get(0) instanceof Calibration){
          deviceInstance.setCurrentCalibration(
              foundCalibrations.get(0));              
        }else{
          System.err.println(strings[19]);
        }
      }
    }
  }
  
  private static Device copyDevice(Device device){
    Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).createSession();
    try{
      // A stored device is deep-copied with its contained content. copyReferences is not called,
      // so cross references of the copy stay unset. A device that is not stored yields a bare new
      // Device with only id, name and vendor.
      Device oldDevice = findDeviceInSession(session, device.getId());
      if(oldDevice != null){
        session.update(oldDevice);
        EcoreUtil.Copier copier = new EcoreUtil.Copier();
        Device newDevice = (Device)copier.copy(oldDevice);
        return newDevice;
      }else{
        Device newDevice = DatamodelDevicesFactory.eINSTANCE.createDevice();
        newDevice.setId(device.getId());
        newDevice.setName(device.getName());
        newDevice.setVendor(device.getVendor());
        return newDevice;
      }
    }finally{
      if(session != null){
        session.close();
      }
    }
  }
  
  private static Calibration copyCalibration(Calibration calibration){
    Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).createSession();
    // The calibration is fetched by id before the try. If it is not found, the result is null.
    Calibration oldCalibration = LIHelperCalibration.getCalibration(session, calibration.getId());
    try{
      if(oldCalibration == null){
        return null;
      }
      session.update(oldCalibration);
      // Both the contained content and, through copyReferences, the references between copied
      // objects are copied.
      EcoreUtil.Copier copier = new EcoreUtil.Copier();
      Calibration newCalibration = (Calibration)copier.copy(oldCalibration);
      copier.copyReferences();
      return newCalibration;
    }finally{
      if(session != null){
        session.close();
      }
    }
  }
  
  /**
   * Returns a device object from the database with the given device id or null
   * if none or more than one was found
   * @param session A database session to use
   * @param deviceId The id to search the devices
   * @return A device from the database with the given device id or null if none or more than one was found
   */
  protected static Device findDeviceInSession(Session session, String deviceId){
    // Null unless exactly one Device with this id exists in the caller's session.
    java.util.List<Device> foundDevices = LIAbstractPersistenceUtility.getRows(session,strings[17], strings[8], new String[]{strings[4]}, new Object[]{deviceId});
    if(foundDevices != null && foundDevices.size() == 1 && foundDevices.get(0) instanceof Device){
      return foundDevices.get(0);
    }
    return null;
  }
  
  /**
   * Returns a copy of the device instance with its device set, after checking
   * the GLP license. If the device is not licensed, an information dialog is shown.<br>
   * Null if the project type is unknown, the GLP license is missing or no device is found.
   * @param deviceInstance The device instance to check
   * @return A device instance or null if no access is allowed on it
   */
  private static DeviceInstance checkDeviceInstanceLicense(DeviceInstance deviceInstance){
    LIProjectType currentProjectType = LIProjectTypeRegistry.getInstance().getTypeByName(
                                                                                        deviceInstance.getApp());
    // An unknown project type gives null without a dialog.
    if(currentProjectType != null){
      //check license
      if(!LIRightManager.getInstance().checkGLPLicense(currentProjectType)){
        MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), 
            com.obnozo.labimage.core.diagram.external.Messages.NoGlpLicenseShort, 
            Messages.NoGlpLicense);
        
        return null;
      }else{
        Device device = getDeviceOfInstance(deviceInstance);
        if(device == null){
          MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), 
              com.obnozo.labimage.core.diagram.external.Messages.ErrorTitle, 
              Messages.PreferencePageDevices_17);
          
          return null;
        }
        
        LIAbstractDevice deviceExE = createDeviceExecutable(device.getId());
        // An unlicensed device only triggers an information dialog. The instance is still
        // returned, and checkDemoImage later replaces its images.
        if(!deviceExE.isLicensed()){
          MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), 
              Messages.HelperDevices_2,
              Messages.HelperDevices_3 + strings[14] + Messages.HelperDevices_4
              );
        }
        
        EcoreUtil.Copier copier = new EcoreUtil.Copier();
        
        // The copy has no container, so the device is set explicitly, which getDeviceOfInstance
        // then falls back to. The calibration reference is shared with the original and not
        // copied.
        DeviceInstance copiedInstance = (DeviceInstance)copier.copy(deviceInstance);
        copiedInstance.setDevice(device);
        copiedInstance.setCurrentCalibration(deviceInstance.getCurrentCalibration());
        return copiedInstance;
      }
    }
    return null;
  }
  
  protected static Device getDeviceOfInstance(DeviceInstance deviceInstance){
    // The containing Device is preferred, and the device reference is used for detached copies. If
    // neither exists, the result is null.
    if(deviceInstance.eContainer() instanceof Device){
      return (Device)deviceInstance.eContainer();
    }
    if(deviceInstance.getDevice() != null){
      return deviceInstance.getDevice();
    }
    return null;
  }
  
  protected static void ensureRegistries(){
    // Makes sure the device registry and the calibration container exist, creating missing ones in
    // this session.
    Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).createSession();
    try{
      getOrCreateDeviceRegistry(session);
      LIHelperCalibration.getCalibrationContainer(session);
    }finally{
      if(session != null){
        session.close();
      }
    }
  }
  
  protected static String openImageFileDialog(){
    //show file dialog
    FileDialog dialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.OPEN);
    dialog.setText(instanceFileDialogTitle);
    dialog.setFilterExtensions(LIHelperDevices.getFileExtensions().toArray(new String[0]));
    return dialog.open();
  }
  
  protected static String openImageFileDialogAt(String folderPath){
    //show file dialog
    FileDialog dialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.OPEN);
    dialog.setText(instanceFileDialogTitle);
    dialog.setFilterExtensions(LIHelperDevices.getFileExtensions().toArray(new String[0]));
    // Same dialog as openImageFileDialog, but it starts in the given folder.
    dialog.setFilterPath(folderPath);
    return dialog.open();
  }
  
  /**
   * <code>true</code> if the flag set when the image was converted for storage
   * is present and set, otherwise <code>false</code>.
   * @param extendedImage The image whose settings are searched
   * @return The flag
   */
  protected static boolean isImageFlagSet(ExtendedImage extendedImage){
    // The first setting with the key in entry 26 and a boolean value decides the result. If there
    // is none, the result is false.
    for(Setting setting:extendedImage.getSettings()){
      if(setting.getKey().equals(strings[26]) && 
        setting.getValue() instanceof SettingValueBoolean){
        return ((SettingValueBoolean)setting.getValue()).isValueBoolean();
      }
    }
    return false;
  }
  
  protected static String createLogFile(String logFileName){
    File logFileDirectory = new File(LIPreferenceConstantsLabImage.LABIMAGE_LOG_FILE_DIRECTORY_PATH);
    boolean directoryCreated = false;
    // A missing directory, or a path that is not a directory, leads to mkdir, which creates only
    // the last level. If that fails, the result is null.
    if(!logFileDirectory.exists() || !logFileDirectory.isDirectory()){
      //create directory either for the first time or when it was deleted
      directoryCreated = logFileDirectory.mkdir();
    }else{
      directoryCreated = true;
    }
    if(directoryCreated){
      File logFile = new File(logFileDirectory.getAbsolutePath() + File.separator + logFileName);
      boolean logFileCreated = false;
      // An existing regular file is reused as it is. If the path exists but is not a file,
      // createNewFile returns false and the result is null.
      if(!logFile.exists() || (logFile.exists() && !logFile.isFile())){
        try {
          logFileCreated = logFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }else{
        logFileCreated = true;
      }
      if(logFileCreated){
        return logFile.getAbsolutePath();
      }
    }
    return null;
  }
  
  protected static CalibrationDevice createCalibration(DeviceInstance deviceInstance, String deviceName) throws LIExceptionCalibration{
    CalibrationDevice cDevice = null;
    // The first dialog asks for the validity value and the force flag. Cancelling it, or
    // cancelling the calibration dialog, gives null.
    LIInputDialogCalibration inputDialog = new  LIInputDialogCalibration(LIHelperCalibration.getCalibrationValidityUnit(),
    LIHelperCalibration.getCalibrationValidityDefaultValue(), null);
    if(inputDialog.open() == Window.OK){          
      cDevice = createCalibrationDevice(deviceInstance , inputDialog.getValue(), deviceName);
    }
    if(cDevice != null){
      // The force flag comes from the first dialog and is applied only when a calibration was
      // created.
      cDevice.setForceCalibration(inputDialog.isForceCalibration());
    }
    return cDevice;
  }
  
  private static CalibrationDevice createCalibrationDevice(DeviceInstance deviceInstance, String value, String validityUnit){
    CalibrationDialog calibrationDialog = new CalibrationDialog(deviceInstance, value, validityUnit);
    CalibrationDevice cD = null;
    if(calibrationDialog.open() == Window.OK){
      cD = calibrationDialog.getCalibrationDevice();
      // The entered value is parsed as a long and stored as the validity period. A non-numeric
      // value throws NumberFormatException.
      long periodInMS = Long.parseLong(value);
      cD.setValidityPeriod(periodInMS);
    }
    return cD;
  }
  
  protected static DeviceInstance getPreparedDeviceInstance(DeviceInstance deviceInstance){
    // The result is the license-checked copy, or null, exactly as from checkDeviceInstanceLicense.
    return checkDeviceInstanceLicense(deviceInstance);
  }
  
  protected static DeviceInstance enableInstanceFlag(DeviceInstance deviceInstance){
    DeviceInstance preparedInstance = getPreparedDeviceInstance(deviceInstance);
    // The boolean flag in entry 0 is set to true on the prepared copy, and it is created if
    // missing. An existing flag must hold a SettingValueBoolean.
    Setting setting = LIHelperDevices.getSettingFromDeviceInstance(preparedInstance, strings[0]);
    if(setting == null){
      setting = LIHelperBasics.createSettingAndSettingValue(strings[0], true);
      preparedInstance.getSettings().add(setting);
    }else{
      ((SettingValueBoolean)setting.getValue()).setValueBoolean(true);
    }
    return preparedInstance;
  }
  
  protected static boolean getInstanceFlag(DeviceInstance deviceInstance){
    if(deviceInstance != null){
      // Reads the flag in entry 0. A null instance gives false.
      return LIHelperBasics.getBooleanValueFromSettingValueBoolean(deviceInstance.
          getSettings(), strings[0]);
    }
    return false;
  }
  
  protected static boolean getInstanceSecondaryFlag(DeviceInstance deviceInstance){
    if(deviceInstance != null){
      // Reads the second flag in entry 13. A null instance gives false.
      return LIHelperBasics.getBooleanValueFromSettingValueBoolean(deviceInstance.
          getSettings(), strings[13]);
    }
    return false;
  }
}
