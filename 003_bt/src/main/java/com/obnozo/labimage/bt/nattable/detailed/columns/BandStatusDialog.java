/*
 * A modal SWT dialog that lets the user pick one interval label for a band's step and then applies
 * that choice. The constructor loads the band's interval labels. show() builds one radio button
 * per label, marks the original step's label with a suffix, preselects the current step's label,
 * and runs its own event loop until the shell is disposed. The push button runs a workbench
 * command with the band and the chosen label, re-evaluates the affected strips, and closes the
 * shell. selectedLabel is the state shared between the radio listeners and that command.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.commands.emf.EvaluateStripCommand;
import com.obnozo.labimage.bt.commands.emf.EvaluateStripsCommand;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.ProjectBt;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class BandStatusDialog extends Dialog
{
	private final AreaBtBand band;
	/**
	 * Can be null, in which case show() creates no radio buttons and only the caption label and
	 * push button appear.
	 */
	private String[] intervalLabels;
	/**
	 * Starts as null and becomes the current step's label if a button matches it. After that it
	 * holds the text of the last clicked radio button. That text includes the suffix for the
	 * original-step button.
	 */
	String selectedLabel;

	public BandStatusDialog(Shell parent, AreaBtBand band)
	{
		super(parent, SWT.NONE);
		this.band = band;
		loadIntervalLabels();
	}

	private void loadIntervalLabels() {
		intervalLabels = LIHelperBtBands.getIntervalLabels(band);
	}

	public void show() {
		// Copies the static flag once, so the loops below and the toggle at the end all use the
		// same value even if the static changes meanwhile.
		final boolean loopFlag = DetailedStripTable.loopFlag;
		final Shell shell = new Shell(getParent(),SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(Messages.DialogBtChangeBandStatus_4+" "+band.getName());
		// The dialog opens at the mouse pointer's current position rather than centred on the
		// parent.
		shell.setLocation(Display.getDefault().getCursorLocation());
		shell.setLayout(new FillLayout());
		Composite comp = new Composite(shell, SWT.NONE);
		// Uses a two-column grid, so each radio button sits in the right column. With three
		// labels, row 1 holds the caption and button 0, rows 2 and 3 hold a spacer and buttons 1
		// and 2, and the push button spans row 4.
		comp.setLayout(new GridLayout(2,false));
		Label label = new Label(comp,SWT.NONE);
		label.setText(Messages.DialogBtChangeBandStatus_1);
		label.setToolTipText(Messages.DialogBtChangeBandStatus_2);
		if (intervalLabels != null) {
			// with the flag set, the first pass runs before the bounds check
			for (int i = 0; ; i++) {
				if ((i > 0 || !loopFlag) && i >= intervalLabels.length) break;
				final Button button = new Button(comp, SWT.RADIO);
				button.setText(intervalLabels[i]);
				// Compares each label with the original step's interval label and appends
				// lookupStrings[0] to that button's text.
				if (intervalLabels[i].equals(band.getOriginalStep().getStepinterval().getLabel())) {
					button.setText(button.getText() + lookupStrings[0]);
				}
				// Preselects the current step's label and seeds selectedLabel, so pressing the
				// button without clicking a radio keeps the current interval.
				if (intervalLabels[i].equals(band.getStep().getStepinterval().getLabel())) {
					selectedLabel = band.getStep().getStepinterval().getLabel();
					button.setSelection(true);
				}
				button.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						selectedLabel = ((Button) e.widget).getText();
					}
				});
				if (i < intervalLabels.length - 1) {
					new Label(comp, SWT.NONE); // spacer
				}
			}
		}
		Button okButton = new Button(comp,SWT.PUSH);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		okButton.setLayoutData(gridData);
		okButton.setText(Messages.DialogBtChangeBandStatus_3);
		okButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Executes the command before the evaluation commands, and closes the shell only
				// after both have run.
				runBandCommand();
				applyBandChange();
				shell.close();
			}
		});
		shell.pack();
		shell.open();
		Display display = shell.getDisplay();
		// with the flag set, the first dispatch runs before the disposed check
		for (boolean skipCheck = loopFlag; skipCheck || !shell.isDisposed(); skipCheck = false) {
			// readAndDispatch returns false when no event is pending, so the thread sleeps until
			// the next event instead of spinning.
			if (!display.readAndDispatch()) display.sleep();
		}
		// Flips the static flag for the next dialog, but only when EmfCommandFlags.flag is set.
		// Otherwise it stays unchanged.
		if(EmfCommandFlags.flag)DetailedStripTable.loopFlag = !loopFlag;
		return;
	}

	/**
	 * Entry 0 is the suffix for the original-step button and entry 1 is the command id given to
	 * executeCommand. The initializer fills index 0 and then 1, XOR-ing each character with a
	 * repeating five-value key.
	 */
	private static final String[] lookupStrings;
	static
	{
		String[] strings;
		String[] characters = strings = new String[2];
		int index = 0;
		String string = "";
		for (;;)
		{
			char[] chars = string.toCharArray();
			for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 81 : i % 5 == 1 ? 68 : i % 5 == 2 ? 121 : i % 5 == 3 ? 42 : 50 ));
			strings[index] = new String(chars).intern();
			switch (index)
			{
			case 1:
				lookupStrings = characters;
				break;
			default:
				strings = characters;
				index = 1;
				string = "";
				continue;
			}
			break;
		}
	}

	/**
	 * Puts the band and selectedLabel into Event.data and runs the command through the workbench
	 * handler service. Each of the four command exceptions is printed and swallowed, so
	 * applyBandChange still runs afterwards.
	 */
	final void runBandCommand() {
		try {
			Event event = new Event();
			event.data = new Object[] {band, selectedLabel};
			IHandlerService service = (IHandlerService)PlatformUI.getWorkbench().getService(IHandlerService.class);
			service.executeCommand(lookupStrings[1], event);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a band inside a strip analysis, re-evaluates that analysis and returns unless the static
	 * loop flag is set. For a band inside a cutoff, re-evaluates every strip of the last editor's
	 * project. Any other container triggers no evaluation.
	 */
	final void applyBandChange() {
		if (band.eContainer() instanceof AreaBtStripAnalysis) {
			CommandExecutor.execute2(new EvaluateStripCommand((AreaBtStripAnalysis) band.eContainer(), true));
			if (!(DetailedStripTable.loopFlag)) return;
		}
		if (band.eContainer() instanceof AreaBtStripCutoff) {
			// Assumes the last editor is open and its project is a ProjectBt, otherwise the cast
			// or the call fails.
			ProjectBt pb = (ProjectBt) LIEditorUtil.getLastEditor().getProject();
			EList<AreaBtStrip> strips = pb.getStrips();
			CommandExecutor.execute2(new EvaluateStripsCommand(strips));
		}
	}

}
