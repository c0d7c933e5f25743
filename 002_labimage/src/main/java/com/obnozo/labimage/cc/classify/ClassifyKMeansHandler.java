/*
 * Clusters the measured objects of an analysis diagram's area ROIs with k-means and records the
 * result as undoable commands. toExecute runs its work inside a progress dialog. It reads a method
 * index and cluster count from the event, takes the method's name, description and measured column
 * from a configuration element, then gathers each object and its column value, per analysis
 * touched by the selected ROIs. KMeans groups those values, and a compound command per run creates
 * the target classes and logs an analysis event before the editor's command stack executes it. Two
 * static blocks build the caption and the labels used as parameter, attribute and event keys.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.core.math.external.datastructures.LINTupleDouble;
import com.obnozo.labimage.core.math.clustering.KMeans;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;

import ij.measure.ResultsTable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class ClassifyKMeansHandler extends LicensedCommandHandlerBase implements CommandHandlerMarker, ILIMacroCommandHandler, ClassifyCallback {

	public static final String caption;

	private static final String[] labels;

	@Override
	protected int getFeatureID() {
		return 11;
	}

	public Object toExecute(final ExecutionEvent event) {

		final ILIEditor editor = LIEditorUtil.getLastEditor();

		ProgressMonitorDialog pmdlg = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		try {
			// The first argument runs the runnable in a separate thread; the second makes the
			// dialog non-cancelable.
			pmdlg.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor mon) {
					mon.beginTask(Messages.CommandHandlerCCClassifyKMeans_2, IProgressMonitor.UNKNOWN);
					if (editor instanceof AnalysisDiagramEditor) {

						// Defaults apply when a parameter is absent or unparseable. Parsing goes
						// through Double, so "3.0" yields 3. If the method parse succeeds but the
						// amount parse fails, the parsed method index is kept and the count stays
						// 2.
						int amount = 2;
						int methodID = 0;

						try {
							methodID = Double.valueOf(event.getParameter(labels[1])).intValue();
							amount = Double.valueOf(event.getParameter(labels[4])).intValue();
						} catch (Exception e) {
						}

						// Empty strings keep these non-null when no configuration element matches.
						// An empty columnName means no values are collected later.
						String methodName = new String();
						String methodDescription = new String();
						String columnName = new String();
						IConfigurationElement elem = CcHelper.getConfigurationElementByIndex(methodID);
						if (elem != null) {
							methodName = elem.getAttribute(labels[5]);
							methodDescription = elem.getAttribute(labels[3]);
							columnName = elem.getAttribute(labels[0]);
						}

						ArrayList<AreaRoiCcEditPart> editParts = ((AnalysisDiagramEditor) editor).getTargetFigures();
						// Stops if the no-selection check fails or the deletion check returns
						// true; either way the diagram is left unchanged.
						if (!CcHelper.confirmNoRoiSelection(editParts)) {
							return;
						}
						if (CcHelper.confirmRoiDeletion(editParts)) {
							return;
						}

						/* get the set of analyses based on current selection */
						UniqueEList<Analysis> analyses = new UniqueEList<Analysis>();
						// UniqueEList drops duplicates, so several selected ROIs of one analysis
						// lead to a single clustering run for it.
						for (AreaRoiCcEditPart editPart : editParts) {
							AreaRoiCc element = (AreaRoiCc) ((Node) editPart.getModel()).getElement();
							analyses.add(element.getAnalysis());
						}

						/* create compound command */
						CompoundCommand compCmd = new CompoundCommand(Messages.CommandHandlerCCClassifyKMeans_2);

						for (Analysis analysis : analyses) {
							ArrayList points = new ArrayList();
							ArrayList<LINTupleDouble> values = new ArrayList<LINTupleDouble>();
							// Scans every ROI in the editor, not only the selected ones, so all
							// ROIs of this analysis contribute objects.
							for (Object figure : ((AnalysisDiagramEditor) editor).getRois().keySet()) {
								AreaRoiCcEditPart editPart = ((AreaRoiCcEditPart) figure);
								if (CcHelper.getAreaRoiOfPart((NodeEditPart) editPart).getAnalysis() == analysis) {
									ArrayList objects = (ArrayList) ((AnalysisDiagramEditor) editor).getFigureObjects().get(editPart);
									points.addAll(objects);
									// Object i is paired with row i of its ROI's results table.
									// When that table lacks the column, the objects still go into
									// points but no values are added.
									for (int i = 0; i < objects.size(); i++) {
										if (!columnName.isEmpty()) {
											if (((ResultsTable) ((AnalysisDiagramEditor) editor).getTables().get(editPart)).getColumnIndex(columnName) > -1) {
												values.add(new LINTupleDouble(Double.valueOf(((ResultsTable) ((AnalysisDiagramEditor) editor).getTables().get(editPart)).getValue(columnName, i))));
											}
										}
									}
								}
							}

							// Each value is a one-element tuple, so clustering uses the single
							// chosen measurement, and amount sets the cluster count.
							KMeans kmeans = new KMeans(amount, values.toArray(new LINTupleDouble[0]));
							kmeans.cluster();

							ArrayList clusters = kmeans.getClusterSamples();
							LINTupleDouble[] centroids = kmeans.getClusterCenters();

							// Both commands are appended per analysis, so the stack runs every
							// class creation and event log as one undoable step.
							compCmd.add(new ICommandProxy(CommandHelper.getInstance().createCreateClusterTargetClassesCommand(analysis, clusters, points, centroids, amount, methodName, methodDescription, columnName, values)));
							compCmd.add(new ICommandProxy(CommandHelper.getInstance().createAnalysisEventCommand(analysis, labels[2], event)));
						}

						((AnalysisDiagramEditor) editor).getDiagramEditDomain().getDiagramCommandStack().execute(compCmd);

					}
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return event;
	}

	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	public int getMacroFeatureID() {
		return -1;
	}

	/* decode the obfuscated caption */
	static {
		// Each character is XORed with one of five keys chosen by its index modulo 5. XOR with the
		// same key is its own inverse.
		char ac[] = "".toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 57;
				break;
			}
			ac[i] = (char) (ac[i] ^ key);
		}

		// Interning makes equal strings share one instance.
		caption = (new String(ac)).intern();
	}

	/* decode the obfuscated parameter and attribute names */
	static {
		// Applies the same position-keyed XOR, with its own five keys, to each entry in turn to
		// fill labels. The handler reads these by index as parameter names (1, 4), attribute names
		// (0, 3, 5) and the event name (2).
		String[] encoded = { "", "", "", "", "", "" };
		labels = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char ac[] = encoded[n].toCharArray();
			for (int i = 0; i < ac.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 97;
					break;
				}
				ac[i] = (char) (ac[i] ^ key);
			}
			labels[n] = (new String(ac)).intern();
		}
	}
}
