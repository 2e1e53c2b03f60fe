/*
 * Models one seismic trace: a typed header, samples held in a FloatArrayWrapper, and flags and
 * shift values. The header is a Header, which keeps every slot's kind in one byte array beside
 * parallel long, double and object arrays of equal length, so a value is stored once and converted
 * when read back as another type. copyTo and reset move a whole trace's state at once, and
 * Header.save and read write and rebuild the slots in the same layout. The nested Serializable
 * classes are plain holders for picking, painting and geometry error values.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.FloatArrayWrapper;

import java.awt.Color;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class EnsembleTrace {

    /**
     * Slots are indexed by header dictionary entry index; header() exposes it only as a
     * Column_Abstract.
     */
    protected Header m_header = new Header();
    protected FloatArrayWrapper m_data = new FloatArrayWrapper();

    public int StackTraceID = -1;
    public boolean Removed = false;
    public boolean SelectedFlag = true;
    public boolean ShiftsOK = false;
    public float ShiftDT = 0;
    public float ShiftTT = 0;
    public float ShiftVel = 0;
    public float ShiftUpholeCorrection = 0;

    public Column_Abstract header() {
        return m_header;
    }

    public FloatArrayWrapper data() {
        return m_data;
    }

    public boolean hasData() {
        return m_data.length() > 0;
    }

    public boolean traceOkay() {
        // Reflects only the Removed flag; the sample count is checked separately by hasData.
        return !Removed;
    }

    /**
     * Returns a copy of the samples scaled so that the largest absolute sample is 1
     */
    public float[] normalize() {
        // Works on a copy, so the trace's own samples are left unchanged.
        float[] samples = new float[m_data.length()];
        m_data.copyToArray(samples);
        float max = 0;
        for (float v : samples)
            max = Math.max(max, Math.abs(v));
        // An empty or all-zero trace has max 0 and comes back unscaled; for samples 2, -4 and 1,
        // max is 4 and the result is 0.5, -1 and 0.25.
        if (max > 0)
            for (int i = 0; i < samples.length; i++)
                samples[i] /= max;
        return samples;
    }

    /**
     * Makes this trace an empty trace again (used when an ensemble reuses its trace objects)
     */
    protected void reset() {
        // The header keeps its slot capacity and only marks every slot empty.
        m_header.clear();
        // A new wrapper replaces the old one, so a reference obtained earlier from data() still
        // holds the previous samples.
        m_data = new FloatArrayWrapper();
        StackTraceID = -1;
        Removed = false;
        SelectedFlag = true;
        ShiftsOK = false;
        ShiftDT = ShiftTT = ShiftVel = ShiftUpholeCorrection = 0;
    }

    /**
     * Copies header, samples and flags of this trace into the other trace
     */
    public void copyTo(EnsembleTrace other) throws Exception {
        // Header.copy clones the slot arrays shallowly, so an int or float array stored in a
        // header slot is shared by both traces.
        other.m_header = m_header.copy();
        float[] samples = new float[m_data.length()];
        m_data.copyToArray(samples);
        other.m_data = new FloatArrayWrapper();
        other.m_data.insertArray(samples, samples.length);
        other.m_data.setSampleInterval(m_data.getSampleInterval());
        // The copy's first sample coordinate is taken from the source value that includes shifts.
        other.m_data.setFirstSampleCoord(m_data.getFirstSampleCoord_WithShifts());
        other.StackTraceID = StackTraceID;
        other.Removed = Removed;
        other.SelectedFlag = SelectedFlag;
        other.ShiftsOK = ShiftsOK;
        other.ShiftDT = ShiftDT;
        other.ShiftTT = ShiftTT;
        other.ShiftVel = ShiftVel;
        other.ShiftUpholeCorrection = ShiftUpholeCorrection;
    }

    /**
     * The header of one trace: one value per entry of the ensemble's header dictionary, indexed
     * by the entry index. Each value keeps the type it was stored with and is converted on reading.
     */
    public static class Header extends Column_Abstract {
        /**
         * Slot kinds: EMPTY marks an unset slot, INTEGER reads m_long, REAL reads m_double, and
         * OBJECT reads m_object.
         */
        protected static final byte EMPTY = 0, INTEGER = 1, REAL = 2, OBJECT = 3;
        protected byte[] m_kind = new byte[0];
        protected long[] m_long = new long[0];
        protected double[] m_double = new double[0];
        protected Object[] m_object = new Object[0];

        protected void resize(int index) {
            if (index < m_kind.length) return;
            // Grows to at least index + 1 and at least double the length: length 4 and index 5
            // gives 8, length 0 and index 0 gives 1.
            int n = Math.max(index + 1, 2 * m_kind.length);
            m_kind = java.util.Arrays.copyOf(m_kind, n);
            m_long = java.util.Arrays.copyOf(m_long, n);
            m_double = java.util.Arrays.copyOf(m_double, n);
            m_object = java.util.Arrays.copyOf(m_object, n);
        }

        public void clear() {
            // Stale long and double values remain in place, but an EMPTY kind makes every getter
            // ignore them.
            java.util.Arrays.fill(m_kind, EMPTY);
            java.util.Arrays.fill(m_object, null);
        }

        public Header copy() {
            Header h = new Header();
            h.m_kind = m_kind.clone();
            h.m_long = m_long.clone();
            h.m_double = m_double.clone();
            h.m_object = m_object.clone();
            return h;
        }

        public boolean has(int index) {
            return index >= 0 && index < m_kind.length && m_kind[index] != EMPTY;
        }

        public String uniqueID() {
            return getClass().getName();
        }

        public DataType type() {
            // Reports Double whatever kinds the slots hold.
            return DataType.Double;
        }

        public void remove(int index) {
            if (index < 0 || index >= m_kind.length) return;
            // Later slots move down by one, so each later entry index drops by one; with length 5,
            // removing 1 moves slots 2..4 to 1..3 and empties slot 4.
            int n = m_kind.length - index - 1;
            System.arraycopy(m_kind, index + 1, m_kind, index, n);
            System.arraycopy(m_long, index + 1, m_long, index, n);
            System.arraycopy(m_double, index + 1, m_double, index, n);
            System.arraycopy(m_object, index + 1, m_object, index, n);
            m_kind[m_kind.length - 1] = EMPTY;
            m_object[m_object.length - 1] = null;
        }

        public void sort(int keys) {
        }

        public void save(RandomAccessFile fs) throws Exception {
            // Layout: slot count, then per slot a kind byte followed by 8 bytes for INTEGER or
            // REAL, or a modified-UTF string for OBJECT.
            fs.writeInt(m_kind.length);
            for (int i = 0; i < m_kind.length; i++) {
                // Object slots holding arrays are written as EMPTY, so stored arrays do not
                // survive a save and read.
                if (m_kind[i] == OBJECT && !(m_object[i] instanceof String)) {
                    fs.writeByte(EMPTY);
                    continue;
                }
                fs.writeByte(m_kind[i]);
                if (m_kind[i] == INTEGER) fs.writeLong(m_long[i]);
                if (m_kind[i] == REAL) fs.writeDouble(m_double[i]);
                if (m_kind[i] == OBJECT) fs.writeUTF((String) m_object[i]);
            }
        }

        public void read(RandomAccessFile fs) throws Exception {
            int n = fs.readInt();
            // Emptying the kinds first makes resize allocate exactly n slots instead of keeping a
            // larger previous size.
            m_kind = new byte[0];
            resize(n - 1);
            for (int i = 0; i < n; i++) {
                m_kind[i] = fs.readByte();
                if (m_kind[i] == INTEGER) m_long[i] = fs.readLong();
                if (m_kind[i] == REAL) m_double[i] = fs.readDouble();
                if (m_kind[i] == OBJECT) m_object[i] = fs.readUTF();
            }
        }

        public Column_Abstract createExactCopy() {
            return copy();
        }

        public void putLong(int index, long value) throws Exception {
            resize(index);
            m_kind[index] = INTEGER;
            m_long[index] = value;
            // Dropping the object reference means a value replaced by a number no longer keeps its
            // old object alive.
            m_object[index] = null;
        }

        public long getLong(int index) throws Exception {
            if (!has(index)) return 0;
            if (m_kind[index] == INTEGER) return m_long[index];
            // REAL values round to nearest with halves going up: 2.5 gives 3, and -2.5 gives -2.
            if (m_kind[index] == REAL) return Math.round(m_double[index]);
            // Object slots are parsed after trimming, so " 42 " gives 42; non-numeric text throws
            // NumberFormatException.
            return Long.parseLong(m_object[index].toString().trim());
        }

        public void putDouble(int index, double value) throws Exception {
            resize(index);
            m_kind[index] = REAL;
            m_double[index] = value;
            m_object[index] = null;
        }

        public double getDouble(int index) throws Exception {
            if (!has(index)) return 0;
            if (m_kind[index] == INTEGER) return m_long[index];
            if (m_kind[index] == REAL) return m_double[index];
            return Double.parseDouble(m_object[index].toString().trim());
        }

        public void putInt(int index, int value) throws Exception {
            putLong(index, value);
        }

        public int getInt(int index) throws Exception {
            // The cast keeps only the low 32 bits, so longs outside the int range wrap.
            return (int) getLong(index);
        }

        public void putFloat(int index, float value) throws Exception {
            putDouble(index, value);
        }

        public float getFloat(int index) throws Exception {
            return (float) getDouble(index);
        }

        public void putBool(int index, boolean value) throws Exception {
            // Stored as INTEGER 1 or 0, so getLong and getString read it back as a number.
            putLong(index, value ? 1 : 0);
        }

        public boolean getBool(int index) throws Exception {
            // Text becomes true only for "true" in any letter case; numbers count as true when
            // nonzero, and REAL 0.4 rounds to 0 and reads false.
            if (has(index) && m_kind[index] == OBJECT) return Boolean.parseBoolean(m_object[index].toString().trim());
            return getLong(index) != 0;
        }

        public void putString(int index, String value) throws Exception {
            resize(index);
            m_kind[index] = OBJECT;
            m_object[index] = value;
        }

        public String getString(int index) throws Exception {
            if (!has(index)) return "";
            if (m_kind[index] == INTEGER) return Long.toString(m_long[index]);
            if (m_kind[index] == REAL) return Double.toString(m_double[index]);
            return m_object[index].toString();
        }

        public String getString(int index, int precision) throws Exception {
            // Only REAL slots take the precision, and a negative one counts as 0; 3.14159 with
            // precision 2 gives "3.14", with the default locale's decimal separator.
            if (has(index) && m_kind[index] == REAL) return String.format("%." + Math.max(0, precision) + "f", m_double[index]);
            return getString(index);
        }

        public void putIntArray(int index, int[] value) {
            resize(index);
            m_kind[index] = OBJECT;
            // The array is stored by reference, not copied.
            m_object[index] = value;
        }

        public int[] getIntArray(int index) {
            // Returns null for an empty slot or one holding anything other than an int array.
            return has(index) && m_object[index] instanceof int[] ? (int[]) m_object[index] : null;
        }

        public void putFloatArray(int index, float[] value) {
            resize(index);
            m_kind[index] = OBJECT;
            m_object[index] = value;
        }

        public float[] getFloatArray(int index) {
            return has(index) && m_object[index] instanceof float[] ? (float[]) m_object[index] : null;
        }
    }

    public static class AutoPickData implements Serializable {
        public boolean GoodEdge = false;
        public boolean PickValid = false;
        public boolean SetToKilled = false;
    }

    public static class PaintInfo implements Serializable {
        public float WiggleScalar = 1;
        public double WorldX;
        /**
         * Stays at -999999 until a pixel position is assigned.
         */
        public int PixelX = -999999;
        public boolean Visible = false;
        public boolean DataOK = false;
        public boolean InsideViewport = false;
        public boolean ShowBranch = false;
        public boolean ShowTrace = true;
        public double ScaleY;
        public double ShiftY;
        public double InverseScaleY;
        public double InverseShiftY;
        public boolean ColorOverride = false;
        public Color OverrideColor = null;
    }

    public static class DelayTimePickError implements Serializable {
        public float PickError = -9999;
        public int Branch = 0;
    }

    public static class GeometryError implements Serializable {
        public void clear() {
            // Initial deltas, coordinates, pick and delay times are left as they are.
            Killed = false;
            ShotDeltaX = ShotDeltaY = ReceiverDeltaX = ReceiverDeltaY = 0;
        }

        public void prepOffAz() {
            CoordsOK = true;
            double dX = (ReceiverX - ShotX);
            double dY = (ReceiverY - ShotY);
            // Offset is the shot-to-receiver distance: shot (0,0) and receiver (3,4) give 5.
            Offset = Math.sqrt(dX * dX + dY * dY + 1.0e-40);
            Azimuth = 0;
            // Azimuth is atan2 in radians from the +x axis, 0.927 for the example above, and stays
            // 0 when the points are 0.01 or less apart.
            if (Offset > 0.01d)
                Azimuth = Math.atan2(dY, dX);
        }

        public boolean CoordsOK = false;
        public boolean Killed = false;
        public double ShotX = 0;
        public double ShotY = 0;
        public double ReceiverX = 0;
        public double ReceiverY = 0;
        public double Offset = 0;
        public double Azimuth = 0;
        public int Branch = 0;
        public float Pick = -9999;
        public float ShotDelayTime[] = new float[10];
        public float ReceiverDelayTime[] = new float[10];
        public double ShotDeltaX = 0;
        public double ShotDeltaY = 0;
        public double ReceiverDeltaX = 0;
        public double ReceiverDeltaY = 0;
        public double InitialShotDeltaX = 0;
        public double InitialShotDeltaY = 0;
        public double InitialReceiverDeltaX = 0;
        public double InitialReceiverDeltaY = 0;
        public int ErrorStickPixelX = -9999;
        public int ErrorStickPixelY = -9999;
    }

}
