package gh.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class GHTest {

	@Test
	void fightsEveryRoundAndPrintsItsStatistics() {
		Battle battle = Battle.run("sample.Walls", 3);
		System.out.println(battle.output);
		assertEquals("", battle.errors.toString());
		assertEquals(3, battle.result("gh.test.GH*").getFirsts() + battle.result("sample.Walls").getFirsts());
		assertEquals(3, battle.output.toString().split("Robot collisions: ", -1).length - 1);
		assertEquals(3, battle.output.toString().split("Movement info datapoints: ", -1).length - 1);
	}

	@Test
	void movesEveryRoundAndLearnsFromTheHitsOfAFiringRobot() {
		Battle battle = Battle.run("sample.Corners", 5);
		System.out.println(battle.output);
		assertEquals("", battle.errors.toString());
		assertEquals(5, battle.roundsMoved.size());
		List<Double> datapoints = new ArrayList<Double>();
		Matcher m = Pattern.compile("Movement info datapoints: (\\S+)").matcher(battle.output);
		while (m.find()) {
			datapoints.add(Double.valueOf(m.group(1)));
		}
		assertEquals(5, datapoints.size());
		assertTrue(datapoints.get(4) > datapoints.get(0), datapoints.toString());
		assertTrue(battle.result("gh.test.GH*").getFirsts() > 0);
	}
}
