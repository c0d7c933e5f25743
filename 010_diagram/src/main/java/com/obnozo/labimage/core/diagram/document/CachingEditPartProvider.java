package com.obnozo.labimage.core.diagram.document;

import java.lang.ref.WeakReference;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.AbstractEditPartProvider;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.CreateGraphicEditPartOperation;
import org.eclipse.gmf.runtime.diagram.ui.services.editpart.IEditPartOperation;
import org.eclipse.gmf.runtime.notation.View;

import com.obnozo.labimage.core.diagram.ui.editpart.factory.DiagramEditPartFactory;

/**
 * An edit part provider that caches an {@link EditPart} for the last
 * {@link View}.<br>
 * The ability to cache makes the provider not stateless.
 */
public class CachingEditPartProvider extends AbstractEditPartProvider {

	/** factory associated with this Edit Part provider */
	private EditPartFactory factory;

	/** whether cache is enabled */
	private boolean cacheEnabled;

	/** Edit part cached from a call to {@link #provides(IOperation)} */
	private WeakReference<EditPart> cachedPart;

	/** View cached from a call to {@link #provides(IOperation)} */
	private WeakReference<View> cachedView;

	/**
	 * Constructor.
	 */
	public CachingEditPartProvider() {
		super();
		setFactory(new DiagramEditPartFactory());
		setCacheEnabled(true);
	}

	/**
	 * Only a {@link CreateGraphicEditPartOperation} passes this check.
	 * It uses {@link EditPartFactory} to create the {@link EditPart}.<br>
	 * Caches {@link EditPart} and its {@link View} for later retrieval if the caching is enabled.
	 */
	public synchronized boolean provides(IOperation op) {
		if (op instanceof CreateGraphicEditPartOperation) {
			View view = ((IEditPartOperation) op).getView();

			// caching and already in cache - return immediately
			if (isCacheEnabled() && getCachedPart(view) != null) {				
				return true;
			}

			// obtain corresponding edit part
			IGraphicalEditPart part = createPartFor(view);			
			if (part != null) {
				// caching
				if (isCacheEnabled()) {
					cachedPart = new WeakReference<EditPart>(part);
					cachedView = new WeakReference<View>(view);
				}
				return true;
			}			
		}
		return false;
	}

	/**
	 * if cache is enabled - returns the cached {@link IGraphicalEditPart},
	 * otherwise returned {@link IGraphicalEditPart} is created by the {@link EditPartFactory}
	 */
	public synchronized IGraphicalEditPart createGraphicEditPart(View view) {
		if (isCacheEnabled()) {
			IGraphicalEditPart part = getCachedPart(view);
			cachedPart = null;
			cachedView = null;
			if (part != null) {
				return part;
			}
		}
		return createPartFor(view);
	}

	/**
	 * Get the {@link EditPartFactory}.
	 * 
	 * @return The factory
	 */
	public final EditPartFactory getFactory() {
		return this.factory;
	}

	/**
	 * Set the {@link EditPartFactory}.
	 * 
	 * @param factory The factory to set
	 */
	private void setFactory(EditPartFactory factory) {
		this.factory = factory;
	}

	/**
	 * Is caching enabled?
	 * 
	 * @return True if enabled, else false
	 */
	public final boolean isCacheEnabled() {
		return this.cacheEnabled;
	}

	/**
	 * Set caching enablement.
	 * 
	 * @param enabled The value to set
	 */
	public synchronized void setCacheEnabled(boolean enabled) {
		this.cacheEnabled = enabled;

		// clear cached values
		if (!enabled) {
			cachedPart = null;
			cachedView = null;
		}
	}

	/**
	 * Create a part using the factory for a specific edit part.
	 */
	private IGraphicalEditPart createPartFor(View view) {
		EditPart part = factory.createEditPart(null, view);
		if (part instanceof IGraphicalEditPart) {
			return (IGraphicalEditPart) part;
		}
		return null;
	}

	/**
	 * Return cached part corresponding to specified view.
	 */
	private IGraphicalEditPart getCachedPart(View view) {
		if (cachedView != null && cachedView.get() == view) {
			return (IGraphicalEditPart) cachedPart.get();
		}
		return null;
	}
	
	 @Override
	 protected Class getEdgeEditPartClass(View edgeView)
	 {
	   return super.getEdgeEditPartClass(edgeView);
	 }
}
