package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/** One request to export (print) the current view: the page settings and the options of the export. */
public class ExportRequest implements Runnable
	{
	public boolean autoStart = false;
	public boolean append = false;
	public double resolution = 300.0;
	public boolean showBorder = true;
	public boolean showTitle = true;
	public int scalePercent = 100;
	public boolean fitToPage = false;
	public boolean landscape = false;
	public ParameterTree options = new ParameterTree();
	
	/** The file the last run wrote. */
	public File file;

	/** Writes the picture of the main window's view, on a page of the request's resolution (8.5 x 11 inches, turned when landscape), as a PNG file in the project's folder. */
	public void run()
		{
		try
			{
			JFrame frame = AppContext.getInstance().getFrame();
			Component view = frame.getContentPane();
			double pageW = (landscape ? 11.0 : 8.5) * resolution, pageH = (landscape ? 8.5 : 11.0) * resolution;
			int top = showTitle ? (int) (resolution / 3) : 0;
			double scale = fitToPage ? Math.min(pageW / Math.max(1, view.getWidth()), (pageH - top) / Math.max(1, view.getHeight())) : scalePercent / 100.0 * resolution / 72.0;
			BufferedImage image = new BufferedImage((int) pageW, (int) pageH, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.setColor(Color.black);
			if (showTitle && frame.getTitle() != null)
				{
				g.setFont(g.getFont().deriveFont((float) (resolution / 6)));
				g.drawString(frame.getTitle(), 0, top * 3 / 4);
				}
			g.translate(0, top);
			g.scale(scale, scale);
			view.printAll(g);
			if (showBorder)
				{
				g.setColor(Color.black);
				g.drawRect(0, 0, view.getWidth() - 1, view.getHeight() - 1);
				}
			g.dispose();
			File folder = new File(AppContext.getInstance().projectPath());
			int n = 0;
			file = new File(folder, "view" + n + ".png");
			while (append && file.exists())
				file = new File(folder, "view" + (++n) + ".png");
			ImageIO.write(image, "png", file);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
