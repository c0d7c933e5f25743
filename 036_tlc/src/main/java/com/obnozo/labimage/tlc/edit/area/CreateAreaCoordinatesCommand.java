/*
 * Fills a newly drawn area with four corner coordinates once its diagram node exists, clamping the
 * requested rectangle to the size of the project's second image first. The location and size come
 * from the view request, and the area and its project come from the node's model elements. The
 * corners are stored in the area as inclusive pixel positions, and a text form of them is sent to
 * the action log. Afterwards, if CreateTlcRoiCommand.activationCount is non-zero, the command
 * flips Activator.loadEnabled, the same flag that CreateTlcRoiCommand.getElementToEdit checks.
 */
package com.obnozo.labimage.tlc.edit.area;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.external.Messages;

import ij.ImagePlus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates coordinates for newly created rectangles
 *
 */
public class CreateAreaCoordinatesCommand extends AbstractTransactionalCommand {

	/**
	 * Source of the new view, its location and its size, all of which the command reads when it
	 * runs.
	 */
	private CreateViewRequest request;
	private static LILog logger = new LILog(CreateAreaCoordinatesCommand.class);
	
	/**
	 * The raw List cast only adapts the wildcard list to the superclass constructor.
	 */
	public CreateAreaCoordinatesCommand(TransactionalEditingDomain editingDomain, String label, List<?> affectedFiles, CreateViewRequest request) {
		super(editingDomain, label, (List) affectedFiles);
		
		this.request=request;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		// Reads the shared counter once, before any model change, and uses that value for the
		// toggle at the end.
		int loadFlag = CreateTlcRoiCommand.activationCount;
		// Only the first view descriptor is used, so a request creating several views gets
		// coordinates for the first one only.
		View v = (View)((CreateViewRequest.ViewDescriptor)this.request.getViewDescriptors().get(0)).getAdapter(View.class);
		
		if(v instanceof Node){
			
			Node n = (Node)v;
			Area area = (Area)n.getElement();
			
			if(area != null){
				
				//create coordinates in datamodel
				String areaData = new String();				
				
				// The diagram's element is taken as the project whose image bounds limit the
				// rectangle.
				Project p = (Project)n.getDiagram().getElement();
				int x = request.getLocation().x;
				int y = request.getLocation().y;
				int width = request.getSize().width;
				int height = request.getSize().height;
				
				ImagePlus iPlus = ProjectImageUtil.getSecondImagePlus(p);
				
				//check if new rectangle is in image bounds
				if(x<0) x=0; //x-pos is beyond left image border
				if(y<0) y=0; //y-pos is beyond top image border
				// A negative size or one larger than the image is replaced by the full image size,
				// for example a width of 800 on a 640-wide image becomes 640.
				if(width<0 || width>iPlus.getWidth()) width=iPlus.getWidth(); //width is beyond right image border
				if(height<0 || height>iPlus.getHeight()) height= iPlus.getHeight(); //height is beyond bottom image border				
				// Shrinks the size so the far edge stays inside the image, for example x=600 with
				// width 100 on a 640-wide image gives width 40.
				if(x+width > iPlus.getWidth()) width=iPlus.getWidth()-x;//lower right corner is beyond right image border
				if(y+height>iPlus.getHeight()) height=iPlus.getHeight()-y;//lower left corner is beyond bottom image border
				
				//top left corner
				Coordinate c = DatamodelProjectFactory.eINSTANCE
					.createCoordinate();
				// Corners are added in the order top-left, bottom-left, bottom-right, top-right,
				// and each is also appended to the log text as "(x;y)".
				c.setX(x);
				c.setY(y);			
				c.setT(9);
				
				area.getCoordinates().add(c);
				areaData += "(" + c.getX() + ";" + c.getY() + ")";
				
				//bottom left corner
				c = DatamodelProjectFactory.eINSTANCE
					.createCoordinate();
				c.setX(x);
				// The far edges are inclusive, so y=10 with height 5 gives a bottom row of 14.
				c.setY(y+height-1);
				c.setT(12);				
				
				area.getCoordinates().add(c);
				areaData += "(" + c.getX() + ";" + c.getY() + ")";
				
				//bottom right corner
				c = DatamodelProjectFactory.eINSTANCE
					.createCoordinate();
				c.setX(x+width-1);
				c.setY(y+height-1);
				c.setT(20);
				
				area.getCoordinates().add(c);
				areaData += "(" + c.getX() + ";" + c.getY() + ")";
				
				//top right corner
				c = DatamodelProjectFactory.eINSTANCE
					.createCoordinate();
				c.setX(x+width-1);
				c.setY(y);
				c.setT(17);				
				
				area.getCoordinates().add(c);
				areaData += "(" + c.getX() + ";" + c.getY() + ")";
				
				//logging
				String[] details_template = {areaData};
				// Writes one action log entry that names the area and carries the four-corner text
				// as its only detail.
				logger.glpAction(
						15, 
						Messages.ElementTypeGlp_roi,
						area.getName(),
						Messages.GlpLog1DElementCreateCommand_create, 
						details_template);
		}
	}
		
		// Any non-zero count flips the load flag, so each run of this command reverses it again.
		if(loadFlag!=0)
		Activator.loadEnabled = !Activator.loadEnabled;
		
		// Returns no command result in any case, including when the view is not a node or the node
		// has no area.
		return null;
	}

}
