/*
 * Fits node positions for two networks to a table of links by iterative force relaxation.
 * initNodes builds movable nodes from each network's layer entries at their stored coordinates,
 * and validate calls it and then makes five passes over the link rows. Each accepted row compares
 * its measured value plus a per-node offset with both networks' losses and a distance term. It
 * adds the absolute residual to per-level error totals on both nodes and pushes the pair along the
 * line between them. Nodes apply their summed forces after each pass and are stored back into
 * their networks at the end.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.LinkTable;

import java.util.ArrayList;
import java.util.Iterator;

public class NetworkSolver extends AbstractTask
{
	private static final String[] labels;
	/**
	 * First-network nodes in layer order, so a node's list position equals its index and the link
	 * table's first-node column finds it directly; the second list works the same way with the
	 * second-node column.
	 */
	protected ArrayList <NetworkNode> firstNodes;
	protected ArrayList <NetworkNode> secondNodes;
	public NetworkSolver()
	{
		this.firstNodes = new ArrayList <NetworkNode>();
		this.secondNodes = new ArrayList <NetworkNode> ();
		this.visible = true;
		this.displayName = NetworkSolver.labels[6];
		this.readOnly = true;
		this.maxLength = 512;
		this.editable = false;
	}
	
	protected boolean initNodes()
	{
		final int c = ExceptionMonitor.a;
		try
		{
			int i = 0;
			// With the mode flag set, the second pass starts at the index the first pass stopped at.
			firstPass:
			{
				while (i < GridConstants.firstNetwork.layer.size())
				{
					final NetworkNode node;
					(node = new NetworkNode(this)).index = i;
					// Arrays have maxLevel + 1 slots so a link level from 1 to maxLevel indexes
					// them directly; validate never writes slot 0.
					node.errorSums = new double[GridConstants.maxLevel + 1];
					node.errorCounts = new double[GridConstants.maxLevel + 1];
					node.originX = GridConstants.firstNetwork.xs[i];
					node.originY = GridConstants.firstNetwork.ys[i];
					node.x = node.originX;
					node.y = node.originY;
					this.firstNodes.add(node);
					++i;
					if (c != 0) {
						break firstPass;
					}
				}
				i = 0;
			}
			while (i < GridConstants.secondNetwork.layer.size())
			{
				final NetworkNode node2;
				(node2 = new NetworkNode(this)).index = i;
				node2.errorSums = new double[GridConstants.maxLevel + 1];
				node2.errorCounts = new double[GridConstants.maxLevel + 1];
				node2.originX = GridConstants.secondNetwork.xs[i];
				node2.originY = GridConstants.secondNetwork.ys[i];
				node2.x = node2.originX;
				node2.y = node2.originY;
				final boolean added = this.secondNodes.add(node2);
				if (c != 0) {
					return added;
				}
				++i;
			}
			return true;
		}
		catch (Exception i2)
		{
			// Any failure, including a link index outside a node list, is recorded in notes and
			// reported by returning false instead of propagating.
			ExceptionMonitor.add(i2);
			this.notes = i2.getMessage();
			this.enabled = true;
			return false;
		}
	}
	
	@Override
	public boolean validate(final ProgressListener progressListener) 
	{
		final int c = ExceptionMonitor.a;
		try
		{
			final AppContext c2 = AppContext.getInstance();
			final LinkTable links = GridConstants.linkTable;
			final boolean b = ConfigReader.getBoolean(NetworkSolver.labels[1], false);
			final boolean b2 = ConfigReader.getBoolean(NetworkSolver.labels[4], false);
			this.initNodes();
			final int iterations = 5;
			// Total rows visited over all passes, the denominator of the progress percentage; with
			// 20,000 rows it is 100,000, so progress reads 50 at the 50,000th row.
			final double n2 = (double) iterations * links.getRowCount();
			long n3 = 0L;
			int i = 0;
			Iterator<NetworkNode> iterator2;
			if (c != 0)
			{
				iterator2 = this.secondNodes.iterator();
			}
			else
			{
				for (; i < iterations; ++i)
				{
					for (final NetworkNode node : this.secondNodes)
					{
						node.resetForces();
					}
					for (final NetworkNode node2 : this.firstNodes)
					{
						node2.resetForces();
					}
					int n4 = 0;
					for (int j = 0; j < links.getRowCount(); ++j)
					{
						final float a = links.getFloat((long) j, GridConstants.valueColumn);
						final int b3 = links.getInt(j, GridConstants.levelColumn);
						// Only rows with a level from 1 to maxLevel and a value from 5.1 up to but
						// not including 6000 are used; other rows still count toward progress.
						if (b3 >= 1 && b3 <= GridConstants.maxLevel && a >= 5.1f && a < 6000.0f)
						{
							final int b4 = links.getInt(j, GridConstants.firstNodeColumn);
							final int b5 = links.getInt(j, GridConstants.secondNodeColumn);
							final NetworkNode first = this.firstNodes.get(b4);
							final NetworkNode second = this.secondNodes.get(b5);
							final double dx = second.x - first.x;
							final double dy = second.y - first.y;
							// The tiny constant keeps the distance above zero when both nodes sit
							// on the same point.
							final double distance = Math.sqrt(1e-10 + dx * dx + dy * dy);
							final double angle = Math.atan2(dy, dx);
							final float scale1 = GridConstants.firstNetwork.getScale(b3, b4);
							final float scale2 = GridConstants.secondNetwork.getScale(b3, b5);
							// Distance term scaled by the mean of the two node scales: at a
							// distance of 100 with both scales 50, f = 1000 * 100 / 50 = 2000.
							final float f = 1000.0f * (float) distance / (0.5f * (scale1 + scale2));
							final float loss1 = Math.max(GridConstants.firstNetwork.getLoss(b3, b4, angle, b, b2), 0.0f);
							final float loss2 = Math.max(GridConstants.secondNetwork.getLoss(b3, b5, angle, b, b2), 0.0f);
							// Residual: measured value plus the first node's offset for this
							// level, minus both losses and the distance term; with a = 2500,
							// offset 0, losses 100 and 200 and f = 2000, f1 is 200.
							final float f1 = a + GridConstants.firstNetwork.offsets[b4][b3] - loss2 - loss1 - f;
							if (f1 > 20.0f)
							{
								// Residuals above 20 mark both ends as overloaded, whether or not
								// the link is then applied.
								first.overloads++;
								second.overloads++;
							}
							// Links with a residual of 3000 or more are only counted, not applied.
							if (Math.abs(f1) < 3000.0f)
							{
								first.errorSums[b3] += (double) Math.abs(f1);
								first.errorCounts[b3] += 1.0;
								second.errorSums[b3] += (double) Math.abs(f1);
								second.errorCounts[b3] += 1.0;
								// angle points from first to second, so a positive residual pushes
								// the two nodes apart and a negative one draws them together; with
								// f1 = 200 and scale1 = 50 the push on first is 10.
								final double d5 = 0.001 * f1 * scale1;
								first.forceX -= d5 * Math.cos(angle);
								first.forceY -= d5 * Math.sin(angle);
								first.forceCount += 1.0;
								final double d6 = 0.001 * f1 * scale2;
								second.forceX += d6 * Math.cos(angle);
								second.forceY += d6 * Math.sin(angle);
								second.forceCount += 1.0;
							}
							else
							{
								n4++;
							}
						}
						++n3;
						if (n3 % 50000L == 0L)
						{
							progressListener.setProgress(100.0 * n3 / n2);
						}
					}
					// Forces are applied only after every row of the pass is summed, so all links
					// in a pass see the same positions.
					for (final NetworkNode node3 : this.firstNodes)
					{
						node3.applyForces();
					}
					for (final NetworkNode node4 : this.secondNodes)
					{
						node4.applyForces();
					}
					// Prints how many rows in this pass were skipped for a residual of 3000 or
					// more.
					System.out.println(NetworkSolver.labels[3] + n4);
				}
				progressListener.setProgress(0.0);
				i = 0;
				iterator2 = this.firstNodes.iterator();
			}
			while (iterator2.hasNext())
			{
				i += iterator2.next().store(GridConstants.firstNetwork);
				if (c != 0) {
					break;
				}
			}
			c2.getViewManager().refresh(GridConstants.firstNetwork.layer, NetworkSolver.labels[0]);
			c2.getViewManager().refresh(GridConstants.firstNetwork.layer, NetworkSolver.labels[2]);
			c2.getViewManager().refresh(GridConstants.firstNetwork.layer, NetworkSolver.labels[5]);
			for (final NetworkNode node5 : this.secondNodes)
			{
				i += node5.store(GridConstants.secondNetwork);
				if (c != 0) {
					return true;
				}
			}
			c2.getViewManager().refresh(GridConstants.secondNetwork.layer, NetworkSolver.labels[0]);
			c2.getViewManager().refresh(GridConstants.secondNetwork.layer, NetworkSolver.labels[2]);
			c2.getViewManager().refresh(GridConstants.secondNetwork.layer, NetworkSolver.labels[5]);
			return true;
		}
		catch (Exception i2)
		{
			ExceptionMonitor.add(i2);
			this.notes = i2.getMessage();
			this.enabled = true;
			return false;
		}
	}
	
	// Labels are stored XOR-masked and unmasked once when the class loads.
	static {
        final String[] o = new String[] { "", "", "", "", "", "", "" };
        for (int n = 0; n < o.length; n++) {
            final char[] cs = o[n].toCharArray();
            for (int m = 0; m < cs.length; m++) {
                int key;
                switch (m % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 52;
                        break;
                    default:
                        key = 59;
                        break;
                }
                cs[m] = (char) (cs[m] ^ key);
            }
            o[n] = new String(cs).intern();
        }
        labels = o;
    }
}
