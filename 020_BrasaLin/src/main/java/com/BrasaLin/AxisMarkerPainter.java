package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

public class AxisMarkerPainter implements Layer {
    protected void drawFirstAxis(Canvas canvas) {
        try {
            var viewport = canvas.viewport;
            var transform = canvas.transform;
            Graphics2D g = canvas.graphics;
            var lineLabelXCoord = transform.getLineLabelX();
            var lineLabelZCoord = transform.getLineLabelZ();
            var traceLabelXCoord = transform.getTraceLabelX();
            var traceLabelZCoord = transform.getTraceLabelZ();
            g.setStroke(ColorUtil.defaultStroke);
            g.setColor(Color.BLACK);
            var left = transform.getLeft();
            var right = transform.getRight();
            var traceZMin = Math.min(transform.getTraceZStart(), transform.getTraceZEnd());
            var traceZMax = Math.max(transform.getTraceZStart(), transform.getTraceZEnd());
            var leftLineText = angleProvider.getLeftLineText();
            var leftTraceText = angleProvider.getLeftTraceText();
            var rightLineText = angleProvider.getRightLineText();
            double textAngle = angleProvider.getTextAngle();
            var cosine = Math.cos(textAngle);
            var sine = Math.sin(textAngle);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    protected void drawSecondAxis(Canvas canvas) {
        try {
            var viewport = canvas.viewport;
            var transform = canvas.transform;
            Graphics2D g = canvas.graphics;
            var lineLabelXCoord = transform.getLineLabelX();
            var lineLabelZCoord = transform.getLineLabelZ();
            var traceLabelXCoord = transform.getTraceLabelX();
            var traceLabelZCoord = transform.getTraceLabelZ();
            g.setStroke(ColorUtil.defaultStroke);
            g.setColor(Color.BLACK);
            var left = transform.getLeft();
            var right = transform.getRight();
            var traceZMin = Math.min(transform.getTraceZStart(), transform.getTraceZEnd());
            var traceZMax = Math.max(transform.getTraceZStart(), transform.getTraceZEnd());
            var upperText = angleProvider.getLeftLineText();
            var leftTraceText = angleProvider.getLeftTraceText();
            var rightLineText = angleProvider.getRightLineText();
            double textAngle = angleProvider.getTextAngle();
            var cosine = Math.cos(textAngle);
            var sine = Math.sin(textAngle);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    protected void drawPointSymbol(Graphics2D g, Java2D_PointSymbol symbol, int x, int y, int size) {
        var mode = BuildInfo.mode;
        try {
            int m = size / 2;
            if (symbol == Java2D_PointSymbol.X) {
                g.drawLine(x - m, y - m, x + m, y + m);
                g.drawLine(x - m, y + m, x + m, y - m);
            } else if (symbol == Java2D_PointSymbol.HollowOval) {
                g.drawOval(x - m, y - m, size, size);
            } else {
                g.fillRect(x - m, y - m, size, size);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    public AngleProvider angleProvider;
    @Override
    public void expandRanges(Range_Double xR, Range_Double yR, int layer) { }
    @Override
    public void expandRange(Range_Double r, int layer) { }
    @Override
    public boolean isLabelled(int index) {
        return false;
    }
    @Override
    public int getLayer(int index) {
        return 0;
    }
    @Override
    public void paintMarkers(Canvas canvas, int layerBand) {
        var mode = BuildInfo.mode;
        try {
            if (angleProvider == null) return;
            if (mode == 0) {
                if (canvas.pass != 0) return;
            }
            var viewport = canvas.viewport;
            var transform = canvas.transform;
            Graphics2D g = canvas.graphics;
            var lineLabelXCoord = transform.getLineLabelX();
            var lineLabelZCoord = transform.getLineLabelZ();
            var traceLabelXCoord = transform.getTraceLabelX();
            var traceLabelZCoord = transform.getTraceLabelZ();
            g.setStroke(ColorUtil.defaultStroke);
            g.setColor(Color.BLACK);
            var left = transform.getLeft();
            var right = transform.getRight();
            var traceZMin = Math.min(transform.getTraceZStart(), transform.getTraceZEnd());
            var traceZMax = Math.max(transform.getTraceZStart(), transform.getTraceZEnd());
            var leftLineText = angleProvider.getLeftLineText();
            var leftTraceText = angleProvider.getLeftTraceText();
            var rightLineText = angleProvider.getRightLineText();
            double textAngle = angleProvider.getTextAngle();
            var cosine = Math.cos(textAngle);
            var sine = Math.sin(textAngle);
            if (Math.abs(cosine) < 1.E-5) {
                drawFirstAxis(canvas);
                return;
            }
            if (Math.abs(sine) < 1.E-5) {
                drawSecondAxis(canvas);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
