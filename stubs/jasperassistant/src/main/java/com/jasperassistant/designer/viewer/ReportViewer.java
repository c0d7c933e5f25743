/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.type.HyperlinkTypeEnum;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows one page of a JasperPrint at a time, rendered by JasperPrintManager, in a scrolled SWT canvas; a click on
 * a hyperlink element goes to the hyperlink listeners.
 */
public class ReportViewer implements IReportViewer {

	private final int style;

	private final List<Runnable> changeListeners = new ArrayList<Runnable>();

	private final List<DefaultHyperlinkHandler> hyperlinkListeners = new ArrayList<DefaultHyperlinkHandler>();

	private JasperPrint document;

	private int pageIndex;

	private float zoom = 1f;

	/** 0 none, 1 fit page, 2 fit page width. */
	private int fitMode;

	private ScrolledComposite scroller;

	private Canvas canvas;

	private Image image;

	public ReportViewer(int style) {
		this.style = style;
	}

	public Control createControl(Composite parent) {
		scroller = new ScrolledComposite(parent, style | SWT.H_SCROLL | SWT.V_SCROLL);
		canvas = new Canvas(scroller, SWT.NONE);
		canvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		scroller.setContent(canvas);
		canvas.addPaintListener(e -> {
			if (image != null)
				e.gc.drawImage(image, 0, 0);
		});
		canvas.addListener(SWT.MouseUp, e -> linkAt(e.x / zoom, e.y / zoom));
		canvas.addListener(SWT.Dispose, e -> disposeImage());
		scroller.addListener(SWT.Resize, e -> {
			if (fitMode != 0)
				fit(fitMode == 2);
		});
		render();
		return scroller;
	}

	public void addHyperlinkListener(DefaultHyperlinkHandler listener) {
		hyperlinkListeners.add(listener);
	}

	@Override
	public void addChangeListener(Runnable listener) {
		changeListeners.add(listener);
	}

	@Override
	public JasperPrint getDocument() {
		return document;
	}

	@Override
	public void setDocument(JasperPrint document) {
		this.document = document;
		pageIndex = 0;
		render();
	}

	@Override
	public int getPageCount() {
		return document == null ? 0 : document.getPages().size();
	}

	@Override
	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public void setPageIndex(int pageIndex) {
		if (pageIndex >= 0 && pageIndex < getPageCount()) {
			this.pageIndex = pageIndex;
			render();
		}
	}

	@Override
	public float getZoom() {
		return zoom;
	}

	@Override
	public void setZoom(float zoom) {
		fitMode = 0;
		this.zoom = zoom;
		render();
	}

	@Override
	public void fit(boolean widthOnly) {
		fitMode = widthOnly ? 2 : 1;
		if (document != null && scroller != null && document.getPageWidth() > 0 && document.getPageHeight() > 0) {
			float x = (float) scroller.getClientArea().width / document.getPageWidth();
			float y = (float) scroller.getClientArea().height / document.getPageHeight();
			float fitted = widthOnly ? x : Math.min(x, y);
			if (fitted > 0 && fitted != zoom) {
				zoom = fitted;
				render();
			}
		}
	}

	@Override
	public void reload() {
		render();
	}

	private void render() {
		if (canvas == null || canvas.isDisposed())
			return;
		disposeImage();
		if (getPageCount() > 0) {
			try {
				BufferedImage page = (BufferedImage) JasperPrintManager.printPageToImage(document, pageIndex, zoom);
				image = new Image(canvas.getDisplay(), toImageData(page));
			} catch (JRException e) {
				e.printStackTrace();
			}
		}
		canvas.setSize(image == null ? 0 : image.getBounds().width, image == null ? 0 : image.getBounds().height);
		canvas.redraw();
		for (Runnable listener : changeListeners)
			listener.run();
	}

	private static ImageData toImageData(BufferedImage page) {
		int w = page.getWidth(), h = page.getHeight();
		ImageData data = new ImageData(w, h, 24, new PaletteData(0xff0000, 0xff00, 0xff));
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			page.getRGB(0, y, w, 1, row, 0, w);
			data.setPixels(0, y, w, row, 0);
		}
		return data;
	}

	private void disposeImage() {
		if (image != null)
			image.dispose();
		image = null;
	}

	private void linkAt(float x, float y) {
		if (getPageCount() == 0)
			return;
		JRPrintHyperlink link = linkAt(document.getPages().get(pageIndex).getElements(), x, y);
		if (link != null)
			for (DefaultHyperlinkHandler listener : new ArrayList<DefaultHyperlinkHandler>(hyperlinkListeners))
				listener.linkActivated(this, link);
	}

	private static JRPrintHyperlink linkAt(List<JRPrintElement> elements, float x, float y) {
		for (JRPrintElement element : elements) {
			if (x < element.getX() || y < element.getY() || x >= element.getX() + element.getWidth() || y >= element.getY() + element.getHeight())
				continue;
			if (element instanceof JRPrintFrame) {
				JRPrintHyperlink inner = linkAt(((JRPrintFrame) element).getElements(), x - element.getX(), y - element.getY());
				if (inner != null)
					return inner;
			}
			if (element instanceof JRPrintHyperlink && ((JRPrintHyperlink) element).getHyperlinkTypeValue() != null
					&& ((JRPrintHyperlink) element).getHyperlinkTypeValue() != HyperlinkTypeEnum.NONE)
				return (JRPrintHyperlink) element;
		}
		return null;
	}
}
