/*
 * Traces one GunWave fired from (400, 300) at speed 14 toward an enemy 200 north.
 * TickState.currTime is stepped by hand to show when the covered bins start, when they widen, and
 * when the wave counts as passed.
 */
package gh.test.ghutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class GunWaveTest {

	@Test
	void coveredBinsWidenUntilTheWaveIs40PastTheEnemy() {
		// me at (400, 300), the enemy 200 north at (400, 500)
		TestBot bot = new TestBot();
		bot.scan(0, 200, 100, 0);
		GunWave wave = new GunWave();
		wave.fireTime = (int) TickState.currTime;
		wave.fireLocation = new Point2D.Double(400, 300);
		wave.bulletVelocity = 14;
		wave.maxEscAngle = Math.asin(8 / 14.0);
		wave.direction = 1;
		// Before the wave reaches the enemy nothing is covered: the minimum bin 72 lies above the
		// maximum bin 0.
		assertEquals(72, wave.getminbin());
		assertEquals(0, wave.getmaxbin());

		// wave radius 14 a tick: it reaches the enemy's range (200 - 3 * 14) at tick 12
		long fireTime = TickState.currTime;
		TickState.currTime = fireTime + 11;
		assertFalse(wave.wavepasscheck());
		assertEquals(72, wave.getminbin());
		TickState.currTime = fireTime + 12;
		assertFalse(wave.wavepasscheck());
		// At first contact only the middle bin, 36, is covered.
		assertEquals(36, wave.getminbin());
		assertEquals(36, wave.getmaxbin());
		TickState.currTime = fireTime + 13;
		assertFalse(wave.wavepasscheck());
		// One tick later the span widens to 31 through 41.
		assertEquals(31, wave.getminbin());
		assertEquals(41, wave.getmaxbin());
		// 238 is not yet 40 past 200, 252 is
		TickState.currTime = fireTime + 17;
		assertFalse(wave.wavepasscheck());
		TickState.currTime = fireTime + 18;
		assertTrue(wave.wavepasscheck());
	}
}
