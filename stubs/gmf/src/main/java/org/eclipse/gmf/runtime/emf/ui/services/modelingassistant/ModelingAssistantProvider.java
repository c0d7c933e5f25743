// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.ui.services.modelingassistant.ModelingAssistantProvider): answers
// which element types a popup bar offers; the stand-in shows no popup bars.
package org.eclipse.gmf.runtime.emf.ui.services.modelingassistant;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.common.core.service.IOperation;

public abstract class ModelingAssistantProvider extends AbstractProvider {

	public ModelingAssistantProvider() {
	}

	@Override
	public boolean provides(IOperation operation) {
		return true;
	}

	@SuppressWarnings("rawtypes")
	public List getTypesForPopupBar(IAdaptable host) {
		return Collections.EMPTY_LIST;
	}
}
