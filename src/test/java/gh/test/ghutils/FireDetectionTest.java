package gh.test.ghutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitRobotEvent;

class FireDetectionTest {

	/** A bot in the middle, scanning an enemy due west at 300 (x 100) whose energy was 100. */
	private static TestBot botAtTime(long time) {
		TestBot bot = new TestBot();
		bot.time = time;
		bot.scan(-Math.PI / 2, 300, 100, 0);
		return bot;
	}

	@Test
	void energyDropsAreFirePowerOnlyWhileTheFireWindowIsOpen() {
		// the gun starts hot: with cooling 0.1 the window opens at tick 30
		TestBot bot = botAtTime(10);
		bot.scan(-Math.PI / 2, 300, 98, 0);
		assertEquals(0, TickState.doCheckEnemyFired(), 1e-9);

		bot = botAtTime(40);
		bot.scan(-Math.PI / 2, 300, 98, 0);
		assertEquals(2, TickState.doCheckEnemyFired(), 1e-9);
		// power 2 heats the gun for 14 ticks
		bot.scan(-Math.PI / 2, 300, 97, 0);
		assertEquals(0, TickState.doCheckEnemyFired(), 1e-9);
		bot.time += 14;
		bot.scan(-Math.PI / 2, 300, 96.5, 0);
		assertEquals(0.5, TickState.doCheckEnemyFired(), 1e-9);
	}

	@Test
	void dropsExplainedByRamOrWallAreNoFireAndPowerIsClipped() {
		TestBot bot = botAtTime(40);
		TickState.onHitRobot(new HitRobotEvent("enemy", 0, 99.4, false));
		bot.scan(-Math.PI / 2, 300, 99.4, 0);
		assertEquals(0, TickState.doCheckEnemyFired(), 1e-9);

		bot = botAtTime(40);
		bot.scan(-Math.PI / 2, 300, 99.4, 0);
		assertEquals(0.6, TickState.doCheckEnemyFired(), 1e-9);

		// enemy at x 15, against the west wall, stopped from 8: wall damage 8 / 2 - 1 = 3
		bot = new TestBot();
		bot.time = 40;
		bot.scan(-Math.PI / 2, 385, 100, 8);
		bot.scan(-Math.PI / 2, 385, 100, 8);
		bot.scan(-Math.PI / 2, 385, 96, 0);
		assertEquals(1, TickState.doCheckEnemyFired(), 1e-9);

		bot = botAtTime(40);
		bot.scan(-Math.PI / 2, 300, 95, 0);
		assertEquals(3, TickState.doCheckEnemyFired(), 1e-9);

		bot = botAtTime(40);
		bot.scan(-Math.PI / 2, 300, 99.95, 0);
		assertEquals(0, TickState.doCheckEnemyFired(), 1e-9);
	}

	@Test
	void enFireEvalAveragesTheNineNewestAndClampsCheckFired() {
		EnFireEval.putFirePower(3.0);
		for (int i = 0; i < 9; i++) {
			EnFireEval.putFirePower(1.0);
		}
		assertEquals(1.0, EnFireEval.checkFired(0, 2.5), 1e-9);
		assertEquals(0.5, EnFireEval.checkFired(0, 0.5), 1e-9);
		assertEquals(0, EnFireEval.checkFired(-1, 0.5), 1e-9);
		assertEquals(0, EnFireEval.checkFired(0, 0.09), 1e-9);
		for (int i = 0; i < 9; i++) {
			EnFireEval.putFirePower(0.0);
		}
		assertEquals(0.01, EnFireEval.checkFired(0, 2.5), 1e-9);

		// my bullet hits the one enemy left, with the window open: it is assumed to fire the average
		for (int i = 0; i < 9; i++) {
			EnFireEval.putFirePower(2.0);
		}
		TickState.onBulletHit(botAtTime(40), new BulletHitEvent("enemy", 84, new Bullet(0, 0, 0, 3, "me", "enemy", false, 0)));
		assertEquals(2.0, TickState.getAssFirePower(), 1e-9);
	}
}
