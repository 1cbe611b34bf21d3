package gh.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
