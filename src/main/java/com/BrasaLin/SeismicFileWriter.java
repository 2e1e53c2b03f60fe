package com.BrasaLin;

import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

/**
 * Writes ensembles to one binary file (big-endian), as ToolbarMenuController's table export does: a header
 * (samples per trace, the two names it is given, the number of ensembles to come), then each ensemble:
 * its key, its x and y, its trace count and the samples of each trace.
 */
public class SeismicFileWriter
{
	protected DataOutputStream out;
	protected int samplesPerTrace;

	public SeismicFileWriter(String fileName, int samplesPerTrace) throws Exception
	{
		this.samplesPerTrace = samplesPerTrace;
		out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
	}

	public void writeHeader(String kind, String keyName, int ensembleCount) throws Exception
	{
		out.writeInt(samplesPerTrace);
		out.writeUTF(kind);
		out.writeUTF(keyName);
		out.writeInt(ensembleCount);
	}

	/** Writes the ensemble under its key and position; traces are cut or padded with 0 to the file's sample count. */
	public void writeEnsemble(Ensemble ensemble, int key, int x, int y) throws Exception
	{
		out.writeInt(key);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(ensemble.traceCount());
		for (int t = 0; t < ensemble.traceCount(); t++)
		{
			FloatArrayWrapper data = ensemble.trace(t).data();
			for (int s = 0; s < samplesPerTrace; s++)
				out.writeFloat(s < data.length() ? data.getSample(s) : 0f);
		}
	}

	public void close() throws Exception
	{
		out.close();
	}
}
