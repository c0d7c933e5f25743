/*
 * Log4j appender that turns each event whose message is a LogEntry into a UadmLogObject holding
 * the event's timestamp and entry text, then saves it through the UADM persistence utility's
 * saveInOpenedTransaction.
 */
package com.obnozo.labimage.core.uadm.log;

import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmLogObject;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmlogmodelFactory;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class UadmLogDbAppender extends AppenderSkeleton{

	public static boolean enabled = false;

	@Override
	public void close() {
		
	}

	@Override
	public boolean requiresLayout() {
		// Returns false because the stored text comes from the LogEntry itself and is not
		// formatted by a layout.
		return false;
	}

	@Override
	protected void append(LoggingEvent le) {
		UadmLogObject uadmLogObject = UadmlogmodelFactory.eINSTANCE.createUadmLogObject();
		// Events with any other message type are silently dropped.
		if(le.getMessage()instanceof LogEntry)
		{
			LogEntry loggerAdapter = (LogEntry)le.getMessage();
			uadmLogObject.setMoment(le.getTimeStamp());
			uadmLogObject.setMessage(loggerAdapter.getMessage());
			
			LIPersistenceUtilityUADM.getInstance().saveInOpenedTransaction(uadmLogObject); 
		}
	}
}
