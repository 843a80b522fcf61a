/*
 * Tests GraphLayout.main, which takes an input graph path, an output path, a layout code and a
 * count. Each test writes a four-node graph to a fresh temporary folder, runs main, then checks
 * the tab-separated output or its absence. Valid codes must write a header, one row per node and
 * at least one changed position, and a full disk must throw. An unknown code must write nothing,
 * and a missing or non-numeric count must throw before any output exists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphLayoutTest {

	// Given positions of nodes 1 to 4, centred on the origin so that the import keeps them.
	private static final float[][] GIVEN = { { -10, -10 }, { 10, -10 }, { 10, 10 }, { -10, 10 } };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a square of nodes 1 to 4 with its four sides and one diagonal, five edges in all, and
	 * returns the file's path.
	 */
	private String graphFile() throws Exception {
		StringBuilder gml = new StringBuilder("graph [\n");
		for (int i = 0; i < GIVEN.length; i++) {
			gml.append("node [ id " + (i + 1) + " graphics [ x " + GIVEN[i][0] + " y " + GIVEN[i][1] + " ] ]\n");
		}
		gml.append("edge [ source 1 target 2 ] edge [ source 2 target 3 ] edge [ source 3 target 4 ]\n");
		gml.append("edge [ source 4 target 1 ] edge [ source 1 target 3 ]\n]\n");
		// newFile rejects a name that already exists, so this helper is called at most once per
		// test.
		File file = tmp.newFile("graph.gml");
		Files.writeString(file.toPath(), gml);
		return file.getPath();
	}

	@Test
	public void eachLayoutWritesOneMovedLinePerNode() throws Exception {
		String input = graphFile();
		String[][] runs = { { "fa", "100" }, { "fr", "100" }, { "oo", "1000" } };
		for (String[] run : runs) {
			File output = new File(tmp.getRoot(), run[0] + ".tsv");
			GraphLayout.main(new String[] { input, output.getPath(), run[0], run[1] });

			List<String> lines = Files.readAllLines(output.toPath());
			assertEquals(run[0], "id\tx\ty", lines.get(0));
			// A header plus one row per node gives five lines for four nodes.
			assertEquals(run[0], GIVEN.length + 1, lines.size());
			boolean moved = false;
			for (int i = 0; i < GIVEN.length; i++) {
				String[] cells = lines.get(i + 1).split("\t");
				assertEquals(run[0], 3, cells.length);
				// Rows may come in any order, so the id picks the given position; for example, id
				// 3 maps to GIVEN[2], which is (10, 10).
				float[] given = GIVEN[Integer.parseInt(cells[0]) - 1];
				// A single changed coordinate in any row is enough to count the layout as having
				// moved something.
				moved |= Float.parseFloat(cells[1]) != given[0] || Float.parseFloat(cells[2]) != given[1];
			}
			assertTrue(run[0] + " moved no node", moved);
		}
		// A full disk must fail the run rather than leave a cut-off file behind a normal exit.
		assertThrows(IOException.class, () -> GraphLayout.main(new String[] { input, "/dev/full", "fr", "1" }));
	}

	@Test
	public void unknownLayoutWritesNoFile() throws Exception {
		File output = new File(tmp.getRoot(), "out.tsv");
		// The code "xx" must make main return normally, since any exception would fail this test.
		GraphLayout.main(new String[] { graphFile(), output.getPath(), "xx", "10" });
		assertFalse(output.exists());
	}

	@Test
	public void badArgumentsThrowBeforeAnyFileIsWritten() throws Exception {
		String input = graphFile();
		File output = new File(tmp.getRoot(), "out.tsv");
		// With only three arguments, reading the count overruns the array.
		assertThrows(ArrayIndexOutOfBoundsException.class,
				() -> GraphLayout.main(new String[] { input, output.getPath(), "fa" }));
		assertThrows(NumberFormatException.class,
				() -> GraphLayout.main(new String[] { input, output.getPath(), "fa", "ten" }));
		assertFalse(output.exists());
	}

}
