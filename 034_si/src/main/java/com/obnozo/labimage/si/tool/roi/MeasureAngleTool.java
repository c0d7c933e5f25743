/*
 * Sets up a multi-point tool whose element type is looked up by keys[1] in the GMF element type
 * registry, with shape request 3 and a minimum of 3 points. The tool is enabled only while
 * LICMManager reports the feature as licensed and the project is not read-only.
 */
package com.obnozo.labimage.si.tool.roi;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.si.external.Messages;

import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;

public class MeasureAngleTool extends AbstractSiMultiPointTool {
	
	/**
	 * Decoded at class load, before any constructor reads keys[1]. keys[0] is the value returned
	 * by getKey.
	 */
	private static final String[] keys = new String[]{decode(""), decode("")}; //$NON-NLS-1$ //$NON-NLS-2$
	
	public MeasureAngleTool() {
		super(ElementTypeRegistry.getInstance().getType(keys[1]), 3, 3);
	}
	
	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 110; break;
			case 1: mask = 65; break;
			case 2: mask = 24; break;
			case 3: mask = 47; break;
			default: mask = 127; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolSiMeasureAngle_0;
	}
	
	@Override
	public String getKey() {
		return keys[0];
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
