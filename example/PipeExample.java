import ips.io.OutputInputStreamAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies standard input to standard output through one OutputInputStreamAdapter:
 * each chunk read from standard input is written into the adapter and at once read
 * back through a smaller buffer; at the end of input the adapter is closed and read
 * until -1.
 */
public class PipeExample {
	public static void main(String[] args) throws IOException {
		OutputInputStreamAdapter adapter = new OutputInputStreamAdapter();
		InputStream in = adapter.getInputStream();
		OutputStream out = System.out;
		byte[] chunk = new byte[4096];
		byte[] small = new byte[1000];
		int n;
		while((n = System.in.read(chunk)) != -1) {
			adapter.write(chunk, 0, n);
			// While the adapter is open, a read with nothing pending returns 0, not -1, so stop on
			// 0 and fetch more input.
			while((n = in.read(small)) > 0) {
				out.write(small, 0, n);
			}
		}
		// Closing turns the last empty read into -1.
		adapter.close();
		while((n = in.read(small)) != -1) {
			out.write(small, 0, n);
		}
		out.flush();
	}
}
