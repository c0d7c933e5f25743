package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.clustering.AbstractCriterion;
import com.obnozo.labimage.core.math.external.datastructures.LINTupleDouble;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.cc.external.Messages;

import datamodelCc.Analysis;
import datamodelCc.Criterion;
import datamodelCc.CriterionValue;
import datamodelCc.DatamodelCcFactory;
import datamodelCc.TargetClass;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.osgi.util.NLS;

/**
 * Command to create new target classes from the clusters of a k-means clustering.
 */
class CreateClusterTargetClassesCommand extends AbstractTransactionalCommand {
	
	// The number of clusters
	private final int numberOfClusters;
	
	// The analysis to add the classes resulting from current result to
	private final Analysis analysis;
	
	// The ID of the newly added criterion
	private final String criterionId;

	// The name of the newly added criterion
	private final String criterionName;

	// The samples to be classified
	private final ArrayList values;
	
	// The list of figure objects to filter and to be assigned to new target classes
	private final ArrayList figures;
	
	// The samples of each cluster
	private final ArrayList allClusterSamples;
	
	// The name of the result key for the criterion
	private final String criterionResultMapping;

	// The analysis to save
	private final AnalysisDiagramEditor editor;
	
	// The positions of the centers of the clusters
	private final LINTupleDouble[] clusterCenters;
	
	final CommandHelper commandHelper;
	
	/**
	 * Instantiates a new command to create target classes from the clusters.
	 * @param allClusterSamples The samples of each cluster
	 * @param numberOfClusters The number of clusters
	 * @param analysis The analysis, in which the target classes are added
	 * @param criterionId The ID of the newly added criterion
	 * @param criterionName The name of the newly added criterion
	 * @param values The samples to be classified
	 * @param figures The list of figure objects to filter and to be assigned to new target classes
	 * @param editor The current analysis.
	 * @param criterionResultMapping The name of the result key for the criterion
	 * @param clusterCenters The positions of the centers of the clusters
	 */
	CreateClusterTargetClassesCommand(CommandHelper commandHelper, TransactionalEditingDomain editingDomain, String label, List aff, ArrayList allClusterSamples, 
			int numberOfClusters, Analysis analysis, String criterionId, String criterionName,
			ArrayList figures, ArrayList values, AnalysisDiagramEditor editor,
			String criterionResultMapping, LINTupleDouble[] clusterCenters) {
		super(editingDomain, label, aff);
		this.commandHelper = commandHelper;
		this.numberOfClusters=numberOfClusters;
		this.analysis=analysis;
		this.criterionId=criterionId;
		this.criterionName=criterionName;
		this.values=values;
		this.figures=figures;
		this.allClusterSamples=allClusterSamples;
		this.editor = editor;
		this.criterionResultMapping=criterionResultMapping;
		this.clusterCenters=clusterCenters;
	}
	
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		if (this.allClusterSamples != null && this.allClusterSamples.size()==this.numberOfClusters) {
			
			// iterate over all clusters
			for (int i=0; i<this.numberOfClusters; i++) {
				ArrayList samples = (ArrayList) this.allClusterSamples.get(i);
				// create a target class
				TargetClass targetClass = DatamodelCcFactory.eINSTANCE.createTargetClass();
				
				String name = NLS.bind(Messages.CommandHandlerCCClassifyKMeans_0, this.analysis.getTargetClasses().size()+1);
				targetClass.setId(name+targetClassIdSuffix);
				targetClass.setName(name);
				targetClass.setColor(CcHelper.getColorForIndex(this.analysis.getTargetClasses().size()));
				
				// create a criterion
				Criterion criterion = DatamodelCcFactory.eINSTANCE.createCriterion();
				criterion.setId(this.criterionId);
				criterion.setName(this.criterionName);

				// get min and max values of the criterion in current cluster
				double min = Double.POSITIVE_INFINITY;
				double max = Double.NEGATIVE_INFINITY;

				// iterate over all figure object values in current cluster
				for (int j=0; j<this.figures.size(); j++) {

					if (samples.contains(this.values.get(j))) {

						// get the roi editpart (required to get the result table)
						for (AreaRoiCcEditPart key : this.editor.getFigureObjects().keySet()) {
							// get the index of the roi figure in the roi figure map
							int position = this.editor.getFigureObjects().get(key).indexOf(this.figures.get(j));

							if (position >= 0) {
								// update min or max values if current value lies beyond
								double value = this.editor.getTables().get(key).getValue(this.criterionResultMapping, position);
								if (value<min) min=value;
								if (value>max) max=value;
								break;
							}
						}
					}
				}

				// create a criterion value for min
				CriterionValue criterionValueMin = DatamodelCcFactory.eINSTANCE.createCriterionValue();
				criterionValueMin.setId(criterionValueIdMin);
				criterionValueMin.setName(AbstractCriterion.labelTwo);
				criterionValueMin.setValue(min);
				criterion.getCriterionValues().add(criterionValueMin);

				// create a criterion value for max
				CriterionValue criterionValueMax = DatamodelCcFactory.eINSTANCE.createCriterionValue();
				criterionValueMax.setId(criterionValueIdMax);
				criterionValueMax.setName(AbstractCriterion.labelOne);
				criterionValueMax.setValue(max);
				criterion.getCriterionValues().add(criterionValueMax);

				// create a criterion value for the cluster center
				CriterionValue criterionValueCenter = DatamodelCcFactory.eINSTANCE.createCriterionValue();
				criterionValueCenter.setId(criterionValueIdCenter);
				criterionValueCenter.setName(Messages.CommandHandlerCCClassifyKMeans_1);
				criterionValueCenter.setValue((Double) this.clusterCenters[i].getObject(0));
				criterion.getCriterionValues().add(criterionValueCenter);

				// add criterion to the target class and target class to the analysis
				targetClass.getCriteria().add(criterion);
				this.analysis.getTargetClasses().add(targetClass);

				if (this.analysis.getTargetClasses().size() > 1)
					this.analysis.getTargetClasses().get(0).setVisible(false);

				// create a list of IDs of the new target class according to current cluster
				ArrayList entryIds = new ArrayList();

				// iterate over all the figure objects which are assigned to the new target class
				for (int k=0; k<this.figures.size(); k++) {

					if (samples.contains(this.values.get(k))) {

						// get the roi editpart (required to get the result table)
						for (AreaRoiCcEditPart key : this.editor.getFigureObjects().keySet()) {
							// get the index of the roi figure in the roi figure map
							int position = this.editor.getFigureObjects().get(key).indexOf(this.figures.get(k));
							if (position >= 0) {
								// construct the entry IDs of the figure object and add it to the list of entry IDs
								String roiKey = CcHelper.buildRoiKey(key, this.editor.getTables().get(key), position);
								entryIds.add(roiKey);
								break;
							}
						}

						// add this figure object to the new target class
						((CcRoiShape) this.figures.get(k)).getTargetClasses().add(targetClass);
					}
				}

				// set the list of entry IDs as the list of entry IDs of the new target class
				targetClass.getRoiFigureObjectEntryIds().addAll(entryIds);	
			}
		}
		return CommandResult.newOKCommandResult();
	}
	private static final String criterionValueIdMin = ""; //$NON-NLS-1$
	private static final String criterionValueIdMax = ""; //$NON-NLS-1$
	private static final String criterionValueIdCenter = ""; //$NON-NLS-1$
	private static final String targetClassIdSuffix = ""; //$NON-NLS-1$
}
