/*
 * Tests that OutputInputStreamAdapter hands bytes written to it back, in order, through its input
 * stream. While the adapter is open, reads never wait: with nothing pending, array reads return 0
 * and the single-byte read returns -1. After close, pending bytes still drain before -1. Growth,
 * buffer reuse and several streams sharing one read position are checked too.
 */
package ips.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class OutputInputStreamAdapterTest {
	/**
	 * JUnit 4 builds a new test-class instance for each test, so every test starts with an empty,
	 * open adapter.
	 */
	private final OutputInputStreamAdapter adapter = new OutputInputStreamAdapter();
	private final InputStream in = adapter.getInputStream();

	@Test
	public void pipesBytesInOrder() throws IOException {
		adapter.write('a');
		adapter.write(new byte[] {'b', 'c'});
		// Offset 1 and length 3 write only 'd', 'e', 'f', so both 'x' bytes are dropped.
		adapter.write(new byte[] {'x', 'd', 'e', 'f', 'x'}, 1, 3);
		assertEquals('a', in.read());
		byte[] two = new byte[2];
		assertEquals(2, in.read(two));
		assertArrayEquals(new byte[] {'b', 'c'}, two);
		byte[] b = new byte[5];
		assertEquals(3, in.read(b, 1, 3));
		assertArrayEquals(new byte[] {0, 'd', 'e', 'f', 0}, b);
	}

	@Test
	public void readsWithoutBlockingWhileOpen() throws IOException {
		assertEquals(0, in.available());
		// An array read on an open, empty adapter returns 0 rather than blocking or ending the
		// stream.
		assertEquals(0, in.read(new byte[4]));
		adapter.write(new byte[] {1, 2, 3});
		assertEquals(3, in.available());
		assertEquals(1, in.read());
		assertEquals(2, in.available());
		assertEquals(2, in.read(new byte[8]));
		assertEquals(0, in.available());
		// read() has no byte to give while nothing is pending, and gives no old one
		assertEquals(-1, in.read());
		adapter.write('A');
		assertEquals('A', in.read());
		assertEquals(-1, in.read());
		assertEquals(0, in.read(new byte[4]));
	}

	@Test
	public void endOfStreamAfterClose() throws IOException {
		adapter.write(new byte[] {7, 8, 9});
		assertEquals(7, in.read());
		adapter.close();
		byte[] b = new byte[4];
		// Close does not drop pending bytes: 8 and 9 come back first, and only the next read gives
		// -1.
		assertEquals(2, in.read(b));
		assertArrayEquals(new byte[] {8, 9, 0, 0}, b);
		assertEquals(-1, in.read(b));
		assertEquals(-1, in.read(b, 1, 2));
		assertEquals(-1, in.read());
	}

	@Test
	public void highBytesComeBackUnsigned() throws IOException {
		// Bytes 0x80 to 0xFF are negative as Java bytes, so read() must return them as 128 to 255.
		for(int v = 0x80; v <= 0xFF; v++) adapter.write(v);
		for(int v = 0x80; v <= 0xFF; v++) assertEquals(v, in.read());
	}

	@Test
	public void readTakesOnlyWhatIsPendingAtTheOffset() throws IOException {
		adapter.write(new byte[] {5, 6});
		byte[] b = {-1, -1, -1, -1, -1, -1};
		// Three bytes are asked for at offset 3, but only two are pending, so b[5] keeps -1.
		assertEquals(2, in.read(b, 3, 3));
		assertArrayEquals(new byte[] {-1, -1, -1, 5, 6, -1}, b);
	}

	@Test
	public void orderKeptAcrossGrowthAndReuse() throws IOException {
		byte[] b = new byte[8];
		adapter.write(new byte[] {1, 2, 3, 4});
		assertEquals(2, in.read(b, 0, 2));
		// growth while 3, 4 are unread keeps them ahead of the new bytes
		adapter.write(new byte[] {5, 6, 7});
		assertEquals(5, in.read(b));
		assertArrayEquals(new byte[] {3, 4, 5, 6, 7, 0, 0, 0}, b);
		// drained: the buffer is reused from its start
		adapter.write(new byte[] {8, 9});
		adapter.write(new byte[] {10, 11, 12, 13, 14, 15});
		assertEquals(8, in.read(b));
		assertArrayEquals(new byte[] {8, 9, 10, 11, 12, 13, 14, 15}, b);
	}

	@Test
	public void streamsShareOneReadPosition() throws IOException {
		// A second stream reads from the same position, so each read by one stream is missing from
		// the other.
		InputStream other = adapter.getInputStream();
		adapter.write(new byte[] {1, 2, 3});
		assertEquals(1, in.read());
		assertEquals(2, other.read());
		assertEquals(1, in.available());
		assertEquals(3, other.read());
		assertEquals(0, in.available());
	}
}
