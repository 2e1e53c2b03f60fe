package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.MarkerShape;
import com.SelectionEvent;

public class OverlayPainter implements Layer2{
	
public OverlayModel model;
	
	public OverlayPainter()
	{
	}

	@Override
	public boolean isActive(int traceId) {
		return false;
	}

	@Override
	public int getOffset(int traceId) {
		return 0;
	}

	@Override
	public void selectionChanged(SelectionEvent args,
			SelectionEvent oldValue, int traceId) {}

	
	@Override
	public void selectionSet(SelectionEvent args,
			int traceId) {
		
	}

	@Override
	public void paint(LineRenderer args, int traceId) {
		
		try
		{	
			if (model == null)
				return;	

			if (args.pass != 0)
				return;

			DataSeries view = args.viewport;
			Transform2 transform = args.transform;
			Graphics2D target = args.graphics;

			transform.getViewTransform();
			transform.getInverseViewTransform();
			transform.getDataTransform();
			transform.getInverseDataTransform();

			target.setStroke(StrokeStyles.stroke1);
			target.setColor(Color.BLACK);

			transform.getLeftX();
			transform.getRightX();

			Math.min(
					transform.getTopY(),
					transform.getBottomY());
			Math.max(
					transform.getTopY(),
					transform.getBottomY());

			model.getOriginX();
			model.getOriginY();
			model.getLength();
			double angle = model.getAngle();
			
			double cos = Math.cos(angle);
			double sin = Math.sin(angle);

			// nearly vertical or nearly horizontal angles have their own handlers

			if (Math.abs(cos) < 1e-5)
				drawFallback(args);			
			
			else if (Math.abs(sin) < 1e-5)
				drawAlternate(args);
		} 
		catch (Exception e) 
		{
			ExceptionMonitor.add(e);
		}	
	}
	protected void drawFallback(LineRenderer args)
	{

		try
		{
			// same setup as paint; no line is drawn

			DataSeries view = args.viewport;
			Transform2 transform = args.transform;
			Graphics2D target = args.graphics;

			transform.getViewTransform();
			transform.getInverseViewTransform();
			transform.getDataTransform();
			transform.getInverseDataTransform();

			target.setStroke(StrokeStyles.stroke1);
			target.setColor(Color.BLACK);

			transform.getLeftX();
			transform.getRightX();

			Math.min(transform.getTopY(),
					transform.getBottomY());
			Math.max(transform.getTopY(),
					transform.getBottomY());

			model.getOriginX();
			model.getOriginY();
			model.getLength();
			double angle = model.getAngle();

			double cos = Math.cos(angle);
			double sin = Math.sin(angle);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	protected void drawAlternate(LineRenderer args)
	{
		try
		{
			// same setup as paint; no line is drawn

			DataSeries view = args.viewport;
			Transform2 transform = args.transform;
			Graphics2D target = args.graphics;

			transform.getViewTransform();
			transform.getInverseViewTransform();
			transform.getDataTransform();
			transform.getInverseDataTransform();

			target.setStroke(StrokeStyles.stroke1);
			target.setColor(Color.BLACK);

			transform.getLeftX();
			transform.getRightX();

			Math.min(
					transform.getTopY(),
					transform.getBottomY());
			Math.max(
					transform.getTopY(),
					transform.getBottomY());

			model.getOriginX();
			model.getOriginY();
			model.getLength();
			double angle = model.getAngle();
			double cos = Math.cos(angle);
			double sin = Math.sin(angle);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	protected void drawMarker(Graphics2D g,
			MarkerShape shape, int x, int y,
			int size) {
		try
		{
			int r = size / 2;

			if (shape == MarkerShape.X) {
				g.drawLine(x - r, y - r, x + r, y
						+ r);
				g.drawLine(x - r, y + r, x + r, y
						- r);
			}
			else if (shape == MarkerShape.HollowOval) {
				g.drawOval(x - r, y - r, size, size);
			}
			else // filled square
				g.fillRect(x - r, y - r, size, size);
		}
		catch (Exception e) {ExceptionMonitor.add(e); }
	}
}
