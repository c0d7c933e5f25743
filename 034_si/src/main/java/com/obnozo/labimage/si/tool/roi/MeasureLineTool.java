/*
 * Sets up a multi-point tool whose element type is looked up by keys[0] in the GMF element type
 * registry, with shape request 3 and a minimum of 2 points. An unlicensed feature or a read-only
 * project disables the tool.
 */
package com.obnozo.labimage.si.tool.roi;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.si.external.Messages;

import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;

public class MeasureLineTool extends AbstractSiMultiPointTool {
	
	/**
	 * Decoded at class load, so keys[0] exists when the constructor looks up the type. keys[1] is
	 * the tool key.
	 */
	private static final String[] keys = new String[]{decode(""), decode("")}; //$NON-NLS-1$ //$NON-NLS-2$
	
	public MeasureLineTool() {
		super(ElementTypeRegistry.getInstance().getType(keys[0]), 3, 2);
	}
	
	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 28; break;
			case 1: mask = 27; break;
			case 2: mask = 55; break;
			case 3: mask = 22; break;
			default: mask = 81; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolSiMeasureLine_0;
	}
	
	@Override
	public String getKey() {
		return keys[1];
	}
	
	@Override
	public boolean isEnabled() {
		if (!LICMManager.getInstance().isFeatureLicensed(100827L, 140L, 12)
				|| LIRightManager.getInstance().isProjectReadOnly()) {
			return false;
		}
		return true;
	}
	
}
