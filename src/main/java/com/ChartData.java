/*
 * Holds chart series as a list of Node objects, each matched by a case-insensitive name and
 * carrying a list of PageRange points. addPoint finds or creates its series through
 * getOrCreateSeries, then appends a point unless one already lies within 0.5 of the new value.
 * Both methods report exceptions to ExceptionMonitor and return a failure value instead of
 * throwing.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Iterator;

public class ChartData {
    public ArrayList<Node> series = new ArrayList();
    public int minimum;
    public int maximum;
    public int first;
    public int last;
    public int total;

    /**
     * Scans series in order and returns the first node whose name matches ignoring case, leaving
     * it unchanged and ignoring value. With no match it appends a new node with that name and
     * weight. Returns null when an exception is reported.
     */
    public Node getOrCreateSeries(String name, double value) {
        boolean flowFlag = ExceptionMonitor.a != 0;
        try {
            Iterator iterator = this.series.iterator();

            Node node;
            while (true) {
                if (iterator.hasNext()) {
                    node = (Node) iterator.next();
                    if (flowFlag) {
                        break;
                    }

                    if (name.equalsIgnoreCase(node.name)) {
                        return node;
                    }

                    if (!flowFlag) {
                        continue;
                    }
                }

                node = new Node();
                break;
            }

            node.name = name;
            node.weight = value;
            this.series.add(node);
            return node;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * value1 is used only as the weight of a newly created series. value2 becomes the point's
     * weight, and first and last its page bounds. Returns true when the point is added, and false
     * when it is too close to an existing point or an exception is reported.
     */
    public boolean addPoint(String name, double value1, double value2, int first, int last) {
        boolean flowFlag = ExceptionMonitor.a != 0;
        try {
            Node node = this.getOrCreateSeries(name, value1);
            Iterator iterator = node.links.iterator();

            PageRange range;
            while (true) {
                if (iterator.hasNext()) {
                    range = (PageRange) iterator.next();
                    if (flowFlag) {
                        break;
                    }

                    // Example: an existing point at 10.0 rejects value2 9.6 (distance 0.4) but
                    // accepts 10.5 (distance 0.5), because the test is strictly less than.
                    double distance = Math.abs(value2 - range.weight);
                    try {
                        // a point closer than 0.5 to an existing one is not added
                        if (distance < 0.5) {
                            return false;
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    if (!flowFlag) {
                        continue;
                    }
                }

                range = new PageRange();
                break;
            }

            range.weight = value2;
            range.startPage = first;
            range.endPage = last;
            node.links.add(range);
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }
}
