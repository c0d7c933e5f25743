/* Stand-in for SWTCalendar (org.vafada.swtcalendar), which no registry serves: only what the project calls, over SWT DateTime. */
package org.vafada.swtcalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * A month calendar to pick a date from. The date chosen stays readable after the calendar is disposed, as a dialog
 * is read once it is closed.
 */
public class SWTCalendar extends Composite {

	private final DateTime dateTime;

	private final List<SWTCalendarListener> listeners = new ArrayList<SWTCalendarListener>();

	private Calendar calendar;

	public SWTCalendar(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		dateTime = new DateTime(this, SWT.CALENDAR);
		read();
		dateTime.addListener(SWT.Selection, e -> {
			read();
			for (SWTCalendarListener listener : new ArrayList<SWTCalendarListener>(listeners))
				listener.dateChanged(getCalendar());
		});
	}

	/** Takes the day the calendar shows as the date chosen. */
	private void read() {
		calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
	}

	public Calendar getCalendar() {
		return (Calendar) calendar.clone();
	}

	public void setCalendar(Calendar calendar) {
		dateTime.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		read();
	}

	public void addSWTCalendarListener(SWTCalendarListener listener) {
		listeners.add(listener);
	}
}
