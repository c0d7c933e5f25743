/*
 * Base edit part for an image-backed diagram. Its figure is a freeform layered pane that stacks an
 * image layer supplied by a subclass, the regular diagram content figure, and a layer for border
 * items. Notes, note attachments and text parts are routed to the border-items layer. The image
 * layer watches the diagram's Project: when an Img inside an ExtendedImage receives a new byte
 * array, the layer reloads its SWT image and the pane is resized. Subclasses supply the image
 * layer, the ImagePlus and the visual id.
 */
package com.obnozo.labimage.core.diagram.editpart;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.ui.editpolicy.SemanticConnectionEditPolicy;
import com.obnozo.labimage.core.diagram.external.core.edit.part.ILIEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LITextEditPart;
import com.obnozo.labimage.core.diagram.rights.ReadOnlyDiagramEditPart;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutAnimator;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.util.ViewType;
import org.eclipse.gmf.runtime.diagram.ui.figures.BorderItemsAwareFreeFormLayer;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.TextEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Shape;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Image;

public abstract class ImageDiagramEditPart extends ReadOnlyDiagramEditPart implements ILIEditPart {

	public static final String imageLayerKey = decode("");
	
	/**
	 * Constraint passed when the border-items layer is added to the layered pane.
	 */
	public static final String borderLayerConstraint = decode("");
	
	/**
	 * Created by the superclass in createFigure; child figures that are not routed to the border
	 * layer are added here.
	 */
	protected IFigure contentFigure;
	
	/**
	 * Set by createBorderItemsLayer, so it stays null until createFigure has run.
	 */
	private IFigure borderItemsLayer;
	
	/**
	 * When false, children placed on the border items layer are not added to the content pane as well.
	 */
	public static boolean bypassContentAdd;
	
	public ImageDiagramEditPart() {
		super(null);
	}

	/**
	 * Edit policy roles for createDefaultEditPolicies: the first receives a
	 * SemanticConnectionEditPolicy, and the policy under the second is removed.
	 */
	private static final String[] editPolicyKeys = new String[] {
		decode(""), decode("")
	};

	public ImageDiagramEditPart(View view) {
		super(view);
	}

	@Override
	protected EditPart createChild(Object model) {
		// Note and text shapes get the LI edit parts; every other model, including shapes of other
		// types, goes to the superclass factory.
		if (model instanceof Shape) {
			if (((Shape)model).getType().equals(ViewType.NOTE))
				return new LINoteEditPart((View) model);
			else if (((Shape)model).getType().equals(ViewType.TEXT))
				return new LITextEditPart((View) model);
		}
		return super.createChild(model);
	}

	@Override
	protected final IFigure createFigure() {
		// A layered pane paints its layers in the order they are added, so the image sits below
		// the content and the border items sit on top. deactivate and onImageChanged cast child 0
		// to ImageLayer, so createImageLayer must return one.
		FreeformLayeredPane result = new FreeformLayeredPane();
		result.add(createImageLayer());
		// contentFigure is assigned here, so getContentPane returns null until the figure has been
		// created.
		contentFigure = super.createFigure();
		result.add(contentFigure);
		result.add(createBorderItemsLayer(), borderLayerConstraint);
		return result;
	}

	/**
	 * Creates the layer holding the border item children.
	 */
	private IFigure createBorderItemsLayer() {
		// A freeform layout with the default layout animator animates layout changes of the border
		// items.
		borderItemsLayer = new BorderItemsAwareFreeFormLayer();
        borderItemsLayer.setLayoutManager(new FreeformLayout());
        borderItemsLayer.addLayoutListener(LayoutAnimator.getDefault());
		return borderItemsLayer;
	}

	/**
	 * Returns the figure to which we directly contribute child editparts
	 */
	public IFigure getContentPane() {
		return contentFigure;
	}

	protected abstract IFigure createImageLayer();
	
	public abstract ImagePlus getDiagramImage();

	@Override
	public abstract int getVisualId();
	
	@Override
	public void deactivate() {
		// Passing null to setImage disposes the current SWT image before the superclass
		// deactivates.
		ImageLayer imageLayer = (ImageLayer) ((FreeformLayeredPane)getFigure()).getChildren().get(0);
		imageLayer.setImage(null);
		super.deactivate();
	}
	
	/**
	 * Reloads the image layer when the image data of an extended image changes.
	 */
	private void onImageChanged(Notification notification){
		// Only a byte array set on an Img contained in an ExtendedImage triggers a reload; every
		// other notification from the project tree is ignored.
		if ((notification.getNotifier() instanceof Img)
				&& ((Img) notification.getNotifier()).eContainer() instanceof ExtendedImage
				&& notification.getNewValue() instanceof byte[]){
			FreeformLayeredPane figure = (FreeformLayeredPane) getFigure();
			ImageLayer imageLayer = (ImageLayer) figure.getChildren().get(0);
			// The AWT image from getDiagramImage is converted to a new SWT image, and setImage
			// disposes the previous one.
			imageLayer.setImage(LISwtAwtBridge.convertAWT_SWT(getDiagramImage().getImage()));
			imageLayer.setBounds(new Rectangle(imageLayer.getImage().getBounds()));
			imageLayer.fireExtentChanged();

			// The layer and the pane both take the image's size, then extent changes are fired and
			// the viewport is revalidated, so the scroll range follows the new image size.
			figure.setBounds(new Rectangle(imageLayer.getImage().getBounds()));
			figure.fireExtentChanged();
			getViewport().validate();
			figure.repaint();
		}
	}
	
	/**
	 * Layer that paints one SWT image at its origin and owns it: replacing or clearing the image
	 * disposes the old one.
	 */
	public class ImageLayer extends FreeformLayer {
		
		private Image image;
		
		public ImageLayer(Image image) {
			super();
			setImage(image);
			// An EContentAdapter on the Project also receives notifications from the objects
			// contained in it, so image changes anywhere in the project reach onImageChanged.
			Adapter adapter = new EContentAdapter() {
				@Override
				public void notifyChanged(Notification notification) {
					onImageChanged(notification);
				}
			};
			((Project) ((Diagram) ImageDiagramEditPart.this.getModel()).getElement()).eAdapters().add(adapter);
		}

		@Override
		protected void paintFigure(Graphics graphics) {
			graphics.drawImage(getImage(), 0, 0);
		}

		@Override
		public Rectangle getFreeformExtent() {
			// When an image is set, the freeform extent equals the image bounds, which lets the
			// diagram scroll across the whole image.
			if (getImage() != null) {
				return new Rectangle(getImage().getBounds());
			}
			return super.getFreeformExtent();
		}

		public void setImage(Image image) {
			// The old image is disposed only when a different object replaces it, so setting the
			// same image again keeps it usable.
			if (this.image != null && image != this.image){
				this.image.dispose();
			}
			this.image = image;
		}

		public Image getImage() {
			return image;
		}
	}
	
	@Override
	protected void addChildVisual(EditPart childEditPart, int index) {
		// Children of any other kind go straight to the content pane; the index argument is not
		// used here.
		IFigure child = ((GraphicalEditPart) childEditPart).getFigure();
		if(childEditPart instanceof ProtectedNoteEditPart
			|| childEditPart instanceof NoteAttachmentConnectionEditPart
			|| childEditPart instanceof TextEditPart
		){
			getBorderItemsLayer().add(child);
			((GraphicalEditPart)childEditPart).refresh();
			if (!bypassContentAdd)
				return;
		}
		getContentPane().add(child);
	}
	
	@Override
	protected void removeChildVisual(EditPart childEditPart) {
		// Mirrors addChildVisual: routed children are taken off the border layer, and all others
		// are removed by the superclass.
		if(childEditPart instanceof ProtectedNoteEditPart
			|| childEditPart instanceof NoteAttachmentConnectionEditPart
			|| childEditPart instanceof TextEditPart
		){
			IFigure child = ((GraphicalEditPart) childEditPart).getFigure();
			getBorderItemsLayer().remove(child);
			if(!bypassContentAdd)
				return;
		}
		super.removeChildVisual(childEditPart);
	}
	
	@Override
	protected void createDefaultEditPolicies() {
		// The superclass policies are installed first, so the install replaces any policy under
		// that role and the removal acts on one the superclass installed.
		super.createDefaultEditPolicies();
		installEditPolicy(editPolicyKeys[0], new SemanticConnectionEditPolicy());
		removeEditPolicy(editPolicyKeys[1]);
	}
	
	@Override
	public PreferencesHint getDiagramPreferencesHint() {
        // Diagram preferences come from the plugin's shared preferences hint.
        return LabImageDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT;
    }
	
	public IFigure getBorderItemsLayer(){
		return borderItemsLayer;
	}

	// Decodes the string constants of this class.
	private static String decode(String value) {
		// Each character is XORed with one of five fixed keys, chosen by its index modulo 5, and
		// the result is interned.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
