// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.view.factories): a node with bounds and a shape style, colours and font taken from the preferences of the hint.
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.preferences.IPreferenceConstants;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.ShapeStyle;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.FontData;

public abstract class AbstractShapeViewFactory extends BasicNodeViewFactory {

	public AbstractShapeViewFactory() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void decorateView(View containerView, View view, IAdaptable semanticAdapter, String semanticHint, int index,
			boolean persisted) {
		super.decorateView(containerView, view, semanticAdapter, semanticHint, index, persisted);
		if (!(view instanceof ShapeStyle))
			view.getStyles().add(NotationFactory.eINSTANCE.createShapeStyle());
	}

	@Override
	protected void initializeFromPreferences(View view, PreferencesHint preferencesHint) {
		IPreferenceStore store = preferencesHint == null ? null : preferencesHint.getPreferenceStore();
		ShapeStyle style = (ShapeStyle) view.getStyle(NotationPackage.eINSTANCE.getShapeStyle());
		if (store == null || style == null)
			return;
		if (store.contains(IPreferenceConstants.PREF_LINE_COLOR))
			style.setLineColor(FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, IPreferenceConstants.PREF_LINE_COLOR)));
		if (store.contains(IPreferenceConstants.PREF_FILL_COLOR))
			style.setFillColor(FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, IPreferenceConstants.PREF_FILL_COLOR)));
		if (store.contains(IPreferenceConstants.PREF_FONT_COLOR))
			style.setFontColor(FigureUtilities.RGBToInteger(PreferenceConverter.getColor(store, IPreferenceConstants.PREF_FONT_COLOR)));
		if (store.contains(IPreferenceConstants.PREF_DEFAULT_FONT)) {
			FontData font = PreferenceConverter.getFontData(store, IPreferenceConstants.PREF_DEFAULT_FONT);
			// Only the font's name and height are copied in this stub; GMF also sets bold and
			// italic from the style bits of the font data.
			style.setFontName(font.getName());
			style.setFontHeight(font.getHeight());
		}
	}
}
