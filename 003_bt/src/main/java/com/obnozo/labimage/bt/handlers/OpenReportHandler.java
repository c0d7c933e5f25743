package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.toolbar.ReportSettings;
import com.obnozo.labimage.bt.report.external.ILIReportBt;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Command handler to open the currently selected report
 */
public class OpenReportHandler extends BtCommandHandler {
	
	private static final String strings[];
	
	static {
		strings = new String[] {
			new String(""),
			new String(""),
			new String(""),
			new String("")
		};
	}

	@Override
	public boolean isEnabled() {
		return isLicensed();
	}

	public Object toExecute(ExecutionEvent event) {
		/* Get the selected report from the report settings */
		int val = ReportSettings.getInstance().getSelectionIndex();
		String reportValue = ReportSettings.getInstance().getExtensionTestNames()[val];

		/* Open every matching report */
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] extensions = registry.getConfigurationElementsFor(strings[1], strings[2]);
		
		for (int index = (extensions).length, i = 0; i < index; i++) {
			IConfigurationElement element = extensions[i];
			try {
				String id = element.getAttribute(strings[0]);

				if (id != null && id.equals(reportValue)) {
					final ILIReportBt report = (ILIReportBt) element.createExecutableExtension(strings[3]);
					
					/* Open report */
					report.openReport();
				}
			} catch (Exception e) {
				/* Print the stack trace and go on with the next element */
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
