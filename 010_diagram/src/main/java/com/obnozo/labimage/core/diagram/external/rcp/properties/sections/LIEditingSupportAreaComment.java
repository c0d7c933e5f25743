/*
 * Wraps AreaCommentEditingSupport for tables in this package; only the command-name accessors are
 * overridden, each forwarding to the superclass, so all comment editing behaviour is inherited
 * unchanged.
 */
package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import com.obnozo.labimage.core.diagram.edgeproperties.AreaCommentEditingSupport;

import org.eclipse.jface.viewers.TableViewer;

public class LIEditingSupportAreaComment extends AreaCommentEditingSupport {

	public LIEditingSupportAreaComment(TableViewer viewer) {
		super(viewer);
	}

	@Override
	public void setCommandName(String commandName) {
		super.setCommandName(commandName);
	}

	@Override
	public String getCommandName() {
		return super.getCommandName();
	}

	
}
