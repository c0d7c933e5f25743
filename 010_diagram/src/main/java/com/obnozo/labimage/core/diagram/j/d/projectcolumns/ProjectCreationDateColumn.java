/*
 * Provides a project-table column that shows and sorts creation dates, plus a search widget with
 * two date pickers that bound a database filter. createSearchWidget must run first, because it
 * creates both Calendar fields: from is midnight three months back, and to is the last millisecond
 * of today. The two picker listeners keep from no later than to and call notifyListeners after
 * each change. getDatabaseSubstitutions hands out the dates in from-then-to order.
 * isDatabaseQueryValid stays false until the widget exists, and afterwards only while it is
 * undisposed and from lies strictly before to.
 */
package com.obnozo.labimage.core.diagram.j.d.projectcolumns;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractManageProjectColumn;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

public class ProjectCreationDateColumn extends LIAbstractManageProjectColumn {

	/**
	 * Lower bound of the range. It stays null until createSearchWidget runs, so
	 * getDatabaseSubstitutions needs that call first.
	 */
	private Calendar fromCalendar;
	private Calendar toCalendar;
	
	/**
	 * Parent passed to createSearchWidget, kept only so isDatabaseQueryValid can tell whether the
	 * widget is still live.
	 */
	private Composite searchComposite;

	private static final String[] STRINGS;

	// Decodes the obfuscated string table.
	static {
		String[] strings = new String[5];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 67;
							break;
						case 1:
							key = 5;
							break;
						case 2:
							key = 45;
							break;
						case 3:
							key = 23;
							break;
						default:
							key = 28;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					done = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[index] = value;
						target = strings;
						index = 2;
						encoded = "";
						next = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = strings;
						index = 3;
						encoded = "";
						next = 2;
						continue outer;
					case 2:
						target[index] = value;
						target = strings;
						index = 4;
						encoded = "";
						next = 3;
						continue outer;
					case 3:
						target[index] = value;
						STRINGS = strings;
						break outer;
					default:
						target[index] = value;
						target = strings;
						index = 1;
						encoded = "";
						next = 0;
						continue outer;
					}
				}
				done = 0;
			}
		}
	}
	
	@Override
	public void createSearchWidget(Composite parent) {
		boolean isFrozen = com.obnozo.labimage.core.diagram.j.d.projectcolumns.ManageProjectsComposite.frozen;
		searchComposite = parent;
		Composite res = new Composite(parent, SWT.NONE);
		// Four columns, for the from label, the from picker, the to label and the to picker.
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 0;
		res.setLayout(layout);
		
		Label l = new Label(res, SWT.NONE);
		l.setText(Messages.ManageProjectColumnCreationDate_0);
		

		fromCalendar = startOfToday();
		// Calendar.add clamps the day when the target month is shorter, so on 31 May the range
		// starts at midnight on the last day of February.
		fromCalendar.add(Calendar.MONTH, -3);

		final DateTime dateTimeFrom = new DateTime(res, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		// Calendar.MONTH is zero-based, as is the month argument of DateTime.setDate, so no offset
		// is needed.
		dateTimeFrom.setDate(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
		GridData gridData = new GridData();
		gridData.widthHint = 110;
		dateTimeFrom.setLayoutData(gridData);
		
		l = new Label(res, SWT.NONE);
		l.setText(Messages.ManageProjectColumnCreationDate_1);
		
		toCalendar = startOfTomorrow();

		final DateTime dateTimeTo = new DateTime(res, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		dateTimeTo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// set(year, month, day) keeps the existing time of day, so a day picked here keeps
				// the 23:59:59.999 time from startOfTomorrow and the whole chosen day stays inside
				// the range.
				toCalendar.set(((DateTime)event.widget).getYear(), ((DateTime)event.widget).getMonth(), ((DateTime)event.widget).getDay());
				// The from picker moves to the same day only when the chosen to day is earlier
				// than the from day. Because from keeps its midnight time, the range then covers
				// exactly that one day.
				if (toCalendar.before(fromCalendar)) {
					dateTimeFrom.setDate(((DateTime)event.widget).getYear(), ((DateTime)event.widget).getMonth(), ((DateTime)event.widget).getDay());
					fromCalendar.set(dateTimeFrom.getYear(), dateTimeFrom.getMonth(), dateTimeFrom.getDay());
				}
				// Listeners are told only after both calendars agree again.
				notifyListeners(); 
			}
			
		});
		dateTimeFrom.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				fromCalendar.set(((DateTime)event.widget).getYear(), ((DateTime)event.widget).getMonth(), ((DateTime)event.widget).getDay());
				// A from day equal to the to day does not trigger this, since midnight is still
				// before 23:59:59.999 of the same day.
				if (fromCalendar.after(toCalendar)) {
					dateTimeTo.setDate(((DateTime)event.widget).getYear(), ((DateTime)event.widget).getMonth(), ((DateTime)event.widget).getDay());
					toCalendar.set(dateTimeTo.getYear(), dateTimeTo.getMonth(), dateTimeTo.getDay());
				}
				notifyListeners(); 
			}
			
		});
		
		gridData = new GridData();
		gridData.widthHint = 110;
		dateTimeTo.setLayoutData(gridData);

		if(isFrozen){
			LIEditorUtil.stateFlag = !LIEditorUtil.stateFlag;
		} 
	}

	/**
	 * Subtracts the time elapsed since midnight from now. At 14:30:05.250 that is 52,205,250 ms,
	 * which leaves 00:00:00.000 today in local time.
	 */
	private Calendar startOfToday() {
		Calendar calNow = Calendar.getInstance();
		long calTimeInMillis = calNow.getTimeInMillis();
		long timeFromBeginOfDay = calNow.get(Calendar.MILLISECOND) + 1000 * calNow.get(Calendar.SECOND)
				+ 1000 * 60 * calNow.get(Calendar.MINUTE) + 1000 * 60 * 60 * calNow.get(Calendar.HOUR_OF_DAY);
		calNow.setTimeInMillis(calTimeInMillis - timeFromBeginOfDay);
		return calNow;
	}

	/**
	 * Adds one day, then subtracts the elapsed time plus 1 ms. At 14:30 today this gives tomorrow
	 * 00:00:00.000 minus 1 ms, which is today 23:59:59.999, an inclusive end of the current day.
	 */
	private Calendar startOfTomorrow() {
		Calendar calNow = Calendar.getInstance();
		calNow.add(Calendar.DAY_OF_YEAR, 1);
		long calTimeInMillis = calNow.getTimeInMillis();
		long timeFromBeginOfDay = 1 + calNow.get(Calendar.MILLISECOND) + 1000 * calNow.get(Calendar.SECOND)
				+ 1000 * 60 * calNow.get(Calendar.MINUTE) + 1000 * 60 * 60 * calNow.get(Calendar.HOUR_OF_DAY);
		calNow.setTimeInMillis(calTimeInMillis - timeFromBeginOfDay);
		return calNow;
	}
	
	@Override
	public String getName() {
		return Messages.ManageProjectColumnCreationDate_2;
	}

	@Override
	public String getId() {
		return STRINGS[2];
	}

	@Override
	public int getDefaultWidth() {
		return 100;
	}

	@Override
	public String getColumnText(Object rowData) {
		if(rowData instanceof Project)
			return DateFormat.getDateTimeInstance().format(((Project)rowData).getDateCreate());
		return new String();
	}

	@Override
	public int getIndex() {
		return 1;
	}

	@Override
	public List<Object> getDatabaseSubstitutions() {
		List<Object> res = new ArrayList<>();
		// Order is from first, then to.
		res.add(fromCalendar.getTime());
		res.add(toCalendar.getTime());
		return res;
	}

	@Override
	public List<String> getDatabaseVariables() {
		List<String> res = new ArrayList<>();
		// Two entries, as getDatabaseSubstitutions returns two dates.
		res.add(STRINGS[4]);
		res.add(STRINGS[3]);
		return res;
	}

	@Override
	public List<String> getDatabaseQueries() {
		List<String> res = new ArrayList<>();
		res.add(STRINGS[0]);
		res.add(STRINGS[1]);
		return res;
	}

	@Override
	public boolean isDatabaseQueryValid() {
		if (searchComposite == null || searchComposite.isDisposed())
			return false;
		if (fromCalendar == null || toCalendar == null)
			return false;
		// The comparison is strict. The defaults pass, and a one-day range made by the pickers
		// also passes, since midnight comes before 23:59:59.999.
		return fromCalendar.getTime().before(toCalendar.getTime());
	}

	@Override
	public int compare(Object e1, Object e2) {
		if ((e1 instanceof Project) && (e2 instanceof Project))
			return ((Project)e1).getDateCreate().compareTo(((Project)e2).getDateCreate());
		// Mixed rows: a Project sorts after a non-Project (1 - 0 = 1), and two non-Projects
		// compare equal.
		return (e1 instanceof Project ? 1 : 0) - (e2 instanceof Project ? 1 : 0);
	}

	@Override
	public boolean isVisible() {
		return true;
	}

}
