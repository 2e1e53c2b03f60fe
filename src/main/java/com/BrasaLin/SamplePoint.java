package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * A point of a spatial field (SamplePointModel): its place (x, y; screenX, screenY where it was
 * drawn last) and samples of a function of depth or time (key, value). Between its keys the
 * function is linear, beyond them it keeps the first and last value. evaluateWeights gives it at
 * count positions from zero, interval apart, each the mean over the smoothing length around it,
 * as setParameters(smoothing, interval, count) set them. writeXml and readXml keep the point in
 * an element under the given one, tagged with the name SamplePointModel reads its points by.
 * Written from its callers (019's SamplePointModel and TraceProcessor); no part declares it.
 */
public class SamplePoint {
    public double x, y;
    public int screenX, screenY;

    protected ArrayList<double[]> samples = new ArrayList<double[]>();
    protected float smoothing = 0.0f;
    protected float interval = 4.0f;
    protected int count = 10;

    /** The number of samples of the function. */
    public int size() {
        return samples.size();
    }

    /** Adds a sample, kept in the order of the keys. */
    public void addValue(double key, double value) {
        int i = samples.size();
        while (i > 0 && samples.get(i - 1)[0] > key)
            i--;
        samples.add(i, new double[] { key, value });
    }

    public void setParameters(float smoothing, float interval, int count) {
        this.smoothing = smoothing;
        this.interval = interval;
        this.count = count;
    }

    /** The function at key, linear between the samples; 0 when the point has none. */
    public double evaluate(double key) {
        int n = samples.size();
        if (n < 1)
            return 0.0;
        if (key <= samples.get(0)[0])
            return samples.get(0)[1];
        for (int i = 1; i < n; i++) {
            double[] a = samples.get(i - 1), b = samples.get(i);
            if (key <= b[0])
                return b[0] == a[0] ? b[1] : a[1] + (b[1] - a[1]) * (key - a[0]) / (b[0] - a[0]);
        }
        return samples.get(n - 1)[1];
    }

    /** The function at count positions interval apart from zero, each the mean over the smoothing length around it. */
    public float[] evaluateWeights() {
        float[] values = new float[Math.max(count, 0)];
        int half = interval > 0 ? (int) (0.5 * smoothing / interval) : 0;
        for (int i = 0; i < values.length; i++) {
            double sum = 0.0;
            for (int j = -half; j <= half; j++)
                sum += evaluate((i + j) * (double) interval);
            values[i] = (float) (sum / (2 * half + 1));
        }
        return values;
    }

    public void writeXml(Element parent) throws Exception {
        try {
            Element point = parent.getOwnerDocument().createElement(SamplePointModel.stringTable[2]);
            point.setAttribute("x", Double.toString(x));
            point.setAttribute("y", Double.toString(y));
            for (double[] sample : samples) {
                Element child = parent.getOwnerDocument().createElement("sample");
                child.setAttribute("key", Double.toString(sample[0]));
                child.setAttribute("value", Double.toString(sample[1]));
                point.appendChild(child);
            }
            parent.appendChild(point);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public void readXml(Element point) throws Exception {
        try {
            x = Double.parseDouble(point.getAttribute("x"));
            y = Double.parseDouble(point.getAttribute("y"));
            samples.clear();
            for (Element child : Tools_XML.getChildListWithTagName(point, "sample"))
                addValue(Double.parseDouble(child.getAttribute("key")), Double.parseDouble(child.getAttribute("value")));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
}
