package com.obnozo.labimage.core.calibration.helper;

import com.obnozo.labimage.core.calibration.a.CalibrationDialog;
import com.obnozo.labimage.core.calibration.c.CalibrationPersistenceUtility;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

/**
 * Calibration Helper.
 */
public class CalibrationHelper {
	
	protected final static String calibrationType;
	private static final String persistenceName;

	static {
		persistenceName = decode("");
		calibrationType = decode("");
	}

	/**
	 * Decodes an obfuscated string constant.
	 * @param s encoded string
	 * @return decoded string
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 17;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Shows the calibration dialog.
	 * @param value calibrated value 
	 * @param width calibration image width
	 * @param height calibration image height
	 * @param createNew create new calibration mode (without editing and selection)
	 * @return calibration object or <code>null</code> if the dialog was cancelled
	 */
	protected static Calibration showCalibrationDialog(double value, int width, int height, boolean createNew){
		int count = ExtensionFunctions.accessCount;
		Calibration calibration = null;	
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceName).createSession();
		try {		
			Calibration[] calibrations = HelperCalibration.loadCalibrations(session, calibrationType);
			CalibrationDialog dialog = new CalibrationDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), createNew, calibrations);
			double pixels = 0;
			String unit = Messages.HelperCalibrationSize_0;
			String size = Messages.HelperCalibrationSize_1;
			if (dialog.open() != Window.OK){
				return null;
			}
			pixels = Double.parseDouble(dialog.getName().replace("", ""));
			unit = dialog.getSize();
			calibration = createCalibration(dialog.getValue(), value, pixels, width, height, unit);		
			if (calibration != null){
				HelperCalibration.saveCalibration2(calibration, session);
			}
		} finally {
			if(session != null){
				session.close();
			}
		}
		if (HelperCalibration.objectCount != 0) {
			count++;
			ExtensionFunctions.accessCount = count;
		}
		return calibration;
	}

	/**
	 * Creates calibration object based on passed parameters
	 * @param name calibration name
	 * @param value calibrated value
	 * @param pixels number of pixels representing the value
	 * @param width calibration image width
	 * @param height calibration image height
	 * @param unit calibration image unit 
	 * @return calibration object 
	 */
	private static Calibration createCalibration(String name, double value, double pixels, int width, int height, String unit) {
		Calibration calibration = DatamodelCalibrationFactory.eINSTANCE.createCalibration();	
		calibration.setId(String.valueOf(System.currentTimeMillis()) + "" + Math.abs(new Random().nextLong()));
		calibration.setType(calibrationType);
		calibration.setUser(LIHelperUadm.getUser());
		calibration.setDate(new Date());
		calibration.setName(name);
		calibration.setUnitX(Messages.HelperCalibrationSize_2);
		calibration.setUnitY(unit);
		calibration.getValues().add(value);
		calibration.getValues().add(pixels);
		calibration.getValues().add((double)width);
		calibration.getValues().add((double)height);
		return calibration;
	}
	
	/**
	 * Loads size calibration set from DB through session object.
	 * @param session session object
	 * @return list of calibration
	 */
	private static Calibration[] loadCalibrations(final Session session){	
		return LIHelperCalibration.loadCalibrations(session, calibrationType);
	}

	/**
	 * Loads all size calibrations.
	 * Uses PersistenceUtility.
	 * @return loaded calibrations
	 */
	protected static Calibration[] loadAllCalibrations(){
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceName).createSession();
		try{
			return loadCalibrations(session);
		} finally {
			if(session != null){
				session.close();
			}
		}
	}

	/**
	 * Finds size calibration names.
	 * Uses PersistenceUtility.
	 * @return array of calibration names
	 */
	protected static String[] getCalibrationNames(){
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceName).createSession();
		try{
			Calibration[] cal = loadCalibrations(session);
			if (cal == null || cal.length == 0) {
				return new String[0];
			}
			String[] calibName = new String[cal.length];
			for (int i = 0; i < cal.length; i++) {
				calibName[i] = cal[i].getName();
			}
			return calibName;
		} finally {
			if(session != null){
				session.close();
			}
		}
	}

	/**
	 * Finds size calibration names with specified unitX value.
	 * Uses PersistenceUtility.
	 * @param unit unit to match
	 * @return list of calibration names
	 */
	protected static String[] getCalibrationNamesByUnit(String unit){
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceName).createSession();
		try{			
			Calibration[] calibrations = loadCalibrations(session);
			if (calibrations == null || calibrations.length == 0) {
				return new String[0];	
			}
			List<String> calibNames = new ArrayList<String>();
			for (int i = 0; i < calibrations.length; i++) {
				if (calibrations[i].getUnitX().equals(unit)) {
					calibNames.add(calibrations[i].getName());
				}
			}
			return calibNames.toArray(new String[0]);
		} finally {
			if(session != null){
				session.close();
			}
		}
	}

	/**
	 * Finds specified calibration object.
	 * Uses PersistenceUtility. 
	 * @param name calibration name
	 * @return Calibration object or <code>null</code> if not found. 
	 */
	protected static Calibration getCalibrationByName(String name){
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceName).createSession();
		try{
			return findCalibrationByName(session, name);
		} finally {
			if(session != null){
				session.close();
			}
		}
	}
	
	/**
	 * Finds specified calibration object.
	 * @param session session object
	 * @param name calibration name
	 * @return Calibration object or <code>null</code> if not found. 
	 */
	private static Calibration findCalibrationByName(Session session, String name){
		Calibration[] cal = loadCalibrations(session);
		if (cal != null) {
			for (Calibration calibration : cal) {
				if (calibration.getName().equals(name)) {
					return calibration;
				}
			}
		}
		return null;
	}

	/**
	 * Finds scale factor for specified calibration.
	 * Uses PersistenceUtility.
	 * @param name calibration name
	 * @return scale factor or -1 if the calibration has not been found.
	 */
	protected static double getScaleByName(String name){
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceName).createSession();
		try{
			Calibration calibration = findCalibrationByName(session, name);
			if (calibration == null){
				return -1;
			}
			else{
				return computeScale(calibration);
			}
		} finally {
			if(session != null){
				session.close();
			}
		}
	}

	/**
	 * Returns image width and height of the stored calibration as key string.
	 * @param calibration calibration to look up by name
	 * @return image width and height as key string or an empty string if not found
	 */
	protected static String getCalibrationKey(Calibration calibration) {
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceName).createSession();
		try{
			Calibration calibDB = findCalibrationByName(session, calibration.getName());
			if (calibDB != null) {
				return String.valueOf(((Double) calibDB.getValues().get(2)).intValue()) + "" + String.valueOf(((Double) calibDB.getValues().get(3)).intValue());
			}
		} finally {
			if(session != null){
				session.close();
			}
		}
		return new String();
	}

	/**
	 * Deletes the selected calibration after confirmation.
	 * Uses PersistenceUtility.
	 * @param selection selection holding the calibration
	 */
	protected static void deleteCalibration(ISelection selection) {
		if(!selection.isEmpty()){		
			if(MessageDialog.openConfirm(LIHelperPlatform.getDisplay().getActiveShell(),Messages.HelperCalibrationTwain_18, Messages.HelperCalibrationTwain_19)){
				if(selection != null && !selection.isEmpty() && selection instanceof StructuredSelection){
					Object obj = ((StructuredSelection)selection).getFirstElement();
					if(obj instanceof Calibration){	
						Session session = CalibrationPersistenceUtility.getInstance().createSession();
						Calibration calibration = null;
						try {
							Calibration[] cal = HelperCalibration.loadCalibrations(session, ((Calibration)obj).getType());
							for (Calibration c : cal) {
								if(c.getId().equals(((Calibration)obj).getId())) {
									calibration = c;
									break;
								}
							}
						}
						finally {
							LIAbstractPersistenceUtility.closeSession(session);
						}
						if(calibration != null) {
							CalibrationPersistenceUtility.getInstance().delete(calibration);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Make a deep copy of calibration object with specified name.
	 * Uses PersistenceUtility.
	 * @param name calibration name
	 * @return calibration copy
	 */
	protected static Calibration copyCalibrationByName(String name){
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceName).createSession();
		try{
			Calibration calibration = findCalibrationByName(session, name);
			return (Calibration)EcoreUtil.copy(calibration);
		} finally {
			if(session != null){
				session.close();
			}
		}
	}
	
	/**
	 * Finds the image size calibration.
	 * @param image image object
	 * @return calibration object or <code>null</code>
	 */
	protected static Calibration getCalibrationForImage(ExtendedImage image){
		for (Iterator<Calibration> iterator = image.getCalibrations().iterator(); iterator.hasNext();) {
			Calibration calibration = iterator.next();
			if (calibrationType.equals(calibration.getType())) {
				return calibration;
			}
		}	
		return null;
	}
	
	protected static double getScaleForImage(ExtendedImage image) {
		Calibration calibration = getCalibrationForImage(image);
		if (calibration != null) {
			return computeScale(calibration);
		}
		return -1;
	}
	
	private static double computeScale(Calibration calibration) {
		double scale = -1;
		double value = (Double) calibration.getValues().get(0);
		double pixels = (Double) calibration.getValues().get(1);
		if (value > 0 && pixels > 0) {
			scale = pixels / value;
		}
		return scale;
	}

	protected static String getUnitForImage(ExtendedImage image) {
		Calibration calibration = getCalibrationForImage(image);
		if (calibration != null) {
			return " " + calibration.getUnitY();
		}
		return null;
	}

}
