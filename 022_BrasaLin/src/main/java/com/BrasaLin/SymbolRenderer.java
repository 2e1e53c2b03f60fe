/*
 * A RangeHandler whose range methods do nothing: isFeasible is false and the split index is 0. Its
 * work is in applySplit. On pass 0 of a LineRenderer, with a model set, it sets a thin black
 * stroke. It then uses the cosine and sine of model.getAngle() to pick drawDiagonal,
 * drawHorizontal, or neither. Both helpers set the same stroke and colour and read the same canvas
 * extents, pixel positions and model coefficients. drawPointSymbol draws an X, a hollow circle or
 * a filled square centred on a pixel.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

public class SymbolRenderer implements RangeHandler 
{
	/**
	 * While null, applySplit returns at once. The draw helpers read this field too, so calling
	 * them directly with it null throws, and the exception goes to ExceptionMonitor.
	 */
	public Model model = null;
	
    @Override
    public boolean isFeasible(int i) {return false;}
    @Override
    public void applyToBoth(Range_Double x, Range_Double y, int i) {}
    @Override
    public void applyToRange(Range_Double x, int i) {}
    @Override
    public int getSplitIndex(int i) {return 0;}
    
	@Override
	public void applySplit(LineRenderer linePainter, int noSplitIndex) 
		{try
			{if(model==null)return;
			// Only pass 0 proceeds; any other pass value returns immediately.
			if(linePainter.pass!=0)return;
			DataSeries2 series = linePainter.model;
			Canvas canvas = linePainter.viewport;
			Graphics2D gr = linePainter.graphics;
			
			float topVal = canvas.getTopValue();
			float bottomVal = canvas.getBottomValue();
			float leftVal = canvas.getLeftValue();
			float rightVal = canvas.getRightValue();
			
			gr.setStroke(GraphStyles.thin);
			gr.setColor(Color.BLACK);
			
			int x1 = canvas.getPixelX();
			int y1 = canvas.getPixelY();
			
			// Taking min and max keeps top no greater than bottom, whichever way the canvas maps
			// its first and last pixel.
			int top = Math.min(canvas.getFirstPixel(),canvas.getLastPixel());
			int bottom = Math.max(canvas.getFirstPixel(),canvas.getLastPixel());
			
			int aIntercept = model.getInterceptA();
			int aSlope = model.getSlopeA();

			int bIntercept = model.getInterceptB();
			double bSlope = model.getAngle();
			
			double cosA = Math.cos(bSlope);
				double sinA = Math.sin(bSlope);
			// The angle is in radians. At pi/2, cos is about 6e-17, so drawDiagonal runs. At 0,
			// sin is 0 and cos is 1, so drawHorizontal runs. At pi/4 both tests fail and neither
			// helper is called.
			boolean almostHorizontal = Math.abs(cosA) < 1.0e-5;
			boolean almostVertical = Math.abs(sinA) < 1.0e-5;
			
			// A near-zero cosine takes the diagonal path, otherwise a near-zero sine the horizontal one
			if (almostHorizontal)
				{drawDiagonal(linePainter);
				}
				
			else if (almostVertical)
				{drawHorizontal(linePainter);
				}
				
			}catch(Exception err){ExceptionMonitor.add(err);}
		}
	protected void drawPointSymbol(Graphics2D gr,Java2D_PointSymbol symbol,int cx,int cy,int diameter)
		{try
			{int radius = (diameter /2);
			// Symbols are compared by identity. Any other value, null included, falls through to
			// the filled square.
			if(symbol==Java2D_PointSymbol.X)
				{gr.drawLine( cx - radius , cy - radius , cx + radius , cy + radius );
				gr.drawLine( cx - radius , cy + radius , cx + radius , cy - radius );
				}
			else if(symbol==Java2D_PointSymbol.HollowOval)
				{gr.drawOval(cx-radius,cy-radius,diameter,diameter);
				}
			else
				{gr.fillRect(cx-radius,cy-radius,diameter,diameter);
				}
			}catch(Exception err){ExceptionMonitor.add(err);}
	 	}
	 protected void drawDiagonal(LineRenderer linePainter)
	 	{try
	 		{DataSeries2 series = linePainter.model;
			Canvas canvas = linePainter.viewport;
			Graphics2D gr = linePainter.graphics;
			
			float topVal = canvas.getTopValue();
			float bottomVal = canvas.getBottomValue();
			float leftVal = canvas.getLeftValue();
			float rightVal = canvas.getRightValue();
			
			gr.setStroke(GraphStyles.thin);
			gr.setColor(Color.BLACK);
			
			int x1 = canvas.getPixelX();
			int y1 = canvas.getPixelY();
			
			// Min and max order the pixel span as left then right, whatever the canvas direction.
			int left = Math.min(canvas.getFirstPixel(),canvas.getLastPixel());
			int right = Math.max(canvas.getFirstPixel(),canvas.getLastPixel());
			
			int aIntercept = model.getInterceptA();
			int aSlope = model.getSlopeA();

			int bIntercept = model.getInterceptB();
			double bSlope = model.getAngle();
			
			double cosA = Math.cos(bSlope);
				double sinA = Math.sin(bSlope);
			}catch(Exception err){ExceptionMonitor.add(err);}
		}
	
	 protected void drawHorizontal(LineRenderer linePainter)
	 	{try
	 		{DataSeries2 series = linePainter.model;
			Canvas canvas = linePainter.viewport;
			Graphics2D gr = linePainter.graphics;
			
			float topVal = canvas.getTopValue();
			float bottomVal = canvas.getBottomValue();
			float leftVal = canvas.getLeftValue();
			float rightVal = canvas.getRightValue();
			
			gr.setStroke(GraphStyles.thin);
			gr.setColor(Color.BLACK);
			
			int x1 = canvas.getPixelX();
			int y1 = canvas.getPixelY();
			
			int left = Math.min(canvas.getFirstPixel(),canvas.getLastPixel());
			int right = Math.max(canvas.getFirstPixel(),canvas.getLastPixel());
			
			int aIntercept = model.getInterceptA();
			int aSlope = model.getSlopeA();

			int bIntercept = model.getInterceptB();
			double bSlope = model.getAngle();
			
			double cosA = Math.cos(bSlope);
				double sinA = Math.sin(bSlope);
			}catch(Exception err){ExceptionMonitor.add(err);}
		}
	}
