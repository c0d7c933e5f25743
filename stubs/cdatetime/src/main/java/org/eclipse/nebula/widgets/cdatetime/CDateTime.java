/* Stand-in for Nebula CDateTime (org.eclipse.nebula.widgets.cdatetime), which no registry serves: only what the project calls, over SWT Text and DateTime. */
package org.eclipse.nebula.widgets.cdatetime;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A date field: a text that takes a typed date and a button that drops a month calendar down to pick one. Each date
 * taken is the selection and is sent to the selection listeners.
 */
public class CDateTime extends Composite {

	/** Holds the control of a part of the field. */
	public static class Field {

		private final Control control;

		Field(Control control) {
			this.control = control;
		}

		public Control getControl() {
			return control;
		}
	}

	/**
	 * This stub always uses the locale's medium date format, while Nebula's CDateTime takes its
	 * pattern from its style bits or from setPattern.
	 */
	private final DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/** The text of the field. */
	protected final Field text;

	private Date selection;

	public CDateTime(Composite parent, int style) {
		// Only SWT.BORDER passes through, so this stub ignores other style bits, such as drop-down
		// or date-format bits, which Nebula's CDateTime reads.
		super(parent, style & SWT.BORDER);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		setLayout(layout);
		Text textControl = new Text(this, SWT.SINGLE);
		textControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text = new Field(textControl);
		textControl.addListener(SWT.DefaultSelection, e -> parseText());
		textControl.addListener(SWT.FocusOut, e -> parseText());
		Button button = new Button(this, SWT.ARROW | SWT.DOWN);
		button.addListener(SWT.Selection, e -> openCalendar());
	}

	public Date getSelection() {
		return selection;
	}

	public void setSelection(Date selection) {
		this.selection = selection;
		((Text) text.getControl()).setText(selection == null ? "" : format.format(selection));
	}

	public void addSelectionListener(SelectionListener listener) {
		addListener(SWT.Selection, new TypedListener(listener));
	}

	private void select(Date date) {
		setSelection(date);
		Event event = new Event();
		event.data = date;
		notifyListeners(SWT.Selection, event);
	}

	private void parseText() {
		String typed = ((Text) text.getControl()).getText().trim();
		try {
			Date date = typed.isEmpty() ? null : format.parse(typed);
			if (date == null ? selection != null : !date.equals(selection))
				select(date);
		} catch (ParseException e) {
			setSelection(selection);
		}
	}

	private void openCalendar() {
		Shell popup = new Shell(getShell(), SWT.ON_TOP | SWT.TOOL);
		popup.setLayout(new FillLayout());
		DateTime calendar = new DateTime(popup, SWT.CALENDAR);
		if (selection != null) {
			Calendar current = Calendar.getInstance();
			current.setTime(selection);
			calendar.setDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
		}
		calendar.addListener(SWT.Selection, e -> {
			Calendar picked = Calendar.getInstance();
			picked.clear();
			picked.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());
			select(picked.getTime());
		});
		calendar.addListener(SWT.DefaultSelection, e -> popup.close());
		popup.addListener(SWT.Deactivate, e -> popup.close());
		popup.pack();
		Point location = toDisplay(0, getSize().y);
		popup.setLocation(location);
		popup.open();
	}
}
