package gh.test.ghutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import robocode.Bullet;

class MovementRulesTest {

	/** A wave fired from (0, 0) straight north at 14 (maximum escape angle asin(8 / 14)), risks i + 1. */
	private static EnemyWave wave(double direction) {
		EnemyWave wave = new EnemyWave();
		wave.bulletVelocity = 14;
		wave.direction = direction;
		double[] risks = new double[GHUtils.MBINS];
		for (int i = 0; i < risks.length; i++) {
			risks[i] = i + 1;
		}
		wave.setRisks(risks);	// avgrisk 19
		return wave;
	}

	@Test
	void hittedBinFollowsTheAngleAndTheDirection() {
		double maxEscAngle = Math.asin(8 / 14.0);
		EnemyWave wave = wave(1);
		assertEquals(18, wave.getHittedBin(new Point2D.Double(0, 100)));
		assertEquals(36, wave.getHittedBin(GHUtils.doProjectPos(wave.fireLocation, maxEscAngle, 100)));
		assertEquals(54, wave.getHittedBin(GHUtils.doProjectPos(wave.fireLocation, 3 * maxEscAngle, 100)));
		assertEquals(-18, wave.getHittedBin(GHUtils.doProjectPos(wave.fireLocation, -3 * maxEscAngle, 100)));
		assertEquals(0, wave(-1).getHittedBin(GHUtils.doProjectPos(wave.fireLocation, maxEscAngle, 100)));
		assertEquals(27, wave.getHittedBin(maxEscAngle / 2));
	}

	@Test
	void dangerWeighsNeighboursAndLeavesOutShadowedBins() {
		EnemyWave wave = wave(1);
		assertEquals((19 + 0.6 * (18 + 20) + 0.2 * (17 + 21)) / 19, wave.checkDanger(18, false), 1e-9);
		// at the edges 0.8 of the nearest bin stands in for the missing side
		assertEquals((1 + 0.8 * 1 + 0.6 * 2 + 0.2 * 3) / 19, wave.checkDanger(0, false), 1e-9);
		assertEquals((2 + 0.8 * 1 + 0.6 * 3 + 0.2 * 4) / 19, wave.checkDanger(1, false), 1e-9);
		assertEquals((37 + 0.8 * 37 + 0.6 * 36 + 0.2 * 35) / 19, wave.checkDanger(36, false), 1e-9);
		// without a shadow, the shadow check changes nothing
		for (int bin : new int[] {0, 1, 18, 35, 36}) {
			assertEquals(wave.checkDanger(bin, false), wave.checkDanger(bin, true), 1e-9);
		}
		wave.binshadow[19] = 1.0;
		wave.binshadow[0] = 1.0;
		assertEquals((19 + 0.6 * 18 + 0.2 * (17 + 21)) / 19, wave.checkDanger(18, true), 1e-9);
		assertEquals((2 + 0.6 * 3 + 0.2 * 4) / 19, wave.checkDanger(1, true), 1e-9);
		assertEquals((0.6 * 2 + 0.2 * 3) / 19, wave.checkDanger(0, true), 1e-9);
		assertEquals((19 + 0.6 * (18 + 20) + 0.2 * (17 + 21)) / 19, wave.checkDanger(18, false), 1e-9);
		// risks that are all 0, as before any recorded hit
		wave.setRisks(new double[GHUtils.MBINS]);
		assertEquals(0, wave.checkDanger(18, false));
	}

	@Test
	void aBulletShadowsTheWaveItCrossesAndNoneItNeverReaches() {
		// me at (400, 200), my bullet 50 ahead flying north at 11
		TestBot bot = new TestBot();
		bot.y = 200;
		bot.scan(0, 350, 100, 0);
		Bullet bullet = new Bullet(0, 400, 250, 3, "me", null, true, 1);
		EnemyWave fromNorth = wave(1);
		fromNorth.fireLocation = new Point2D.Double(400, 550);
		fromNorth.HOTAngle = Math.PI;
		fromNorth.fireTime = TickState.currTime - 10;
		EnemyWave fromSouth = wave(1);
		fromSouth.fireLocation = new Point2D.Double(400, 20);
		fromSouth.fireTime = TickState.currTime - 5;

		GunBullets.addBullet(bullet);
		assertTrue(GunBullets.checkActiveBullets());
		GunBullets.addShadows(fromNorth);
		GunBullets.addShadows(fromSouth);
		// they meet 9 ticks on, on the line to me: the middle bin
		for (int i = 0; i < GHUtils.MBINS; i++) {
			assertEquals(i == GHUtils.MMIDBIN ? 1.0 : 0.0, fromNorth.binshadow[i], "bin " + i);
			assertEquals(0.0, fromSouth.binshadow[i], "bin " + i);
		}
		// a wave added later gets the shadows of the bullets in the air
		EnemyWave later = wave(1);
		later.fireLocation = fromNorth.fireLocation;
		later.HOTAngle = Math.PI;
		later.fireTime = TickState.currTime - 5;
		GunBullets.addNewWave(later);
		assertEquals(1.0, later.binshadow[GHUtils.MMIDBIN]);
	}

	@Test
	void wallSmoothingTurnsAwayFromAWall() {
		GHUtils.setBattleFieldSize(800, 600);
		Point2D.Double middle = new Point2D.Double(400, 300);
		assertEquals(Math.PI, GHUtils.wallSmoothing(middle, Math.PI), 1e-9);
		// 40 above the south wall, heading south
		Point2D.Double nearWall = new Point2D.Double(400, 40);
		double angle = GHUtils.wallSmoothing(nearWall, Math.PI);
		assertNotEquals(Math.PI, angle, 0.5);
		assertTrue(GHUtils.moveField.contains(GHUtils.doProjectPos(nearWall, angle, GHUtils.BLINDMANSTICK)));
	}
}
