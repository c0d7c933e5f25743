package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.diagram.external.device.LIHelperDevicesTwain;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.external.LIHelperPreprocessing;

import ij.ImagePlus;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Helper class to open and acquire images.
 * 
 */
public class ScanHelper {

  /**
   * Encoded key table, decoded at class initialization.
   */
  protected static final String[] keyTable;

  /**
   * The image resolution
   */
  protected static final double defaultResolution=100.0;

  protected static final double transmissiveResolution=50;

  public static int checkFlag=0;

  public static int flowFlag=0;

	/**
	 * The setting keys, decoded at class initialization.
	 */
	protected static final String[] settingKeys;
	static{
		
		String[] encodedKeys=new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] tmpKeys=new String[15];
		for(int i=0;i<tmpKeys.length;i++) tmpKeys[i]=unscrambleString(scrambleChars(encodedKeys[i]));
		settingKeys=tmpKeys;

		String[] encodedTable=new String[]{"", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] tmpTable=new String[13];
		for(int i=0;i<tmpTable.length;i++) tmpTable[i]=unscrambleString(scrambleChars(encodedTable[i]));
		keyTable=tmpTable;
	}
  
  /**
   * @param settings the image acquisition settings
   * @return the requested bit depth
   */
  protected static int getBitDepth(Map<String, Object> settings) {
    if (settings.containsKey(settingKeys[11])
        && settings.get(settingKeys[11]) instanceof Boolean
        && ((Boolean) settings.get(settingKeys[11])).booleanValue())
      return 24; // 24-bit rgb
    if (settings.containsKey(settingKeys[9])
        && settings.get(settingKeys[9]) instanceof Boolean
        && ((Boolean) settings.get(settingKeys[9])).booleanValue())
      return 16; // 16-bit grayscale
    return 8; // 8-bit grayscale
  }
  
  protected static int getLightPathMode(Map<String, Object> settings){   
    if (settings.containsKey(settingKeys[10])
        && settings.get(settingKeys[10]) instanceof Boolean
        && ((Boolean) settings.get(settingKeys[10]))
            .booleanValue())
      return 1;
    
    return 0; 
  }

  /**
   * Opens the scanner.
   * 
   * @param settings the map of acquisition settings
   * @param canceled true to ignore the stored resolution and region of interest
   * @param showGui the source's user interface is hidden if true
   * @return the twain source
   */
  protected static TwainSource openScanner(Map<String, Object> settings,
      boolean canceled, boolean showGui) {
    String name = new String();
    double resolution = defaultResolution;
    boolean colorMode = false;
    boolean isGrayscale16 = false;
    boolean isGrayscale8 = false;
    boolean isInfrared = false;
    boolean isLightPathSet = false;    
    boolean isModeSet = false;
    boolean isTransmissive = false;
    double[] rectangle;
    boolean autoRoi = false;
    
    try {
      if (settings.containsKey(settingKeys[8])
          && settings.get(settingKeys[8]) instanceof Boolean) {
        autoRoi = ((Boolean) settings.get(settingKeys[8])).booleanValue();
      }
    	
    	if (settings.containsKey(settingKeys[7])
          && settings.get(settingKeys[7]) instanceof Boolean) {
        isInfrared = ((Boolean) settings.get(settingKeys[7])).booleanValue();
      }
      if (settings.containsKey(settingKeys[10])
          && settings.get(settingKeys[10]) instanceof Boolean) {
        isTransmissive = ((Boolean) settings.get(settingKeys[10])).booleanValue();
      }
      if(isTransmissive){
        resolution = transmissiveResolution;
      }

      if (settings.containsKey(settingKeys[14])
          && settings.get(settingKeys[14]) instanceof String)
        name = (String) settings.get(settingKeys[14]);

      rectangle = LIHelperDevicesTwain.getPersistedRoiValues(settings);

      if (!canceled && settings.containsKey(settingKeys[12])
          && settings.get(settingKeys[12]) instanceof String)
        resolution = Double.parseDouble((String) settings
            .get(settingKeys[12]));

      if (settings.containsKey(settingKeys[11])
          && settings.get(settingKeys[11]) instanceof Boolean)
        colorMode = ((Boolean) settings.get(settingKeys[11])).booleanValue();

      if (settings.containsKey(settingKeys[9])
          && settings.get(settingKeys[9]) instanceof Boolean)
        isGrayscale16 = ((Boolean) settings.get(settingKeys[9])).booleanValue();

      if (settings.containsKey(settingKeys[13])
          && settings.get(settingKeys[13]) instanceof Boolean)
        isGrayscale8 = ((Boolean) settings.get(settingKeys[13]))
            .booleanValue();

      // Obtain the twain source
      TwainSource twainSource = LIHelperDevicesTwain.getTwainSource(name);

     if (twainSource != null) {

        twainSource.setVisible(!showGui);

        twainSource
            .setTransferMech(2);

        // Set resolution(default = 100)
        twainSource.setResolution(resolution);
        
        if(isInfrared){
          twainSource.setLightPath(0);
          if(checkFlag==0)
            isLightPathSet=true;
        }
        
        if(isTransmissive && isLightPathSet != true){
          twainSource.setLightPath(1);
        }
        

        // Set color or grayscale mode
        if (isGrayscale16) {
          twainSource
              .setGrayScaleMode();
          twainSource.setBitDepth(16);
          if(checkFlag==0)
            isModeSet=true;
        }
        if (isGrayscale8 && isModeSet != true) {
          twainSource
              .setGrayScaleMode();
          twainSource.setBitDepth(8);
          if(checkFlag==0)
            isModeSet=true;
        }
        if (colorMode && isModeSet!=true) {
          twainSource.setColorMode();
        }

        // Set frame
        double unitScale = 1.0;
        if (!canceled && !autoRoi) {
          int unitType = LIHelperDevicesTwain.getRoiUnitType(settings);
          if (unitType >= 0) {
            twainSource.setUnits(unitType);
            if(unitType == 1){ // centimeters
              unitScale = 0.1;
            }
            
            if (rectangle[0] >= 0 && rectangle[1] >= 0 && rectangle[2] > 0 && rectangle[3] > 0) {
              TwainSource.Frame frame = twainSource.getFrame();
              frame.left = rectangle[0] * unitScale;
              frame.top = rectangle[1] * unitScale;
              frame.right =(rectangle[0] + rectangle[2]) * unitScale;
              frame.bottom = (rectangle[1] + rectangle[3]) * unitScale;
              twainSource.setFrame(frame);
            }
          }
        }
        
        return twainSource;

      } 
      
      else{
         MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),
             Messages.Error,
              com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_1);
      }
      
      
    } catch (Exception e) {
 
      if(e instanceof TwainException){
        MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),
            Messages.Error,
            com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_1);
        
      }   
    }
    return null;
  }

  /**
   * Aquires the image from the source.
   * 
   * @param twainSource the twain source
   * @param settings the map of acquisition settings
   * @param original true to not apply filters, false to apply filters
   * @return the acquired image
   */
  protected static ImagePlus acquireImage(TwainSource twainSource,
      Map<String, Object> settings, boolean original) {
    ScannedImage image = new ScannedImage(twainSource);
    ImagePlus imp = null;
    if (image != null && image.getHeight() > 0 && image.getWidth() > 0) {
      int[][] pixels=image.getPixels();
      if(image.getColorModel().getPixelSize()==16 && pixels!=null){
        // Copy the 16-bit rows into a flat unsigned short buffer
        short[] pixs=new short[image.getWidth()*image.getHeight()];
        int i=0;
        while(i<pixels.length){
	        int[] row=pixels[i];
	        int pos=i*row.length;
	        int j=-1;
	        while(++j<row.length){
	        	pixs[pos+j]= (short) row[j];
	        }
        	i++;
        }
        
        BufferedImage bi=new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_USHORT_GRAY);
		Raster bir=bi.getData();
		DataBufferUShort dbs=(DataBufferUShort)bir.getDataBuffer();
		System.arraycopy(pixs, 0, dbs.getData(), 0, dbs.getData().length);
		bi.setData(bir);
		imp=new ImagePlus(new String(),bi);
      }
    	else{
        Image img = Toolkit.getDefaultToolkit().createImage(image);
        if (img != null && img.getHeight(null) > 0 && img.getWidth(null) > 0)
          imp = new ImagePlus(new String(), img);
      }
    }
    if (imp != null && imp.getHeight() > 0 && imp.getWidth() > 0) {
      if(original)
        return imp;

      boolean filterImage = false;
      boolean brightContr = false;
      boolean invertImage = false;
      boolean gamma = false;
      int bright = 0;
      int contr = 0;
      double gamma_val = 1.0;

      // Get the acquisition settings values
      if (settings.containsKey(settingKeys[6]) &&
          settings.get(settingKeys[6]) instanceof Boolean)
        filterImage = ((Boolean) settings.get(settingKeys[6])).booleanValue();

      if (settings.containsKey(settingKeys[1]) &&
          settings.get(settingKeys[1]) instanceof Boolean)
        invertImage = ((Boolean) settings.get(settingKeys[1])).booleanValue();

      if (settings.containsKey(settingKeys[3]) &&
          settings.get(settingKeys[3]) instanceof Boolean)
        brightContr = ((Boolean) settings.get(settingKeys[3])).booleanValue();

      if (settings.containsKey(settingKeys[2]) &&
          settings.get(settingKeys[2]) instanceof String)
        bright = Integer.parseInt((String) settings.get(settingKeys[2]));

      if (settings.containsKey(settingKeys[5]) &&
          settings.get(settingKeys[5]) instanceof String)
        contr = Integer.parseInt((String) settings.get(settingKeys[5]));

      if (settings.containsKey(settingKeys[4]) &&
          settings.get(settingKeys[4]) instanceof Boolean)
        gamma = ((Boolean) settings.get(settingKeys[4])).booleanValue();

      if (settings.containsKey(settingKeys[0]) &&
          settings.get(settingKeys[0]) instanceof String) {
        String valueS =
            (String) settings.get(settingKeys[0]);
        gamma_val = Double.parseDouble(valueS.replaceAll("", ""));
      }

      if (filterImage) {
        // Apply brightness and contrast filters
        if (brightContr && (bright != 0 || contr != 0)) {
          Object[] processedObjects = LIHelperPreprocessing.applyImageFilterBrightnessContrast(imp,
              Math.round(bright + 100), // offset of 100
              Math.round(contr + 100), // offset of 100
              (invertImage == true ? 1 : -1));

          // Update imp
          if (processedObjects[0] instanceof ImagePlus
              && processedObjects[1] instanceof int[]) {
            // Update the image
            imp = (ImagePlus) processedObjects[0];
            // Update the settings map
            int[] values = (int[]) processedObjects[1];
            int brightness = values[0]-100; // offset of 100
            int contrast = values[1]-100; // offset of 100
            // Store brightness and contrast values in settings
            settings.put(settingKeys[2], String.valueOf(brightness));
            settings.put(settingKeys[5], String.valueOf(contrast));
          }
        }
        // Apply gamma filter
        if (gamma) {
          imp = LIHelperPreprocessing.applyImageFilterGamma(imp,gamma_val);
        }
      }
    }

    return imp;
  }
  
private static char[] scrambleChars(String in){
		
		char[] o=in.toCharArray();
		// Single characters are masked separately
		if(o.length==1) o[0]=(char)(o[0]^0x55);
		return o;
	}
	
	private static String unscrambleString(char[] in){
		
		String scramble="\u0023\u0008\u0077\u004a\u0055";
		
		for(int i=0;i<in.length;i++) in[i]=(char)(in[i]^scramble.toCharArray()[i%5]);
		return new String(in).intern(); 
	}
}
