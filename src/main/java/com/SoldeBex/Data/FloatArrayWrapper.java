package com.SoldeBex.Data;

// The samples of one trace with their sample interval and the coordinate (time) of the first sample;
// static shifts added to the first sample's coordinate are kept apart from it.
public class FloatArrayWrapper {

	protected float[] m_data = new float[0];
	protected float m_sampleInterval = 1.0F;
	protected float m_firstSampleCoord = 0.0F;
	protected float m_shifts = 0.0F;

	public FloatArrayWrapper() {
	}

	public int length() {
		return m_data.length;
	}

	/** Holds the first count values of array from now on. */
	public void insertArray(float[] array, int count) {
		if (m_data.length != count)
			m_data = new float[count];
		System.arraycopy(array, 0, m_data, 0, count);
	}

	/** Copies the samples into array, as many as both hold. */
	public void copyToArray(float[] array) {
		System.arraycopy(m_data, 0, array, 0, Math.min(m_data.length, array.length));
	}

	/** A copy of the samples. */
	public float[] cloneData() {
		return m_data.clone();
	}

	public float getSample(int index) {
		return m_data[index];
	}

	public float getSampleInterval() {
		return m_sampleInterval;
	}

	public void setSampleInterval(float sampleInterval) {
		m_sampleInterval = sampleInterval;
	}

	public void setFirstSampleCoord(float coord) {
		m_firstSampleCoord = coord;
	}

	public void addShiftToFirstSampleCoord(float shift) {
		m_shifts += shift;
	}

	public float getFirstSampleCoord_WithShifts() {
		return m_firstSampleCoord + m_shifts;
	}
}
