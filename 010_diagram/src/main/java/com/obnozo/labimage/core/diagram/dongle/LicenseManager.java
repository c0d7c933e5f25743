package com.obnozo.labimage.core.diagram.dongle;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.licensing.DemoLicense;
import com.obnozo.labimage.core.diagram.licensing.License;
import com.obnozo.labimage.core.diagram.licensing.LicenseFactory;
import com.obnozo.labimage.core.diagram.license.LicenseMissingDialog;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.wibu.cm.CodeMeter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class LicenseManager
{
	public static final String versionText=decode("");
	public static final String vendorText=decode("");
	public static final long epoch2000Millis=946684800000L;

	HashMap<Long,HashMap<Long,License>> licenses;
	HashSet<Long> knownFirmCodes;
	
	private Timer checkTimer;
	private final long initialDelay=5;
	private final long checkPeriod=1000;
	
	private IPreferenceStore preferenceStore = LabImageDiagramEditorPlugin.getInstance().getPreferenceStore();
	
	public static boolean licenseCheckDisabled;
	
	protected LicenseManager()
	{
		loadLicenses();
	}

	private void loadLicenses() {
		ArrayList<TimerTask> activationTasks = new ArrayList<TimerTask>();
		licenses=new HashMap<Long, HashMap<Long,License>>();
		IConfigurationElement[] elements=Platform.getExtensionRegistry().getConfigurationElementsFor(strings[5],strings[6]);
		for(IConfigurationElement licenseElem : elements)
		{
			String productType=licenseElem.getAttribute(strings[3]);
			long productCode=Long.parseLong(licenseElem.getAttribute(strings[8]));
			long firmCode=Long.parseLong(licenseElem.getAttribute(strings[7]));
			String hfki=licenseElem.getAttribute(strings[1]);
			String iPointv=licenseElem.getAttribute(strings[2]);
			String demoSalt=licenseElem.getAttribute(strings[4]);
			if(demoSalt==null)
				demoSalt=new String();
			if(iPointv==null)
				iPointv=new String();
			String initialCodeTable = licenseElem.getAttribute(strings[0]);
			long initialCode=0;
			if(initialCodeTable!=null)
				initialCode=Long.parseLong(initialCodeTable);
			License cmDisk=LicenseFactory.createLicense(firmCode, initialCode, hfki, productCode, iPointv, productType, demoSalt);
			HashMap<Long, License> map=licenses.get(firmCode);
			if(map==null)
				map=new HashMap<Long, License>();
			map.put(productCode,cmDisk);
			licenses.put(firmCode, map);
			TimerTask rcTask=cmDisk.getRuntimeCheckTask();
			if(rcTask!=null)
				activationTasks.add(rcTask);
		}
		checkMaintenance();
		// Activate the RuntimeCheck timer.
		if(checkTimer!=null)
			checkTimer.cancel();
		checkTimer=new Timer();
		for(TimerTask task : activationTasks)
			checkTimer.schedule(task, initialDelay, checkPeriod);
	}
	
	protected void checkFreewareLicense() {
		boolean doNotCheckDgl=PlatformUI.getPreferenceStore().getBoolean(strings[10]);
		/*
		 * Check missing licenses and collect the freeware licenses that may replace them.
		 */
		HashMap<MultiStatus,HashMap<Long,HashMap<Long,License>>> freewareLicenses=collectMissingLicenses();
		MultiStatus status=freewareLicenses.keySet().iterator().next();
		HashMap<Long,HashMap<Long, License>> freewareMap=freewareLicenses.get(status);
		/*
		 * Unless checking is switched off or no license is missing, show the missing license dialog.
		 * On its retry result the licenses are loaded and checked again.
		 */
		if(!(doNotCheckDgl || status.isOK()))
		{
			if(preferenceStore.getBoolean(strings[9])){
				int result = LicenseMissingDialog.openDialog(Display.getCurrent().getActiveShell(), status);
				if(result==8){
					loadLicenses();
					checkFreewareLicense();
					return;
				}
			}
		}

		
		loop : for(Long firmCode : freewareMap.keySet())
		{
			HashMap<Long,License> licenseMap=freewareMap.get(firmCode);
			for(Long productCode : licenseMap.keySet())
			{
				if(doNotCheckDgl)
					break loop;
				License freeware = licenseMap.get(productCode);
				{
					String name = freeware.getModuleName();
					MessageDialog md=new MessageDialog(Display.getCurrent().getActiveShell(),Messages.CMManager_1, null,
							NLS.bind(Messages.CMManager_2, name),
							MessageDialog.QUESTION, new String[]{Messages.CMManager_4, Messages.CMManager_5}, 0);
					int action=md.open();
					switch(action)
					{
						// Accept the freeware license.
						case 0:
							licenses.get(firmCode).put(productCode, freeware);
							break;
						case 1:
							break;
						case 2:
							break;
					}
					
				}
			}
		}
	}
	
	private HashMap<MultiStatus, HashMap<Long, HashMap<Long, License>>> collectMissingLicenses() {
		// We need to return the status and the freeware licenses.
		HashMap<MultiStatus,HashMap<Long,HashMap<Long,License>>> result=new HashMap<MultiStatus, HashMap<Long, HashMap<Long,License>>>();
		HashMap<Long,HashMap<Long,License>> freewareHashMap=new HashMap<Long, HashMap<Long,License>>();
		MultiStatus status=new MultiStatus(strings[5],1,Messages.CMManager_missingLicenseMessage,null);
		for(Long firmCode : licenses.keySet())
		{
			for(Long productCode : licenses.get(firmCode).keySet())
			{
				License cmRef=licenses.get(firmCode).get(productCode);
				/*
				 * Demo licenses, except product 4 of firm code 100827, get a freeware license if one exists.
				 */
				if(cmRef.isDemo() && !(firmCode==100827 && productCode==4))
				{
					License freeLicense = LicenseFactory.createFreewareLicense(firmCode,cmRef.getProvider(),productCode,cmRef.getModuleName());
					if(freeLicense==null){
						status.add(new Status(IStatus.WARNING, strings[5], 1,NLS.bind(Messages.CMManager_noLicenseForMessage, cmRef.getModuleName()), null));
					}else{
						status.add(new Status(IStatus.WARNING, strings[5], 1,NLS.bind(Messages.CMManager_noLicenseForMessage + " "  + Messages.CMManager_0, cmRef.getModuleName()), null));
						HashMap<Long, License> devices=freewareHashMap.get(firmCode);
						if(devices==null)
							devices=new HashMap<Long, License>();
						devices.put(productCode, freeLicense);
						freewareHashMap.put(firmCode, devices);
					}
				}
			}
		}
		result.put(status, freewareHashMap);
		return result;
	}

	/**
	 * Walks through all licenses and checks their maintenance period against the platform build time.
	 * If no license has a valid maintenance period and not all licenses are demo licenses, a warning
	 * is shown and all licenses are rebound to a demo version of the license
	 * @return True if at least one license is still valid
	 */
	private boolean checkMaintenance() {
		boolean allMaintenanceExpired=false;
		boolean allDisabled=licenses.isEmpty();
		int disabledCount=0;
		for(Long firmCode : licenses.keySet())
		{
			for(Long productCode : licenses.get(firmCode).keySet())
			{
				if(!licenses.get(firmCode).get(productCode).isDemo() && productCode!=4)
				{
					if(getPlatformBuildTime()>=getMaintenancePeriodEndTime(firmCode, productCode))
						continue;
					allMaintenanceExpired=true;
					break;
				}
				disabledCount++;
			}
			allDisabled=disabledCount==licenses.get(firmCode).keySet().size();
		}
		if(!allMaintenanceExpired && !allDisabled)
		{
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(),Messages.Warning,Messages.CMManager_3 + strings[12] +Messages.CMManager_8);
			for(Long firmCode : licenses.keySet())
				for(Long productCode : licenses.get(firmCode).keySet())
				{
					License license=licenses.get(firmCode).get(productCode);
					licenses.get(firmCode).put(productCode, new DemoLicense(license.getFirmcode(), license.getProvider(), productCode,
							license.getProductItemText(), license.getModuleName(), license.getDemoSalt()));
				}
		}
		return allMaintenanceExpired;
	}

	private long getPlatformBuildTime() {
		try {
			String id=LIHelperLabImage.getPlatformBuildId();
			String date=id.substring(0,id.indexOf(""));
			SimpleDateFormat format = new SimpleDateFormat(strings[13], Locale.getDefault());
			return format.parse(date).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return System.currentTimeMillis();
		}
	}
	
	/**
	 * Tests whether the Dongle for product code and firm code is a demo version.
	 *
	 * @param firmCode
	 * @param productCode
	 * @return true for demo version otherwise false, also false when there is no license for the codes.
	 */
	public boolean isDemo(long firmCode, long productCode)
	{
		License license = (licenses.get(firmCode)!=null && licenses.get(firmCode).get(productCode) != null)?(licenses.get(firmCode).get(productCode)):(null);
		if(license==null)
			return false;
		return license.isDemo();
	}

	public boolean isDemo(LIProjectType type) {
		return isDemo(type.getFirmCode(), type.getProductCode());
	}

	public String getProductItemText(long firmCode, long productCode) throws RuntimeException
	{
		License license= licenses.get(firmCode)==null? null : licenses.get(firmCode).get(productCode);
		if(license==null)
			throw new RuntimeException(strings[11] +  +productCode);
		return license.getProductItemText();
	}

	public String getDemoImageSalt(long firmCode, long productCode) throws RuntimeException
	{
		License CmRefer= licenses.get(firmCode)==null? null : licenses.get(firmCode).get(productCode);
		if(CmRefer==null)
			throw new RuntimeException(strings[11] + +productCode);
		return CmRefer.getDemoSalt();
	}

	public String getLicenseInformationText(long firmCode, long productCode) throws RuntimeException
	{
		License CmRefer= licenses.get(firmCode)==null? null : licenses.get(firmCode).get(productCode);
		if(CmRefer==null)
			throw new RuntimeException(strings[11] +  +productCode);
		return CmRefer.getLicenseInformation();
	}

	public boolean isFeatureLicensed(long firmCode, long productCode, int featureCode)
	{
		License CmRefer= licenses.get(firmCode)==null? null : licenses.get(firmCode).get(productCode);
		if(CmRefer==null)
			throw new RuntimeException(strings[11] +  +productCode);
		return CmRefer.isFeatureLicensed(featureCode);
	}

	public Long[] getFirmCodes()
	{
		return licenses.keySet().toArray(new Long[licenses.size()]);
	}

	public Long[] getProductCodes(long lFirmCode)
	{
		return licenses.get(lFirmCode)!=null?(licenses.get(lFirmCode).keySet().toArray(new Long[licenses.get(lFirmCode).size()])):(null);
	}

	/**
	 * Returns the serial of the license, or an empty string for demo licenses.
	 *
	 * @param firmCode
	 * @param productCode
	 * @return the license serial
	 */
	public String getDongleSerial(long firmCode, long productCode){
		License CmRefer= licenses.get(firmCode)==null? null : licenses.get(firmCode).get(productCode);
		if(CmRefer==null)
			throw new RuntimeException(strings[11] +  +productCode);

		if (CmRefer.isDemo()) {
			return ""; //$NON-NLS-1$
		}

		return new String() + CmRefer.getSerial();
	}

	/**
	 * @param firmCode
	 * @param productCode
	 * @return firmcode of the license used for this firmcode/productcode
	 */
	public String getUsedFirmcode(long firmCode, long productCode){
		License cmDisk = licenses.get(firmCode)!=null? licenses.get(firmCode).get(productCode):null;
		if(cmDisk==null)
			throw new RuntimeException(strings[11] + productCode);
		return cmDisk.getFirmcode() + new String();
	}

	/**
	 * @param firmCode
	 * @param productCode
	 * @return provider field of used CM - product
	 */
	public String getUsedProvider(long firmCode, long productCode){
		License cmDisk = licenses.get(firmCode)!=null? licenses.get(firmCode).get(productCode):null;
		if(cmDisk==null)
			throw new RuntimeException(strings[11] + productCode);
		return cmDisk.getProvider();
	}
	
	/**
	 * Return the maintenance end time for the given product and firm code in
	 * milliseconds since 1970.
	 * 
	 * @param firmCode
	 * @param productCode
	 */
	public long getMaintenancePeriodEndTime(long firmCode,long productCode)
	{
		License license=licenses.get(firmCode)==null?null:licenses.get(firmCode).get(productCode);
		if(license==null)
			return epoch2000Millis;
		CodeMeter.CMTIME t=license.getMaintenancePeriodEndTime();
		if(t==null)
			return epoch2000Millis;
		return epoch2000Millis+t.secondsSince01_01_2000*1000L;
	}
	
	/**
	 * Return the activation time for the given product and firm code in
	 * milliseconds since 1970.
	 * 
	 * @param firmCode
	 * @param productCode
	 */
	public long getActivationTime(long firmCode, long productCode) {
		License license=licenses.get(firmCode)==null?null:licenses.get(firmCode).get(productCode);
		if(license==null)
			return epoch2000Millis;
		CodeMeter.CMTIME t=license.getActivationTime();
		if(t==null)
			return epoch2000Millis;
		return epoch2000Millis+t.secondsSince01_01_2000*1000L;
	}
	
	/**
	 * Return the maintenance end time for the given product and firm code as
	 * String, to be used in user dialogs.
	 * 
	 * @param firmCode
	 * @param productCode
	 */
	public String getMaintenancePeriodEndTimeString(long firmCode, long productCode) {
		String res = new String();
		long time=getMaintenancePeriodEndTime(firmCode,productCode);
		if(time!=LicenseManager.epoch2000Millis)
			res += DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.getDefault()).format(new Date(time));
		else
			res = "";	
		return res;
	}

	/**
	 * Return the end time for the given product and firm code in
	 * milliseconds since 1970.
	 * 
	 * @param firmCode
	 * @param productCode
	 */
	public long getExpirationTime(long firmCode,long productCode)
	{
		License license=licenses.get(firmCode)==null?null:licenses.get(firmCode).get(productCode);
		if(license==null)
			return epoch2000Millis;
		CodeMeter.CMTIME t=license.getExpirationTime();
		if(t==null)
			return epoch2000Millis;
		return epoch2000Millis+t.secondsSince01_01_2000*1000L;
	}

	/**
	 * Check if the license has a expiration time
	 * @param firmCode
	 * @param productCode
	 * @return boolean value - true if the expiration time count
	 */
	public boolean hasExpirationTime(long firmCode,long productCode)
	{
		long time=getExpirationTime(firmCode,productCode);
		if(time!=LicenseManager.epoch2000Millis)
			return true;
		else
			return false;
	}

	/**
	 * Return the end time for the given product and firm code as String, to be
	 * used with user dialogs.
	 * 
	 * @param firmCode
	 * @param productCode
	 */

	public String getExpirationTimeString(long firmCode,long productCode) 
	{
		String res = new String();
		long time=getExpirationTime(firmCode,productCode);
		if(time!=LicenseManager.epoch2000Millis)
			res += DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.getDefault()).format(new Date(time));
		else
			res = "";		
		return res;
	}
	
	/** 
	 * Return the box Time for the given product and firm code in
	 * milliseconds since 1970.
	 * 
	 * @param firmCode
	 * @param productCode
	 */
	public long getBoxTime(long firmCode,long productCode)
	{
		License license=licenses.get(firmCode)==null?null:licenses.get(firmCode).get(productCode);
		if(license==null)
			return epoch2000Millis;
		CodeMeter.CMTIME t=license.getBoxTime();
		if(t==null)
			return epoch2000Millis;
		return epoch2000Millis+t.secondsSince01_01_2000*1000L;
	}
	
	/**
	 * Scan the licenses for a touch device license.<br>
	 * @return boolean
	 */
	protected boolean isTouchLicensed(){
		IConfigurationElement[] elements=Platform.getExtensionRegistry().getConfigurationElementsFor(strings[5],strings[14]);
		for(IConfigurationElement licenseElem : elements)
		{
			if(licenseElem.getAttribute(strings[7])==null ||
					licenseElem.getAttribute(strings[8])==null ||
					licenseElem.getAttribute(strings[15])==null)
				continue;
			String firmCode=licenseElem.getAttribute(strings[7]);
			String productCode=licenseElem.getAttribute(strings[8]);
			String featureCode=licenseElem.getAttribute(strings[15]);
			if(firmCode.isEmpty() || productCode.isEmpty() || featureCode.isEmpty())
				continue;
			if(isFeatureLicensed(Long.parseLong(firmCode), Long.parseLong(productCode), Integer.parseInt(featureCode)))
				return true;
		}
		return false;
	}
	/**
	 * Scan the licenses for a desktop license.<br>
	 * @return boolean
	 */
	protected boolean isDesktopLicensed(){
		IConfigurationElement[] elements=Platform.getExtensionRegistry().getConfigurationElementsFor(strings[5],strings[14]);
		for(IConfigurationElement licenseElem : elements)
		{
			if(licenseElem.getAttribute(strings[7])==null ||
					licenseElem.getAttribute(strings[8])==null ||
					licenseElem.getAttribute(strings[16])==null)
				continue;
			String firmCode=licenseElem.getAttribute(strings[7]);
			String productCode=licenseElem.getAttribute(strings[8]);
			String featureCode=licenseElem.getAttribute(strings[16]);
			if(firmCode.isEmpty() || productCode.isEmpty() || featureCode.isEmpty())
				continue;
			if(isFeatureLicensed(Long.parseLong(firmCode), Long.parseLong(productCode), Integer.parseInt(featureCode)))
				return true;
		}
		return false;
	}
	
	private static final String[] strings;
	static {
		String[] encoded=new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		strings=new String[encoded.length];
		for(int index=0; index<encoded.length; index++)
			strings[index]=decode(encoded[index]);
	}

	/**
	 * Reverses the XOR obfuscation of the string constants.
	 */
	private static String decode(String encoded)
	{
		char[] chars=encoded.toCharArray();
		for(int index=0; index<chars.length; index++)
		{
			int key;
			switch(index % 5)
			{
				case 0:
					key=59;
					break;
				case 1:
					key=49;
					break;
				case 2:
					key=6;
					break;
				case 3:
					key=4;
					break;
				default:
					key=84;
					break;
			}
			chars[index]=(char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
