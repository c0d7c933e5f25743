/*
 * Builds and refreshes a read-only SWT panel that shows a device's capture settings, and turns the
 * same setting list into ordered label/value rows. buildPanel creates the widgets and tags most of
 * them with setting keys held in the statically filled strings array, so other code can find a
 * widget by the setting it shows. refreshSpinnerText later finds the mode field again through its
 * attached spinner and rewrites its text. buildSummary scans the settings once into local values
 * and emits rows into a TreeMap whose integer keys fix the display order. buildPanel and
 * buildSummary both read the shared DeviceHelper.strictMode flag and
 * AbstractImageController.instanceCount, and buildSummary writes the flag back, so the order in
 * which they are called changes what later calls see.
 */
package com.obnozo.labimage.devices.control.notification;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.control.capture.AbstractImageController;
import com.obnozo.labimage.devices.control.external.Messages;

import java.awt.Rectangle;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Holds only static helpers and static state, so it is never instantiated by the code shown; every
 * method depends on strings being filled by the static initializer first.
 */
public class CaptureSettingsComposite {



	/**
	 * Builds the panel under serverComp and returns its outer container, which stacks a mode row
	 * and two groups vertically; all value fields are read-only and filled in elsewhere, except
	 * the mode text, which is set here from the device's settings.
	 */
	protected static Composite buildPanel(DeviceInstance device, Composite serverComp) {
				
	    GridLayout gL = new GridLayout();
		gL.marginHeight=0;
		gL.marginWidth=0;
		gL.marginTop=5;
		gL.verticalSpacing=15;
		
		
		final Composite container = new Composite(serverComp, SWT.NONE);
		container.setLayout(gL);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// A three-column row holds the zero-size spinner, the mode label and the mode text, so the
		// spinner takes a cell without being visible.
		Composite captureComposite = new Composite(container, SWT.NONE);
		GridLayout captureLayout = new GridLayout(3, false);
		captureLayout.marginHeight =0;
		captureComposite.setLayout(captureLayout);
		captureComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// invisible spinner, only used to find the mode text field again
		GridData spinnerGD = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		spinnerGD.widthHint=0;
		spinnerGD.heightHint=0;
		// Keyed data under strings[12] holds a setting key, here the mode key strings[10] that
		// getModeText also reads.
		final Spinner sGaEMode = new Spinner(captureComposite, SWT.NONE);
		sGaEMode.setData(strings[12],strings[10]);
		sGaEMode.setLayoutData(spinnerGD);
		
		final Label b= new Label(captureComposite, SWT.RIGHT);
		b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		b.setText(Messages.CaptureComposite_3+"");
		
		final Text capMode = new Text(captureComposite, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		capMode.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));		
		// Stores the spinner as the text's default data (not keyed data); updateSpinnerText relies
		// on exactly this to tell the mode field apart from every other Text.
		capMode.setData(sGaEMode);
		capMode.setText(getModeText(device.getSettings()));
		
		
		// Four columns give label, value, label, value, so X and Y share the first line and width
		// and height the second.
		Group grpCapturePosition = new Group(container, SWT.NONE);
		GridLayout gL_grpCapturePosition = new GridLayout(4, false);
		grpCapturePosition.setLayout(gL_grpCapturePosition);
		grpCapturePosition.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		grpCapturePosition.setText(Messages.AbstractControllerImage_6);
		// This one GridData object is handed to every value Text in both groups below.
		GridData textLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		
		Label capturePositionLabelX = new Label(grpCapturePosition, SWT.NONE);
		capturePositionLabelX.setText(Messages.AbstractControllerImage_2);
		capturePositionLabelX.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));

		final Text xText = new Text(grpCapturePosition, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		xText.setLayoutData(textLayoutData);		
		// Each position field carries its setting key under the strings[12] data key, for lookup
		// by whatever fills the values.
		xText.setData(strings[12],strings[2]);
		
		Label capturePositionLabelY = new Label(grpCapturePosition, SWT.NONE);
		capturePositionLabelY.setText(Messages.AbstractControllerImage_4);
		capturePositionLabelY.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
		
		final Text yText = new Text(grpCapturePosition, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		yText.setLayoutData(textLayoutData);
		yText.setData(strings[12],strings[4]);
		
		Label capturePositionLabelWidth = new Label(grpCapturePosition, SWT.NONE);
		capturePositionLabelWidth.setText(Messages.AbstractControllerImage_3);
		capturePositionLabelWidth.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
		
		final Text widthText = new Text(grpCapturePosition, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		widthText.setLayoutData(textLayoutData);
		widthText.setData(strings[12],strings[6]);
		
		Label capturePositionLabelHeight = new Label(grpCapturePosition, SWT.NONE);
		capturePositionLabelHeight.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
		capturePositionLabelHeight.setText(Messages.AbstractControllerImage_5);

		final Text heightText = new Text(grpCapturePosition, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		heightText.setLayoutData(textLayoutData);
		heightText.setData(strings[12],strings[1]);
		
		
		Group captureControlGroup = new Group(container, SWT.NONE);
		// Four equal-width columns; the enable checkbox spans three of them and the reset checkbox
		// takes the fourth, then the red/blue and exposure/auto-exposure pairs follow two per
		// line.
		GridLayout captureControlLayout = new GridLayout(4, true);
		captureControlGroup.setLayout(captureControlLayout);
		captureControlGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));	
		captureControlGroup.setText(Messages.CaptureControlComposite_0);
		
		final Button bGACEnabled = new Button(captureControlGroup, SWT.CHECK);
		bGACEnabled.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,3,1));
		bGACEnabled.setText(Messages.CaptureControlComposite_11);
		bGACEnabled.setData(strings[12], strings[3]);		
		
		final Button bResetControl = new Button(captureControlGroup, SWT.CHECK);
        bResetControl.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
        bResetControl.setText(Messages.CaptureControlComposite_16);		
        // Default data here is the control-mode key strings[11], the same key getControlText
        // reads.
        bResetControl.setData(strings[11]);
				
		Label e = new Label(captureControlGroup, SWT.NONE);
		e.setText(Messages.CaptureControlComposite_12+"");
		e.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
		
		final Text wbRedText = new Text(captureControlGroup, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		wbRedText.setLayoutData(textLayoutData);		
		wbRedText.setData(strings[12], strings[5]);
		
		Label f= new Label(captureControlGroup, SWT.NONE);
		f.setText(Messages.CaptureControlComposite_13+"");
		f.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
		
		final Text wbBlueText = new Text(captureControlGroup, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		wbBlueText.setLayoutData(textLayoutData);
		wbBlueText.setData(strings[12], strings[0]);
		
		Label exposureLabel= new Label(captureControlGroup, SWT.NONE);
		exposureLabel.setText(Messages.CaptureControlComposite_14+"");
		exposureLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
		
		final Text exposureText = new Text(captureControlGroup, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		exposureText.setLayoutData(textLayoutData);
		exposureText.setData(strings[12], strings[8]);
		
		Label autoExposureLabel= new Label(captureControlGroup, SWT.NONE);
		autoExposureLabel.setText(Messages.CaptureControlComposite_15+"");
		autoExposureLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));	    
	    
	    final Text autoExposure = new Text(captureControlGroup, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
	    autoExposure.setLayoutData(textLayoutData);
	    autoExposure.setData(strings[12], strings[9]);			    
	    
	    // Each panel built while strict mode is on raises the shared counter that buildSummary
	    // checks at its end.
	    if(DeviceHelper.strictMode){//Neue Bildaufnahmekomponente eingefügt
	    	AbstractImageController.instanceCount++;
			
	    }
	    return container;
	}
	
	/**
	 * Entry point for callers; it delegates the whole tree search to updateSpinnerText.
	 */
	protected static void refreshSpinnerText(List<Setting> settings, Composite targetComposite) {
		updateSpinnerText(settings, targetComposite);
	}
	
	/**
	 * Walks the widget tree depth-first and sets the mode text on a Text whose default data is a
	 * Spinner, which in buildPanel holds only for capMode.
	 */
	private static void updateSpinnerText(List<Setting> settings, Composite targetComposite) {
		for(Control c : targetComposite.getChildren()){
			if(c instanceof Text && c.getData() instanceof Spinner){
				((Text)c).setText(getModeText(settings));
				// Returning stops the scan of this composite only; a parent call's loop still goes
				// on with its remaining children.
				return;
			}
			// Group and other containers are Composites, so this recursion reaches fields nested
			// inside groups.
			if(c instanceof Composite)updateSpinnerText(settings,(Composite)c);
		}
	}
	
	/**
	 * Maps the integer mode setting strings[10] to a label: 1 and 2 get their own messages, and
	 * any other value falls to the default label.
	 */
	protected static String getModeText(List<Setting> settings) {
		switch (LIHelperBasics.getIntegerValueFromSettingValueInt(settings,
                strings[10])) {
		case 1:
			return (Messages.CaptureComposite_5);
		case 2:
			return (Messages.CaptureComposite_6);
		default:
			return (Messages.CaptureComposite_4);
		}
	}
	
	/**
	 * Maps the control-mode setting strings[11] to a label; only 1, 5, 6, 7 and 8 have their own
	 * text, and every other value, 0 included, yields the same default label as getModeText.
	 */
	protected static String getControlText(List<Setting> settings) {
		Integer controlMode = LIHelperBasics.getIntegerValueFromSettingValueInt(settings, strings[11]);
		switch (controlMode) {
		case 1:
			return(Messages.CaptureControlComposite_16);
		case 5:
			return(Messages.CaptureControlComposite_14);
		case 6:
			return(Messages.CaptureControlComposite_15);
		case 7:
			return(Messages.CaptureControlComposite_12);
		case 8:
			return(Messages.CaptureControlComposite_13);
		default:
			return(Messages.CaptureComposite_4);
		}
	}
	
	/**
	 * Returns label/value pairs keyed by display position, built from one pass over settings
	 * followed by conditional rows.
	 */
	protected static TreeMap<Integer, String[]> buildSummary(List<Setting> settings) {
		// The flag is read once here, so the continue decisions in the loop all use the same value
		// even though the flag is written at the end.
		boolean strictMode = DeviceHelper.strictMode;
		TreeMap<Integer, String[]> tm = new TreeMap<Integer, String[]>();
		
		
		// The rectangle starts at 0,0,0,0, so any missing position setting stays 0; a missing
		// width or height therefore keeps the position row out.
		java.awt.Rectangle capturePosition= new Rectangle();
		boolean gaEnabled=false;
		String rb = null, bb = null, eb = null, ae =  null;
		// -1 means the mode setting was not seen; only a mode above 0 allows the position row.
		int aem=-1;
		
		
		// If a key appears more than once, the last matching entry wins for the local values, and
		// rows 0 and 1 are replaced by the later put.
		for(Setting setting: settings){
			
			// Row 0 is fixed to this boolean setting, shown with the yes/no style messages used
			// for the gain row as well.
			if(setting.getKey().equals(strings[7])&&setting.getValue() instanceof SettingValueBoolean){
				tm.put(0, new String[]{Messages.CompositeSettings_4+"", ((SettingValueBoolean)setting.getValue()).isValueBoolean()?Messages.AbstractDeviceMicroManager_2:Messages.AbstractDeviceMicroManager_3});
				// With strict mode off a matched setting skips the remaining key tests; with it
				// on, the same setting is tested against every later key as well.
				if(!strictMode)continue;
			}
			if(setting.getKey().equals(strings[10])&&setting.getValue() instanceof SettingValueInt){
				// Row 1 is fixed to the mode; the label comes from getModeText over the whole
				// list, while aem keeps the raw integer for the position check.
				tm.put(1, new String[]{Messages.CaptureComposite_3+"", getModeText(settings)});
				aem = ((SettingValueInt)setting.getValue()).getValueInt();
				if(!strictMode)continue;
			}
			// Empty strings are skipped so parseInt never sees them; a non-numeric value still
			// throws NumberFormatException out of this method.
			if(setting.getKey().equals(strings[2])&&setting.getValue() instanceof SettingValueString&&!((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				capturePosition.x=Integer.parseInt(((SettingValueString)setting.getValue()).getValueString());
				if(!strictMode)continue;
			}
			if(setting.getKey().equals(strings[6])&&setting.getValue() instanceof SettingValueString&&!((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				capturePosition.y=Integer.parseInt(((SettingValueString)setting.getValue()).getValueString());
				if(!strictMode)continue;
			}
			if(setting.getKey().equals(strings[4])&&setting.getValue() instanceof SettingValueString&&!((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				capturePosition.width=Integer.parseInt(((SettingValueString)setting.getValue()).getValueString());
				if(!strictMode)continue;
			}
			if(setting.getKey().equals(strings[1])&&setting.getValue() instanceof SettingValueString&&!((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				capturePosition.height=Integer.parseInt(((SettingValueString)setting.getValue()).getValueString());
				if(!strictMode)continue;
			}
			if(setting.getKey().equals(strings[3])&&setting.getValue() instanceof SettingValueBoolean){
				gaEnabled=((SettingValueBoolean)setting.getValue()).isValueBoolean();
				if(!strictMode)continue;
			}		
			if(setting.getKey().equals(strings[5])&&setting.getValue() instanceof SettingValueString&&!((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				rb=((SettingValueString)setting.getValue()).getValueString();
				if(!strictMode)continue;
			}
			
			if(setting.getKey().equals(strings[0])&&setting.getValue() instanceof SettingValueString&&!((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				bb=((SettingValueString)setting.getValue()).getValueString();
				if(!strictMode)continue;
			}	
			if(setting.getKey().equals(strings[8])&&setting.getValue() instanceof SettingValueString&&!((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				eb=((SettingValueString)setting.getValue()).getValueString();
				if(!strictMode)continue;
			}
			if(setting.getKey().equals(strings[9])&&setting.getValue() instanceof SettingValueString&&!((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				ae=((SettingValueString)setting.getValue()).getValueString();
			}
		}
		
		// Example: mode 1 with x=0, y=0, width=640, height=480 passes and adds the row; width 8 or
		// mode 0 suppresses it.
		if(aem>0&&capturePosition.x>=0&&capturePosition.y>=0&&capturePosition.width>=10&&capturePosition.height>=10){
			StringBuilder tanData = new StringBuilder();
			tanData.append(Messages.AbstractControllerImage_2).append(" ").append(capturePosition.x).append("").append(" ");
			tanData.append(Messages.AbstractControllerImage_3).append(" ").append(capturePosition.y).append("").append(" ");
			tanData.append(Messages.AbstractControllerImage_4).append(" ").append(capturePosition.width).append("").append(" ");
			tanData.append(Messages.AbstractControllerImage_5).append(" ").append(capturePosition.height);
			// tm.size() is used as the next key, so with rows 0 and 1 present this row gets key 2
			// and later rows follow at 3, 4 and so on.
			tm.put(tm.size(), new String[]{Messages.AbstractControllerImage_6+"", tanData.toString()});
		}
							
		// The gain-control row is added in every case, showing the boolean read from strings[3] or
		// false when absent.
		tm.put(tm.size(), new String[]{Messages.CaptureControlComposite_11+"", gaEnabled?Messages.AbstractDeviceMicroManager_2:Messages.AbstractDeviceMicroManager_3});
		
		// Only with gain control on are the control-mode row and the value row added, giving two
		// more rows after the gain row.
		if(gaEnabled){							
			tm.put(tm.size(), new String[]{Messages.CaptureControlComposite_0+" "+Messages.HelperControllerImage_0+"", getControlText(settings)});
			
			StringBuilder tanData = new StringBuilder();
			// A value that was never found stays null, and StringBuilder appends it as the text
			// "null".
			tanData.append(Messages.CaptureControlComposite_12).append("").append(" ").append(rb).append("").append(" ");
			tanData.append(Messages.CaptureControlComposite_13).append("").append(" ").append(bb).append("").append(" ");
			tanData.append(Messages.CaptureControlComposite_14).append("").append(" ").append(eb).append("").append(" ");
			tanData.append(Messages.CaptureControlComposite_15).append("").append(" ").append(ae);
			tm.put(tm.size(), new String[]{Messages.CaptureControlComposite_0+" "+Messages.HelperControllerImage_1+"", tanData.toString()});								
		}
		
		// Once any strict-mode panel has been built, each summary call flips the shared flag, so
		// consecutive calls alternate between the two loop behaviours.
		if(AbstractImageController.instanceCount!=0)DeviceHelper.strictMode=!strictMode;
		return tm;
	}
	
	/**
	 * Thirteen setting keys shared by the panel tags and the summary lookups; index 12 is used
	 * only as the data name for setData, index 11 as the reset checkbox's default data and the
	 * control-mode key, and the rest as setting keys.
	 */
	private static final String[] strings;

	// decodes the setting keys
	static {
		// result is filled one index at a time and published to strings only after the last entry
		// is written.
		String[] result = new String[13];
		String[] target = result;
		int index = 0;
		String encoded = "";
		int state = -1;
		// Each outer pass handles one entry: state picks the slot to write and the next state,
		// starting at -1, which falls to the default case and fills index 0.
		outer: while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			// A one-character entry starts in the transform phase; any other length starts with
			// the completion check, so an empty entry is finished at once.
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			// The two phases alternate: phase 0 transforms the character at pos and advances it,
			// phase 1 checks whether pos has reached the length.
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						// The XOR key cycles through five constants by character position, so
						// positions 0, 5, 10 share one key.
						switch (pos % 5) {
						case 0:
							key = 32;
							break;
						case 1:
							key = 96;
							break;
						case 2:
							key = 99;
							break;
						case 3:
							key = 101;
							break;
						default:
							key = 83;
							break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						// For any non-empty entry this break fires after a single character, so
						// each phase-0 visit transforms exactly one character.
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					// The finished characters become an interned String, so equal keys share one
					// instance.
					String decoded = new String(buffer).intern();
					// Each case stores the string, moves to the next index and state, and restarts
					// the outer loop; states -1 through 11 cover indexes 0 through 12.
					switch (current) {
					case 0:
						target[index] = decoded;
						target = result;
						index = 2;
						encoded = "";
						state = 1;
						continue outer;
					case 1:
						target[index] = decoded;
						target = result;
						index = 3;
						encoded = "";
						state = 2;
						continue outer;
					case 2:
						target[index] = decoded;
						target = result;
						index = 4;
						encoded = "";
						state = 3;
						continue outer;
					case 3:
						target[index] = decoded;
						target = result;
						index = 5;
						encoded = "";
						state = 4;
						continue outer;
					case 4:
						target[index] = decoded;
						target = result;
						index = 6;
						encoded = "";
						state = 5;
						continue outer;
					case 5:
						target[index] = decoded;
						target = result;
						index = 7;
						encoded = "";
						state = 6;
						continue outer;
					case 6:
						target[index] = decoded;
						target = result;
						index = 8;
						encoded = "";
						state = 7;
						continue outer;
					case 7:
						target[index] = decoded;
						target = result;
						index = 9;
						encoded = "";
						state = 8;
						continue outer;
					case 8:
						target[index] = decoded;
						target = result;
						index = 10;
						encoded = "";
						state = 9;
						continue outer;
					case 9:
						target[index] = decoded;
						target = result;
						index = 11;
						encoded = "";
						state = 10;
						continue outer;
					case 10:
						target[index] = decoded;
						target = result;
						index = 12;
						encoded = "";
						state = 11;
						continue outer;
					// The last state writes index 12, assigns the final field and leaves both
					// loops.
					case 11:
						target[index] = decoded;
						strings = result;
						break outer;
					default:
						target[index] = decoded;
						target = result;
						index = 1;
						encoded = "";
						state = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}
	
}
