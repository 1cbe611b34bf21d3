/*
 * Runs one battle in the Robocode engine and, as its own listener, gathers what the tests check.
 * It keeps the sorted results once the battle completes, GH's console text turn after turn, the
 * rounds in which GH moved, and any engine errors.
 */
package gh.test;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * One battle of gh.test.GH* against a sample robot in the real engine: the results, and what GH
 * printed to its console.
 */
public class Battle extends BattleAdaptor {
	public final StringBuilder output = new StringBuilder();
	public final StringBuilder errors = new StringBuilder();
	public final Set<Integer> roundsMoved = new HashSet<Integer>();
	public BattleResults[] results;

	/**
	 * Registers the listener before starting. runBattle is told to wait until the battle is over,
	 * so results is filled before this returns. Each battle gets its own engine, which is closed
	 * afterwards.
	 */
	public static Battle run(String opponent, int rounds) {
		// ROBOTPATH, the robots folder, comes from the surefire configuration.
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		Battle battle = new Battle();
		engine.addBattleListener(battle);
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository("gh.test.GH*," + opponent)), true);
		engine.close();
		return battle;
	}

	/**
	 * Finds a robot's results by the name the engine reports. If the name is absent, the test
	 * fails with an AssertionError rather than receiving null.
	 */
	public BattleResults result(String name) {
		for (BattleResults r : results) {
			if (r.getTeamLeaderName().equals(name)) {
				return r;
			}
		}
		throw new AssertionError(name + " is not in the results");
	}

	public void onTurnEnded(TurnEndedEvent e) {
		for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
			// Only GH's snapshot is read. Its printed output is appended every turn, so output
			// spans all rounds in order.
			if (robot.getName().equals("gh.test.GH*")) {
				output.append(robot.getOutputStreamSnapshot());
				// A round counts as moved if GH's velocity is nonzero at the end of any one of its
				// turns.
				if (robot.getVelocity() != 0) {
					roundsMoved.add(e.getTurnSnapshot().getRound());
				}
			}
		}
	}

	public void onBattleCompleted(BattleCompletedEvent e) {
		results = e.getSortedResults();
	}

	public void onBattleError(BattleErrorEvent e) {
		errors.append(e.getError()).append('\n');
	}
}
