package com.BrasaLin;

import com.DataSet;
import com.EventLog;
import com.EventType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.RayTracer;

public class SemblanceTask extends BaseTask {

    public SemblanceTask() {
        super();
        progressVisible = true;
        taskName = DEFAULT_NAME;
        cancelable = false;
        blockSize = 512;
        if (traceEnabled) {
            AppContext.traceEnabled = !AppContext.traceEnabled;
        }
    }

    public float[][] getProfileMatrix() {
        return profileMatrix;
    }

    @Override
    protected void prepare() {
    }

    @Override
    public boolean computeProfiles(ProgressListener listener) {
        try {
            AppContext context = AppContext.getInstance();
            DataSet sample = new DataSet();
            updater.initialize(dataSet.getTraceCount(), dataSet.getHeaders());
            if (recomputeFlag) {
                profileMatrix = new float[dataSet.getTraceCount()][updater.getColumnCount()];
            }
            for (int i = 0; i < dataSet.getTraceCount(); ++i) {
                sample.setLoaded(false);
                dataSet.readTrace(i, sample);
                context.applyCorrections(sample, true, true);
                context.normalize(sample);
                DataSet clean = serializer.trace(sample.getData());
                tracker.add(clean, true);
                updater.setParameters(80, 8);
                if (computeEnabled) {
                    updater.accumulate(i, dataSet.getHeaders());
                }
                if (recomputeFlag) {
                    updater.fillProfile(angles[i], profileMatrix[i]);
                }
                listener.setProgress(100.0 * (double)i / (double)dataSet.getTraceCount());
            }
            if (computeEnabled) {
                dataSet.getHeaders().commit();
            }
            if (computeEnabled) {
                EventLog.post(EventType.ProfileSemblanceRecomputed, null, null);
            }
            if (recomputeFlag) {
                dataSet.profiles = profileMatrix;
                dataSet.scale = updater.getScale();
                dataSet.offset = updater.getOffset();
                EventLog.post(EventType.HvaComputed, this, null);
            }
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            errorMessage = ex.getMessage();
            failed = true;
            return false;
        }
    }

    public ResultCollector tracker = new ResultCollector();
    public Updater updater = new Updater(tracker);
    public Font dataSet;
    public RayTracer serializer;
    public boolean computeEnabled = true;
    public boolean recomputeFlag = false;
    protected float[][] profileMatrix;
    public double[] angles;
    public static boolean traceEnabled;
    private static final String DEFAULT_NAME;

    static {
        // Decodes the XOR-masked task name.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        while (length > pos) {
            char c = chars[pos];
            int key;
            switch (pos % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[pos++] = (char) (c ^ key);
        }
        DEFAULT_NAME = new String(chars).intern();
    }
}
