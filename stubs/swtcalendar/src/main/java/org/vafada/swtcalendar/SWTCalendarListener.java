/* Stand-in for SWTCalendar (org.vafada.swtcalendar), which no registry serves: only what the project calls, over SWT DateTime. */
package org.vafada.swtcalendar;

import java.util.Calendar;
import java.util.EventListener;

/**
 * Hears of each date the user chooses in an {@link SWTCalendar}.
 */
public interface SWTCalendarListener extends EventListener {

	void dateChanged(Calendar calendar);
}
