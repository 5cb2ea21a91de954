package org.calmebex.data;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * Normalising a dataset read from a file, per column between 0 and 1.
 */
public class NormaliseTest {

	private static Dataset read(String text) throws Exception {
		File file = File.createTempFile("normalise", ".csv");
		file.deleteOnExit();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
		// The temp file is deleted on exit, so each call gets its own file and leaves nothing
		// behind.
		return new Dataset(file.getPath(), ",", 2);
	}

	@Test
	public void columnsScaleToTheirOwnBoundsAndConstantsStay() throws Exception {
		Dataset ds = read("2,10,5,a\n4,30,5,b\n6,20,5,a\n");
		Normalise.normaliseSeparate(ds);
		// Column 0 runs from 2 to 6, so 4 maps to (4-2)/4 = 0.5. Column 2 is constant and keeps
		// its 5 rather than being scaled.
		assertArrayEquals(new double[] { 0, 0, 5 }, ds.getData(0), 1e-9);
		assertArrayEquals(new double[] { 0.5, 1, 5 }, ds.getData(1), 1e-9);
		assertArrayEquals(new double[] { 1, 0.5, 5 }, ds.getData(2), 1e-9);

		// A second dataset scaled with the bounds kept from the first
		Dataset other = read("8,0,7,b\n");
		// Passing false reuses the first dataset's bounds. So 8 becomes (8-2)/4 = 1.5 and 0
		// becomes (0-10)/20 = -0.5: values outside the kept bounds fall outside 0..1.
		Normalise.normaliseSeparate(other, false);
		assertArrayEquals(new double[] { 1.5, -0.5, 7 }, other.getData(0), 1e-9);
	}
}
