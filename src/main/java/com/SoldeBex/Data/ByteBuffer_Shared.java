package com.SoldeBex.Data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Reusable heap byte buffers, several numbered slots for each thread, grown as needed.
public class ByteBuffer_Shared {

	private static final ThreadLocal<ByteBuffer[]> s_slots = ThreadLocal.withInitial(() -> new ByteBuffer[4]);

	/** The buffer of that slot with room for size bytes: position 0, limit size, big-endian. */
	public static ByteBuffer buffer(int slot, int size) {
		ByteBuffer[] slots = s_slots.get();
		if (slot >= slots.length) {
			slots = java.util.Arrays.copyOf(slots, slot + 1);
			s_slots.set(slots);
		}
		if (slots[slot] == null || slots[slot].capacity() < size)
			slots[slot] = ByteBuffer.allocate(size);
		ByteBuffer b = slots[slot];
		b.clear();
		b.limit(size);
		b.order(ByteOrder.BIG_ENDIAN);
		return b;
	}
}
