/*
 * Reads a graph file, lays it out with one of three Gephi layout algorithms for a bounded number
 * of passes, and writes each node's final x and y to a tab-separated file. The arguments are, in
 * order: the input file, the output path, an algorithm code ("fa", "fr" or "oo") and a pass count.
 * Nodes are read from the undirected view of the new workspace's graph model.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import org.gephi.graph.api.Graph;
import org.gephi.graph.api.GraphController;
import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.Node;
import org.gephi.io.importer.api.Container;
import org.gephi.io.importer.api.EdgeDirectionDefault;
import org.gephi.io.importer.api.ImportController;
import org.gephi.io.processor.plugin.DefaultProcessor;
import org.gephi.layout.plugin.forceAtlas2.ForceAtlas2;
import org.gephi.layout.plugin.fruchterman.FruchtermanReingold;
import org.gephi.layout.plugin.openord.OpenOrdLayout;
import org.gephi.layout.spi.Layout;
import org.gephi.project.api.ProjectController;
import org.gephi.project.api.Workspace;
import org.openide.util.Lookup;

public class GraphLayout {

	public static void main(String[] args) throws IOException {
		File inputFile = new File(args[0]);
		String outputPath = args[1];
		String layoutAlgorithm = args[2];
		// Fewer than four arguments throws ArrayIndexOutOfBoundsException, and a non-numeric count
		// throws NumberFormatException.
		int iterations = Integer.parseInt(args[3]);

		ProjectController pc = Lookup.getDefault().lookup(ProjectController.class);
		pc.newProject();
		Workspace workspace = pc.getCurrentWorkspace();

		// Get models and controllers for this new workspace - will be useful later
		ImportController importController = Lookup.getDefault().lookup(
				ImportController.class);
		GraphModel graphModel = Lookup.getDefault().lookup(GraphController.class)
				.getGraphModel();

		Container container = importController.importFile(inputFile);
		// Edges that carry no direction of their own in the file are loaded as undirected.
		container.getLoader().setEdgeDefault(EdgeDirectionDefault.UNDIRECTED);

		Graph graph = graphModel.getUndirectedGraph();

		// This moves the imported container into the workspace, which gives graphModel its nodes
		// for the layout.
		importController.process(container, new DefaultProcessor(), workspace);

		// Layout for the requested number of passes
		Layout layout = null;
		if (layoutAlgorithm.equals("fa")) {
			layout = new ForceAtlas2(null);
		} else if (layoutAlgorithm.equals("fr")) {
			layout = new FruchtermanReingold(null);
		} else if (layoutAlgorithm.equals("oo")) {
			layout = new OpenOrdLayout(null);
		} else {
			System.err.println("Unknown layout");
			// An unrecognised code returns without creating the output file.
			return;
		}

		layout.setGraphModel(graphModel);
		layout.resetPropertiesValues();
		// Set after the reset, which would put ForceAtlas2's own defaults back.
		if (layout instanceof ForceAtlas2) {
			((ForceAtlas2) layout).setBarnesHutOptimize(true);
			((ForceAtlas2) layout).setThreadsCount(Runtime.getRuntime().availableProcessors());
		}
		layout.initAlgo();
		// This runs at most iterations passes, so 500 gives up to 500 goAlgo calls. It stops early
		// once canAlgo is false, and a count of 0 runs no pass, but endAlgo still runs.
		for (int i = 0; i < iterations && layout.canAlgo(); i++) {
			layout.goAlgo();
		}
		layout.endAlgo();

		// Write node positions as tab-separated values
		PrintWriter writer = new PrintWriter(new FileWriter(outputPath));
		writer.print("id\tx\ty\n");
		Iterator<Node> itr = graph.getNodes().iterator();

		while (itr.hasNext()) {
			Node u = itr.next();
			// Each row is the node id, x and y, separated by tabs, one row per node.
			writer.print(u.getId());
			writer.print("\t");
			writer.print(u.x());
			writer.print("\t");
			writer.print(u.y());
			writer.print("\n");
		}
		// Closing flushes buffered text first, so checkError also sees failures from that final
		// flush.
		writer.close();
		// PrintWriter hides write errors, so check for them here; a failed write must not pass as success.
		if (writer.checkError()) {
			throw new IOException("Could not write " + outputPath);
		}
	}

}
