package org.calvelin.ai_solver.eval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.calmebex.eval.result.Cluster;
import org.calvelin.ai_solver.spec.GridProblemScript;
import org.calvelin.ai_solver.stat.SolverResult;

/**
 * The grid and hill climbing frameworks. The datasets are split into cells (clusters); a
 * dataset's link cost is its linkage distance (single or complete link) to the rest of its cell,
 * or, alone in a cell, the match range (the largest distance between two datasets when there is
 * no range). The score is the sum of the link costs.
 * <ul>
 * <li>Grid_Match: each run places the datasets in turn (in a random order if Randomise): a
 * dataset joins the cell, of fewer than Max_Matches datasets, it links best with when the link is
 * within the range, otherwise it opens a new cell while there are fewer than Max_Solutions.</li>
 * <li>Grid_Hill_Climb: Grid_Match once, then each run is one climbing step.</li>
 * <li>Search_Hill_Climb: a random split into Max_Solutions cells (the square root of the number of
 * datasets when 0), then each run is one climbing step; no cell is emptied.</li>
 * </ul>
 * A climbing step moves each dataset to the cell it links best with when that lowers its link
 * cost (or leaves it unchanged, with OK_Link_Inc); in the grid frameworks a dataset that links
 * beyond the range opens a new cell while there are fewer than Max_Solutions. A step that worsens the score is undone; the climb stops when no
 * dataset moves, after more than Rollbacks undone steps, or after No_New_Clusters steps in a row
 * without a new cell. A stopped climb reports its last solution.
 */
public class GridEvaluator extends Evaluator {

	protected ArrayList<ArrayList<String>> cells;
	protected String stopped;
	protected int rollbacksUsed;
	protected int stepsWithoutNew;
	private double rangeLimit;
	private double loneCost;

	@Override
	protected SolverResult evaluate() throws Exception {
		String solverType = testSpec.getSolverType();
		setRange();
		// Cells persist between runs; if the dataset names no longer match the cells' names (a
		// dataset added or removed), they are dropped and the datasets are placed again.
		if (cells != null && !new HashSet<String>(names(cells)).equals(rows.keySet())) cells = null;
		String change;
		// Grid_Match places from scratch on every run. The climbing frameworks start fresh only
		// when there are no cells, so each later run carries on the same climb with its counters.
		if (solverType.equals("Grid_Match") || cells == null) {
			cells = solverType.equals("Search_Hill_Climb") ? randomSplit() : place();
			stopped = null;
			rollbacksUsed = 0;
			stepsWithoutNew = 0;
			change = "datasets placed";
		}
		else
			change = "";
		// Search_Hill_Climb climbs with keepCells, so no cell is emptied and no cell is opened.
		if (!solverType.equals("Grid_Match")) change += (change.isEmpty() ? "" : ", ") + climb(solverType.equals("Search_Hill_Climb"));
		SolverResult result = new SolverResult(null);
		for (int i = 0; i < cells.size(); i++)
			result.addCluster(Cluster.toKey(i), cells.get(i));
		result.score = score();
		result.summary = testScript.heuristicType + " links, " + cells.size() + " cells; " + change;
		return result;
	}// evaluate

	/**
	 * Sets the match range and the cost of a dataset alone in a cell.
	 */
	private void setRange() throws Exception {
		double largest = 0;
		ArrayList<String> names = new ArrayList<String>(rows.keySet());
		for (int i = 0; i < names.size(); i++)
			for (int j = i + 1; j < names.size(); j++)
				largest = Math.max(largest, distance(rows.get(names.get(i)).getValue(), rows.get(names.get(j)).getValue()));
		// With the percentage option the range is a share of the largest pairwise distance: 25
		// with a largest distance of 8 gives a range of 2.
		rangeLimit = testScript.rangeValue;
		if (testScript instanceof GridProblemScript && ((GridProblemScript) testScript).similarityRangeAsPercentage)
			rangeLimit = largest * testScript.rangeValue / 100.0;
		// A range of 0 or less means there is no range, so a lone dataset costs the largest
		// distance. With fewer than two datasets that is 0.
		loneCost = (rangeLimit > 0) ? rangeLimit : largest;
	}// setRange

	private ArrayList<ArrayList<String>> place() throws Exception {
		ArrayList<ArrayList<String>> placed = new ArrayList<ArrayList<String>>();
		for (String name : order()) {
			ArrayList<ArrayList<String>> open = openCells(placed, null);
			Object[] link = open.isEmpty() ? null : bestLink(single(name), open);
			// An out-of-range dataset opens a new cell only while Max_Solutions allows it. After
			// that it joins its best cell anyway. When every cell is full (Max_Matches), or no
			// link distance comes back, a new cell opens whatever Max_Solutions says.
			if (link == null || link[1] == null
					|| (!withinRange((Double) link[1], rangeLimit) && (max() == 0 || placed.size() < max())))
				placed.add(single(name));
			else
				open.get((Integer) link[0]).add(name);
		}
		return placed;
	}// place

	private ArrayList<ArrayList<String>> randomSplit() {
		ArrayList<String> names = new ArrayList<String>(rows.keySet());
		Collections.shuffle(names, random);
		// The first count datasets each seed a cell, so no cell starts empty. For example, 10
		// datasets with Max_Solutions 0 give round(sqrt 10) = 3 cells.
		int count = (max() > 0) ? Math.min(max(), names.size()) : Math.max(1, (int) Math.round(Math.sqrt(names.size())));
		ArrayList<ArrayList<String>> split = new ArrayList<ArrayList<String>>();
		for (int i = 0; i < names.size(); i++) {
			if (i < count) split.add(single(names.get(i)));
			else split.get(random.nextInt(count)).add(names.get(i));
		}
		return split;
	}// randomSplit

	/**
	 * Makes one climbing step and returns what it did.
	 */
	private String climb(boolean keepCells) throws Exception {
		if (stopped != null) return "the climb has stopped: " + stopped;
		boolean okIfEqual = (testScript instanceof GridProblemScript) && ((GridProblemScript) testScript).okIfLinkInc;
		// Each cell is copied because the step changes the cell lists in place. Copying only the
		// outer list would not allow the step to be undone.
		ArrayList<ArrayList<String>> before = new ArrayList<ArrayList<String>>();
		for (ArrayList<String> cell : cells)
			before.add(new ArrayList<String>(cell));
		double scoreBefore = score();
		int moves = 0, opened = 0;
		for (String name : order()) {
			// This is never null: the check in evaluate keeps the cells holding exactly the row
			// names.
			ArrayList<String> own = cellOf(name);
			// The dataset's own cost is taken before it moves. The moves already made this step
			// count towards it.
			double ownCost = cost(name, own);
			ArrayList<ArrayList<String>> targets = openCells(cells, own);
			Object[] link = targets.isEmpty() ? null : bestLink(single(name), targets);
			Double linkCost = (link == null) ? null : (Double) link[1];
			// The link index refers to targets, not to cells. With keepCells, a dataset alone in
			// its cell stays put, so the cell is never emptied.
			if (linkCost != null && (isBetter(ownCost, linkCost) || (okIfEqual && linkCost == ownCost))
					&& !(keepCells && own.size() == 1)) {
				own.remove(name);
				targets.get((Integer) link[0]).add(name);
				if (own.isEmpty()) cells.remove(own);
				moves++;
			}
			else if (!keepCells && own.size() > 1 && !withinRange(ownCost, rangeLimit)
					&& (max() == 0 || cells.size() < max())) {
				own.remove(name);
				cells.add(single(name));
				opened++;
			}
		}
		String change = moves + " moves, " + opened + " new cells";
		double scoreAfter = score();
		// The first argument is the value to beat. The step is undone only when the score before
		// was better, so an equal score is kept.
		if (isBetter(scoreAfter, scoreBefore)) {
			cells = before;
			change += ", undone (score " + scoreAfter + " is worse than " + scoreBefore + ")";
			// Undone steps are counted over the whole climb, so it stops at the undo after the
			// Rollbacks-th one.
			if (++rollbacksUsed > testScript.testRunsScript.rollbacks) stopped = "more steps undone than Rollbacks";
		}
		else if (moves == 0 && opened == 0)
			stopped = "no dataset can move";
		// This also counts undone steps. An undone step that had opened cells still resets the
		// counter.
		stepsWithoutNew = (opened > 0) ? 0 : stepsWithoutNew + 1;
		if (stopped == null && testScript.testRunsScript.noNewClusters > 0 && stepsWithoutNew >= testScript.testRunsScript.noNewClusters)
			stopped = stepsWithoutNew + " steps without a new cell";
		return change + ((stopped != null) ? "; the climb stops: " + stopped : "");
	}// climb

	private double score() throws Exception {
		double total = 0;
		for (ArrayList<String> cell : cells)
			for (String name : cell)
				total += cost(name, cell);
		return total;
	}// score

	private double cost(String name, ArrayList<String> cell) throws Exception {
		if (cell.size() == 1) return loneCost;
		ArrayList<String> rest = new ArrayList<String>(cell);
		rest.remove(name);
		ArrayList<List<String>> target = new ArrayList<List<String>>();
		target.add(rest);
		// The cost is the heuristic's link distance from the dataset to the rest of its cell.
		return (Double) bestLink(single(name), target)[1];
	}// cost

	/**
	 * Returns the cells, other than the excluded one, with room for another dataset.
	 */
	private ArrayList<ArrayList<String>> openCells(ArrayList<ArrayList<String>> all, ArrayList<String> excluded) {
		// A Max_Matches of 0, or a script without one, puts no cap on cell size.
		int maxMatches = (testScript instanceof GridProblemScript) ? ((GridProblemScript) testScript).maxMatches : 0;
		ArrayList<ArrayList<String>> open = new ArrayList<ArrayList<String>>();
		for (ArrayList<String> cell : all) {
			if (cell != excluded && (maxMatches == 0 || cell.size() < maxMatches)) open.add(cell);
		}
		return open;
	}// openCells

	private ArrayList<String> order() {
		ArrayList<String> names = new ArrayList<String>(rows.keySet());
		// Scripts without a Randomise setting are always shuffled.
		if (!(testScript instanceof GridProblemScript) || ((GridProblemScript) testScript).randomise) Collections.shuffle(names, random);
		return names;
	}// order

	private ArrayList<String> cellOf(String name) {
		for (ArrayList<String> cell : cells)
			if (cell.contains(name)) return cell;
		return null;
	}// cellOf

	private int max() {
		return testScript.maxSolutionNum;
	}// max

	private static ArrayList<String> single(String name) {
		ArrayList<String> cell = new ArrayList<String>();
		cell.add(name);
		return cell;
	}// single

	private static ArrayList<String> names(ArrayList<ArrayList<String>> all) {
		ArrayList<String> names = new ArrayList<String>();
		for (ArrayList<String> cell : all)
			names.addAll(cell);
		return names;
	}// names

}// GridEvaluator
