/*
 * Static helpers shared by the command handlers and dialogs of an image-analysis diagram editor.
 * They read and write the image bytes held in the first entry of a project's image stack, build
 * Analysis, TargetClass and Criterion model objects with default thresholds, and look up plugin
 * extensions and workbench commands by ids taken from the lookupStrings table. Deletion helpers
 * work out which target classes and analyses only the selected ROIs use. Several confirm methods
 * run small Runnable dialogs through Display.syncExec and read the user's answer back from the
 * list the caller passed in, which the dialog clears or shrinks. The public constants and every
 * lookupStrings entry are filled once by the static initializer, and the public branchFlag
 * switches extra steps in three methods.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.classify.CommandHandlerMarker;
import com.obnozo.labimage.cc.classify.ClassifyCallback;
import com.obnozo.labimage.cc.classify.ClassifyObserver;
import com.obnozo.labimage.cc.classify.CommandHandlerMarker2;
import com.obnozo.labimage.cc.clustering.AbstractCriterion;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.editpolicy.ExcludingRoiCcEditPart;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperColor;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.AreaRoiCcExcluding;
import datamodelCc.Criterion;
import datamodelCc.CriterionValue;
import datamodelCc.DatamodelCcFactory;
import datamodelCc.ProjectCc;
import datamodelCc.TargetClass;

import ij.ImagePlus;
import ij.measure.ResultsTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import macro.Command;
import macro.CommandParameter;
import macro.MacroFactory;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.ParameterType;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.internal.handlers.HandlerProxy;

public class CcHelper {
	
	/**
	 * The public String constants are final but set in the static initializer, because their
	 * values come from decode or from Messages; they are ready before any static method of the
	 * class runs.
	 */
	public static final String defaultTitle;
	public static final String defaultCriterionName;
	public static final String secondCriterionName;
	/**
	 * Id given to the default target class by createDefaultTargetClass; getTargetClassesOfRois,
	 * collectTargetClasses, getAllTargetClasses and removeRoiEntries single out target classes
	 * carrying this id.
	 */
	public static final String targetClassId;
	/**
	 * Column headers that buildRoiKey reads from an ImageJ ResultsTable; the same names are also
	 * written into the key itself.
	 */
	public static final String xColumnName;
	public static final String yColumnName;
	public static final String emptyText = "";
	public static final String defaultDescription;
	public static final String tooltipText;
	
	/**
	 * Eight fixed colors that getColorForIndex cycles through by index modulo the array length;
	 * reordering them changes which color a given index yields, for example index 0, which the
	 * default target class uses.
	 */
	private static final Color[] colorPalette;
	
	/**
	 * Public mutable switch: when it is nonzero, createDefaultTargetClass increments
	 * AnalysisDiagramEditor.changeCount, parsePointList opens an error dialog after each point it
	 * adds, and setRoiImage goes on past a null image instead of returning.
	 */
	public static int branchFlag;
	
	/**
	 * Table of 30 decoded strings that the class uses by fixed position as extension point and
	 * attribute names, command, parameter and preference ids, a regex and text fragments;
	 * inserting or reordering entries shifts what every caller reads.
	 */
	private static final String[] lookupStrings;
	
	static {
		defaultDescription = decode("");
		defaultTitle = decode("");
		xColumnName = decode("");
		yColumnName = decode("");
		tooltipText = decode("");
		targetClassId = decode("");
		// Entries are decoded in list order, so lookupStrings[i] is the result of the i-th decode
		// call in this array.
		lookupStrings = new String[] {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
		};
		// These two names are copied from Messages when the class initializes, so Messages must be
		// loadable at that point, and later changes to its fields are not picked up here.
		defaultCriterionName = Messages.HelperCC_4;
		secondCriterionName = Messages.PropertySectionTargetCC_5;
		// Position 0, green, is the color createDefaultTargetClass gives the default target class
		// through getColorForIndex(0).
		colorPalette = new Color[] {
			ColorConstants.green,
			ColorConstants.red,
			ColorConstants.blue,
			ColorConstants.orange,
			ColorConstants.cyan,
			ColorConstants.yellow,
			ColorConstants.white,
			ColorConstants.black,
		};
	}
	
	/**
	 * Turns a stored string back into its text by applying a per-position XOR; since XOR with the
	 * same key undoes itself, running decode on its own output restores the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// every character is XORed with a repeating five-value key
		int index = 0;
		while (index < chars.length) {
			int key;
			// The key depends only on the position modulo 5, so positions 0, 5, 10 and so on share
			// a key; position 7, for example, takes case 2.
			switch (index % 5) {
			case 0:
				key = 57;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 27;
				break;
			}
			// All keys are below 128, so only the low seven bits of a character can flip and the
			// result always fits back into a char.
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		// intern makes equal decoded strings share one canonical instance from the JVM string
		// pool.
		return new String(chars).intern();
	}
	
	/**
	 * Returns the bytes of image 0 in the first stack entry, or null when the project, its stack,
	 * that entry or its image list is missing or the list is empty; the entry must be an
	 * ExtendedImage, or the cast throws ClassCastException.
	 */
	public static byte[] getFirstImageBytes(Project project) {
		if (project == null || project.getImageStack() == null) {
			return null;
		}
		// The && chain stops at the first false test, so each later call runs only when the levels
		// before it exist; size() > 0 is what makes get(0) safe to call.
		if (project.getImageStack().size() > 0 && project.getImageStack().get(0) != null && ((ExtendedImage) project.getImageStack().get(0)).getImages() != null && ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 0) {
			return ((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(0)).getBytes();
		}
		return null;
	}
	
	/**
	 * Same guards as getFirstImageBytes, but hands back the Img model itself, so the caller can
	 * read or change its bytes in place.
	 */
	public static Img getFirstImg(Project project) {
		if (project == null || project.getImageStack() == null) {
			return null;
		}
		if (project.getImageStack().size() > 0 && project.getImageStack().get(0) != null && ((ExtendedImage) project.getImageStack().get(0)).getImages() != null && ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 0) {
			return ((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(0));
		}
		return null;
	}
	
	/**
	 * Needs at least two images in the first stack entry; with only one, the guard fails and null
	 * is returned.
	 */
	public static byte[] getSecondImageBytes(Project project) {
		if (project == null || project.getImageStack() == null) {
			return null;
		}
		if (project.getImageStack().size() > 0 && project.getImageStack().get(0) != null && ((ExtendedImage) project.getImageStack().get(0)).getImages() != null && ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 1) {
			return ((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(1)).getBytes();
		}
		
		return null;
	}
	
	/**
	 * Img counterpart of getSecondImageBytes, with the same size() > 1 guard.
	 */
	public static Img getSecondImg(Project project) {
		if (project == null || project.getImageStack() == null) {
			return null;
		}
		if (project.getImageStack().size() > 0 && project.getImageStack().get(0) != null && ((ExtendedImage) project.getImageStack().get(0)).getImages() != null && ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 1) {
			return ((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(1));
		}
		
		return null;
	}
	
	/**
	 * Needs at least three images; image index 2 is read only after size() > 2 passes.
	 */
	public static byte[] getThirdImageBytes(Project project) {
		if (project == null || project.getImageStack() == null) {
			return null;
		}
		if (project.getImageStack().size() > 0 && project.getImageStack().get(0) != null && ((ExtendedImage) project.getImageStack().get(0)).getImages() != null && ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 2) {
			return ((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(2)).getBytes();
		}
		return null;
	}
	
	/**
	 * A null project gives null; otherwise the result is whatever project.getImagePlus(0, 0)
	 * returns.
	 */
	public static ImagePlus getFirstImagePlus(Project project) {
		if (project != null) {
			return project.getImagePlus(0, 0);
		}
		return null;
	}

	/**
	 * Writes only when the third image exists; initializeImagePlusList runs after the write and
	 * only when a write took place, so an absent image leaves the project untouched.
	 */
	public static void setThirdImageBytes(Project project, byte[] bytes) {
		if (project == null || project.getImageStack() == null) {
			return;
		}
		if (project.getImageStack().size() > 0 && project.getImageStack().get(0) != null && ((ExtendedImage) project.getImageStack().get(0)).getImages() != null && ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 2) {
			((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(2)).setBytes(bytes);
			project.initializeImagePlusList();
		}
	}

	/**
	 * Second-image counterpart of setThirdImageBytes, guarded by size() > 1.
	 */
	public static void setSecondImageBytes(Project project, byte[] bytes) {
		if (project == null || project.getImageStack() == null) {
			return;
		}
		if (project.getImageStack().size() > 0 && project.getImageStack().get(0) != null && ((ExtendedImage) project.getImageStack().get(0)).getImages() != null && ((ExtendedImage) project.getImageStack().get(0)).getImages().size() > 1) {
			((Img) ((ExtendedImage) project.getImageStack().get(0)).getImages().get(1)).setBytes(bytes);
			project.initializeImagePlusList();
		}
	}

	/**
	 * Reads position (0, 1) from the project; a null project gives null.
	 */
	public static ImagePlus getSecondImagePlus(Project project) {
		if (project != null) {
			return project.getImagePlus(0, 1);
		}
		return null;
	}

	/**
	 * ImageProcessor.duplicate copies the pixel data, so changes made to the returned ImagePlus
	 * leave the project's image as it was.
	 */
	public static ImagePlus getSecondImagePlusCopy(Project project) {
		if (project != null) {
			return new ImagePlus(new String(), project.getImagePlus(0, 1).getProcessor().duplicate());
		}
		return null;
	}

	/**
	 * Reads position (0, 2) from the project; a null project gives null.
	 */
	public static ImagePlus getThirdImagePlus(Project project) {
		if (project != null) {
			return project.getImagePlus(0, 2);
		}
		return null;
	}

	/**
	 * Maps a type index to a packed RGB int: any negative index gives light green, otherwise the
	 * palette wraps, so 10 gives 10 % 8 = 2, blue, and 8 gives green again.
	 */
	public static int getColorForIndex(int type) {
		if (type < 0) {
			return LIHelperColor.compressRgbChannels(new int[] { ColorConstants.lightGreen.getRed(), ColorConstants.lightGreen.getGreen(), ColorConstants.lightGreen.getBlue() });
		}
		
		int colorIndex = type % colorPalette.length;
		return LIHelperColor.compressRgbChannels(new int[] { colorPalette[colorIndex].getRed(), colorPalette[colorIndex].getGreen(), colorPalette[colorIndex].getBlue() });
	}
	
	/**
	 * Returns the first analysis of the last editor's project whose name equals name, or null when
	 * that project is not a ProjectCc or nothing matches. An editor must have been opened, because
	 * the result of getLastEditor is used directly.
	 */
	public static Analysis findAnalysisByName(final String name) {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		Project project = currentEditor.getProject();
		if (project instanceof ProjectCc) {
			for (Analysis analysis : ((ProjectCc) project).getAnalyses()) {
				if (analysis.getName().equals(name)) {
					return analysis;
				}
			}
		}
		return null;
	}
	
	/**
	 * Walks the configuration elements of extension point lookupStrings[12] in registry order and
	 * returns the one at position index; a negative index or one past the end gives null.
	 */
	public static IConfigurationElement getConfigurationElementByIndex(int index) {
		int count = 0;
		for(IConfigurationElement config : Platform.getExtensionRegistry().getConfigurationElementsFor(lookupStrings[12])) {
			if (count == index) {
				return config;
			}
			count++;
		}
		return null;
	}
	
	/**
	 * Returns the first element of the same extension point whose attribute lookupStrings[13]
	 * equals name, or null when none does.
	 */
	public static IConfigurationElement getConfigurationElementByName(String name) {
		for(IConfigurationElement config : Platform.getExtensionRegistry().getConfigurationElementsFor(lookupStrings[12])) {
			if (config.getAttribute(lookupStrings[13]).equals(name)) {
				return config;
			}
		}
		return null;
	}
	
	/**
	 * Looks only at the first analysis of the project. It returns the value of the first parameter
	 * with parameterId found in a command with commandId, searching such commands in list order,
	 * and returns null when there is no analysis, no command or no match.
	 */
	public static String getCommandParameterValue(ProjectCc project, String commandId, String parameterId) {
		if (!project.getAnalyses().isEmpty()) {
			Analysis currentAnalysis = project.getAnalyses().get(0);
			if (!currentAnalysis.getCommands().isEmpty()) {
				EList<Command> commands = currentAnalysis.getCommands();
				for (Command c : commands) {
					if (c.getId().equals(commandId)) {
						for (CommandParameter p : c.getParameters()) {
							if (p.getId().equals(parameterId)) {
								return p.getValue();
							}
						}
					}
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Maps 1, 2 and 3 to lookupStrings entries 5, 4 and 3, in that reversed order; any other type,
	 * 0 and negatives included, yields a new empty String.
	 */
	public static String getTypeLabel(int type) {
		switch (type) {
		case 1:
			return lookupStrings[5];
		case 2:
			return lookupStrings[4];
		case 3:
			return lookupStrings[3];
		default:
			return new String();
		}
	}
	
	/**
	 * Builds a new Analysis named after the next free index and holding one default target class,
	 * or returns null unless the last editor is an AnalysisDiagramEditor. The analysis is not
	 * added to the project here; addAnalysisAndAssignRois can do that.
	 */
	public static Analysis createNewAnalysis() {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (!(currentEditor instanceof AnalysisDiagramEditor))
			return null;
		Analysis newAnalysis = DatamodelCcFactory.eINSTANCE.createAnalysis();
		// Numbering starts at the current analysis count plus one, so a project with 2 analyses
		// first tries index 3.
		int newNameIndex = ((ProjectCc) currentEditor.getProject()).getAnalyses().size() + 1;
		String newName = NLS.bind(Messages.AbstractCommandHandlerCCCreateRoi_0, newNameIndex);
		// The index keeps growing until findAnalysisByName finds no analysis with the bound name,
		// so names already taken are skipped.
		while (true) {
			if (findAnalysisByName(newName) == null) {
				break;
			}
			newName = NLS.bind(Messages.AbstractCommandHandlerCCCreateRoi_0, newNameIndex++);
		}
		newAnalysis.setName(newName);
		TargetClass defaultTargetClass = createDefaultTargetClass();
		newAnalysis.getTargetClasses().add(defaultTargetClass);
		
		return newAnalysis;
	}
	
	/**
	 * Builds the default target class: color index 0, the id targetClassId, and two criteria, each
	 * holding a lower value with id lookupStrings[8] and an upper value with id lookupStrings[11].
	 * Those are the ids getCriterionThresholds reads, so a fresh class yields the thresholds {10,
	 * 100000, 0, 1}.
	 */
	public static TargetClass createDefaultTargetClass() {
		TargetClass newTargetClass = DatamodelCcFactory.eINSTANCE.createTargetClass();
		newTargetClass.setColor(getColorForIndex(0));
		newTargetClass.setName(Messages.HelperCC_0);
		newTargetClass.setId(targetClassId);
		Criterion defaultCriterion = DatamodelCcFactory.eINSTANCE.createCriterion();
		defaultCriterion.setName(defaultCriterionName);
		defaultCriterion.setId(lookupStrings[10]);
		CriterionValue criterionValueMinAreaCC = DatamodelCcFactory.eINSTANCE.createCriterionValue();
		criterionValueMinAreaCC.setId(lookupStrings[8]);
		criterionValueMinAreaCC.setName(AbstractCriterion.labelTwo);
		// Lower and upper bounds of the first criterion, id lookupStrings[10];
		// getCriterionThresholds returns them at positions 0 and 1.
		criterionValueMinAreaCC.setValue(10);
		defaultCriterion.getCriterionValues().add(criterionValueMinAreaCC);
		CriterionValue criterionValueMaxAreaCC = DatamodelCcFactory.eINSTANCE.createCriterionValue();
		criterionValueMaxAreaCC.setId(lookupStrings[11]);
		criterionValueMaxAreaCC.setName(AbstractCriterion.labelOne);
		criterionValueMaxAreaCC.setValue(100000);
		defaultCriterion.getCriterionValues().add(criterionValueMaxAreaCC);
		newTargetClass.getCriteria().add(defaultCriterion);
		Criterion secondCriterion = DatamodelCcFactory.eINSTANCE.createCriterion();
		secondCriterion.setName(secondCriterionName);
		secondCriterion.setId(lookupStrings[9]);
		CriterionValue criterionValueMinThreshIntFP = DatamodelCcFactory.eINSTANCE.createCriterionValue();
		criterionValueMinThreshIntFP.setId(lookupStrings[8]);
		criterionValueMinThreshIntFP.setName(AbstractCriterion.labelTwo);
		// The second criterion, id lookupStrings[9], starts at 0 and 1; getCriterionThresholds
		// returns these at positions 2 and 3.
		criterionValueMinThreshIntFP.setValue(0);
		secondCriterion.getCriterionValues().add(criterionValueMinThreshIntFP);
		CriterionValue criterionValueMaxThreshIntFP = DatamodelCcFactory.eINSTANCE.createCriterionValue();
		criterionValueMaxThreshIntFP.setId(lookupStrings[11]);
		criterionValueMaxThreshIntFP.setName(AbstractCriterion.labelOne);
		criterionValueMaxThreshIntFP.setValue(1);
		secondCriterion.getCriterionValues().add(criterionValueMaxThreshIntFP);
		newTargetClass.getCriteria().add(secondCriterion);
		// Building a default class counts as a change in AnalysisDiagramEditor.changeCount only
		// while branchFlag is set.
		if (branchFlag != 0) {
			AnalysisDiagramEditor.changeCount++;
		}
		
		return newTargetClass;
	}
	
	/**
	 * Scans the elements of extension point lookupStrings[16] in namespace lookupStrings[17]. It
	 * returns attribute lookupStrings[18] of the first element named lookupStrings[16] whose
	 * lookupStrings[13] attribute equals confElemId, and an empty String when no element
	 * qualifies.
	 */
	public static String getAttributeValueById(String confElemId) {
		String result = new String();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(lookupStrings[17], lookupStrings[16])) {
			// Elements lacking attribute lookupStrings[18] are passed over, so the search goes on
			// instead of returning null.
			if (e.getName().equals(lookupStrings[16]) && e.getAttribute(lookupStrings[13]).equals(confElemId) && e.getAttribute(lookupStrings[18]) != null) {
				result = e.getAttribute(lookupStrings[18]);
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Like getAttributeValueById, but returns attribute lookupStrings[15] and skips the
	 * element-name check, so any element of the extension point can match; confElemId is compared
	 * with the lookupStrings[13] attribute.
	 */
	public static String getAttributeValueByName(String confElemId) {
		String result = new String();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(lookupStrings[17], lookupStrings[16])) {
			if (e.getAttribute(lookupStrings[13]).equals(confElemId) && e.getAttribute(lookupStrings[15]) != null) {
				result = e.getAttribute(lookupStrings[15]);
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Creates a criterion holding one value per name, paired by position with criterionValues;
	 * criterionValues needs at least as many entries as criterionValueNames, or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Criterion createCriterion(String id, String name, String[] criterionValueNames, double[] criterionValues) {
		Criterion newCriterion = DatamodelCcFactory.eINSTANCE.createCriterion();
		newCriterion.setId(id);
		newCriterion.setName(name);
		for (int i = 0; i < criterionValueNames.length; i++) {
			newCriterion.getCriterionValues().add(createCriterionValue(id, criterionValueNames[i], criterionValues[i]));
		}
		
		return newCriterion;
	}
	
	/**
	 * The new value's id and name are both set to name, so its name is also the id that
	 * getCriterionThresholds compares later.
	 */
	private static CriterionValue createCriterionValue(String id, String name, double value) {
		CriterionValue criterionValue = DatamodelCcFactory.eINSTANCE.createCriterionValue();
		criterionValue.setId(name);
		criterionValue.setName(name);
		criterionValue.setValue(value);
		
		return criterionValue;
	}
	
	/**
	 * Returns {lower, upper} of criterion lookupStrings[10] followed by {lower, upper} of
	 * criterion lookupStrings[9]. A slot whose criterion or value is absent stays 0.0, and if a
	 * criterion occurs twice, the later one's values win.
	 */
	public static double[] getCriterionThresholds(TargetClass tClass) {
		double[] criterionThresholds = new double[4];
		for (Criterion criterion : tClass.getCriteria()) {
			if (criterion.getId().equals(lookupStrings[10])) {
				for (CriterionValue criterionValue : criterion.getCriterionValues()) {
					if (criterionValue.getId().equals(lookupStrings[8])) {
						criterionThresholds[0] = criterionValue.getValue();
					}
					else if (criterionValue.getId().equals(lookupStrings[11])) {
						criterionThresholds[1] = criterionValue.getValue();
					}
				}
			} else if (criterion.getId().equals(lookupStrings[9])) {
				for (CriterionValue criterionValue : criterion.getCriterionValues()) {
					if (criterionValue.getId().equals(lookupStrings[8])) {
						criterionThresholds[2] = criterionValue.getValue();
					}
					else if (criterionValue.getId().equals(lookupStrings[11])) {
						criterionThresholds[3] = criterionValue.getValue();
					}
				}
			}
		}
		
		return criterionThresholds;
	}
	
	/**
	 * Takes capture group 1 of every match of the pattern in lookupStrings[24] in the trimmed text
	 * as one coordinate and turns it into a point. A bad entry opens an error dialog and is
	 * skipped while parsing goes on; fewer than three points at the end opens another dialog and
	 * returns null. Because it opens dialogs directly, it has to run on the SWT UI thread.
	 */
	public static PointList parsePointList(String pointListString) {
	
		String pointList = pointListString.trim();
		ArrayList<String> _contents = new ArrayList<String>();
		Pattern _regex = Pattern.compile(lookupStrings[24]);
		Matcher _matches = _regex.matcher(pointList);
		while(_matches.find()) {
		   String str = _matches.group(1);
		   _contents.add(str);
		}
		
		PointList polygon = new PointList();	
		for (String coordString : _contents) {
			// After the two replacements, the split must yield exactly two parts, x then y; any
			// other count opens the error dialog and adds no point.
			String[] split = coordString.replace("", new String()).replace("", new String()).split(""); //NON-NLS-1$ //NON-NLS-2$
			
			int x = 0;
			int y = 0;
			
			try {
				if (split.length != 2) {
				
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							Messages.Calculations_0, 
							Messages.Calculations_1);
				} else {
				
					// Both numbers are parsed before addPoint, so an entry whose y fails to parse
					// adds nothing even when x was valid.
					x = Integer.parseInt(split[0]);
			
			   		y = Integer.parseInt(split[1]);
			   		
			   		polygon.addPoint(new Point(x, y));
			   		
			   		if (branchFlag != 0) {
			   			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
			   					Messages.Calculations_0, 
			   					Messages.Calculations_1);
			   		}
				}
		
			} catch(NumberFormatException e) {
			
				// The stack trace goes to standard error and the dialog reports the bad entry; the
				// loop then moves on to the next coordinate.
				e.printStackTrace();
			
				
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.Calculations_0, 
						Messages.Calculations_1);
			}
	
		}
		
		// Three points are the fewest that can enclose an area, so shorter lists are rejected.
		if (polygon.size() < 3) {
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					Messages.Calculations_0, 
					Messages.Calculations_5);
			
			return null;			
		}
		
		return polygon;
	}

	/**
	 * Reads four thresholds from the event parameters under keys lookupStrings 26, 29, 28 and 27
	 * and returns them in that order. Each may arrive as an Integer or as a String; an absent key
	 * or any other type leaves -1, and a String that is not a whole number throws
	 * NumberFormatException to the caller.
	 */
	public static int[] getCommandIntParameters(ExecutionEvent event) {
		int minAreaCC = -1;
		int maxAreaCC = -1;
		int minThreshIntFP = -1;
		int maxThreshIntFP = -1;
		
		Object fruitAreaMaxEvent = event.getParameters().get(lookupStrings[26]);
		if (fruitAreaMaxEvent instanceof Integer) {
			minAreaCC = (Integer) event.getParameters().get(lookupStrings[26]);
		}
		else if (fruitAreaMaxEvent instanceof String) {
			minAreaCC = Integer.parseInt((String) event.getParameters().get(lookupStrings[26]));
		}
		
		Object fruitAreaMinEvent = event.getParameters().get(lookupStrings[29]);
		if(fruitAreaMinEvent instanceof Integer) {
			maxAreaCC = (Integer) event.getParameters().get(lookupStrings[29]);
		}
		else if (fruitAreaMinEvent instanceof String) {
			maxAreaCC = Integer.parseInt((String) event.getParameters().get(lookupStrings[29]));
		}
		
		Object fruitIntensityFruitMaxEvent = event.getParameters().get(lookupStrings[28]);
		if (fruitIntensityFruitMaxEvent instanceof Integer) {
			minThreshIntFP = (Integer) event.getParameters().get(lookupStrings[28]);
		}
		else if(fruitIntensityFruitMaxEvent instanceof String) {
			minThreshIntFP = Integer.parseInt((String) event.getParameters().get(lookupStrings[28]));
		}
		
		Object fruitIntensityFruitMinEvent = event.getParameters().get(lookupStrings[27]);
		if(fruitIntensityFruitMinEvent instanceof Integer) {
			maxThreshIntFP = (Integer) event.getParameters().get(lookupStrings[27]);
		}
		else if(fruitIntensityFruitMinEvent instanceof String) {
			maxThreshIntFP = Integer.parseInt((String) event.getParameters().get(lookupStrings[27]));
		}
		
		return new int[] { minAreaCC, maxAreaCC, minThreshIntFP, maxThreshIntFP };
	}
	
	/**
	 * Tries key lookupStrings[7] holding a String first, then key lookupStrings[6] holding an
	 * Integer, and returns -1 when neither holds; an Integer under key 7 or a String under key 6
	 * is not read.
	 */
	public static int getEventIntParameter(ExecutionEvent event) {
		if (event.getParameters().containsKey(lookupStrings[7]) && event.getParameters().get(lookupStrings[7]) instanceof String) {
			
			return Integer.parseInt((String) event.getParameters().get(lookupStrings[7]));
		}
		else if (event.getParameters().containsKey(lookupStrings[6]) && event.getParameters().get(lookupStrings[6]) instanceof Integer) {
			
			return (Integer) event.getParameters().get(lookupStrings[6]);
		}
		else {
			
			return -1;
		}
	}
	
	/**
	 * Returns the workbench command with id confId only when its handler is a HandlerProxy
	 * wrapping a ClassifyObserver, otherwise null. HandlerProxy is the wrapper the workbench puts
	 * around handlers declared in plugin extensions, so the type test is made on the handler it
	 * holds. getCommand returns a command object even for an id nothing defines; such a command
	 * has no handler and ends in null here.
	 */
	public static org.eclipse.core.commands.Command getClassifyObserverCommand(String confId) {
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		org.eclipse.core.commands.Command command = commandService.getCommand(confId);
		if (command.getHandler() instanceof HandlerProxy && ((HandlerProxy)command.getHandler()).getHandler() instanceof ClassifyObserver) {
			
			return command;
		}
		else {
			
			return null;
		}
	}
	
	/**
	 * Same lookup as getClassifyObserverCommand, but accepting a wrapped ClassifyCallback instead.
	 */
	public static org.eclipse.core.commands.Command getClassifyCallbackCommand(String confId) {
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		org.eclipse.core.commands.Command command = commandService.getCommand(confId);
		if (command.getHandler() instanceof HandlerProxy && ((HandlerProxy)command.getHandler()).getHandler() instanceof ClassifyCallback) {
			
			return command;
		}
		else {
			
			return null;
		}
	}
	
	/**
	 * Same lookup, accepting a wrapped CommandHandlerMarker.
	 */
	public static org.eclipse.core.commands.Command getCommandHandlerMarkerCommand(String confId) {
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		org.eclipse.core.commands.Command command = commandService.getCommand(confId);
		if (command.getHandler() instanceof HandlerProxy && ((HandlerProxy)command.getHandler()).getHandler() instanceof CommandHandlerMarker) {
			
			return command;
		}
		else {
			
			return null;
		}
	}
	
	/**
	 * Same lookup, accepting a wrapped CommandHandlerMarker2.
	 */
	public static org.eclipse.core.commands.Command getCommandHandlerMarker2Command(String confId) {
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		org.eclipse.core.commands.Command command = commandService.getCommand(confId);
		if (command.getHandler() instanceof HandlerProxy && ((HandlerProxy)command.getHandler()).getHandler() instanceof CommandHandlerMarker2) {
			
			return command;
		}
		else {
			
			return null;
		}
	}
	
	/**
	 * Returns the first target class named name, searching the analysis of the ROI behind each
	 * target figure in the order getTargetFigures gives. It returns null when the last editor is
	 * not an AnalysisDiagramEditor or no class matches. The return type is Object, though the
	 * value is always a TargetClass or null.
	 */
	public static Object findTargetClassByName(String name) {
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (!(currentEditor instanceof AnalysisDiagramEditor) ) {
			
			return null;
		}
		// search for a target in all figures
		for (AreaRoiCcEditPart part : ((AnalysisDiagramEditor)currentEditor).getTargetFigures()) {
			// Each part's model is a notation Node whose element must be an AreaRoiCc, or the cast
			// throws.
			AreaRoiCc roi = (AreaRoiCc) ((Node) part.getModel()).getElement();
			for (TargetClass t : roi.getAnalysis().getTargetClasses()) {
				if (t.getName().equals(name)) {
					return t;
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds a criterion from the extension element at position index, with its id from attribute
	 * lookupStrings[13], its name from lookupStrings[15], threshOne as the lower value and
	 * threshTwo as the upper. The index must exist: out of range, getConfigurationElementByIndex
	 * returns null and getAttribute then throws NullPointerException.
	 */
	public static Criterion createCriterionFromConfig(int index, double threshOne, double threshTwo) {
		IConfigurationElement criterion = getConfigurationElementByIndex(index);
		String[] criterionValueNames = new String[] {lookupStrings[8], lookupStrings[11]};
		double[] criterionValues = new double[] {threshOne, threshTwo};
		return createCriterion(criterion.getAttribute(lookupStrings[13]), criterion.getAttribute(lookupStrings[15]), criterionValueNames, criterionValues);
	}
	
	/**
	 * Replaces the criterion that has the same id in place, keeping its list position, or appends
	 * the new one when no id matches; a null argument makes it do nothing.
	 */
	public static void replaceOrAddCriterion(TargetClass tc, Criterion criterion) {
		if (criterion == null || tc == null) {
			
			return;
		}
		boolean isContained = false;
		for (Criterion existingCriterion : tc.getCriteria()) {
			if (existingCriterion.getId().equals(criterion.getId())) {
				int index = tc.getCriteria().indexOf(existingCriterion);
				// The loop breaks right after set, so the for-each iterator is not advanced over
				// the list it just changed.
				tc.getCriteria().set(index, criterion);
				isContained = true;
				break;
			}
		}
		if (!isContained) {
			tc.getCriteria().add(criterion);
		}
	}
	
	/**
	 * Reads the ROI size from the analysis commands, either parameter lookupStrings[21] of command
	 * lookupStrings[23] or parameter lookupStrings[20] of command lookupStrings[22]. The break
	 * leaves only the parameter loop, so with several matching commands the last one wins. A value
	 * that is not a whole number throws NumberFormatException.
	 */
	public static int getRoiDimension(AreaRoiCc roi) {
		int roiDimension = -1;
		Analysis analysis = roi.getAnalysis();
		if (analysis != null) {
			for (Command command : analysis.getCommands()) {
				if (command.getId().equals(lookupStrings[23])) {
					for (CommandParameter parameter : command.getParameters()) {
						if (parameter.getId().equals(lookupStrings[21])) {
							roiDimension = Integer.parseInt(parameter.getValue());
							break;
						}
					}
				}
				else if (command.getId().equals(lookupStrings[22])) {
					for (CommandParameter parameter : command.getParameters()) {
						if (parameter.getId().equals(lookupStrings[20])) {
							roiDimension = Integer.parseInt(parameter.getValue());
							break;
						}
					}
				}
			}
		}
		// A missing value or one above 6 falls back to 6: 9 gives 6, while 4 stays 4; zero and
		// negatives other than -1 pass through unchanged.
		if (roiDimension == -1 || roiDimension > 6) {
			
			roiDimension = 6;
		}
		
		return roiDimension;
	}
	
	/**
	 * Maps each part to the AreaRoiCc its notation node holds, keeping the input order.
	 */
	public static ArrayList<AreaRoiCc> getAreaRoisOfParts(ArrayList<AreaRoiCcEditPart> selectedRoiParts) {
		ArrayList<AreaRoiCc> rois = new ArrayList<AreaRoiCc>();
		for (AreaRoiCcEditPart part : selectedRoiParts) {
			rois.add((AreaRoiCc) ((Node) part.getModel()).getElement());
		}
		return rois;
	}
	
	/**
	 * Collects each target class of the selected ROIs' analyses once, in first-seen order, then
	 * drops default-id classes that an unselected ROI still uses. It returns an empty list when
	 * the last editor is not an AnalysisDiagramEditor.
	 */
	public static ArrayList<TargetClass> getTargetClassesOfRois(ArrayList<AreaRoiCc> selectedRois) {
		ArrayList<TargetClass> targetClasses = new ArrayList<TargetClass>();
		ILIEditor currentEditor = LIEditorUtil.getLastEditor();
		if (!(currentEditor instanceof AnalysisDiagramEditor)) {
			
			return targetClasses;
		}
		for (AreaRoiCc roi : selectedRois) {
			for (TargetClass tc : roi.getAnalysis().getTargetClasses()) {
				if (!targetClasses.contains(tc)) {
					targetClasses.add(tc);
				}
			}
		}
		// a default target class still used by an unselected roi is not returned
		for (Iterator<TargetClass> it = targetClasses.iterator(); it.hasNext(); ) {
			TargetClass tc = it.next();
			if (tc.getId().equals(targetClassId)) {
				// The break stops at the first unselected ROI still using the class, so it.remove
				// runs at most once per class, as Iterator.remove requires.
				for (AreaRoiCc roi : ((ProjectCc) currentEditor.getProject()).getAreaRoiCCs()) {
					if (!selectedRois.contains(roi) && roi.getAnalysis().getTargetClasses().contains(tc)) {
						it.remove();
						break;
					}
				}
			}
		}
		return targetClasses;
	}
	
	/**
	 * Returns the target classes of the given parts that no figure of another part refers to.
	 */
	public static ArrayList<TargetClass> getRemovableTargetClasses(AnalysisDiagramEditor editor, ArrayList<AreaRoiCcEditPart> selectedRoiParts) {
		// Starts from getTargetClassesOfRois, which has already left out default-id classes still
		// used by unselected ROIs, then checks the shapes of every unselected part.
		ArrayList<TargetClass> targetClasses = getTargetClassesOfRois(getAreaRoisOfParts(selectedRoiParts));
		for (Iterator<TargetClass> it = targetClasses.iterator(); it.hasNext(); ) {
			TargetClass tc = it.next();
			boolean removed = false;
			// The removed flag ends the part loop once tc is gone, since a second it.remove for
			// the same element would throw IllegalStateException.
			for (Iterator<AreaRoiCcEditPart> partIt = editor.getFigureObjects().keySet().iterator(); partIt.hasNext() && !removed; ) {
				AreaRoiCcEditPart part = partIt.next();
				if (!selectedRoiParts.contains(part)) {
					for (CcRoiShape shape : editor.getFigureObjects().get(part)) {
						if (shape.getTargetClasses().contains(tc)) {
							it.remove();
							removed = true;
							break;
						}
					}
				}
			}
		}
		return targetClasses;
	}
	
	/**
	 * Returns the target classes of the given figures that no other figure refers to.
	 */
	public static ArrayList<TargetClass> getRemovableTargetClasses(AnalysisDiagramEditor editor, HashMap<AreaRoiCcEditPart, ArrayList<CcRoiShape>> selectedFigures) {
		// collectTargetClasses already skips default-id classes, so they are never returned here.
		ArrayList<TargetClass> targetClasses = collectTargetClasses(selectedFigures);
		for (Iterator<TargetClass> it = targetClasses.iterator(); it.hasNext(); ) {
			TargetClass tc = it.next();
			boolean removed = false;
			for (Iterator<AreaRoiCcEditPart> partIt = editor.getFigureObjects().keySet().iterator(); partIt.hasNext() && !removed; ) {
				AreaRoiCcEditPart part = partIt.next();
				for (CcRoiShape shape : editor.getFigureObjects().get(part)) {
					// A part outside the selection keeps tc if any of its shapes uses it; a
					// selected part keeps tc only through shapes not listed for it. For example,
					// with part P mapped to [s1] and P holding shapes s1 and s2, a class used by
					// s2 is not removable.
					if (!selectedFigures.containsKey(part)) {
						if (shape.getTargetClasses().contains(tc)) {
							it.remove();
							removed = true;
							break;
						}
					}
					else if (!selectedFigures.get(part).contains(shape) && shape.getTargetClasses().contains(tc)) {
						it.remove();
						removed = true;
						break;
					}
				}
			}
		}
		return targetClasses;
	}
	
	/**
	 * Collects the distinct target classes of the given shapes, skipping the default id; the list
	 * is empty when the last editor is not an AnalysisDiagramEditor.
	 */
	private static ArrayList<TargetClass> collectTargetClasses(HashMap<AreaRoiCcEditPart, ArrayList<CcRoiShape>> figures) {
		ArrayList<TargetClass> targetClasses = new ArrayList<TargetClass>();
		if (!(LIEditorUtil.getLastEditor() instanceof AnalysisDiagramEditor)) {
			
			return targetClasses;
		}
		for (AreaRoiCcEditPart part : figures.keySet()) {
			for (CcRoiShape shape : figures.get(part)) {
				for (TargetClass tc : shape.getTargetClasses()) {
					if (!targetClasses.contains(tc) && !tc.getId().equals(targetClassId)) {
						targetClasses.add(tc);
					}
				}
			}
		}
		return targetClasses;
	}
	
	/**
	 * Gathers the distinct non-default target classes of every analysis in the editor's project,
	 * in analysis order.
	 */
	public static ArrayList<TargetClass> getAllTargetClasses(AnalysisDiagramEditor editor) {
		ArrayList<TargetClass> targetClasses = new ArrayList<TargetClass>();
		for (Analysis analysis : ((ProjectCc) editor.getProject()).getAnalyses()) {
			for (TargetClass tc : analysis.getTargetClasses()) {
				if (!targetClasses.contains(tc) && !tc.getId().equals(targetClassId)) {
					targetClasses.add(tc);
				}
			}
		}
		return targetClasses;
	}
	
	/**
	 * Shows the confirmation on the UI thread and waits for it. The dialog clears the caller's
	 * list when confirmed, so true means the user agreed or the list was empty to begin with; the
	 * caller's list is changed in place.
	 */
	public static boolean confirmDeletion(ArrayList<AreaRoiCcEditPart> selectedRoiParts) {
		Display.getDefault().syncExec(new ConfirmManualFiguresRemovalDialog(selectedRoiParts));
		return selectedRoiParts.isEmpty();
	}
	
	/**
	 * Passes the answer back through the shared list: it is cleared only on confirmation and left
	 * intact when declined.
	 */
	private static class ConfirmManualFiguresRemovalDialog implements Runnable {
		
		private ArrayList<AreaRoiCcEditPart> selectedRoiParts;
		
		ConfirmManualFiguresRemovalDialog(ArrayList<AreaRoiCcEditPart> selectedRoiParts) {
			this.selectedRoiParts = selectedRoiParts;
		}
		
		@Override
		public void run() {
			// An empty list skips the dialog, and confirmDeletion then reports true.
			if (!selectedRoiParts.isEmpty() && MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					Messages.Calculations_0, 
					Messages.Calculations_7)) {
				selectedRoiParts.clear();
			}
		}
	}
	
	/**
	 * Asks about one ROI whose analysis has several target classes and removes it from the
	 * caller's list through the shared iterator when the answer is No.
	 */
	private static class ConfirmRoiRemovalQuestionDialog implements Runnable {
		
		private ArrayList<String> names;
		
		private String additionalText;
		
		private AreaRoiCc roi;
		private Iterator<AreaRoiCcEditPart> iterator;
		
		ConfirmRoiRemovalQuestionDialog(ArrayList<String> names, String additionalText, AreaRoiCc roi, Iterator<AreaRoiCcEditPart> iterator) {
			this.names = names;
			this.additionalText = additionalText;
			this.roi = roi;
			this.iterator = iterator;
		}
		
		@Override
		public void run() {
			// The message is the backup notice, the affected ROI names and additionalText, in that
			// order; NLS.bind then fills its placeholder with the ROI label and name.
			StringBuilder text = new StringBuilder();
			text.append(Messages.GlpLogCCElement_please_backup_data_of_associated_rois).append(lookupStrings[3]).append(Messages.GlpLogCCElement_affected_rois).append(lookupStrings[3]);
			for (String nameOfRoi : names) {
				
				text.append(nameOfRoi);
			}
			text.append(additionalText);
			// A ROI with an empty name is shown by its id.
			String areaRoiName = (roi.getName().isEmpty()) ? roi.getId() : roi.getName();
			// The question is shown only when additionalText is exactly the Roi_Deleted message;
			// for any other text nothing is asked and the ROI stays in the list. The replace call
			// removes every occurrence of the label's last character, so a label "Rois" becomes
			// "Roi".
			if (Messages.AbstractCommandHandlerCCRemoveRoi_Roi_Deleted.equals(additionalText) && !MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					Messages.Calculations_0, 
					NLS.bind(text.toString(), (Messages.GlpLogCCElementType_roi.replace(Messages.GlpLogCCElementType_roi.substring(Messages.GlpLogCCElementType_roi.length() - 1, Messages.GlpLogCCElementType_roi.length()), new String()) + " " + areaRoiName)))) {
				// This runs while confirmRoiRemoval waits in syncExec, so it removes exactly the
				// element its last next() returned, which Iterator.remove permits.
				iterator.remove();
			}
		}
	}
	
	/**
	* Asks about the removal of the given rois whose analysis has several target classes
	*/
	public static boolean confirmRoiRemoval(AnalysisDiagramEditor editor, ArrayList<AreaRoiCcEditPart> selectedRoiParts, String additionalText) {
		for (Iterator<AreaRoiCcEditPart> iterator = selectedRoiParts.iterator(); iterator.hasNext(); ) {
			
			ArrayList<String> names = new ArrayList<String>();
			
			AreaRoiCcEditPart selectedRoiPart = iterator.next();
			AreaRoiCc roi = (AreaRoiCc) ((Node) selectedRoiPart.getModel()).getElement();
			// ROIs whose analysis has one target class or none stay in the list without a
			// question, so the method returns true only when the list was empty or every ROI was
			// removed after a No.
			if (isAnalysisWithMultipleTargets((ProjectCc)editor.getProject(), roi)) {
				for (AreaRoiCc r : ((ProjectCc)editor.getProject()).getAreaRoiCCs()) {
					if (r.getAnalysis() == roi.getAnalysis()) {
						// One line for each ROI of the same analysis, the selected ROI included.
						names.add(Messages.GlpLogCCElementType_roi + lookupStrings[2] + r.getName() + "\n"); //$NON-NLS-1$
					}
				}
				// syncExec blocks until the dialog closes, so the UI thread and this loop never
				// use the iterator at the same time.
				Display.getDefault().syncExec(new ConfirmRoiRemovalQuestionDialog(names, additionalText, roi, iterator));
			}
		}
		return selectedRoiParts.isEmpty();
	}
	
	/**
	 * Runs DetectTargetsRunnable on the UI thread and waits for it, so getSuccess is read only
	 * after run has finished.
	 */
	public static boolean confirmDeletionOfRois(AnalysisDiagramEditor editor, ArrayList<AreaRoiCcEditPart> selectedRoiParts) {
		DetectTargetsRunnable detectRoisRunnable = new DetectTargetsRunnable(editor, selectedRoiParts);
		Display.getDefault().syncExec(detectRoisRunnable);
		return detectRoisRunnable.getSuccess();
	}
	
	/**
	 * Finds the ROI's analysis by identity among the project's analyses; the result is true only
	 * with more than one target class, and false when the analysis is not in the project.
	 */
	public static boolean isAnalysisWithMultipleTargets(ProjectCc project, AreaRoiCc roi) {
		for (Analysis analysis : project.getAnalyses()) {
			if (analysis == roi.getAnalysis()) {
				
				return analysis.getTargetClasses().size() > 1;
			}
		}
		return false;
	}
	
	/**
	 * Returns the distinct analyses of the selected ROIs that no unselected ROI uses. For example,
	 * with ROIs A and B sharing analysis X, selecting only A drops X, while selecting both keeps
	 * it.
	 */
	public static ArrayList<Analysis> getAnalysesOfRois(AnalysisDiagramEditor editor, ArrayList<AreaRoiCc> selectedRois) {
		ArrayList<Analysis> allAffectedAnalyses = new ArrayList<Analysis>();
		EList<AreaRoiCc> allRois = ((ProjectCc)editor.getProject()).getAreaRoiCCs();
		for (AreaRoiCc r : selectedRois) {
			
			if (!allAffectedAnalyses.contains(r.getAnalysis())) {
				allAffectedAnalyses.add(r.getAnalysis());
			}
		}
		for (Iterator<Analysis> it2 = allAffectedAnalyses.iterator(); it2.hasNext(); ) {
			
			Analysis a = it2.next();
			// The labeled break leaves only the ROI loop, so each analysis is removed at most once
			// before the next one is checked.
			roiCheck:
			for (AreaRoiCc r : allRois) {
				if (!selectedRois.contains(r) && r.getAnalysis() == a) {
					it2.remove();
					break roiCheck;
				}
			}
		}
		
		return allAffectedAnalyses;
	}

	/**
	 * Builds one error message that lists every selected ROI, with singular or plural wording by
	 * list size; it never changes the list.
	 */
	private static class WarnNoFigureEntriesDialog implements Runnable {
		
		private ArrayList<AreaRoiCcEditPart> selectedRoiParts;
		
		WarnNoFigureEntriesDialog(ArrayList<AreaRoiCcEditPart> selectedRoiParts) {
			this.selectedRoiParts = selectedRoiParts;
		}
		
		@Override
		public void run() {
			if (!selectedRoiParts.isEmpty()) {
				StringBuilder text = new StringBuilder();
				text.append(Messages.Calculations_7);
				text.append(Messages.Calculations_8);
				for (AreaRoiCcEditPart roiPart : selectedRoiParts) {
					AreaRoiCc areaRoi = (AreaRoiCc) ((Node)roiPart.getModel()).getElement();
					text.append(Messages.GlpLogCCElementType_roi).append(lookupStrings[3]).append(areaRoi.getName()).append(lookupStrings[25]);
				}
				// More than one ROI picks the plural form; exactly one picks the singular form
				// with its extra fragments.
				String negation = (selectedRoiParts.size() > 1) ? Messages.GlpLogCCElement_are2 + lookupStrings[25] : Messages.GlpLogCCElement_is2 + lookupStrings[16] + AbstractCriterion.labelTwo + lookupStrings[3];  
				text.append(negation).append(Messages.GlpLogCCElement_cannot_be_erased_automatically_please_remove_the_remaining_roi_figure_entries_first).append(lookupStrings[3]).append(Messages.AbstractCommandHandlerCCShowFigureEntries_cannot_display_figure);
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.Calculations_0, 
						text.toString());
				return;
			}
		}
	}
	
	/**
	 * The dialog leaves the list as it is, so this returns true exactly when the list was empty on
	 * entry; otherwise the error is shown and false is returned.
	 */
	public static boolean confirmRoiDeletion(ArrayList<AreaRoiCcEditPart> selectedRoiParts) {
		Display.getDefault().syncExec(new WarnNoFigureEntriesDialog(selectedRoiParts));
		return selectedRoiParts.isEmpty();
	}
	
	/**
	 * A warning with a single Cancel button plus a checkbox tied to the boolean preference
	 * lookupStrings[14].
	 */
	private static class DetectTargetsThresholdWarningDialog implements Runnable {
		
		public void run() {
			final MessageDialog warningDialog = new MessageDialog(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.Calculations_0,
					null,
					Messages.AbstractCommandHandlerCCAdjustThreshold_none_adjusted,
					MessageDialog.WARNING,
					new String[] { IDialogConstants.CANCEL_LABEL }, 0) {
				@Override
				protected Control createCustomArea(Composite parent) {
		            Button doNotPrompt = new Button(parent, SWT.CHECK );
		            doNotPrompt.setText(Messages.AbstractCommandHandlerCCAdjustThreshold_do_not_show_again);
		            GridData dialogButtonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		            doNotPrompt.setLayoutData(dialogButtonLayoutData);
		            // The preference means the warning should be shown, so the checkbox shows its
		            // negation.
		            doNotPrompt.setSelection(!Activator.getDefault().getPreferenceStore().getBoolean(lookupStrings[14]));
		            doNotPrompt.addSelectionListener(new SelectionListener() {
		                public void widgetSelected(SelectionEvent e) {
		                    // Ticking the box stores false, which makes confirmNoRoiSelection stop
		                    // showing this dialog.
		                    Activator.getDefault().getPreferenceStore().setValue(lookupStrings[14], !((Button)e.widget).getSelection());
		                }
	
		                public void widgetDefaultSelected(SelectionEvent e) {
		                }
		            });
		            return doNotPrompt;
		        }
			};
			warningDialog.open();
		}
	}
	
	/**
	 * Returns false only when nothing is selected and the preference asks for the warning, after
	 * showing it on the UI thread; with the preference off, an empty selection returns true
	 * without a dialog.
	 */
	public static boolean confirmNoRoiSelection(ArrayList<AreaRoiCcEditPart> selectedRoiParts) {
		boolean notifyNecessary = Activator.getDefault().getPreferenceStore().getBoolean(lookupStrings[14]);
		if (selectedRoiParts.isEmpty() && notifyNecessary) {
			Display.getDefault().syncExec(new DetectTargetsThresholdWarningDialog());
			
			return false;
		}
		return true;
	}
	
	/**
	 * Copies a workbench command into a macro Command: its id, manual input set to false, and each
	 * parameter whose type is missing or differs from lookupStrings[19], with the value taken from
	 * the event. A NotDefinedException is printed and the model built so far is returned, so
	 * parameters added before it are kept.
	 */
	public static Command toCommandModel(org.eclipse.core.commands.Command command, ExecutionEvent event) {
		Command commandModel = MacroFactory.eINSTANCE.createCommand();
		commandModel.setId(command.getId());
		commandModel.setManualInputNecessary(false);
		try {
			IParameter[] parameters = command.getParameters();
			if (parameters != null) {
				
				for (int i = 0; i < parameters.length; i++) {
					ParameterType parameterType = command.getParameterType(parameters[i].getId());
					if (parameterType == null || !parameterType.getId().equals(lookupStrings[19])) {
						CommandParameter parameter = MacroFactory.eINSTANCE.createCommandParameter();
						parameter.setId(parameters[i].getId());
						// event.getParameter yields null for a parameter the event does not carry,
						// and that null is stored as the value.
						parameter.setValue(event.getParameter(parameters[i].getId()));
						if (parameterType != null) {
							parameter.setType(parameterType.getId());
						}
						commandModel.getParameters().add(parameter);
					}
				}
				
			}
		} catch (NotDefinedException e) {
			e.printStackTrace();
		}
		return commandModel;
	}

	/**
	 * Optionally adds analysisModel to the project and points every given ROI at it, then removes
	 * every analysis that no ROI of the project refers to. An analysis left without ROIs by the
	 * reassignment therefore disappears, and a newly added one is removed at once if no ROI uses
	 * it.
	 */
	public static void addAnalysisAndAssignRois(ProjectCc project, Analysis analysisModel, boolean addNewAnalysis, AreaRoiCc... areaRoiCcList) {
		if (addNewAnalysis) {
			project.getAnalyses().add(analysisModel);
		}
		for (AreaRoiCc areaRoi : areaRoiCcList) {
			areaRoi.setAnalysis(analysisModel);
		}
		EList<AreaRoiCc> allRois = project.getAreaRoiCCs();
		EList<Analysis> allAnalyses = project.getAnalyses();
		// Walking from the end means each removal only shifts positions already visited: with [X,
		// Y, Z] and Y unused, i = 2 keeps Z, i = 1 removes Y, and i = 0 keeps X.
		for (int i = allAnalyses.size() - 1; i > -1; i--) {
			Analysis analysis = allAnalyses.get(i);
			boolean hasRoiAnalysis = false;
			for (AreaRoiCc r : allRois) {
				if (r.getAnalysis() == analysis) {
					hasRoiAnalysis = true;
					break;
				}
			}
			if (!hasRoiAnalysis) {
				allAnalyses.remove(analysis);
			}
		}
	}
	
	/**
	 * Removes from each default-id target class every figure entry id that starts with a selected
	 * ROI's id. The last editor must be an AnalysisDiagramEditor, because getCurrentCcEditor
	 * returns null otherwise and the next line uses the result.
	 */
	public static void removeRoiEntries(ArrayList<AreaRoiCc> selectedRois) {
		AnalysisDiagramEditor editor = getCurrentCcEditor();
		ProjectCc project = (ProjectCc) editor.getProject();
		for (Analysis testCountAnalysis : project.getAnalyses()) {
			for (TargetClass testCounterTargetClass : testCountAnalysis.getTargetClasses()) {
				if (testCounterTargetClass.getId().equals(targetClassId)) {
					for (AreaRoiCc roi : selectedRois) {
						// Iterator.remove lets entries go while the list is being walked.
						for (Iterator<String> it = testCounterTargetClass.getRoiFigureObjectEntryIds().iterator(); it.hasNext(); ) {
							String id = it.next();
							if (id.startsWith(roi.getId())) {
								it.remove();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Lets the editor process each of its ROIs anew, from the targets the model holds
	 * (as after an undo or redo of a change to a ROI).
	 */
	public static void sendCcMacro(IProgressMonitor monitor, AnalysisDiagramEditor editor) {
		// Each ROI part is processed in turn on the calling thread, all sharing one monitor.
		for (AreaRoiCcEditPart part : editor.getChildFigures((ImageDiagramEditPart) editor.getDiagramEditPart())) {
			new ProcessRoiRunnable(CommandHelper.getInstance(), editor, part).run(monitor);
		}
	}

	/**
	 * After the analysis: the targets of each ROI take their classes anew.
	 */
	public static void sendCcPostProcessing(IProgressMonitor monitor, AnalysisDiagramEditor editor) {
		editor.refreshFigures();
	}

	/**
	 * Returns null when the last editor is of another type or there is none, since instanceof is
	 * false for null.
	 */
	public static AnalysisDiagramEditor getCurrentCcEditor() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof AnalysisDiagramEditor) {
			
			return (AnalysisDiagramEditor) editor;
		}
		else {
			
			return null;
		}
	}
	
	/**
	 * The part's model must be a notation Node whose element is an Area; any other model makes a
	 * cast throw ClassCastException.
	 */
	public static Area getAreaOfPart(EditPart part) {
		
		return ((Area) ((Node)part.getModel()).getElement());
	}
	
	/**
	 * Shape type of the Area behind the part, read through getAreaOfPart.
	 */
	public static int getShapeTypeOfPart(GraphicalEditPart shapeEditPart) {
		
		return getAreaOfPart(shapeEditPart).getShapeType();
	}
	
	/**
	 * Throws IllegalArgumentException with message lookupStrings[0] for any part that is not an
	 * AreaRoiCcEditPart, null included.
	 */
	public static AreaRoiCc getAreaRoiOfPart(NodeEditPart part) {
		if (!(part instanceof AreaRoiCcEditPart)) {
			throw new IllegalArgumentException(lookupStrings[0]);
		}
		
		return ((AreaRoiCc) getAreaOfPart(part));
	}

	/**
	 * Hit-tests the diagram at (x, y) after translating a copy to absolute coordinates, then
	 * returns the first child CcRoiShape of the ROI hit whose polygon contains the untranslated
	 * (x, y). It returns null when no ROI part is hit or no shape contains the point; the last
	 * editor must be an AnalysisDiagramEditor.
	 */
	public static CcRoiShape findRoiFigureAt(int x, int y) {
		Point p = new Point(x, y);
		DiagramEditPart documentEditPart = ((DiagramEditor) CcHelper.getCurrentCcEditor()).getDiagramEditPart();
		// translateToAbsolute changes p in place, while x and y keep the original values for the
		// polygon test below.
		documentEditPart.getFigure().translateToAbsolute(p);
		EditPart editPartObject = documentEditPart.getViewer().findObjectAt(p);
		AreaRoiCcEditPart roiEditPart = null;
		if (editPartObject instanceof AreaRoiCcEditPart) {
			roiEditPart = (AreaRoiCcEditPart)editPartObject;
		}
		if (roiEditPart != null) {
			for (Iterator<?> it = roiEditPart.getFigure().getChildren().iterator(); it.hasNext(); ) {
				Object o = it.next();
				if (o instanceof CcRoiShape && Geometry.polygonContainsPoint(((CcRoiShape) o).getPoints(), x, y)) {
					
					return (CcRoiShape) o;
				}
			}
		}
		return null;
	}

	/**
	 * Same hit test as findRoiFigureAt, but returns whatever edit part the viewer finds, of any
	 * type.
	 */
	public static EditPart findEditPartAt(int x, int y) {
		Point p = new Point(x, y);
		DiagramEditPart documentEditPart = ((DiagramEditor) CcHelper.getCurrentCcEditor()).getDiagramEditPart();
		documentEditPart.getFigure().translateToAbsolute(p);
		EditPart editPartObject = documentEditPart.getViewer().findObjectAt(p);
		return editPartObject;
	}

	/**
	 * Starts from the coordinates label and appends x then y of each coordinate in list order,
	 * with the separators shown; an empty list gives the label alone.
	 */
	public static String formatCoordinates(EList<Coordinate> coordinates) {
		String coordinatesStr = Messages.GlpLogCCElement_coordinates;
		for (int i = 0; i < coordinates.size(); i++) {
			coordinatesStr += "" + coordinates.get(i).getX() + "" + coordinates.get(i).getY() + "";
		}
		
		return coordinatesStr;
	}


	/**
	 * Throws IllegalArgumentException with message lookupStrings[0] unless the part is an
	 * ExcludingRoiCcEditPart, then returns its Area cast to AreaRoiCcExcluding.
	 */
	public static Area getAreaRoiExcludingOfPart(NodeEditPart part) {
		if (!(part instanceof ExcludingRoiCcEditPart)) {
			throw new IllegalArgumentException(lookupStrings[0]);
		}
		
		return ((AreaRoiCcExcluding) getAreaOfPart(part));
	}


	/**
	 * Makes areaPart the only selected entry, mapped to its figure list (null if it has none), and
	 * runs workbench command lookupStrings[1] with an empty event. It returns true in both
	 * branches; without a current editor it does nothing.
	 */
	public static boolean selectRoiInEditor(AreaRoiCcEditPart areaPart) {
		AnalysisDiagramEditor currentEditor = getCurrentCcEditor();
		if (currentEditor == null) {
			
			return true;
		}
		else {
			// Clearing first leaves the part as the sole selection before the command runs.
			currentEditor.getSelectedObjects().clear();
			currentEditor.getSelectedObjects().put(areaPart, currentEditor.getFigureObjects().get(areaPart));
			ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
			org.eclipse.core.commands.Command command = commandService.getCommand(lookupStrings[1]);
			CommandHelper.getInstance().execute(command, new ExecutionEvent());
			
			return true;
		}
	}


	/**
	 * The key is the ROI id, x column name, rounded x, y column name and rounded y, joined with
	 * the separators shown, and row i of the table supplies the position. For x 12.6 and y 4.4,
	 * the numbers become 13 and 4.
	 */
	public static String buildRoiKey(AreaRoiCcEditPart currentPart, ResultsTable table, int i) {
		// a blank column name finds no column: then the position counts as 0
		int xPos = table.getColumnIndex(CcHelper.xColumnName) < 0 ? 0 : (int) Math.round(table.getValue(CcHelper.xColumnName, i));
		int yPos = table.getColumnIndex(CcHelper.yColumnName) < 0 ? 0 : (int) Math.round(table.getValue(CcHelper.yColumnName, i));
		
		return getAreaRoiOfPart(currentPart).getId() + "" + CcHelper.xColumnName + String.valueOf(xPos) + "" + CcHelper.yColumnName + String.valueOf(yPos);
	}
	
	/**
	 * Gives the measured sum as a percentage of the ROI area: a sum of 250 over an area of 1000
	 * gives 25.0. A negative area gives 0.0; an area of exactly 0 goes to the double division,
	 * which yields Infinity, or NaN when the sum is also 0.
	 */
	public static double getRoiCoveragePercent(AreaRoiCcEditPart part) {
		
		double roiSum = getRoiMeasuredSum(part);
		double areaAtThresh = getAreaRoiOfPart(part).getRoiAreaCCSize();
		if (areaAtThresh < 0) {
			
			return 0.0;
		}
		else {
			
			return roiSum * 100 / areaAtThresh;
		}
	}
	
	/**
	 * Adds column lookupStrings[25] of the part's results table over rows 0 to n-1, where n is the
	 * number of figures the editor holds for the part, so each figure is paired with the table row
	 * of the same index. It returns 0.0 without a current editor or without figures for the part.
	 */
	public static double getRoiMeasuredSum(AreaRoiCcEditPart part) {
		
		double roiSum = 0.0;
		if (getCurrentCcEditor() == null) {
			
			return roiSum;
		}
		if (getCurrentCcEditor().getFigureObjects().get(part) == null) {
			
			return roiSum;
		}
		else {
			for (int i = 0; i < getCurrentCcEditor().getFigureObjects().get(part).size(); i++) {
				roiSum += getCurrentCcEditor().getTables().get(part).getValue(lookupStrings[25], i);
			}
			
			return roiSum;
		}
	}

	/**
	 * A null image clears the ROI's image and, while branchFlag is 0, stops there. Otherwise the
	 * image is converted to a byte blob and stored in a new Img model that replaces the previous
	 * one.
	 */
	public static void setRoiImage(AreaRoiCc areaRoi, ImagePlus newImagePlus) {
		if (newImagePlus == null) {
			
			areaRoi.setRoiImageCC(null);
			
			if (branchFlag == 0) {
				return;
			}
		}
		Img imageModel = DatamodelBasicsFactory.eINSTANCE.createImg();
		byte[] newBytes = LIImageBlobConverter.convertToBlob(newImagePlus);
		imageModel.setBytes(newBytes);
		areaRoi.setRoiImageCC(imageModel);
	}
}
