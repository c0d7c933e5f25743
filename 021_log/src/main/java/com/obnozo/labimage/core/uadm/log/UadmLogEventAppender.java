/*
 * Log4j appender that buffers qualifying events in a static list while the workbench is running
 * and a UADM DB configurator exists, then hands them to a private UadmLogDbAppender when flush is
 * called. The list is shared by every instance, and close and flush both empty it. append and
 * flush also share LogEntry.flag, which decides the starting phase of flush.
 */
package com.obnozo.labimage.core.uadm.log;

import com.obnozo.labimage.core.uadm.db.external.LIUADMDbConfiguratorManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

public class UadmLogEventAppender extends AppenderSkeleton{
	
	private UadmLogDbAppender uadmLogDbAppender = new UadmLogDbAppender();
	/**
	 * Static, so events buffered through any instance are written by whichever instance calls
	 * flush.
	 */
	private static List<LoggingEvent> adminLoggingEventList = new ArrayList<LoggingEvent>();
	
	private static final String[] strings = { decode(""), decode("") };

	/**
	 * XORs each character with a key that cycles every five positions, so index 0 and index 5 use
	 * the same key byte. Applying it twice restores the input, and the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int loop=0, len=chars.length; loop<len; loop++) {
			chars[loop] = (char) (chars[loop] ^ ((loop % 5 == 0) ? 0x63 : (loop % 5 == 1) ? 0x30
					: (loop % 5 == 2) ? 0x03 : (loop % 5 == 3) ? 0x36 : 0x76));
		}
		return new String(chars).intern();
	}

	@Override
	protected void append(LoggingEvent loggingEvent) {
		boolean flag = LogEntry.flag;
		
		// A bundle counts as present when the platform returns a Bundle for that symbolic name.
		boolean firstBundlePresent = (Platform.getBundle(strings[0])!=null);
		boolean secondBundlePresent = (Platform.getBundle(strings[1])!=null);
		
		if(PlatformUI.getWorkbench() != null && !PlatformUI.getWorkbench().isClosing())
		{
			LIUADMDbConfiguratorManager liur = LIUADMDbConfiguratorManager.getCurrentUADMDbConfiguratorProvider();
			if(liur!=null)
			{
				boolean netDb = liur.isNetDb();
				// Events are kept only if at least one of the two bundles is installed or the
				// configurator reports a network database.
				if(firstBundlePresent || netDb || secondBundlePresent)
				{
					if(loggingEvent.getMessage() instanceof LogEntry)
					{
						// Entries whose text is empty or only whitespace are not buffered.
						if(!((LogEntry) loggingEvent.getMessage()).getMessage().trim().isEmpty())
						{
							adminLoggingEventList.add(loggingEvent);
						}
					}
				}
			}
		}
		// Once the counter is nonzero, every append call inverts LogEntry.flag, whether or not the
		// event was buffered.
		if(UadmLogger.counter != 0) {
			LogEntry.flag = !flag;
		}
	}

	@Override
	public void close() {
		adminLoggingEventList.clear();
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}
	
	public void flush()
	{
		// When flag is true, the loop writes the next buffered event; when it is false, it checks
		// for another event and ends if none remain. Starting from false, two events run as:
		// check, write, check, write, check, reset.
		boolean flag = LogEntry.flag;
        Iterator<LoggingEvent> iterLoggingEvent = adminLoggingEventList.iterator();
        while(true) {
        		if (flag) {
	    			uadmLogDbAppender.append(iterLoggingEvent.next());
        		} else {
		        // persistence of the logginevents
        			if (!iterLoggingEvent.hasNext()) {
        				reset();
        				return;
        			} 
        		}
            flag = !flag;
        }
	}
	
	private void reset()
	{
		// Replaces the list with a new one rather than clearing it.
		adminLoggingEventList = new ArrayList<LoggingEvent>();
	}
}
