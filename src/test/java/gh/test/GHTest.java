/*
 * Tests GH end to end in the real engine. A three-round battle against sample.Walls is fought once
 * for the class and shared by the first two tests. The third test runs its own ten-round battle
 * against sample.Corners. The console checks count the labels GH prints.
 */
package gh.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GHTest {
	private static Battle walls;

	@BeforeAll
	static void fightWalls() {
		walls = Battle.run("sample.Walls", 3);
		System.out.println(walls.output);
	}

	@Test
	void fightsEveryRoundAndPrintsItsStatistics() {
		assertEquals("", walls.errors.toString());
		// Each round has exactly one winner, so the two robots' firsts add up to the round count.
		assertEquals(3, walls.result("gh.test.GH*").getFirsts() + walls.result("sample.Walls").getFirsts());
		// With limit -1, split keeps trailing empty pieces, so the number of pieces minus one is
		// the number of occurrences: one label per round end.
		assertEquals(3, walls.output.toString().split("Robot collisions: ", -1).length - 1);
		assertEquals(3, walls.output.toString().split("Movement info datapoints: ", -1).length - 1);
	}

	@Test
	void theGunHitsAMovingRobot() {
		assertTrue(walls.result("gh.test.GH*").getBulletDamage() > 0);
		assertTrue(walls.output.indexOf("BulletStats: ") >= 0);
	}

	@Test
	void movesEveryRoundAndLearnsFromTheHitsOfAFiringRobot() {
		Battle battle = Battle.run("sample.Corners", 10);
		System.out.println(battle.output);
		assertEquals("", battle.errors.toString());
		assertEquals(10, battle.roundsMoved.size());
		List<Double> datapoints = new ArrayList<Double>();
		Matcher m = Pattern.compile("Movement info datapoints: (\\S+)").matcher(battle.output);
		while (m.find()) {
			datapoints.add(Double.valueOf(m.group(1)));
		}
		// One datapoint line per round. Only the last, printed after nine rounds of hits, must be
		// positive.
		assertEquals(10, datapoints.size());
		// none at the start of the battle
		assertTrue(datapoints.get(9) > 0, datapoints.toString());
		assertTrue(battle.result("gh.test.GH*").getFirsts() > 0);
	}
}
