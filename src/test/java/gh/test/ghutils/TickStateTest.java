/*
 * Feeds TickState scans through TestBot and reads back its history by index, where 0 is the
 * newest. It checks that the first scan is padded to three entries, that only twenty entries are
 * kept, how my velocity, acceleration and distance bins are set, and how enemy energy, distance
 * and position are stored.
 */
package gh.test.ghutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TickStateTest {

	@Test
	void firstScanIsPaddedToThreeAndNoMoreThanTwentyAreKept() {
		TestBot bot = new TestBot();
		bot.scan(1.0, 300, 100, 8);
		// assertSame shows that the padding repeats the very same position object, not a copy.
		assertSame(TickState.getMyPos(0), TickState.getMyPos(2));
		assertEquals(TickState.getEnEnergy(0), TickState.getEnEnergy(2));
		// Index 3 lies past the three padded entries.
		assertThrows(IndexOutOfBoundsException.class, () -> TickState.getMyPos(3));

		// These 24 scans move x from 401 to 424. With twenty kept, index 0 holds x 424 and index
		// 19 holds x 405.
		for (int i = 1; i <= 24; i++) {
			bot.x = 400 + i;
			bot.scan(1.0, 300, 100, 8);
		}
		// newest first: index 19 is the scan 19 ticks back
		assertEquals(405, TickState.getMyPos(19).x, 1e-9);
		assertThrows(IndexOutOfBoundsException.class, () -> TickState.getMyPos(20));
		assertThrows(IndexOutOfBoundsException.class, () -> TickState.getEnemyPos(20));
	}

	@Test
	void myVelocityAccelerationAndDistanceBinsByIndex() {
		// The velocities, oldest first, are 0, 2, 2.01, 8 and 5, so index 0 holds 5, index 1 holds
		// 8, and so on.
		TestBot bot = new TestBot();
		bot.scan(1.0, 300, 100, 0);
		bot.velocity = 2.0;
		bot.scan(1.0, 300, 100, 0);
		bot.velocity = 2.01;
		bot.scan(1.0, 300, 100, 0);
		bot.velocity = 8;
		bot.scan(1.0, 300, 100, 0);
		bot.velocity = 5;
		bot.scan(1.0, 300, 100, 0);
		assertEquals(1, TickState.getMyAccBin(0));	// slowed down
		assertEquals(0, TickState.getMyAccBin(1));	// sped up
		assertEquals(2, TickState.getMyAccBin(2));	// changed by only 0.01
		// Velocity 8 gives bin 2, 2.01 gives bin 1 and 2.0 gives bin 0, so bin 1 starts just above
		// 2.
		assertEquals(2, TickState.getMyVelBin(1));
		assertEquals(1, TickState.getMyVelBin(2));
		assertEquals(0, TickState.getMyVelBin(3));
		assertEquals(0, TickState.getMyDL14Bin(0));
		for (int i = 0; i < 15; i++) {
			bot.scan(1.0, 300, 100, 0);
		}
		assertEquals(3, TickState.getMyAccBin(0));	// 15 ticks without change
		bot.scan(1.0, 300, 100, 0);
		// One more scan at the same velocity moves the bin from 3 to 4.
		assertEquals(4, TickState.getMyAccBin(0));

		// 60 px from the state 13 entries back gives bin 2, and the bin stops at 3
		bot.x += 60;
		bot.scan(1.0, 300, 100, 0);
		assertEquals(2, TickState.getMyDL14Bin(0));
		bot.x += 200;
		bot.scan(1.0, 300, 100, 0);
		assertEquals(3, TickState.getMyDL14Bin(0));
		assertEquals(2, TickState.getMyDL14Bin(1));
	}

	@Test
	void enemyEnergyAndDistanceByIndex() {
		TestBot bot = new TestBot();
		// The distance falls from 300 to 250, so the newer entry places the enemy 250 east.
		bot.scan(Math.PI / 2, 300, 100, 0);
		bot.scan(Math.PI / 2, 250, 97, 0);
		assertEquals(97, TickState.getEnEnergy(0), 1e-9);
		assertEquals(100, TickState.getEnEnergy(1), 1e-9);
		assertEquals(250, TickState.getDistance(0), 1e-9);
		assertEquals(300, TickState.getDistance(1), 1e-9);
		// heading 0 and bearing 90 degrees put the enemy straight east of me
		assertEquals(650, TickState.getEnemyPos(0).x, 1e-9);
		assertEquals(300, TickState.getEnemyPos(0).y, 1e-9);
	}
}
