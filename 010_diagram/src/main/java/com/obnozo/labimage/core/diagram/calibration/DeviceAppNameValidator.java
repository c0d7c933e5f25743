package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import org.eclipse.jface.dialogs.IInputValidator;

class DeviceAppNameValidator implements IInputValidator {
	private DeviceInstance device; 
	

	public DeviceAppNameValidator(DeviceInstance device) {
		super();
		this.device = device;
	}

	@Override
	public String isValid(String newText) {
		
		if(newText.isEmpty()) return newText;
		

		if(!LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[3]).
				getRows(strings[1], strings[2], new String[] {strings[0], strings[4]}, new Object[]{device.getApp(), newText}).isEmpty()){
			return Messages.PreferencePageDevices_10;	
		}
		
		return null;
	}
	
	
	private final static String[] strings;
	static{
		final String[] strA={"\u0016\b\u001a\u000b\u0012\u0000\u001d\u001b\u0011\u0016\u000f\u0001\r\u0015\u001f\u0018\u001e",
				"\u001d\b\u0018\u0010\u0014\u000b\u001a\u001c\u0014\u0018Y\u0014\u0017\u0019\u0017\u0019\u0005\u0019\f\r\u001e\u0002\u001b\u0006\u001b\u001b",
				"\u0013L(U/\fc;=U*\f",
				"\u0010\u0019!\u000e\u001c\fD6)\t\u0014IJ",
				"\u0013L\firs\u0013L*d-"};
		
		// decode the XOR-obfuscated lookup keys
		strings=new String[strA.length];
		for(int i=0;i<strA.length;i++){
			char[] data=strA[i].toCharArray();
			for(int j=0;j<data.length;j++){
				switch (j%5) {
				case 0:
					data[j]=(char) (data[j]^107);
					break;
				case 1:
					data[j]=(char) (data[j]^81);
					break;
				case 2:
					data[j]=(char) (data[j]^17);
					break;
				case 3:
					data[j]=(char) (data[j]^126);
					break;
				default:
					data[j]=(char) (data[j]^111);
					break;
				}
			}
			strings[i]=new String(data).intern();
		}
	
		
	}
}
