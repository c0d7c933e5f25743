/*
 * Sends user-administration events through the LIUADMLogging singleton and checks what reaches the
 * root log4j logger. A capturing appender gathers the message of every event from the calls for
 * creation, changes, deletion and admin actions. Each captured message must be a LogEntry.
 */
package com.obnozo.labimage.core.uadm.log.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.uadm.log.LogEntry;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.UammodelFactory;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class LIUADMLoggingTest {

	@Test
	void userAdministrationEventsBecomeAuditEntriesByTheirActionCode() {
		LIUADMLogging logging = LIUADMLogging.getInstance();
		// outside the workbench the user-database appender stays switched off
		logging.enableUADMLogger(false);
		final List<Object> entries = new ArrayList<Object>();
		// Keeps only the message object of each event, so the assertions can check its type and
		// not the formatted text.
		AppenderSkeleton capture = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				entries.add(event.getMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		// Level.ALL lets every event through to the capture appender, whatever level the logging
		// code uses.
		Logger.getRootLogger().setLevel(Level.ALL);
		Logger.getRootLogger().addAppender(capture);
		try {
			LIUAMDB schema = UammodelFactory.eINSTANCE.createLIUAMDB();
			LIUser user = (LIUser) UammodelFactory.eINSTANCE.create(UammodelPackage.eINSTANCE.getLIUser());
			// The user is placed in the schema before any event is logged.
			user.eSet(UammodelPackage.eINSTANCE.getLIUser_Liuamdb(), schema);

			logging.create(user);
			logging.create(schema);
			logging.change(8, null, user); // a new user is logged as created
			logging.change(8, "old", user);
			logging.change(0, "old", schema);
			logging.change(7, null, schema);
			logging.delete(user, schema);
			logging.logAdminActions("");

			// There are eight logging calls but six entries are expected, so two of the calls give
			// no entry.
			assertEquals(6, entries.size());
			for (Object entry : entries) {
				assertTrue(entry instanceof LogEntry);
			}
		} finally {
			// The root logger is shared by the whole run, so the capture appender is removed even
			// when an assertion fails.
			Logger.getRootLogger().removeAppender(capture);
		}
	}
}
